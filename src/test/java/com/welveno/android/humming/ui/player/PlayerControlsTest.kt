/*
 * Tests the shared PlayerHolder through the bottom bar and the player screen, checks how song
 * completion behaves under the play modes, and checks LrcParser. Every song URL is registered with
 * ShadowMediaPlayer as 1000 ms of media so preparation succeeds, and the choreographer is paused
 * so frames run only when a test advances the looper. UI taps and direct holder calls act on the
 * same state, which both screens render.
 */
package com.welveno.android.humming.ui.player

import android.os.Looper
import com.welveno.android.humming.ui.MainActivity
import com.welveno.android.humming.views.lyrics.LrcLine
import com.welveno.android.humming.views.lyrics.LrcParser
import com.welveno.android.repository.network.api.model.Song
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import playback.PlayerHolder
import testutil.waitUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerControlsTest {
    /**
     * Three songs with ids 0 to 2; onEach registers each audio URL with a 1000 ms duration and a 0
     * ms preparation delay.
     */
    private val songs = (0..2).map { Song(it.toLong(), "title$it", "artist$it", "", "http://media.test/$it.mp3", "") }
        .onEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.audioUrl), ShadowMediaPlayer.MediaInfo(1000, 0)) }
    /**
     * The getter returns the same singleton that the screens observe.
     */
    private val holder get() = PlayerHolder.getInstance()
    init {
        ShadowChoreographer.setPaused(true)
    }
    /**
     * 100 ms past the 1000 ms duration, so idling this long reaches completion.
     */
    private val end = Duration.ofMillis(1100)

    @Test
    fun controlsChangePlayerScreenAndBottomBar() {
        holder.play(songs, 0)
        val main = buildActivity(MainActivity::class.java).setup().get()
        val bar = main.supportFragmentManager.fragments.filterIsInstance<BottomBarFragment>().single().binding
        // Waits until the bar shows the playing state and the cover animation has started.
        waitUntil { bar.ivPlay.isSelected && bar.ivCover.animation != null }
        assertEquals("title0", bar.tvTitle.text.toString())
        bar.root.performClick()
        // Opens the player from the intent that tapping the bar queued.
        val p = buildActivity(PlayMusicActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().binding

        p.btnPlay.performClick()
        // One tap on the player pauses everywhere: both play buttons are deselected and the cover
        // animation is cleared.
        assertFalse(p.btnPlay.isSelected || bar.ivPlay.isSelected || p.ivCover.animation != null)
        bar.ivPlay.performClick()
        assertTrue(p.btnPlay.isSelected)
        p.btnNext.performClick()
        assertEquals("title1", p.tvTitle.text.toString())
        assertEquals("artist1", bar.tvArtist.text.toString())
        // Starting from index 1, two steps back go 1 → 0 → 2, wrapping to the last song.
        p.btnPrevious.performClick()
        p.btnPrevious.performClick()
        assertEquals("title2", bar.tvTitle.text.toString())

        // The first label is checked before any tap; each later tap advances to the next mode in
        // the list.
        listOf("列表循环", "单曲循环", "随机播放").forEachIndexed { i, mode ->
            if (i > 0) p.tvPlayMode.performClick()
            assertEquals(mode, p.tvPlayMode.text.toString())
        }
        // In the last mode, five taps on next never leave the same title showing.
        repeat(5) {
            val before = p.tvTitle.text.toString()
            p.btnNext.performClick()
            assertNotEquals(before, p.tvTitle.text.toString())
        }
    }

    @Test
    fun completionFollowsModeAndUnplayableSongStops() {
        // Starts at the last index, 2; in the starting mode, completion wraps playback to index 0.
        holder.play(songs, 2)
        waitUntil { holder.state.value.duration == 1000 }
        shadowOf(Looper.getMainLooper()).idleFor(end)
        assertEquals(0, holder.state.value.index)
        // After one mode change, completion keeps index 0 and keeps playing instead of advancing.
        holder.cycleMode()
        shadowOf(Looper.getMainLooper()).idleFor(end)
        assertEquals(0, holder.state.value.index)
        assertTrue(holder.state.value.playing)

        // This URL is not registered with ShadowMediaPlayer, so it cannot be prepared and toggle
        // leaves playback off.
        holder.play(listOf(Song(9, "broken", "", "", "http://media.test/none.mp3", "")), 0)
        holder.toggle()
        assertFalse(holder.state.value.playing)
    }

    @Test
    fun lrcRepeatedTagsAreSortedAndBadLinesDropped() {
        // Traced: "[ti:title]", "no tag" and "[xx:10]c" are dropped; "[00:10.5]b\r" gives 10500 ms
        // "b"; "[00:01.00][01:20.123] a " gives two trimmed "a" lines at 1000 and 80123 ms;
        // "[00:02]" gives 2000 ms with empty text. The result is sorted by time.
        val text = "[ti:title]\nno tag\n[00:10.5]b\r\n[00:01.00][01:20.123] a \n[xx:10]c\n[00:02]\n"
        val expected = listOf(LrcLine(1000, "a"), LrcLine(2000, ""), LrcLine(10500, "b"), LrcLine(80123, "a"))
        assertEquals(expected, LrcParser.parse(text))
    }
}
