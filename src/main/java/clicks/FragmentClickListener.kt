/*
 * Click handler that pops the fragment's parent back stack when built with 7; other values do
 * nothing.
 */
package clicks

import android.view.View
import androidx.fragment.app.Fragment

/** Fragment buttons; 7: back, popping the fragment. */
class FragmentClickListener(private val fragment: Fragment, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (which == 7) fragment.parentFragmentManager.popBackStack()
    }
}
