/*
 * Tests VipActivity against a local HummingServer: the package list and price text, the checks
 * done before paying, the paid path that closes the screen and posts PayFinishedEvent, a back-end
 * refusal when signed out, signing in after leaving the VIP screen, and rebuilding the pay string.
 * setUp starts the server, points baseUrl at it and registers this instance on the EventBus so
 * onPayFinished collects events. tearDown undoes each step and clears PayTask's paid flag so it
 * cannot leak into the next test.
 */
package com.welveno.android.humming.ui.vip

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.welveno.android.humming.R
import com.welveno.android.humming.ui.MainActivity
import com.welveno.android.humming.ui.login.LoginActivity
import com.welveno.android.humming.ui.mine.MineFragment
import event.PayFinishedEvent
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.HummingServer
import testutil.waitUntil
import user.auth.ApiServices
import user.auth.GuestRegister
import user.auth.SaveLoginData
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VipActivityTest {
    private val server = HummingServer()
    /**
     * Filled by onPayFinished while this instance is registered between setUp and tearDown.
     */
    private val events = mutableListOf<PayFinishedEvent>()
    /**
     * Resolved from Koin on each use rather than once at construction.
     */
    private val api get() = GlobalContext.get().get<ApiServices>()

    @Before
    fun setUp() {
        server.start()
        GlobalContext.get().setProperty("baseUrl", server.baseUrl)
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        PayTask.setPaidInTests(false)
        server.stop()
    }

    @Subscribe
    fun onPayFinished(event: PayFinishedEvent) {
        events += event
    }

    /**
     * Registers a guest, saves the login and returns the user data, whose nickname later tests
     * compare against.
     */
    private fun signIn() = runBlocking { api.GuestRegister().also { api.SaveLoginData(it) }.data!! }

    private fun open(): VipActivity {
        val activity = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        // Packages load asynchronously; the list must be filled before any row can be picked.
        waitUntil { activity.vipAdapter.data.isNotEmpty() }
        return activity
    }

    private fun VipActivity.pick(position: Int) {
        // Idling 50 ms lets the RecyclerView lay out its rows; the !! fails if the row has no
        // holder yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * The steps run in a fixed order (package, then agreement, then confirm), because confirm
     * rejects a missing package first and a missing agreement second.
     */
    private fun buyAndWaitFor(activity: VipActivity, done: () -> Boolean) {
        activity.pick(1)
        activity.binding.agreementView.performClick()
        activity.binding.confirmButton.performClick()
        waitUntil(condition = done)
    }

    @Test
    fun listsThePackagesAndShowsTheUserAndTheTappedPrice() {
        val user = signIn()
        val activity = open()
        assertEquals(listOf("连续包月", "季度会员", "年度会员"), activity.vipAdapter.data.map { it.name })
        waitUntil { activity.binding.userName.text.toString() == user.nickname }
        assertEquals("未开通会员", activity.binding.vipState.text.toString())
        activity.pick(1)
        assertEquals(1, activity.vipAdapter.getSelectedPosition())
        // Position 1 is "季度会员", and the price line shows its amount with the action text.
        assertEquals("¥30.00 立即开通", activity.binding.price.text.toString())
    }

    @Test
    fun refusesWithoutPackageOrAgreementAndShowsTheUnpaidMemo() {
        signIn()
        val activity = open()
        // With nothing picked, confirm only shows a toast; each later step clears one check in
        // turn.
        activity.binding.confirmButton.performClick()
        assertEquals("请选择会员套餐", ShadowToast.getTextOfLatestToast())
        activity.pick(0)
        activity.binding.confirmButton.performClick()
        assertEquals("请同意会员服务协议后再进行操作", ShadowToast.getTextOfLatestToast())
        activity.binding.agreementView.performClick()
        activity.binding.confirmButton.performClick()
        // PayTask's paid flag is still off, so the payment ends unpaid: the screen stays open and
        // no event is posted.
        waitUntil { ShadowToast.getTextOfLatestToast() == "支付未完成" }
        assertFalse(activity.isFinishing)
        assertTrue(events.isEmpty())
    }

    @Test
    fun paidPaymentClosesTheScreen() {
        signIn()
        PayTask.setPaidInTests(true)
        val activity = open()
        buyAndWaitFor(activity) { activity.isFinishing }
        // A paid result posts exactly one event, marked as a success.
        assertTrue(events.single().success)
    }

    @Test
    fun backEndRefusalIsShown() {
        // Clearing the data store signs the user out, so the server refuses to create the order
        // and the toast carries its reason.
        runBlocking { api.dataStore.clear() }
        val activity = open()
        buyAndWaitFor(activity) { ShadowToast.getTextOfLatestToast() == "创建订单失败: 未登录" }
    }

    @Test
    fun signInAfterLeavingTheVipScreenEndsOnTheMinePage() {
        runBlocking { api.dataStore.clear() }
        // Collects exceptions thrown on any thread while the flow runs; the previous handler is
        // restored in finally.
        val crashes = mutableListOf<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            val mine = main.get().supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
            fun next() = shadowOf(main.get()).nextStartedActivity
            waitUntil { mine.binding.tvName.text.toString() == "点击登录" }
            mine.binding.llVip.performClick()
            val left = Robolectric.buildActivity(VipActivity::class.java, next()).setup()
            // The VIP screen is left through back and then destroyed before the sign-in happens,
            // so its completion must not crash the destroyed screen.
            left.get().onBackPressedDispatcher.onBackPressed()
            left.pause().stop().destroy()

            mine.binding.tvName.performClick()
            val login = Robolectric.buildActivity(LoginActivity::class.java, next()).setup().get()
            fun <T : View> v(id: Int) = login.findViewById<T>(id)
            v<View>(R.id.btn_phone_login).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            v<TextView>(R.id.edit_phone).text = "13900139000"
            v<View>(R.id.btn_send_code).performClick()
            // The code the server issued for this phone is only readable after the send request
            // has reached it.
            waitUntil { server.lastCode("13900139000") != null }
            // The checkbox is ticked before tapping login.
            v<CheckBox>(R.id.checkbox).isChecked = true
            v<TextView>(R.id.edit_verify_code).text = server.lastCode("13900139000")
            v<View>(R.id.btn_login).performClick()
            waitUntil { login.isFinishing }

            // Pausing and resuming the main screen makes the page reload the user; the name ends
            // with the phone number's last four digits.
            main.pause().resume()
            waitUntil { mine.binding.tvName.text.toString() == "用户9000" }
            mine.binding.llVip.performClick()
            val again = Robolectric.buildActivity(VipActivity::class.java, next()).setup().get()
            waitUntil { again.binding.userName.text.toString() == "用户9000" }
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }

    @Test
    fun payStringIsParsedAndRebuiltInKeyOrderWithDefaults() {
        // Built but not set up; it only serves as the argument to the two static helpers.
        val activity = Robolectric.buildActivity(VipActivity::class.java).get()
        // The trailing "broken" has no "=" and is dropped, and the parsed keys keep their input
        // order.
        val raw = "timestamp=2024-05-01%2B08%3A00%3A00&sign=ab%2Bc%3D&app_id=2021001" +
            "&biz_content=%7B%22subject%22%3A%22VIP+%E6%9C%88%E5%8D%A1%22%7D&broken"
        val params = VipActivity.parseQueryParams(activity, raw)
        assertEquals(listOf("timestamp", "sign", "app_id", "biz_content"), params.keys.toList())
        // Values come back decoded: "+" becomes a space and the percent escapes become UTF-8 text.
        assertEquals("{\"subject\":\"VIP 月卡\"}", params["biz_content"])
        // The rebuilt string sorts its keys alphabetically and adds charset, format, method,
        // notify_url (empty), sign_type and version beside the parsed keys.
        assertEquals(
            "app_id=2021001&biz_content=%7B%22subject%22%3A%22VIP+%E6%9C%88%E5%8D%A1%22%7D&charset=UTF-8&format=json" +
                "&method=alipay.trade.app.pay&notify_url=&sign=ab%2Bc%3D&sign_type=RSA2&timestamp=2024-05-01+08%3A00%3A00&version=1.0",
            VipActivity.buildAlipayOrderString(activity, params),
        )
    }
}
