package listeners

import android.view.View

import com.welveno.android.ad.activity.AdWebViewActivity

/** The web page's top bar: [action] 0 closes the page, 1 goes back in its history, or closes it at the first page. */
class ActivityClickListener(private val activity: AdWebViewActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finish()
            1 -> if (activity.webView.canGoBack()) activity.webView.goBack() else activity.finish()
        }
    }
}
