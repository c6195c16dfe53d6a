package splashstate

import android.app.Activity
import android.content.Intent

import com.welveno.android.ad.core.splash.HotSplashAdLauncherActivity
import com.welveno.android.ad.core.splash.SplashAdManager
import com.welveno.android.ad.repository.localcache.AdLocalCache

import kotlinx.coroutines.CoroutineScope

import util.AdLog

/** Hot splash: opens the splash over the current activity once the gap since the last one has passed. */
class SplashLoadTask(private val manager: SplashAdManager, unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!AdLocalCache.canShowSplashAd()) {
            AdLog.log("CJAdSdk.AdLoad.Splash", "inside the splash gap, skip load.")
            return
        }
        val activity = manager.currentActivity.get() as? Activity ?: return
        manager.splashState.value = SplashLoading
        activity.startActivity(Intent(activity, HotSplashAdLauncherActivity::class.java))
    }
}
