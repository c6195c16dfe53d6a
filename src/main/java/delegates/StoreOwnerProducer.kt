package delegates

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

/** The store owner of a fragment's view model: 7 is the fragment itself. */
class StoreOwnerProducer(private val fragment: Fragment, private val index: Int) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = when (index) {
        7 -> fragment
        else -> throw IllegalArgumentException("no store owner $index")
    }
}
