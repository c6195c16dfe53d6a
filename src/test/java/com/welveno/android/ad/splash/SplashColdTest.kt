/*
 * Robolectric tests of the cold-start splash in SplashActivity. An ad loads and shows, and skip
 * leads to MainActivity with the splash manager closed. A failed load goes straight to
 * MainActivity. Destroying the screen while an ad shows reports that ad as destroyed to AdNetwork.
 */
package com.welveno.android.ad.splash

import adnetwork.AdNetwork
import adsdk.AdSdk
import adstate.AdFailed
import adstate.AdShown
import adstate.AdStates

import android.app.Activity
import android.os.Looper
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.welveno.android.ad.core.splash.SplashAdViewModel
import com.welveno.android.ad.repository.localcache.AdLocalCache
import com.welveno.android.humming.ui.SplashActivity

import kotlinx.coroutines.launch

import java.lang.ref.WeakReference

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import splash.SplashAdClosed
import splashstate.SplashShowing

@RunWith(RobolectricTestRunner::class)
class SplashColdTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles the main looper after setup so the ad load and its state changes have run.
     */
    private fun launch(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle() }

    private fun assertMainStarted(activity: Activity) {
        assertTrue(activity.isFinishing)
        assertEquals("com.welveno.android.humming.ui.MainActivity", shadowOf(activity).nextStartedActivity.component?.className)
        assertSame(SplashAdClosed, AdSdk.splashManager.splashState.value)
    }

    @Test
    fun adShowsAndSkipLeadsToMain() {
        val before = System.currentTimeMillis()
        val activity = launch()
        val viewModel = ViewModelProvider(activity)[SplashAdViewModel::class.java]
        // Keeps a collector on the view model's splash state for the activity's lifetime before
        // its value is read.
        activity.lifecycleScope.launch { viewModel.splashState.collect {} }
        idle()
        assertSame(SplashShowing, AdSdk.splashManager.splashState.value)
        assertTrue(viewModel.splashState.value is AdShown)
        // Showing the ad records its show time, which the hot splash measures its gap from.
        assertTrue(AdLocalCache.splashAdShowTime >= before)

        // Back is ignored while the splash ad shows.
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)

        activity.window.decorView.findViewWithTag<View>(AdNetwork.SKIP_TAG).performClick()
        idle()
        assertEquals(1, viewModel.loadCount)
        assertMainStarted(activity)
    }

    @Test
    fun destroyedWhileShowingReleasesItsAdEvenAfterGc() {
        val screen = Robolectric.buildActivity(SplashActivity::class.java).setup()
        idle()
        val adId = (AdStates.splashFlow.value as AdShown).ad.adId
        // Loops until this weak reference is cleared, which proves a garbage collection has run,
        // before the activity is destroyed.
        val collected = WeakReference(Any())
        while (collected.get() != null) System.gc()
        screen.pause().stop().destroy()
        // AdNetwork records each destroy as "destroy:" followed by the ad id.
        assertTrue("destroy:$adId" in AdNetwork.reports)
    }

    @Test
    fun failedLoadLeadsToMain() {
        // The next load fails with the given message, so no skip view is added.
        AdNetwork.failNextLoad("no fill")
        val activity = launch()
        assertTrue(AdStates.splashFlow.value is AdFailed)
        assertNull(activity.window.decorView.findViewWithTag<View>(AdNetwork.SKIP_TAG))
        assertMainStarted(activity)
    }
}
