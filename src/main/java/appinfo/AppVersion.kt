/*
 * Reads the installed package's version name, or an empty string when the package manager reports
 * none.
 */
package appinfo

import android.content.Context

object AppVersion {
    /** The installed package's versionName. */
    @JvmStatic
    fun name(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
