package minepage

import appcore.AppSession

import com.welveno.android.humming.R
import com.welveno.android.humming.ui.mine.MineFragment

import events.VipEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import user.auth.ApiServices

/** Shows the stored user (or an invitation to sign in) and posts the VIP state, which hides or loads the banner. */
class ResumeTask(private val fragment: MineFragment, unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val user = (fragment.userProfile.value as ApiServices).dataStore.user.first()
        AppSession.user = user
        val isVip = user?.isVip == true
        withContext(Dispatchers.Main) {
            // The page may have gone while the store was read.
            if (!fragment.isAdded) return@withContext
            fragment.binding.tvName.text = user?.nickname ?: fragment.getString(R.string.mine_sign_in)
            EventBus.getDefault().post(VipEvent(isVip))
            // A non-VIP's container now holds its one banner.
            if (!isVip) fragment.adLoaded = true
        }
    }
}
