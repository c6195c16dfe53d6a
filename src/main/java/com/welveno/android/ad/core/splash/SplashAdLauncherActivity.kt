/*
 * Base splash screen that plays splash ads one after another until getTotalCount attempts have
 * ended, then hands off to the subclass and closes with a fade. The attempt counter lives in a
 * ViewModel, so it survives configuration changes while the activity is recreated. onCreate and
 * onDestroy are final, so every subclass gets the same view setup, back blocking and cleanup of
 * the shared splash state and weakly held ad.
 */
package com.welveno.android.ad.core.splash

import adsdk.AdCloseListener
import adsdk.AdSdk
import adsdk.AdSlotManager
import adsdk.SplashAdInfo

import adview.SplashAdView

import util.AdLog

import splash.SplashAdClosed
import splash.SplashAdHost
import splash.TransitionHelper

import statusbar.StatusBarHelper

import android.os.Build
import android.os.Bundle

import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import java.lang.ref.WeakReference

abstract class SplashAdLauncherActivity : FragmentActivity(), SplashAdHost {

	private var adViewRef: WeakReference<AdCloseListener> = WeakReference(null)

	private val viewModel : SplashAdViewModel by viewModels()

	private lateinit var splashAdView: SplashAdView

	protected open fun getTotalCount() : Int  = 1


	final override fun onCreate(savedInstanceState: Bundle?) {
		StatusBarHelper.setTransparent(this)
		super.onCreate(savedInstanceState)

		// The empty callback consumes back presses so the user cannot skip the ad sequence.
		onBackPressedDispatcher.addCallback {

		}

		splashAdView = AdSdk.config.splashAdView
		setContentView(splashAdView.createView(this))
		splashAdView.onViewCreated()

		lifecycleScope.launch {
			loadSplashAd(this@SplashAdLauncherActivity)
		}
	}

	final override fun onDestroy() {
		super.onDestroy()

		AdSdk.splashManager.splashState.value = SplashAdClosed
		adViewRef.get()?.destroy()
		adViewRef.clear()
	}

	abstract fun showAd(ad : SplashAdInfo, isLoaded : Boolean)

	abstract fun onSplashFinished()

	companion object {

		fun loadSplashAd(activity: SplashAdLauncherActivity) {
			AdLog.log(
				"CJAdSdk.AdLoad.Splash",
				"loadSplashAd for count ${ activity.viewModel.loadCount}\uff0c total ${activity.getTotalCount()}"
			)

			// With the default total of 1, count 0 loads one ad, its callback raises the count to
			// 1, and the recursive call then lands here and finishes.
			if (activity.viewModel.loadCount >= activity.getTotalCount()) {
				AdSdk.splashManager.splashState.value = SplashAdClosed
				activity.onSplashFinished()
				activity.finish()

				// From API 34 the fade goes through TransitionHelper; older versions use
				// overridePendingTransition.
				if (Build.VERSION.SDK_INT >= 34) {
					TransitionHelper.applyFadeTransition(activity)
				} else {
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
				}
				return
			}

			// Each finished attempt counts, then the next splash ad is loaded
			AdSlotManager.loadSplashAd(activity,
				activity.splashAdView.binding.splashAdContainer, true,
				{ ad -> activity.adViewRef = WeakReference(ad) },
				{
					activity.viewModel.loadCount++
					loadSplashAd(activity)
				},
				{
					activity.viewModel.loadCount++
					loadSplashAd(activity)
				})
		}
	}
}
