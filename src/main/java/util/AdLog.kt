/*
 * Writes ad messages to the debug log under a tag the caller supplies.
 */
package util

import android.util.Log

object AdLog {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
