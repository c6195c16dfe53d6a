/*
 * Holds the state and actions behind the login screens and pulls its dependencies from the global
 * Koin container. The constructor builds the service and privacy URLs from Koin properties plus a
 * channel from the config. It also exposes the WeChat repository's auth state and its own uiEvents
 * flow, which starts at InitialState.EMPTY. buildAgreementText turns the URLs into tappable
 * agreement text, and loginWithWechat talks to the WeChat SDK directly. sendCode, phoneLogin and
 * wechatLogin each launch a request coroutine on viewModelScope, which is cancelled when the view
 * model is cleared.
 */
package com.welveno.android.humming.ui.login;

import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import org.koin.core.context.GlobalContext;

import span.AgreementSpan;

import com.welveno.android.humming.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import common.CoroutineUtils;
import common.SpanFormatter;

import wechat.WechatAuthError;
import wechat.WechatAuthEvent;
import wechat.WechatLoginRepo;

import injection.ViewModelLambda;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlin.LazyKt;

import loginsupport.InitialState;
import loginsupport.PhoneLoginRequest;
import loginsupport.WechatLoginRequest;

import configimpl.AppConfig;

import org.koin.core.Koin;

import org.koin.core.component.KoinComponent;

import configapi.ConfigProvider;

public final class LoginViewModel extends ViewModel implements KoinComponent {

    public final Lazy packageInfo;
    public final Lazy wechatLogin;
    public final String privacyUrl;
    public final String serviceUrl;
    public final StateFlow wechatState;
    public final MutableStateFlow uiEvents;

    public LoginViewModel() {
        // SYNCHRONIZED lazies compute their value only once, even if two threads read them for the
        // first time at the same moment.
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.SYNCHRONIZED;
        this.packageInfo = LazyKt.lazy(mode, new ViewModelLambda(this, 14));
        this.wechatLogin = LazyKt.lazy(mode, new ViewModelLambda(this, 15));
        Lazy configLazy = LazyKt.lazy(mode, new ViewModelLambda(this, 16));
        // The property is cast to String and then concat is called on it, so a null policyUrl
        // property throws NullPointerException. If the property is P and channel() returns C, the
        // URL is P followed by C.
        this.privacyUrl = ((String) GlobalContext.INSTANCE.get().getProperty("policyUrl")).concat(((AppConfig) (ConfigProvider) configLazy.getValue()).channel());
        this.serviceUrl = ((String) GlobalContext.INSTANCE.get().getProperty("serviceUrl")).concat(((AppConfig) (ConfigProvider) configLazy.getValue()).channel());
        // Reading the value here creates the repository during construction, while packageInfo
        // stays lazy.
        this.wechatState = ((WechatLoginRepo) wechatLogin.getValue()).authState;
        this.uiEvents = StateFlowKt.MutableStateFlow(InitialState.EMPTY);
    }

    public final SpannedString buildAgreementText(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The text reads "have read and agree to", then the user agreement title, "and", then the
        // privacy policy title.
        builder.append("已阅读并同意");

        // Each bracketed title carries an AgreementSpan that holds its URL, the main colour from
        // context and the plain title.
        CharSequence format1 = SpanFormatter.format("《用户协议》", new Object[]{
                new AgreementSpan(this.serviceUrl, context.getColor(R.color.color_main), "用户协议")
        });
        builder.append(format1);
        builder.append("和");

        CharSequence format2 = SpanFormatter.format("《隐私政策》", new Object[]{
                new AgreementSpan(this.privacyUrl, context.getColor(R.color.color_main), "隐私政策")
        });
        builder.append(format2);

        // The builder is copied into an immutable SpannedString, so callers cannot alter its
        // spans.
        return new SpannedString((CharSequence) builder);
    }

    public final void loginWithWechat() {
        WechatLoginRepo value = (WechatLoginRepo) wechatLogin.getValue();
        IWXAPI api = (IWXAPI) value.wxApi.getValue();
        boolean installed = api.isWXAppInstalled();
        // authEvents is a StateFlow, so setting SUCCESS while it already holds SUCCESS gives
        // collectors nothing new.
        MutableStateFlow flow = value.authEvents;

        if (installed) {
            // SUCCESS is set as soon as the request is about to be sent, before WeChat has
            // answered.
            flow.setValue(WechatAuthEvent.SUCCESS);

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The WeChat SDK returns the state value unchanged with its response.
            req.state = "menu";

            IWXAPI wxapi = (IWXAPI) value.wxApi.getValue();
            wxapi.sendReq(req);
        } else {
            // The message tells the user that WeChat is not installed.
            flow.setValue(new WechatAuthError("您尚未安装微信"));
        }
    }

    // Asks the back end to text a code to phone; the outcome arrives on uiEvents.
    public final void sendCode(String phone) {
        // Passing null as the code is the only difference between this request and phoneLogin's,
        // since both use the PhoneLoginRequest type.
        CoroutineUtils.launchDefault(ViewModelKt.getViewModelScope(this), null, 0, new PhoneLoginRequest(this, phone, null), 3);
    }

    // Signs in with phone and code, stores the user; the outcome arrives on uiEvents.
    public final void phoneLogin(String phone, String code) {
        CoroutineUtils.launchDefault(ViewModelKt.getViewModelScope(this), null, 0, new PhoneLoginRequest(this, phone, code), 3);
    }

    // Signs in with the code WeChat answered the auth request with; the outcome arrives on uiEvents.
    public final void wechatLogin(String code) {
        CoroutineUtils.launchDefault(ViewModelKt.getViewModelScope(this), null, 0, new WechatLoginRequest(this, code), 3);
    }

    @Override
    public final Koin getKoin() {
        // This always returns the global container, so every lookup from this view model resolves
        // from the app-wide Koin instance.
        return GlobalContext.INSTANCE.get();
    }
}
