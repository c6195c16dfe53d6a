/*
 * Binds the player screen and the bottom bar to PlayerHolder's state flow. render collects the
 * flow while its owner is resumed, cancels on pause, and redraws the views from each state. Both
 * bindings share the cover and play/pause helpers, and the player screen also shows the mode, the
 * progress, the times and two lyric views. The bottom bar follows the fragment's view lifecycle,
 * so its collection is tied to the view rather than to the fragment.
 */
package playerui

import android.content.Intent
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.lifecycle.Lifecycle.Event.ON_PAUSE
import androidx.lifecycle.Lifecycle.Event.ON_RESUME
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.welveno.android.humming.R
import com.welveno.android.humming.databinding.ActivityPlayMusicBinding
import com.welveno.android.humming.databinding.FragmentBottomBarBinding
import com.welveno.android.humming.ui.player.BottomBarFragment
import com.welveno.android.humming.ui.player.PlayMusicActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import playback.PlayerHolder
import playback.PlayerState

/** Shows the player's state on the player screen and on the bottom bar while they are resumed. */
object PlayerBinder {
    /**
     * Indexed by PlayMode ordinal, so its order must match the enum's: LIST_LOOP, SINGLE_LOOP,
     * SHUFFLE.
     */
    private val MODES = intArrayOf(R.string.player_mode_list, R.string.player_mode_single, R.string.player_mode_shuffle)

    @JvmStatic
    fun bind(activity: PlayMusicActivity, b: ActivityPlayMusicBinding) = activity.render { s ->
        b.tvTitle.text = s.song?.title ?: activity.getString(R.string.player_idle)
        b.tvSubtitle.text = s.song?.artist
        showPlaying(b.btnPlay, b.ivCover, s.playing)
        showCover(b.ivCover, s.song?.cover)
        b.tvPlayMode.setText(MODES[s.mode.ordinal])
        b.seekBar.max = s.duration
        // Left alone while the user holds the bar, so position updates do not pull the thumb from
        // under the finger.
        if (!b.seekBar.isPressed) b.seekBar.progress = s.position
        b.tvCurrentTime.text = time(s.position)
        b.tvDuration.text = time(s.duration)
        for (lrc in listOf(b.lrcView, b.lrcViewSmall)) {
            lrc.setLyrics(s.lyrics)
            lrc.updateTime(s.position.toLong())
        }
    }

    @JvmStatic
    fun bind(fragment: BottomBarFragment, b: FragmentBottomBarBinding) {
        b.root.setOnClickListener { fragment.startActivity(Intent(fragment.context, PlayMusicActivity::class.java)) }
        fragment.viewLifecycleOwner.render { s ->
            b.tvTitle.text = s.song?.title ?: fragment.getString(R.string.player_idle)
            b.tvArtist.text = s.song?.artist
            showPlaying(b.ivPlay, b.ivCover, s.playing)
            showCover(b.ivCover, s.song?.cover)
        }
    }

    /**
     * Minutes are not wrapped at an hour: 125000 ms gives 125000 / 60000 = 2 and 125 % 60 = 5, so
     * 02:05, and 3700000 ms gives 61:40.
     */
    private fun time(ms: Int) = "%02d:%02d".format(ms / 60000, ms / 1000 % 60)

    private fun LifecycleOwner.render(show: (PlayerState) -> Unit) {
        var job: Job? = null
        lifecycle.addObserver(LifecycleEventObserver { owner, event ->
            if (event == ON_RESUME) job = owner.lifecycleScope.launch { PlayerHolder.getInstance().state.collect(show) }
            if (event == ON_PAUSE) job?.cancel()
        })
    }

    /** Loads the song's cover once per song; the cover drawable stands in until it arrives, or without one. */
    private fun showCover(cover: ImageView, url: String?) {
        // The URL is kept in the view's tag, so the state updates that come every 200 ms while
        // playing do not restart Glide's load.
        if (cover.tag == url) return
        cover.tag = url
        Glide.with(cover).load(url).placeholder(R.drawable.player_cover).into(cover)
    }

    /** The button is selected (its pause look) while playing; the cover turns only then. */
    private fun showPlaying(button: ImageView, cover: ImageView, playing: Boolean) {
        button.isSelected = playing
        button.contentDescription = button.context.getString(if (playing) R.string.player_pause else R.string.player_play)
        // Checking the current animation keeps repeated playing states from restarting the
        // rotation.
        if (!playing) cover.clearAnimation()
        else if (cover.animation == null) cover.startAnimation(AnimationUtils.loadAnimation(cover.context, R.anim.cover_rotate))
    }
}
