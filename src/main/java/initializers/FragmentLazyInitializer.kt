package initializers

import androidx.fragment.app.Fragment

import configimpl.AppConfig

import org.koin.core.context.GlobalContext

import user.auth.ApiServices

/** A fragment's Koin values: 6 the app config (channel), 7 the account services, 8 their user store. */
class FragmentLazyInitializer(private val fragment: Fragment, private val index: Int) : () -> Any {
    override fun invoke(): Any {
        val koin = GlobalContext.get()
        return when (index) {
            6 -> koin.get<AppConfig>()
            7 -> koin.get<ApiServices>()
            8 -> koin.get<ApiServices>().dataStore
            else -> throw IllegalArgumentException("no value $index")
        }
    }
}
