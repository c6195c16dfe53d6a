/*
 * Index-keyed handlers for the VIP screen: a package tap selects that row and puts its price on
 * the buy button, and view models come from the activity's own ViewModelProvider.
 */
package callback

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.welveno.android.humming.R
import com.welveno.android.humming.ui.vip.VipActivity
import com.welveno.android.humming.viewmodel.RecentlyViewModel
import com.welveno.android.humming.viewmodel.UserInfoViewModel

/** 6: a tapped VIP package becomes the selected one and its price goes on the buy button. */
class ItemClickListener(private val activity: VipActivity, private val index: Int) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (index) {
            6 -> {
                activity.vipAdapter.select(position)
                // Reads the price of the tapped row from the adapter's list.
                activity.binding.price.text = activity.getString(R.string.vip_pay_price, activity.vipAdapter.data[position].price)
            }
        }
    }
}

/** The VIP screen's view models: 7 user info, 8 orders. */
class ViewModelInitializer(private val activity: VipActivity, private val index: Int) : () -> ViewModel {
    /**
     * ViewModelProvider(activity) hands back the instance already held in the activity's store, so
     * repeated calls share one view model; every index but 7 gives RecentlyViewModel.
     */
    override fun invoke(): ViewModel = ViewModelProvider(activity).get(
        when (index) {
            7 -> UserInfoViewModel::class.java
            else -> RecentlyViewModel::class.java
        }
    )
}
