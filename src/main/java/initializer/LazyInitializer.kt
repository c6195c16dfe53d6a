/*
 * Resolves one of the VIP screen's Koin-provided parts by index when a lazy delegate first asks
 * for it.
 */
package initializer

import com.welveno.android.humming.ui.vip.VipActivity
import com.welveno.android.humming.viewmodel.PaymentViewModel
import com.welveno.android.humming.viewmodel.VipViewModel
import config.AliasCodeHolder
import org.koin.android.ext.android.get

/** The VIP screen's Koin-provided parts: 11 alias code, 12 user data, 13 payment. */
class LazyInitializer(private val activity: VipActivity, private val index: Int) : () -> Any {
    override fun invoke(): Any = when (index) {
        11 -> activity.get<AliasCodeHolder>()
        // Any index other than 11 or 12 yields the PaymentViewModel, so an unknown index does not
        // throw here.
        12 -> activity.get<VipViewModel>()
        else -> activity.get<PaymentViewModel>()
    }
}
