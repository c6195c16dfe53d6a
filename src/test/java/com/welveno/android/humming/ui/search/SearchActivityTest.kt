/*
 * End-to-end search test: it opens search from the main screen, runs queries against a local
 * HummingServer, checks the empty state and the order of the history, then taps a result and
 * checks the player's lyrics, button colours and cover image on both the player and the bottom
 * bar. Local helper functions wrap typing a query and reading the history. PlayerHolder's state
 * supplies the cover URL that the pixel comparison uses.
 */
package com.welveno.android.humming.ui.search

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.*
import com.welveno.android.humming.R
import com.welveno.android.humming.ui.MainActivity
import com.welveno.android.humming.ui.player.BottomBarFragment
import com.welveno.android.humming.ui.player.PlayMusicActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import playback.PlayerHolder
import server.HummingServer
import testutil.waitUntil
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh server, and baseUrl
     * points at it before any activity is built.
     */
    private val server = HummingServer().apply { start() }.also { GlobalContext.get().setProperty("baseUrl", it.baseUrl) }

    init {
        // no frames run by themselves: the turning cover would otherwise move the clock past the song's end
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun searchFromMainScreenKeepsHistoryAndPlaysTappedSong() {
        val main = buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.search_entry).performClick()
        val a = buildActivity(SearchActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val input = a.findViewById<EditText>(R.id.et_search)
        val list = a.findViewById<ListView>(R.id.lv_search_result)
        val history = a.findViewById<LinearLayout>(R.id.ll_search_history)
        val empty = a.findViewById<TextView>(R.id.tv_search_empty)
        fun search(term: String) {
            input.setText(term)
            a.findViewById<View>(R.id.tv_search).performClick()
        }
        // Reading starts at child 1, so child 0 of the history layout is never read as a term.
        fun terms() = (1 until history.childCount).map { (history.getChildAt(it) as TextView).text.toString() }
        // The query "林小溪" must return exactly two rows.
        fun listed() = list.visibility == View.VISIBLE && list.adapter?.count == 2

        search("林小溪")
        waitUntil(condition = ::listed)
        // A blank query is not waited on; the history read later shows it was never recorded.
        search("  ")
        search("没有这首歌")
        waitUntil { empty.visibility == View.VISIBLE }
        assertEquals(a.getString(R.string.search_empty), empty.text.toString())
        // Searching an existing term again moves it to the front without duplicating it: the
        // earlier order was "没有这首歌", "林小溪".
        search("林小溪")
        assertEquals(listOf("林小溪", "没有这首歌"), terms())

        // Clearing the input shows that tapping a history entry searches that entry's own term.
        input.setText("")
        // Child 2 is currently "没有这首歌"; tapping it moves it to the front, so child 2 then holds
        // "林小溪".
        history.getChildAt(2).performClick()
        waitUntil { empty.visibility == View.VISIBLE }
        assertEquals(listOf("没有这首歌", "林小溪"), terms())
        history.getChildAt(2).performClick()
        waitUntil(condition = ::listed)

        // From here on every source reports 12000 ms, so the song keeps playing while the lyrics
        // are checked.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(12000, 0) }
        list.performItemClick(null, 1, 1)
        val p = buildActivity(PlayMusicActivity::class.java, shadowOf(a).nextStartedActivity).setup().get().binding
        waitUntil { p.lrcView.lines.isNotEmpty() && p.btnPlay.isSelected }
        assertEquals("雨后晴天", p.tvTitle.text.toString())
        assertEquals("屋檐还在滴着雨", p.lrcView.lines[p.lrcView.currentLine].text)

        // All four must be GradientDrawables with different solid colours; current picks the play
        // button's drawable for its present state.
        val looks = listOf(p.btnPrevious.drawable, p.btnPlay.drawable.current, p.btnNext.drawable, a.getDrawable(R.drawable.player_cover))
        assertEquals(4, looks.map { (it as GradientDrawable).color!!.defaultColor }.distinct().size)
        val bar = main.supportFragmentManager.fragments.filterIsInstance<BottomBarFragment>().single().binding
        // The playing song's cover as the stand-in serves it, on the player and the bottom bar (one frame a turn lets Glide deliver).
        fun assertCoverShown() {
            // Decodes the first pixel of the image served at the playing song's cover URL, to
            // compare it with what each view shows.
            val served = URL(PlayerHolder.getInstance().state.value.song!!.cover).openStream().use(BitmapFactory::decodeStream).getPixel(0, 0)
            waitUntil {
                // With frames paused, each check advances 16 ms so one frame can run.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16))
                listOf(p.ivCover, bar.ivCover).all { (it.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == served }
            }
        }
        assertCoverShown()
        // After skipping to the next song, both covers must switch to that song's image.
        p.btnNext.performClick()
        assertEquals("晚风轻哼", p.tvTitle.text.toString())
        assertCoverShown()
    }
}
