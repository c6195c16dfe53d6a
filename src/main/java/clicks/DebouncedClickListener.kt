package clicks

import android.os.SystemClock
import android.view.View

/** Runs [action] at most once per [intervalMs]; taps in between are dropped. */
class DebouncedClickListener(private val intervalMs: Long, private val action: () -> Unit) : View.OnClickListener {
    private var lastRun = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastRun != 0L && now - lastRun < intervalMs) return
        lastRun = now
        action()
    }
}
