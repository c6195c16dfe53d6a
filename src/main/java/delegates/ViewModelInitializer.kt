package delegates

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.welveno.android.humming.viewmodel.MineViewModel

/** A fragment's view model from the owner the producer gives: 7 is the mine page's. */
class ViewModelInitializer(
    private val fragment: Fragment,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val index: Int,
) : () -> ViewModel {
    override fun invoke(): ViewModel = when (index) {
        7 -> ViewModelProvider(ownerProducer()).get(MineViewModel::class.java)
        else -> throw IllegalArgumentException("no view model $index")
    }
}
