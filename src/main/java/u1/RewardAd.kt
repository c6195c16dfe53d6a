/*
 * Watches the reward ad's countdown and its video player. The coroutine collects the view model's
 * remaining seconds and swaps the countdown label for the close button. The state listener ends
 * the ad through RewardHolder's callback when playback errors.
 */
package u1

import A1.RewardHolder

import android.view.View

import com.welveno.android.ad.R
import com.welveno.android.ad.activity.LocalRewardActivity

import kotlinx.coroutines.CoroutineScope

import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/** Shows the reward countdown; once the started count is down to 0, the close button. */
class CountDownCoroutine(private val activity: LocalRewardActivity, unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val model = activity.viewModel
        model.remainingState.collect { left ->
            if (left > 0) {
                activity.countDownContainer.visibility = View.VISIBLE
                activity.countDownText.text = activity.getString(R.string.cjsdk_countdown, left)
            } else if (model.finished && model.remaining.value == 0) {
                activity.countDownContainer.visibility = View.GONE
                activity.imageClose.visibility = View.VISIBLE
            }
        }
    }
}

/** A video that fails ends the ad with error -1. */
class StateChangeListener(private val activity: LocalRewardActivity) : BaseVideoView.SimpleOnStateChangeListener() {
    override fun onPlayStateChanged(playState: Int) {
        if (playState == VideoView.STATE_ERROR) {
            RewardHolder.callback?.onError(-1)
            activity.finish()
        }
    }
}
