package com.welveno.android.ad.util

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager

object AdViews {
    /** The colour "#RRGGBB" names, or null for an empty or bad string. */
    fun parseColor(color: String?): Int? =
        if (color.isNullOrEmpty()) null else try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            null
        }

    /** Hides the status bar over [activity]. */
    fun fullScreen(activity: Activity) {
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
