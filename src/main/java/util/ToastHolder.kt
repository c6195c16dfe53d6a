package util

import android.widget.Toast

/** The last toast shown, so that a new message can cancel it first. */
object ToastHolder {
    @JvmStatic
    var current: Toast? = null
}
