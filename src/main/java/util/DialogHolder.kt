package util

import android.app.Dialog

/** The permission explanation dialog on screen, so the permission answer can close it. */
object DialogHolder {
    @JvmStatic
    var dialog: Dialog? = null
}
