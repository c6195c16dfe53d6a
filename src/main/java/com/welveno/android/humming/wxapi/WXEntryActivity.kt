package com.welveno.android.humming.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.welveno.android.humming.R
import org.koin.android.ext.android.get
import wechat.WechatAuthCode
import wechat.WechatAuthError
import wechat.WechatLoginRepo

/** Where WeChat answers: the answer to the login screen's auth request goes on to it through the WeChat repo. */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        get<WechatLoginRepo>().wxApi.value.handleIntent(intent, this)
        finish()
    }

    /** WeChat's own requests (opening the app from a message) carry nothing for sign-in. */
    override fun onReq(req: BaseReq) = Unit

    override fun onResp(resp: BaseResp) {
        // "menu" is the state LoginViewModel.loginWithWechat sends.
        if (resp !is SendAuth.Resp || resp.state != "menu") return
        get<WechatLoginRepo>().authEvents.value = when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> WechatAuthCode(resp.code)
            BaseResp.ErrCode.ERR_USER_CANCEL -> WechatAuthError(getString(R.string.login_wechat_cancelled))
            else -> WechatAuthError(getString(R.string.login_wechat_refused))
        }
    }
}
