/*
 * Drives the account and song calls of ApiServices, as resolved from the global Koin container,
 * against a HummingServer on loopback. setUp sets Koin's baseUrl property to this test's server
 * before resolving ApiServices. The tests then check what is stored locally and what the server
 * accepts for guest, phone-code and WeChat sign-in, for logout and for lyrics.
 */
package user.auth

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import server.HummingServer

/** The account calls through ApiServices as the App's Koin builds it, against the stand-in back end. */
@RunWith(RobolectricTestRunner::class)
class AccountCallsTest {
    /**
     * JUnit 4 makes a new instance for each test, so each test starts its own server on a free
     * port, with no users, tokens or codes yet.
     */
    private val server = HummingServer().apply { start() }
    private lateinit var api: ApiServices

    @Before
    fun setUp() {
        GlobalContext.get().setProperty("baseUrl", server.baseUrl)
        api = GlobalContext.get().get()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun guestSignInIsStoredThenReplacedByPhoneSignInThenCleared() = runBlocking {
        val guest = api.GuestRegister()
        api.SaveLoginData(guest)
        assertEquals(guest.data, api.dataStore.user.first())
        // the stored token goes along: the back end answers for this user
        assertEquals(guest.data!!.userId, api.loginService.userInfo().data!!.userId)

        val phone = "13800138000"
        assertTrue(api.loginService.sendCode(phone).isSuccessful)
        val code = server.lastCode(phone)!!
        // Builds a code that is sure to be wrong: 000001 when the real code is 000000, otherwise
        // 000000.
        val wrong = api.loginService.phoneLogin(phone, if (code == "000000") "000001" else "000000")
        // A wrong code fails with code 400 and leaves the stored code in place, so the right code
        // still signs in below.
        assertFalse(wrong.isSuccessful)
        assertNull(wrong.data)

        val byPhone = api.loginService.phoneLogin(phone, code)
        api.UpdateUserInfo(byPhone)
        val stored = api.dataStore.user.first()
        assertEquals(byPhone.data, stored)
        // The server finds phone users by their number, so this is a new user and not the guest.
        assertTrue(stored!!.userId != guest.data!!.userId)
        // a used code does not sign in twice
        assertFalse(api.loginService.phoneLogin(phone, code).isSuccessful)

        api.ClearSession(byPhone)
        assertNull(api.dataStore.user.first())
    }

    @Test
    fun wechatFindsTheSameUserAndLogoutEndsTheToken() = runBlocking {
        val first = api.WechatRegister("openid-a")
        val again = api.WechatRegister("openid-a")
        assertEquals(first.data!!.userId, again.data!!.userId)
        assertTrue(api.WechatRegister("openid-b").data!!.userId != first.data!!.userId)

        api.SaveLoginData(again)
        assertTrue(api.Logout().isSuccessful)
        // Logout keeps the local user; its token is dead on the server
        assertEquals(again.data, api.dataStore.user.first())
        val info = api.loginService.userInfo()
        // Logout removed this token on the server, so user/info answers 401 with no data.
        assertFalse(info.isSuccessful)
        assertNull(info.data)
    }

    @Test
    fun searchedSongsServeTheirLyrics() = runBlocking {
        val songs = api.songService.search("林小溪").data!!
        assertTrue(songs.isNotEmpty() && songs.all { it.artist == "林小溪" })
        assertTrue(api.songService.lyrics(songs[0].lrcUrl).contains("[00:00.00]"))
    }
}
