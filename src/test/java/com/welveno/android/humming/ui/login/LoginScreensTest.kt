/*
 * Robolectric tests of the login activity against a HummingServer that the Koin base URLs point
 * to. They cover the agreement text and its links, moving between the main and phone screens, and
 * WeChat sign-in from the agreement check to WeChat's answer. They also cover phone sign-in with a
 * right code, a wrong code and no agreement. Each test gets a fresh server and a fresh
 * LoginActivity.
 */
package com.welveno.android.humming.ui.login

import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.welveno.android.ad.activity.AdWebViewActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.welveno.android.humming.R
import com.welveno.android.humming.ui.MainActivity
import com.welveno.android.humming.ui.mine.MineFragment
import com.welveno.android.humming.wxapi.WXEntryActivity

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

import server.HummingServer

import span.AgreementSpan

import testutil.waitUntil

import user.auth.ApiServices

@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {
    private val phone = "13800138000"
    private lateinit var server: HummingServer
    private lateinit var screen: ActivityController<LoginActivity>
    private val activity get() = screen.get()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Reads the first value of the store's user flow, which is null when no token is stored.
     */
    private val storedUser get() = runBlocking { GlobalContext.get().get<ApiServices>().dataStore.user.first() }

    @Before
    fun start() {
        server = HummingServer().apply { start() }
        // Both base URL properties point at the server and are set before the activity is built.
        for (url in listOf("baseUrl", "wechatApiUrl")) GlobalContext.get().setProperty(url, server.baseUrl)
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
    }

    @After
    fun stop() = server.stop()

    private fun <T : View> v(id: Int): T = activity.findViewById(id)

    private fun click(id: Int) {
        v<View>(id).performClick()
        // Idling the main looper runs the work the click posted, such as fragment changes and
        // toasts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun mainScreen_agreementLinks_phoneScreenAndBack() {
        val text = v<TextView>(R.id.checkbox).text
        // The text reads "have read and agree to", followed by the user agreement and privacy
        // policy titles, each its own AgreementSpan.
        assertEquals("已阅读并同意《用户协议》和《隐私政策》", text.toString())
        val links = (text as Spanned).getSpans(0, text.length, AgreementSpan::class.java)
        val koin = GlobalContext.get()
        assertEquals(listOf("用户协议", "隐私政策"), links.map { it.title })
        // Each link is the matching Koin URL property with 001 appended.
        assertEquals(listOf("serviceUrl", "policyUrl").map { koin.getProperty<String>(it) + "001" }, links.map { it.url })
        links[1].onClick(v(R.id.checkbox))
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(AdWebViewActivity::class.java.name, page.component!!.className)
        assertEquals(links[1].url, page.getStringExtra("url"))

        click(R.id.btn_phone_login)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is PhoneLoginFragment)
        // Back steps from the phone screen to the main screen, and a second back closes the
        // activity.
        click(R.id.iv_back)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is LoginMainFragment)
        click(R.id.iv_back)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun recreatedScreen_keepsOneLoginScreen() {
        // Recreating restores the fragment, and the test expects it not to be added a second time.
        screen.recreate()
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<LoginMainFragment>().size)
    }

    @Test
    fun wechat_needsAgreement_thenWechatInstalled() {
        click(R.id.btn_wechat_login)
        // Without the agreement checked, the toast asks for it first. With it checked but WeChat
        // absent, the toast says WeChat is not installed.
        assertEquals(activity.getString(R.string.login_agree_first), toast())
        v<CheckBox>(R.id.checkbox).isChecked = true
        click(R.id.btn_wechat_login)
        assertEquals("您尚未安装微信", toast())

        installWechat()
        click(R.id.btn_wechat_login)
        val sent = shadowOf(app).nextStartedActivity
        // Once WeChat is installed, the request is an intent to WeChat's own entry activity.
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.component!!.className)
    }

    // WeChat as the open SDK recognises it: its package, signed with the signature the SDK checks.
    private fun installWechat() {
        // Reads the SDK's private signature constant by reflection, so the installed package
        // passes the SDK's signature check.
        val sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        shadowOf(activity.packageManager).installPackage(
            PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(Signature(sig)) })
    }

    // The user asks for WeChat sign-in; WeChat answers as it does, by starting the app's WXEntryActivity.
    private fun wechatAnswers(errCode: Int, authCode: String?) {
        v<CheckBox>(R.id.checkbox).isChecked = true
        click(R.id.btn_wechat_login)
        // Takes the request sent to WeChat off the queue, so the next started activity is the
        // app's answer.
        shadowOf(app).nextStartedActivity
        val resp = SendAuth.Resp().apply { this.errCode = errCode; code = authCode; state = "menu" }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            // MMessageActV2.send starts the target app with these arguments, as WeChat itself
            // does, and the next started activity is that intent.
            content = "weixin://sendresp?appid=" + GlobalContext.get().getProperty<String>("wechatAppId")
            bundle = Bundle().apply { resp.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        // Building WXEntryActivity from that intent hands the response to the app, which then
        // signs in.
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun wechatAnswer_signsInAndTheSameCodeSignsInTheSameUser() {
        installWechat()
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1")
        // The login screen closes once sign-in succeeds, and the stored nickname starts with 微信用户
        // (WeChat user).
        waitUntil { activity.isFinishing }
        val user = storedUser!!
        assertTrue(user.nickname.startsWith("微信用户"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        waitUntil { mine.binding.tvName.text.toString() == user.nickname }

        // A fresh login screen given the same code must return the same user id.
        screen.pause().stop().destroy()
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1")
        waitUntil { activity.isFinishing }
        assertEquals(user.userId, storedUser!!.userId)
    }

    @Test
    fun wechatCancelled_showsToastAndStaysSignedOut() {
        // Clears the stored user first, so the null check below shows that nothing was written.
        runBlocking { GlobalContext.get().get<ApiServices>().dataStore.clear() }
        installWechat()
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null)
        // The toast says WeChat sign-in was cancelled, and the screen stays open.
        assertEquals("已取消微信登录", toast())
        assertFalse(activity.isFinishing)
        assertNull(storedUser)
    }

    // Opens the phone screen, asks for a code and waits for the countdown; returns the issued code.
    private fun codeSent(agreed: Boolean): String {
        click(R.id.btn_phone_login)
        v<TextView>(R.id.edit_phone).text = phone
        click(R.id.btn_send_code)
        // The send button is disabled while its countdown runs, which shows that the code request
        // finished.
        waitUntil { !v<View>(R.id.btn_send_code).isEnabled }
        v<CheckBox>(R.id.checkbox).isChecked = agreed
        // The server keeps the last code it issued for each phone number.
        return server.lastCode(phone)!!
    }

    @Test
    fun phoneLogin_storesUserAndCloses() {
        val code = codeSent(true)
        v<TextView>(R.id.edit_verify_code).text = code
        assertTrue(v<View>(R.id.btn_login).isEnabled)
        click(R.id.btn_login)
        waitUntil { activity.isFinishing }
        assertNotNull(storedUser!!.token)
    }

    @Test
    fun phoneLogin_wrongCode_showsServerMessage() {
        val code = codeSent(true)
        // Uses any six digits other than the issued code. The server's message 验证码错误 (wrong
        // verification code) is shown as a toast.
        v<TextView>(R.id.edit_verify_code).text = if (code == "000000") "111111" else "000000"
        click(R.id.btn_login)
        waitUntil { toast() == "验证码错误" }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun phoneLogin_withoutAgreement_sendsNothing() {
        val code = codeSent(false)
        v<TextView>(R.id.edit_verify_code).text = code
        click(R.id.btn_login)
        // Without agreement, the agree-first toast appears and the screen stays open.
        assertEquals(activity.getString(R.string.login_agree_first), toast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun sendCode_rejectsNonMobileNumber() {
        click(R.id.btn_phone_login)
        // A ten-digit number starting with 2 gets the invalid-phone toast.
        v<TextView>(R.id.edit_phone).text = "2380013800"
        click(R.id.btn_send_code)
        assertEquals(activity.getString(R.string.login_phone_invalid), toast())
    }
}
