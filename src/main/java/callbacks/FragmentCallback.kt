package callbacks

import com.welveno.android.humming.ui.mine.MineFragment

import minepage.MineClickListener

/** Deferred fragment actions: 9 is the mine page's name tap (sign in when nobody is). */
class FragmentCallback(private val fragment: MineFragment, private val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            9 -> MineClickListener.openLoginIfSignedOut(fragment)
            else -> throw IllegalArgumentException("no callback $index")
        }
    }
}
