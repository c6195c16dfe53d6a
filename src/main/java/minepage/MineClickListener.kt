/*
 * Handles taps on the mine page's entries, picking the action by the index given at construction.
 * Web entries build their URL from a Koin property plus the app channel and open it in
 * AdWebViewActivity. The feedback entry opens its page only once storage permission has been
 * granted through a dialog. Settings signs a present user out and refreshes the page through
 * ResumeTask, and sends a signed-out user to login; AppSession.user decides signed-in state for
 * both the header and settings.
 */
package minepage

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import appcore.AppSession

import com.welveno.android.ad.activity.AdWebViewActivity
import com.welveno.android.humming.R
import com.welveno.android.humming.ui.login.LoginActivity
import com.welveno.android.humming.ui.mine.MineFragment
import com.welveno.android.humming.ui.vip.VipActivity
import com.welveno.android.humming.viewmodel.MineViewModel

import configimpl.AppConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.koin.core.context.GlobalContext

import ui.listener.ClickHandler

import user.auth.ApiServices

/** The mine page's entries: 0 header, 1 privacy, 2 agreement, 3 feedback, 4 about, 5 settings, 6 VIP. */
class MineClickListener(private val fragment: MineFragment, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val activity = fragment.requireActivity()
        when (index) {
            0 -> openLoginIfSignedOut(fragment)
            1 -> openPage("policyUrl")
            2 -> openPage("serviceUrl")
            3 -> {
                val dialog = AlertDialog.Builder(activity).setTitle(R.string.mine_feedback)
                    .setMessage(R.string.mine_feedback_storage).setPositiveButton(R.string.mine_go, null).show()
                val go = ClickHandler.makeStorageDialogGoListener(activity, dialog)
                // Setting the listener on the shown dialog's button replaces the default one, so
                // tapping it no longer dismisses the dialog; the permission flow decides when it
                // closes.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    // A grant closes this dialog (support.StoragePermissionCallback); the page opens then, and only if granted.
                    dialog.setOnDismissListener {
                        // Rechecked here because back or an outside tap also dismisses the dialog,
                        // with nothing granted.
                        val granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        if (granted == PackageManager.PERMISSION_GRANTED) openPage("feedbackUrl")
                    }
                    go.onClick(it)
                }
            }
            4 -> AlertDialog.Builder(activity).setTitle(R.string.app_name)
                .setMessage(fragment.binding.tvVersion.text).setPositiveButton(android.R.string.ok, null).show()
            // On success ResumeTask runs inside signOut's coroutine, with the lambda's receiver as
            // its scope; a failure message is toasted on the main thread.
            5 -> if (AppSession.user != null) {
                (fragment.viewModel.value as MineViewModel).signOut(fragment.userProfile.value as ApiServices) { failure ->
                    if (failure == null) {
                        // Shows the invitation again and the non-VIP state.
                        ResumeTask(fragment, null).invoke(this)
                    } else withContext(Dispatchers.Main) {
                        Toast.makeText(activity, failure, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                openLoginIfSignedOut(fragment)
            }
            6 -> activity.startActivity(Intent(activity, VipActivity::class.java))
        }
    }

    /** The URL in [property] plus the channel, in the app's web page activity. */
    private fun openPage(property: String) {
        val activity = fragment.requireActivity()
        val channel = (fragment.versionInfo.value as AppConfig).channel()
        // An unset property gives an empty base, which leaves the channel alone as the URL.
        val url = GlobalContext.get().getProperty(property, "") + channel
        activity.startActivity(Intent(activity, AdWebViewActivity::class.java).putExtra("url", url))
    }

    companion object {
        fun openLoginIfSignedOut(fragment: MineFragment) {
            // For a signed-in user the header tap does nothing.
            if (AppSession.user != null) return
            val activity = fragment.requireActivity()
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }
}
