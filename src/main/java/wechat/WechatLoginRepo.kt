package wechat

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** WeChat's open SDK for app [appId] and the state of WeChat sign-in. */
class WechatLoginRepo(context: Context, appId: String) {
    @JvmField val wxApi = lazy<IWXAPI> { WXAPIFactory.createWXAPI(context, appId, true).apply { registerApp(appId) } }
    @JvmField val authEvents = MutableStateFlow<Any>(WechatAuthEvent.IDLE)
    @JvmField val authState: StateFlow<Any> = authEvents
}

/** SUCCESS: the auth request went to WeChat. */
enum class WechatAuthEvent { IDLE, SUCCESS }

/** WeChat's answer to the auth request: the code that signs the user in. */
class WechatAuthCode(val code: String)

/** WeChat sign-in cannot go on; no two are equal, so a repeat is shown again. */
class WechatAuthError(val message: String)
