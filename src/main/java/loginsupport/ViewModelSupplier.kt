/*
 * Hands login fragments the activity-scoped LoginViewModel: the owner supplier returns the host
 * activity, so ViewModelProvider gives every fragment of that activity the same instance;
 * requireActivity throws if the fragment is detached.
 */
package loginsupport

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.welveno.android.humming.ui.login.LoginViewModel

// 0 main screen, 1 phone screen: both share the activity's LoginViewModel.
class FragmentOwnerSupplier(private val fragment: Fragment, which: Int) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = fragment.requireActivity()
}

class ViewModelSupplier(fragment: Fragment, private val owner: () -> ViewModelStoreOwner, which: Int) : () -> LoginViewModel {
    override fun invoke() = ViewModelProvider(owner()).get(LoginViewModel::class.java)
}
