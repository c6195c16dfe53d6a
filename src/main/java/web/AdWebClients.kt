package web

import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.welveno.android.ad.activity.AdWebViewActivity

import navigation.JumpHelper

/** [kind] 1: keeps http(s) links in the page, hands others to [JumpHelper], titles the loaded page. */
class AdWebViewClient(private val activity: AdWebViewActivity, private val kind: Int) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        if (kind != 1 || url.startsWith("http://", true) || url.startsWith("https://", true)) return false
        JumpHelper.jump(activity, "", url)
        return true
    }

    override fun onPageFinished(view: WebView, url: String?) {
        val title = view.title
        if (kind == 1 && !title.isNullOrEmpty()) activity.titleView.text = title
    }
}

/** [kind] 1: shows the page's title in the top bar. */
class AdWebChromeClient(private val activity: AdWebViewActivity, private val kind: Int) : WebChromeClient() {
    override fun onReceivedTitle(view: WebView, title: String?) {
        if (kind == 1) activity.titleView.text = title
    }
}
