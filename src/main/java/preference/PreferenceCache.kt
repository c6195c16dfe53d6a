/*
 * Reads and writes single values of a named SharedPreferences file, choosing the typed getter or
 * putter from the runtime type of the default or value.
 */
package preference

import android.content.Context
import android.content.SharedPreferences

/** A named SharedPreferences file; the values live there, so they outlast the process. */
class PreferenceCache(private val name: String) {
    /**
     * Looked up on every access, so context must be set before the first read or write, or the
     * lateinit access throws.
     */
    private val prefs: SharedPreferences
        get() = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T = with(prefs) {
        // Any type other than Boolean, Int or Long goes through the String branch.
        when (default) {
            is Boolean -> getBoolean(key, default)
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            else -> getString(key, default as String?)
        }
    } as T

    /**
     * apply() saves asynchronously, so put returns before the file is written.
     */
    fun <T> put(key: String, value: T) = prefs.edit().apply {
        when (value) {
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            else -> putString(key, value as String?)
        }
    }.apply()

    companion object {
        /** Set by AdSdk.init. */
        lateinit var context: Context
    }
}
