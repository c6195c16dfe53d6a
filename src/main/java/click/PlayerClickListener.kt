package click

import android.app.Activity
import android.view.View

/** 4: back, closes the activity that shows the view. */
class PlayerClickListener(private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            4 -> (v.context as Activity).finish()
        }
    }
}
