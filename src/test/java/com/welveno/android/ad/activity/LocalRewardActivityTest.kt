/*
 * Robolectric tests of the reward ad activity. A RewardHolder callback records each error and
 * close event in order, so each test can check the exact events it raised.
 */
package com.welveno.android.ad.activity

import A1.RewardHolder
import android.content.Intent
import android.os.Looper
import android.view.View
import java.time.Duration
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class LocalRewardActivityTest {
    private val events = mutableListOf<String>()
    private val intent = Intent(RuntimeEnvironment.getApplication(), LocalRewardActivity::class.java)

    @Before
    fun listen() {
        RewardHolder.callback = object : RewardHolder.Callback {
            override fun onError(code: Int) { events += "error $code" }
            override fun onClose() { events += "close" }
        }
    }

    @Test
    fun countsDownThenCloses() {
        // A six-second countdown with a video, a jump link and a bottom image URL.
        intent.putExtra("videoUrl", "https://x.test/v.mp4").putExtra("countdown_time", 6)
            .putExtra("jumpUrl", "https://x.test/r").putExtra("imageUrl", "https://x.test/b.png")
        val ad = Robolectric.buildActivity(LocalRewardActivity::class.java, intent).setup().get()
        waitUntil { ad.countDownContainer.visibility == View.VISIBLE }
        assertEquals(View.GONE, ad.imageClose.visibility)
        // Back is ignored while the countdown runs.
        ad.onBackPressedDispatcher.onBackPressed()
        assertFalse(ad.isFinishing)
        assertEquals(View.GONE, ad.bottomImageView.visibility)
        // The bottom image appears only once the looper has run for about a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, ad.bottomImageView.visibility)
        ad.bottomImageView.performClick()
        assertEquals("https://x.test/r", shadowOf(ad).nextStartedActivity.getStringExtra("url"))
        // Waits past the six-second count for the close button, which replaces the countdown.
        waitUntil(8_000) { ad.imageClose.visibility == View.VISIBLE }
        assertEquals(View.GONE, ad.countDownContainer.visibility)
        ad.imageClose.performClick()
        // Only close is reported, with no error, and the screen finishes.
        assertTrue(events == listOf("close") && ad.isFinishing)
    }

    @Test
    fun noVideoFails() {
        // With no videoUrl extra, the activity reports error -2 and finishes during create.
        val ad = Robolectric.buildActivity(LocalRewardActivity::class.java, intent).create().get()
        assertTrue(events == listOf("error -2") && ad.isFinishing)
    }
}
