/*
 * Robolectric tests that drive MineFragment inside a real MainActivity. They cover the signed-out
 * and signed-in name label, signing out through settings, reactions to VipEvent posts on the
 * EventBus, the storage-permission gate in front of the feedback page, and a channel property that
 * hides the VIP entry. Each test builds the screen through mainScreen, which stores the controller
 * in screen so stop() can tear it down. Tests that need a back end start a HummingServer, keep it
 * in server, and point the Koin "baseUrl" property at it before using any API. Assertions wait
 * with waitUntil because the page fills its views asynchronously.
 */
package com.welveno.android.humming.ui.mine

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.welveno.android.ad.activity.AdWebViewActivity
import com.welveno.android.humming.ui.MainActivity
import com.welveno.android.humming.ui.login.LoginActivity
import com.welveno.android.humming.ui.vip.VipActivity

import events.VipEvent

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import server.HummingServer

import testutil.waitUntil

import user.auth.ApiServices
import user.auth.GuestRegister
import user.auth.SaveLoginData

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    /**
     * Only the signed-in test starts a server, so this stays null elsewhere and stop() skips it.
     */
    private var server: HummingServer? = null
    /**
     * Stays null if a test fails before mainScreen runs, so teardown then does nothing to the
     * activity.
     */
    private var screen: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        // Destroying unregisters the page from the process-wide EventBus.
        screen?.pause()?.stop()?.destroy()
        server?.stop()
    }

    /**
     * setup() takes the activity through create, start and resume, so the fragment manager already
     * holds MineFragment; single() fails the test if it is missing or was added twice.
     */
    private fun mainScreen(): Pair<MainActivity, MineFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { screen = it }.setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        return activity to page
    }

    /**
     * Each call takes the next queued start intent off the shadow, so consecutive calls see
     * consecutive starts; a null result proves a tap started nothing.
     */
    private fun nextStarted(activity: MainActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun signedOut_nameInvitesSignIn_opensLoginAndVip() {
        val (activity, page) = mainScreen()
        waitUntil { page.binding.tvName.text.toString() == "点击登录" }
        assertEquals("当前版本： 1.0.0 001 V6", page.binding.tvVersion.text.toString())
        // Each click is checked right after it happens, because nextStarted removes the intent it
        // reads.
        page.binding.tvName.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(activity))
        page.binding.llVip.performClick()
        assertEquals(VipActivity::class.java.name, nextStarted(activity))
    }

    @Test
    fun signedIn_nameShows_settingsSignsOut() {
        val s = HummingServer().apply { start() }
        server = s
        // The property is set before ApiServices is resolved and before the page loads, so every
        // request goes to this server.
        GlobalContext.get().setProperty("baseUrl", s.baseUrl)
        val services = GlobalContext.get().get<ApiServices>()
        // The guest registration is saved before the activity exists, so the page finds a
        // signed-in user on its first load; runBlocking bridges the suspend calls.
        val nickname = runBlocking {
            val response = services.GuestRegister()
            services.SaveLoginData(response)
            response.data!!.nickname
        }
        val (activity, page) = mainScreen()
        waitUntil { page.binding.tvName.text.toString() == nickname }
        page.binding.tvName.performClick()
        // Once signed in, tapping the name opens no sign-in screen.
        assertNull(nextStarted(activity))

        // Tapping settings here signs the user out: the label returns to the signed-out text and
        // the stored user becomes null.
        page.binding.llSetting.performClick()
        waitUntil { page.binding.tvName.text.toString() == "点击登录" }
        // first() reads the flow's current value; null shows that the saved login data was
        // removed.
        assertNull(runBlocking { services.dataStore.user.first() })
    }

    @Test
    fun vipEvent_hidesBanner_orLoadsExactlyOne() {
        val (_, page) = mainScreen()
        // The first banner load must finish, otherwise a child counted later could come from that
        // initial load rather than from the event.
        waitUntil { page.adLoaded }
        val ad = page.binding.flAd
        EventBus.getDefault().post(VipEvent(true))
        // Checked without idling the looper, so the container must already be hidden by the time
        // post returns.
        assertEquals(View.GONE, ad.visibility)

        // Removing the old banner makes the child count reflect only what the non-VIP event loads.
        ad.removeAllViews()
        EventBus.getDefault().post(VipEvent(false))
        waitUntil { ad.childCount > 0 }
        // A second identical event, followed by a full idle, must leave exactly one child, so a
        // repeated non-VIP event adds no second banner.
        EventBus.getDefault().post(VipEvent(false))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ad.childCount)
        assertEquals(View.VISIBLE, ad.visibility)
    }

    @Test
    fun feedback_opensPageOnlyOnceStorageIsGranted() {
        val (activity, page) = mainScreen()
        // The shadow application decides which permissions count as granted.
        val app = shadowOf(activity.application)
        // Taps 意见反馈 → 去开启; returns the feedback dialog and the permission explanation.
        fun feedbackGo(): List<Dialog> {
            page.binding.llFeedback.performClick()
            val feedback = ShadowDialog.getLatestDialog() as AlertDialog
            feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return listOf(feedback, ShadowDialog.getLatestDialog())
        }
        // When the permission is already granted, both dialogs close and the feedback web page
        // opens straight away.
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertTrue(feedbackGo().none { it.isShowing })
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(AdWebViewActivity::class.java.name, opened.component?.className)
        // The page URL is the "feedbackUrl" property with "001" appended.
        assertEquals(GlobalContext.get().getProperty<String>("feedbackUrl") + "001", opened.getStringExtra("url"))

        // When the permission is denied, the page issues a request that Robolectric never answers,
        // so the test reads it back from the shadow and feeds a denial in by hand.
        app.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val dialogs = feedbackGo()
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("未获得存储权限，无法使用该功能", ShadowToast.getTextOfLatestToast())
        // Dismissing the dialogs after the denial must still start no feedback page.
        dialogs.forEach { it.dismiss() }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(nextStarted(activity))
    }

    @Test
    fun channel004_hidesVipEntry() {
        // Set before the screen is built, because the VIP entry is hidden while the page is being
        // created.
        GlobalContext.get().setProperty("channel", "004")
        val (_, page) = mainScreen()
        assertEquals(View.GONE, page.binding.llVip.visibility)
    }
}
