package adsdk

import adnetwork.AdNetwork
import adnetwork.NetworkAd
import adnetwork.SplashAdListener

import adstate.AdClosed
import adstate.AdFailed
import adstate.AdLoading
import adstate.AdShown
import adstate.AdStates

import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.welveno.android.ad.core.splash.SplashAdLauncherActivity
import com.welveno.android.ad.repository.localcache.AdLocalCache

import splashstate.SplashLoading
import splashstate.SplashShowing

import util.AdLog

object AdSlotManager {
    private const val TAG = "CJAdSdk.AdLoad.Splash"

    /** Handles of the ads on display, held until closed or destroyed: the hosts keep only weak references. */
    private val shownAds = HashMap<NetworkAd, AdCloseListener>()

    /**
     * Requests one splash ad for [container]. [onAd] gets the shown ad's handle, then either
     * [onClose] (the ad was closed) or [onFail] (no ad) ends the attempt.
     */
    fun loadSplashAd(
        activity: FragmentActivity, container: FrameLayout, isCold: Boolean,
        onAd: (AdCloseListener) -> Unit, onClose: () -> Unit, onFail: () -> Unit,
    ) {
        AdSdk.splashManager.splashState.value = SplashLoading
        AdStates.splashFlow.value = AdLoading
        val slot = if (isCold) "splash_cold" else "splash_hot"
        AdNetwork.loadSplash(activity, slot, object : SplashAdListener {
            override fun onLoaded(ad: NetworkAd) {
                AdSdk.splashManager.splashState.value = SplashShowing
                AdLocalCache.splashAdShowTime = System.currentTimeMillis()
                val info = SplashAdInfo(ad.id, ad.view)
                AdStates.splashFlow.value = AdShown(info)
                val handle = AdCloseListener {
                    shownAds.remove(ad)
                    ad.destroy()
                }
                shownAds[ad] = handle
                onAd(handle)
                // A cold splash host places the ad itself.
                if (activity is SplashAdLauncherActivity) activity.showAd(info, true)
                else container.addView(ad.view)
            }

            override fun onClosed(ad: NetworkAd) {
                shownAds.remove(ad)
                ad.destroy()
                AdStates.splashFlow.value = AdClosed
                onClose()
            }

            override fun onFailed(message: String) {
                AdLog.log(TAG, "splash load failed: $message")
                AdStates.splashFlow.value = AdFailed(message)
                onFail()
            }
        })
    }
}
