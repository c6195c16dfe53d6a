package v

import android.view.View

import com.bumptech.glide.Glide
import com.welveno.android.ad.activity.LocalRewardActivity

/** [kind] 20: shows the reward ad's bottom image from [url] while the ad is up. */
class ViewRunnable(private val activity: LocalRewardActivity, private val url: String, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            20 -> if (!activity.isDestroyed) {
                activity.bottomImageView.visibility = View.VISIBLE
                Glide.with(activity).load(url).into(activity.bottomImageView)
            }
        }
    }
}
