package t1

import A1.RewardHolder

import android.view.View

import com.welveno.android.ad.activity.LocalRewardActivity

/** The reward ad's close button ([action] 1): tells the app and leaves. */
class RewardClickListener(private val activity: LocalRewardActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            1 -> {
                RewardHolder.callback?.onClose()
                activity.finish()
            }
        }
    }
}
