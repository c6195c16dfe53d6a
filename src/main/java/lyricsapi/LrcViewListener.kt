package lyricsapi

import com.welveno.android.humming.views.lyrics.LrcView
import playback.PlayerHolder

/** What an LrcView reports: the line the user dragged the lyrics to and let go. By default the player seeks there. */
interface LrcViewListener {
    fun onLineSelected(view: LrcView, time: Long) {
        PlayerHolder.getInstance().seekTo(time.toInt())
    }
}
