package util

/** The ROM's UI version system property (e.g. "v8"), lowercased; empty where unset. */
object RomInfo {
    @JvmField
    var version = ""

    @JvmStatic
    fun load() {
        version = try {
            val props = Class.forName("android.os.SystemProperties")
            (props.getMethod("get", String::class.java).invoke(null, "ro.miui.ui.version.name") as String).lowercase()
        } catch (e: Exception) {
            ""
        }
    }
}
