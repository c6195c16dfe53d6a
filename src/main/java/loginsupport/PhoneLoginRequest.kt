package loginsupport

import android.content.Context
import android.view.View
import android.widget.Toast
import com.welveno.android.humming.R
import com.welveno.android.humming.ui.login.LoginViewModel
import common.AppContext
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import user.auth.ApiServices
import user.auth.SaveLoginData
import util.ToastHolder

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
    override suspend fun invoke(scope: CoroutineScope) {
        val api = model.getKoin().get<ApiServices>()
        val event = try {
            withContext(Dispatchers.IO) {
                if (code == null) {
                    val answer = api.loginService.sendCode(phone)
                    if (answer.isSuccessful) PhoneLoginEvent.CodeSent() else PhoneLoginEvent.Failed(answer.msg)
                } else {
                    val answer = api.loginService.phoneLogin(phone, code)
                    if (answer.isSuccessful && answer.data != null) {
                        api.SaveLoginData(answer)
                        PhoneLoginEvent.LoggedIn()
                    } else PhoneLoginEvent.Failed(answer.msg)
                }
            }
        } catch (e: Exception) {
            if (e !is IOException && e !is HttpException) throw e
            PhoneLoginEvent.Failed(AppContext.get().getString(R.string.login_network_error))
        }
        @Suppress("UNCHECKED_CAST")
        (model.uiEvents as MutableStateFlow<Any>).value = event
    }
}

internal fun showToast(context: Context, text: CharSequence) {
    ToastHolder.current = Toast.makeText(context, text, Toast.LENGTH_SHORT).apply { show() }
}

internal fun showToast(v: View, text: Int) = showToast(v.context, v.context.getString(text))
