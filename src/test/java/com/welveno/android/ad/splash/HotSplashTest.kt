/*
 * Robolectric tests of the hot splash. When the app returns to the foreground, the splash manager
 * decides from its state and the last show time whether to start HotSplashAdLauncherActivity. One
 * test follows a full show from start to close. The others check that no ad starts while one is
 * loading or showing, or when the last one was just shown.
 */
package com.welveno.android.ad.splash

import adnetwork.AdNetwork
import adsdk.AdSdk

import android.app.Activity
import android.os.Looper
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer

import com.welveno.android.ad.core.splash.HotSplashAdLauncherActivity
import com.welveno.android.ad.repository.localcache.AdLocalCache

import java.time.Duration

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import splash.SplashAdClosed
import splashstate.SplashIdle
import splashstate.SplashLoading
import splashstate.SplashShowing

@RunWith(RobolectricTestRunner::class)
class HotSplashTest {
    private val manager = AdSdk.splashManager

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The app comes back with [state], the last splash shown at [lastShow]. */
    private fun foreground(state: Any, lastShow: Long): Activity {
        // While the state is loading the manager starts no splash, so setting up this activity
        // cannot launch one. Any starts left over are cleared as well.
        manager.splashState.value = SplashLoading
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        shadowOf(activity).clearNextStartedActivities()
        manager.splashState.value = state
        AdLocalCache.splashAdShowTime = lastShow
        // Calls the manager's foreground hook directly, as the process lifecycle would.
        manager.onStart(ProcessLifecycleOwner.get())
        idle()
        return activity
    }

    @Test
    fun afterTheGapHotSplashShowsOneAd() {
        // The platform starts the process lifecycle through its provider; the test host does not.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val app = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // ProcessLifecycleOwner reports the stop only after a short delay, so the looper is idled
        // for a second before the app comes back.
        app.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        manager.splashState.value = SplashAdClosed
        // A last show time of 0 puts the previous splash far outside the gap.
        AdLocalCache.splashAdShowTime = 0
        app.start()
        idle()
        val intent = shadowOf(app.get()).nextStartedActivity
        assertEquals(HotSplashAdLauncherActivity::class.java.name, intent.component?.className)
        // Starting the launcher moves the state to loading. The new activity then moves it to
        // showing, and destroying it after skip moves it to closed.
        assertSame(SplashLoading, manager.splashState.value)

        val controller = Robolectric.buildActivity(HotSplashAdLauncherActivity::class.java, intent).setup()
        idle()
        assertSame(SplashShowing, manager.splashState.value)
        val hot = controller.get()
        hot.window.decorView.findViewWithTag<View>(AdNetwork.SKIP_TAG).performClick()
        idle()
        assertTrue(hot.isFinishing)
        controller.destroy()
        assertSame(SplashAdClosed, manager.splashState.value)
    }

    private fun assertNoHotSplash(state: Any, lastShow: Long) {
        assertNull(shadowOf(foreground(state, lastShow)).nextStartedActivity)
        assertSame(state, manager.splashState.value)
    }

    @Test
    fun skipsWhileLoading() = assertNoHotSplash(SplashLoading, 0)

    @Test
    fun skipsWhileShowing() = assertNoHotSplash(SplashShowing, 0)

    @Test
    fun skipsInsideTheGap() = assertNoHotSplash(SplashIdle, System.currentTimeMillis())
}
