/*
 * Robolectric tests of the ad web page activity, opened with its url extra. They check what it
 * loads and its mixed-content setting, the title it shows, how the back button walks history
 * before leaving, and that a missing url loads nothing.
 */
package com.welveno.android.ad.activity

import android.content.Intent
import android.view.View
import android.webkit.WebSettings
import com.welveno.android.ad.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdWebViewActivityTest {
    private fun open(url: String?) = Robolectric.buildActivity(
        AdWebViewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AdWebViewActivity::class.java).putExtra("url", url),
    ).setup().get()

    @Test
    fun pageTitleAndClose() {
        val page = open("https://x.test/a")
        val web = shadowOf(page.webView)
        assertEquals("https://x.test/a", web.lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.settings.mixedContentMode)
        // Calls the activity's chrome client directly, as a loaded page would, to check that the
        // title reaches the top bar.
        web.webChromeClient.onReceivedTitle(page.webView, "Page A")
        assertEquals("Page A", page.titleView.text.toString())
        page.findViewById<View>(R.id.top_bar_close).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun backThenLeave() {
        val page = open("https://x.test/a")
        // Two history entries give the WebView one page to go back to, so the first back goes back
        // and only the second finishes the activity.
        shadowOf(page.webView).run { pushEntryToHistory("https://x.test/a"); pushEntryToHistory("https://x.test/b") }
        page.backButton.performClick()
        assertEquals(1, shadowOf(page.webView).goBackInvocations)
        assertFalse(page.isFinishing)
        page.backButton.performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun noUrlLoadsNothing() {
        assertNull(shadowOf(open(null).webView).lastLoadedUrl)
    }
}
