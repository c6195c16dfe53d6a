package ui.listener

import android.content.Context
import android.view.View

import navigation.JumpHelper

/** [kind] 2: a tap on an ad's image jumps to its link. */
class JumpClickListener(
    private val kind: Int,
    private val context: Context,
    private val jumpType: String?,
    private val jumpUrl: String?,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            2 -> JumpHelper.jump(context, jumpType ?: "", jumpUrl ?: "")
        }
    }
}
