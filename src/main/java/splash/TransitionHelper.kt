package splash

import android.app.Activity

import androidx.annotation.RequiresApi

object TransitionHelper {
    /** The API 34 replacement of overridePendingTransition for the closing splash. */
    @RequiresApi(34)
    fun applyFadeTransition(activity: Activity) {
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
