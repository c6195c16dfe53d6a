package loginsupport

import android.content.Context
import android.view.View
import android.widget.Toast
import com.welveno.android.ad.network.ApiResponse
import com.welveno.android.humming.R
import com.welveno.android.humming.ui.login.LoginViewModel
import com.welveno.android.repository.network.api.WechatOAuthService
import com.welveno.android.repository.network.api.model.LoginResponse
import common.AppContext
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import user.auth.ApiServices
import user.auth.SaveLoginData
import user.auth.WechatRegister
import util.ToastHolder
import wechat.WechatAuthError

/** LoginViewModel.uiEvents before any event. */
enum class InitialState { EMPTY }

/** Outcomes on LoginViewModel.uiEvents; no two are equal, so a repeat still arrives. */
sealed class PhoneLoginEvent {
    class CodeSent : PhoneLoginEvent()
    class Failed(val message: String) : PhoneLoginEvent()
    class LoggedIn : PhoneLoginEvent()
}

/** Asks the back end for a code ([code] null), or signs in with it and stores the user. */
class PhoneLoginRequest(private val model: LoginViewModel, private val phone: String, private val code: String?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = model.publish(PhoneLoginEvent::Failed) { api ->
        if (code == null) {
            val answer = api.loginService.sendCode(phone)
            if (answer.isSuccessful) PhoneLoginEvent.CodeSent() else PhoneLoginEvent.Failed(answer.msg)
        } else api.signedIn(api.loginService.phoneLogin(phone, code), PhoneLoginEvent::Failed)
    }
}

/** Trades WeChat's auth [code] for the user's openid, then signs in with it and stores the user. */
class WechatLoginRequest(private val model: LoginViewModel, private val code: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = model.publish(::WechatAuthError) { api ->
        val koin = model.getKoin()
        val token = koin.get<WechatOAuthService>()
            .accessToken(koin.getProperty("wechatAppId", ""), koin.getProperty("wechatSecret", ""), code)
        val openId = token.openid
        if (openId == null) {
            WechatAuthError(AppContext.get().getString(R.string.login_wechat_failed, token.errmsg ?: token.errcode.toString()))
        } else api.signedIn(api.WechatRegister(openId), ::WechatAuthError)
    }
}

/** Runs a sign-in [call] off the main thread and posts its outcome on uiEvents; a network failure becomes [failed]. */
private suspend fun LoginViewModel.publish(failed: (String) -> Any, call: suspend (ApiServices) -> Any) {
    val api = getKoin().get<ApiServices>()
    val event = try {
        withContext(Dispatchers.IO) { call(api) }
    } catch (e: Exception) {
        if (e !is IOException && e !is HttpException) throw e
        failed(AppContext.get().getString(R.string.login_network_error))
    }
    @Suppress("UNCHECKED_CAST")
    (uiEvents as MutableStateFlow<Any>).value = event
}

/** A signed-in [answer] is stored and ends the login screen; a refusal becomes [failed] with the back end's message. */
private suspend fun ApiServices.signedIn(answer: ApiResponse<LoginResponse>, failed: (String) -> Any): Any {
    if (!answer.isSuccessful || answer.data == null) return failed(answer.msg)
    SaveLoginData(answer)
    return PhoneLoginEvent.LoggedIn()
}

internal fun showToast(context: Context, text: CharSequence) {
    ToastHolder.current = Toast.makeText(context, text, Toast.LENGTH_SHORT).apply { show() }
}

internal fun showToast(v: View, text: Int) = showToast(v.context, v.context.getString(text))
