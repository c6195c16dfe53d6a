package common

import android.app.Dialog
import android.view.View

/** Click actions on a dialog's views; kind 2 closes the dialog. */
class DialogClickListener(private val dialog: Dialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            2 -> dialog.dismiss()
        }
    }
}
