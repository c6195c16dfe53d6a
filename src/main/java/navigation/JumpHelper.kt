/*
 * Opens a link from any context: web URLs go to the app's web page activity, and any other scheme
 * goes to whichever app handles ACTION_VIEW.
 */
package navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.welveno.android.ad.activity.AdWebViewActivity

import util.AdLog

object JumpHelper {
    /** http(s) links open in [AdWebViewActivity], others through ACTION_VIEW; an empty [url] does nothing. */
    fun jump(context: Context, type: String, url: String) {
        if (url.isEmpty()) return
        AdLog.log("JumpHelper", "jump type=$type url=$url")
        val intent = if (url.startsWith("http://", true) || url.startsWith("https://", true)) {
            Intent(context, AdWebViewActivity::class.java).putExtra("url", url)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
        // A non-activity context, such as the application, needs NEW_TASK to start an activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AdLog.log("JumpHelper", "no app opens $url")
        }
    }
}
