package support

import android.app.Dialog
import android.content.Context
import android.widget.Toast

import com.permissionx.guolindev.callback.RequestCallback

import util.DialogHolder

/** Answer to the storage permission request: granted closes the dialogs so the caller goes on; denied tells the user. */
class StoragePermissionCallback(private val context: Context, private val dialog: Dialog) : RequestCallback {
    override fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        if (allGranted) {
            DialogHolder.dialog?.dismiss()
            DialogHolder.dialog = null
            dialog.dismiss()
        } else {
            Toast.makeText(context, "未获得存储权限，无法使用该功能", Toast.LENGTH_SHORT).show()
        }
    }
}
