/*
 * Robolectric tests of the insert ad activity, started with an InsertBean extra. They cover an
 * image ad's template and jump, a video ad's mute and skip countdown, and the exit when no bean is
 * given. They also check how JumpHelper handles a non-web link and an empty one.
 */
package com.welveno.android.ad.activity

import adsdk.AdCloseListener
import appcore.AdManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.welveno.android.ad.R
import com.welveno.android.ad.repository.model.InsertBean
import java.time.Duration
import navigation.JumpHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class LocalInsertAdActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun ad(bean: InsertBean?) = Robolectric.buildActivity(
        LocalInsertAdActivity::class.java, Intent(app, LocalInsertAdActivity::class.java).putExtra("insertBean", bean))

    @Test
    fun imageAd() {
        // The assertions below expect this bean to show its title, a marker with a start drawable
        // and the logo.
        val ad = ad(InsertBean(title = "T", adPlatform = "3", logoUrl = "https://x.test/l", jumpUrl = "https://x.test/ad"))
            .setup().get()
        val t = ad.templateLayout
        assertEquals("T", t.findViewById<TextView>(R.id.ad_title).text.toString())
        val marker = t.findViewById<TextView>(R.id.ad_marker)
        assertTrue(marker.visibility == View.VISIBLE && marker.compoundDrawablesRelative[0] != null)
        assertEquals(View.VISIBLE, t.findViewById<View>(R.id.ad_logo).visibility)
        t.findViewById<View>(R.id.ad_button).performClick()
        // The ad button starts an activity that receives the jump URL as its url extra.
        assertEquals("https://x.test/ad", shadowOf(ad).nextStartedActivity.getStringExtra("url"))
        var closed = false
        // The close click is expected to finish the screen and call the listener stored in
        // pendingAd. adManager is given the AdManager object before the click.
        LocalInsertAdActivity.pendingAd = AdCloseListener { closed = true }
        LocalInsertAdActivity.adManager = AdManager
        ad.btnClose.performClick()
        assertTrue(ad.isFinishing && closed)
    }

    @Test
    fun videoAd() {
        // Registering media info for the URL lets Robolectric's media player prepare it instead of
        // failing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://x.test/v.mp4"), ShadowMediaPlayer.MediaInfo())
        val ad = ad(InsertBean(isVideo = true, videoUrl = "https://x.test/v.mp4", adPlatform = "9")).setup().get()
        assertEquals(View.GONE, ad.templateLayout.findViewById<View>(R.id.ad_marker).visibility)
        assertEquals(View.VISIBLE, ad.videoContainer.visibility)
        assertEquals(View.GONE, ad.btnClose.visibility)
        ad.btnMute.performClick()
        assertTrue(ad.videoView.isMute && ad.btnMute.isSelected)
        assertFalse(ad.btnSkip.isEnabled)
        // Idling the main looper for six seconds runs the five one-second steps of
        // InsertAdCoroutine, after which skip is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(ad.btnSkip.isEnabled)
        ad.btnSkip.performClick()
        assertTrue(ad.isFinishing)
    }

    @Test
    fun noBeanFinishes() {
        // A null bean makes the activity finish as soon as it is created.
        assertTrue(ad(null).create().get().isFinishing)
    }

    @Test
    fun jumpOtherAndEmptyLinks() {
        JumpHelper.jump(app, "2", "market://details?id=x")
        val view = shadowOf(app).nextStartedActivity
        // A market link is opened with ACTION_VIEW on the link itself, and an empty link starts
        // nothing.
        assertEquals(Intent.ACTION_VIEW to "market://details?id=x", view.action to view.dataString)
        JumpHelper.jump(app, "1", "")
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
