/*
 * Collects the shared LoginViewModel's events for the login activity and for the phone login
 * fragment. Each collector is a suspend function that receives the caller's scope. The activity
 * merges the WeChat state with the UI events: an auth error is toasted, an auth code goes to the
 * model's wechatLogin, and a login finishes the activity. The fragment toasts failures and counts
 * down the send-code button.
 */
package loginsupport

import com.welveno.android.humming.R
import com.welveno.android.humming.ui.login.LoginActivity
import com.welveno.android.humming.ui.login.LoginViewModel
import com.welveno.android.humming.ui.login.PhoneLoginFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import wechat.WechatAuthCode
import wechat.WechatAuthError

// Both skip the flows' current values: events of an earlier screen (the WeChat state outlives the activity).

class LoginActivityCollector(private val activity: LoginActivity, unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val model = activity.viewModelLazy.value as LoginViewModel
        merge(model.wechatState.drop(1), model.uiEvents.drop(1)).collect {
            // WechatAuthError arrives either from wechatState or, through WechatLoginRequest, from
            // uiEvents; Failed and CodeSent are left to the fragment's collector.
            if (it is WechatAuthError) showToast(activity, it.message)
            if (it is WechatAuthCode) model.wechatLogin(it.code)
            if (it is PhoneLoginEvent.LoggedIn) activity.finish()
        }
    }
}

/** A sent code counts down on its button (disabled meanwhile); a failure shows its message. */
class PhoneLoginCollector(private val fragment: PhoneLoginFragment, unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (fragment.viewModelLazy.value as LoginViewModel).uiEvents.drop(1).collect {
            if (it is PhoneLoginEvent.Failed) showToast(fragment.requireContext(), it.message)
            // Launched in scope so that the minute of delays does not hold up the collection of
            // later events; each CodeSent starts its own countdown.
            if (it is PhoneLoginEvent.CodeSent) scope.launch {
                val button = fragment.binding.btnSendCode
                button.isEnabled = false
                for (left in 60 downTo 1) {
                    button.text = button.context.getString(R.string.login_countdown, left)
                    delay(1_000)
                }
                button.setText(R.string.login_send_code)
                button.isEnabled = true
            }
        }
    }
}
