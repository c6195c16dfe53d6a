package common

import android.content.Context

/** The application context, set once by the Application. */
object AppContext {
    lateinit var context: Context

    @JvmStatic
    fun get(): Context = context
}
