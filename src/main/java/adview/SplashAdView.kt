package adview

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.welveno.android.ad.R

class SplashAdViewBinding(val root: View) {
    val splashAdContainer: FrameLayout = root.findViewById(R.id.splash_ad_container)
    val appName: TextView = root.findViewById(R.id.splash_app_name)
}

/** The splash screen: an ad container above the app's name. Open, so an app may restyle it. */
open class SplashAdView {
    lateinit var binding: SplashAdViewBinding
        private set

    open fun createView(activity: Activity): View {
        binding = SplashAdViewBinding(activity.layoutInflater.inflate(R.layout.ad_splash_view, null))
        return binding.root
    }

    open fun onViewCreated() {
        val context = binding.root.context
        binding.appName.text = context.applicationInfo.loadLabel(context.packageManager)
    }
}
