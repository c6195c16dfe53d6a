// Stands in for the ad network's SDK: answers every request with a plain local ad.
package adnetwork

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView

/** One ad handed out by the network; [destroy] detaches its view and tells the network. */
class NetworkAd internal constructor(val id: String, val view: View) {
    var destroyed = false
        private set

    fun destroy() {
        if (destroyed) return
        destroyed = true
        (view.parent as? ViewGroup)?.removeView(view)
        AdNetwork.report(id, "destroy")
    }
}

interface SplashAdListener {
    fun onLoaded(ad: NetworkAd)
    fun onClosed(ad: NetworkAd)
    fun onFailed(message: String)
}

object AdNetwork {
    /** Tag of the splash ad's skip control. */
    const val SKIP_TAG = "ad_skip"

    private val main = Handler(Looper.getMainLooper())
    private var failure: String? = null
    private var served = 0

    /** What the network was told, as "event:adId", oldest first. */
    val reports = mutableListOf<String>()

    /** Makes the next load fail with [message]. */
    fun failNextLoad(message: String) {
        failure = message
    }

    fun report(adId: String, event: String) {
        reports += "$event:$adId"
    }

    /** Answers on the main thread, as the network's callbacks do. */
    fun loadSplash(context: Context, slot: String, listener: SplashAdListener) = answer(listener::onFailed) {
        lateinit var ad: NetworkAd
        val skip = label(context, "跳过", 16f).apply {
            tag = SKIP_TAG
            setPadding(32, 16, 32, 16)
            setOnClickListener {
                report(ad.id, "skip")
                listener.onClosed(ad)
            }
        }
        val view = FrameLayout(context).apply {
            setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5))
            addView(label(context, "广告", 40f), FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            addView(skip, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.END))
        }
        ad = NetworkAd(nextId(slot), view)
        report(ad.id, "show")
        listener.onLoaded(ad)
    }

    fun loadBanner(context: Context, slot: String, onLoaded: (NetworkAd) -> Unit, onFailed: (String) -> Unit) = answer(onFailed) {
        val view = label(context, "广告", 18f).apply {
            setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07))
            setTextColor(Color.DKGRAY)
            minimumHeight = 150
        }
        val ad = NetworkAd(nextId(slot), view)
        report(ad.id, "show")
        onLoaded(ad)
    }

    private fun answer(onFailed: (String) -> Unit, serve: () -> Unit) {
        val message = failure
        failure = null
        main.post { if (message != null) onFailed(message) else serve() }
    }

    private fun nextId(slot: String) = "$slot-${++served}"

    private fun label(context: Context, text: String, size: Float) = TextView(context).apply {
        this.text = text
        textSize = size
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
    }
}
