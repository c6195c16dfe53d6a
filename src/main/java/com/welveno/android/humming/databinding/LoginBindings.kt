/*
 * View holders for the two login screens, built from views the caller passes in; @JvmField makes
 * each view a plain public field for Java callers, and getRoot returns the ConstraintLayout for
 * ViewBinding.
 */
package com.welveno.android.humming.databinding

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.allen.library.shape.ShapeTextView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class FragmentLoginMainBinding(
    private val rootView: ConstraintLayout, @JvmField val btnPhoneLogin: ShapeTextView, @JvmField val btnWechatLogin: ShapeTextView,
    @JvmField val checkbox: AppCompatCheckBox, @JvmField val ivBack: AppCompatImageView,
) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * Its checkbox and ivBack share names with the main login binding, but the two classes have no
 * common type, so code handling both must branch on the class.
 */
class FragmentPhoneLoginBinding(
    private val rootView: ConstraintLayout, @JvmField val btnLogin: QMUIRoundButton, @JvmField val btnSendCode: AppCompatTextView,
    @JvmField val checkbox: AppCompatCheckBox, @JvmField val editPhone: AppCompatEditText,
    @JvmField val editVerifyCode: AppCompatEditText, @JvmField val ivBack: AppCompatImageView,
) : ViewBinding {
    override fun getRoot() = rootView
}
