package adsdk

import android.view.View

/** A loaded splash ad: its network id and the view that shows it. */
class SplashAdInfo(val adId: String, val view: View)
