package span

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.welveno.android.ad.activity.AdWebViewActivity

/** A link in [color] that opens [url] (the document [title]) in the app's web page. */
class AgreementSpan(val url: String, private val color: Int, val title: String) : ClickableSpan() {
    override fun onClick(widget: View) =
        widget.context.startActivity(Intent(widget.context, AdWebViewActivity::class.java).putExtra("url", url))

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
    }
}
