package playerui

import android.view.View
import com.welveno.android.humming.databinding.ActivityPlayMusicBinding
import com.welveno.android.humming.ui.player.PlayMusicActivity
import playback.PlayerHolder

/** The player buttons: 0 the bottom bar's play/pause, 1 previous, 2 play/pause, 3 next. */
class PlayerClickListener(private val which: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (which) {
            0, 2 -> PlayerHolder.getInstance().toggle()
            1 -> PlayerHolder.getInstance().previous()
            3 -> PlayerHolder.getInstance().next()
        }
    }
}

/** The player screen's 0 close, 1 next play mode. */
class PlayMusicClickListener(private val activity: PlayMusicActivity, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (which == 0) activity.finish() else PlayerHolder.getInstance().cycleMode()
    }
}

/** 0 (the disc tapped) shows the lyrics, 1 (the lyrics tapped) the cover again. */
class CoverLyricsToggleListener(private val binding: ActivityPlayMusicBinding, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        binding.llLyrics.visibility = if (which == 0) View.VISIBLE else View.GONE
        for (cover in listOf(binding.ivDisc, binding.ivCover, binding.lrcViewSmall)) {
            cover.visibility = if (which == 0) View.INVISIBLE else View.VISIBLE
        }
    }
}
