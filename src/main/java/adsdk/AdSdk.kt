package adsdk

import adview.SplashAdView

import android.app.Application

import com.welveno.android.ad.core.splash.SplashAdManager
import com.welveno.android.ad.repository.localcache.AdLocalCache

import preference.PreferenceCache

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** Settings an app may change before its first splash. */
class AdSdkConfig {
    var splashAdView: SplashAdView = SplashAdView()

    /** No hot splash until this long after the last splash ad was shown. */
    var splashAdShowTimeGap: Duration = 30.seconds
}

object AdSdk {
    val config = AdSdkConfig()

    /** The app registers it for activity callbacks and on the process lifecycle. */
    val splashManager = SplashAdManager()

    fun init(app: Application) {
        PreferenceCache.context = app
        AdLocalCache.init()
    }
}
