/*
 * Shows one splash ad in a full-screen view taken from the SDK config and finishes as soon as the
 * ad load calls either of its two completion callbacks; onDestroy then marks the shared splash
 * state closed and destroys the weakly held ad.
 */
package com.welveno.android.ad.core.splash

import adsdk.AdCloseListener
import adsdk.AdSdk
import adsdk.AdSlotManager

import adview.SplashAdView

import splash.SplashAdClosed

import statusbar.StatusBarHelper

import android.os.Bundle
import android.widget.FrameLayout

import androidx.activity.addCallback
import androidx.fragment.app.FragmentActivity

import java.lang.ref.WeakReference

class HotSplashAdLauncherActivity : FragmentActivity() {

	private var adViewRef: WeakReference<AdCloseListener> = WeakReference(null)
	private lateinit var splashAdView: SplashAdView

	override fun onCreate(savedInstanceState: Bundle?) {
		StatusBarHelper.setTransparent(this)
		super.onCreate(savedInstanceState)
		splashAdView = AdSdk.config.splashAdView
		setContentView(splashAdView.createView(this))

		// An enabled empty callback swallows back presses, so only the ad callbacks close this
		// screen.
		onBackPressedDispatcher.addCallback { }

		splashAdView.onViewCreated()

		val adViewContainer: FrameLayout = splashAdView.binding.splashAdContainer

		AdSlotManager.loadSplashAd(this, adViewContainer, false,
			{ ad -> adViewRef = WeakReference(ad) }, { finish() }, { finish() })
	}

	override fun onDestroy() {
		super.onDestroy()

		AdSdk.splashManager.splashState.value = SplashAdClosed
		adViewRef.get()?.destroy()
		adViewRef.clear()
	}
}
