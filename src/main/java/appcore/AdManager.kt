package appcore

import adnetwork.AdNetwork

import adsdk.AdCloseListener

import admodel.AdItem

import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import util.AdLog

/** The app's entry to the ad network for banners, clicks and closes. */
object AdManager {
    private const val TAG = "CJAdSdk.AdManager"

    /** Adds the network's banner to [container]; a failed load leaves it empty. */
    @JvmStatic
    fun loadBanner(activity: FragmentActivity, container: FrameLayout) {
        AdNetwork.loadBanner(activity, "banner", { ad ->
            if (activity.isDestroyed) ad.destroy() else container.addView(ad.view)
        }, { AdLog.log(TAG, "banner load failed: $it") })
    }

    fun onAdClick(ad: AdItem) {
        AdNetwork.report(ad.adId, "click")
    }

    /** Releases a closed ad. */
    fun notifyClosed(ad: AdCloseListener) {
        AdLog.log(TAG, "ad closed")
        ad.destroy()
    }
}
