package playerui

import android.widget.SeekBar
import playback.PlayerHolder

/** Seeks the player where the user lets go of the seek bar (or at once for key presses). */
class ProgressSeekListener : SeekBar.OnSeekBarChangeListener {
    private var tracking = false

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser && !tracking) PlayerHolder.getInstance().seekTo(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        tracking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        tracking = false
        PlayerHolder.getInstance().seekTo(seekBar.progress)
    }
}
