/*
 * Drives the real start-up path in one test: the splash ad screen, its skip, and MainActivity
 * built from the intent the splash starts. texts() collects the visible text of each screen.
 */
package com.welveno.android.humming

import adnetwork.AdNetwork

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welveno.android.humming.ui.MainActivity
import com.welveno.android.humming.ui.SplashActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import testutil.waitUntil

/** Starts the app as its launcher does and prints what each screen shows (the README's example). */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Walks the view tree depth first and keeps only non-blank texts of TextViews that are shown,
     * so hidden labels are left out.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.isShown }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun launcherShowsTheSplashAdThenTheMainScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { splash.window.decorView.findViewWithTag<View>(AdNetwork.SKIP_TAG) != null }
        println("splash: " + texts(splash.window.decorView))
        splash.window.decorView.findViewWithTag<View>(AdNetwork.SKIP_TAG).performClick()
        waitUntil { splash.isFinishing }

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // MainActivity fills in its version line ("当前版本", current version) later, so the test
        // waits for it before reading the screen.
        waitUntil { texts(main.window.decorView).any { it.startsWith("当前版本") } }
        val shown = texts(main.window.decorView)
        println("main screen: $shown")
        assertTrue(shown.contains("当前版本： 1.0.0 001 V6"))
        // The bottom bar must contain at least one child.
        assertTrue(main.findViewById<ViewGroup>(R.id.bottom_bar_container).childCount > 0)
    }
}
