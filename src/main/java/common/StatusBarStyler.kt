package common

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager

/** Dark status-bar icons on a white bar; [styleMode]: the way this ROM takes them (1: not probed yet). */
object StatusBarStyler {
    @JvmField
    var styleMode = 1

    @JvmStatic
    fun init(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = Color.WHITE
    }

    /** False where the ROM lacks this window flag call. */
    @JvmStatic
    fun applyVersionedRomStyle(window: Window): Boolean = try {
        val flag = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null)
        val int = Int::class.javaPrimitiveType
        window.javaClass.getMethod("setExtraFlags", int, int).invoke(window, flag, flag)
        true
    } catch (e: Exception) {
        false
    }

    /** False where the ROM lacks this layout-params flag. */
    @JvmStatic
    fun applyAlternateRomStyle(window: Window): Boolean = try {
        val params = window.attributes
        val type = WindowManager.LayoutParams::class.java
        val dark = type.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").apply { isAccessible = true }.getInt(null)
        val flags = type.getDeclaredField("meizuFlags").apply { isAccessible = true }
        flags.setInt(params, flags.getInt(params) or dark)
        window.attributes = params
        true
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun applyDefaultStyle(window: Window): Boolean {
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        return true
    }
}
