/*
 * Click and text listeners for the login screens. One listener class serves several views, each
 * chosen by an index. The main screen's listener gates WeChat sign-in on the agreement box and
 * pushes the phone screen onto the back stack. On the phone screen, any edit in either field
 * re-evaluates the login button, and the SEND_CODE and LOGIN constants find their fragment from
 * the clicked view and call the shared LoginViewModel.
 */
package loginsupport

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.FragmentManager
import com.welveno.android.humming.R
import com.welveno.android.humming.ui.login.LoginMainFragment
import com.welveno.android.humming.ui.login.LoginViewModel
import com.welveno.android.humming.ui.login.PhoneLoginFragment

/** Main screen: 0 back, 1 WeChat (agreement ticked first), 2 the phone screen. */
class LoginMainClickListener(private val fragment: LoginMainFragment, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (which) {
            0 -> fragment.requireActivity().finish()
            // WeChat sign-in starts only once the agreement box is ticked; otherwise a toast asks
            // for it.
            1 -> if (fragment.binding.checkbox.isChecked) (fragment.viewModelLazy.value as LoginViewModel).loginWithWechat()
                else showToast(v, R.string.login_agree_first)
            // The back stack entry lets the back key return from the phone screen to this one.
            2 -> fragment.parentFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, PhoneLoginFragment()).addToBackStack(null).commit()
        }
    }
}

/** Input 0 phone, 1 code. */
class PhoneTextWatcher(private val fragment: PhoneLoginFragment, which: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Both inputs re-check the login button on every edit, so the index passed in is not needed
     * here.
     */
    override fun afterTextChanged(s: Editable?) = fragment.updateLoginButton()
}

// A mainland mobile number: 11 digits, 1 then 3-9.
private val MOBILE = Regex("1[3-9]\\d{9}")

/**
 * Enum constants act as stateless listeners shared by every phone screen, each finding its screen
 * through the clicked view.
 */
enum class PhoneLoginClicks : View.OnClickListener {
    SEND_CODE {
        override fun onClick(v: View) {
            val phone = v.screen().binding.editPhone.text.toString().trim()
            // The regex must match the whole trimmed text, so 13812345678 passes, while
            // 12812345678 and numbers with extra digits are rejected before any request.
            if (MOBILE.matches(phone)) v.screen().model().sendCode(phone) else showToast(v, R.string.login_phone_invalid)
        }
    },
    LOGIN {
        override fun onClick(v: View) {
            val b = v.screen().binding
            if (!b.checkbox.isChecked) showToast(v, R.string.login_agree_first)
            else v.screen().model().phoneLogin(b.editPhone.text.toString().trim(), b.editVerifyCode.text.toString().trim())
        }
    };

    // findFragment throws if the view does not belong to a fragment, so these listeners go only on
    // views inside PhoneLoginFragment.
    fun View.screen() = FragmentManager.findFragment<PhoneLoginFragment>(this)
    fun PhoneLoginFragment.model() = viewModelLazy.value as LoginViewModel
}
