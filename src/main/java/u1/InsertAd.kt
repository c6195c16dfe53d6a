/*
 * Two pieces of the insert ad screen: a coroutine that, for video ads only, keeps the skip button
 * disabled through a countdown and then enables it, and a click listener whose action code picks
 * what each control does. Both read and change views owned by the LocalInsertAdActivity they are
 * given, so they must run on its main thread after its views exist.
 */
package u1

import android.view.View
import android.widget.Toast

import com.welveno.android.ad.R
import com.welveno.android.ad.activity.LocalInsertAdActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

import util.ToastHolder

/** Counts a video ad's skip button down; it takes taps once the count ends. */
class InsertAdCoroutine(private val activity: LocalInsertAdActivity, unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!activity.insertBean.isVideo) return
        val skip = activity.btnSkip
        skip.isEnabled = false
        // Counts 5, 4, 3, 2, 1 with one second for each, so the button turns on about five seconds
        // after launch. Cancelling the scope stops the count during a delay.
        for (left in SKIP_DELAY_SECONDS downTo 1) {
            skip.text = activity.getString(R.string.cjsdk_skip_in, left)
            delay(1000)
        }
        skip.setText(R.string.cjsdk_skip)
        skip.isEnabled = true
    }

    companion object {
        const val SKIP_DELAY_SECONDS = 5
    }
}

/** The insert ad's controls: 0 skip, 1 feedback, 2 mute on/off, 3 close. */
class InsertAdClickListener(private val activity: LocalInsertAdActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0, 3 -> activity.finish()
            1 -> {
                // Cancelling the previous toast first keeps repeated taps from stacking messages.
                ToastHolder.current?.cancel()
                ToastHolder.current = Toast.makeText(activity.applicationContext, R.string.cjsdk_feedback_done, Toast.LENGTH_SHORT)
                    .also { it.show() }
                activity.finish()
            }
            2 -> {
                val mute = !activity.videoView.isMute
                activity.videoView.setMute(mute)
                activity.btnMute.isSelected = mute
            }
        }
    }
}
