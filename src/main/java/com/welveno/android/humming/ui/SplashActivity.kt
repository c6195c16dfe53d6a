/*
 * Shows splash ads in the ad SDK's splash container and opens the main screen when the splash
 * ends.
 */
package com.welveno.android.humming.ui

import adsdk.AdSdk
import adsdk.SplashAdInfo

import android.content.Intent

import com.welveno.android.ad.core.splash.SplashAdLauncherActivity

/** The launcher: the splash ads, then the main screen. */
class SplashActivity : SplashAdLauncherActivity() {

    override fun showAd(ad: SplashAdInfo, isLoaded: Boolean) {
        // An ad that is not loaded yet is skipped.
        if (!isLoaded) return
        val container = AdSdk.config.splashAdView.binding.splashAdContainer
        // Emptying first keeps a single ad view in the container.
        container.removeAllViews()
        container.addView(ad.view)
    }

    override fun onSplashFinished() {
        startActivity(Intent(this, MainActivity::class.java))
    }
}
