package listeners

import android.view.View

import com.welveno.android.ad.activity.AdWebViewActivity

/** The web page's top bar: [action] 0 closes, 1 goes back in the page history or closes. */
class ActivityClickListener(private val activity: AdWebViewActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finish()
            1 -> if (activity.webView.canGoBack()) activity.webView.goBack() else activity.finish()
        }
    }
}
