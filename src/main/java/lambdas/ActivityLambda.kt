package lambdas

import androidx.lifecycle.ViewModelProvider
import com.welveno.android.humming.ui.login.LoginActivity
import com.welveno.android.humming.ui.login.LoginViewModel

/** LoginActivity's lazy values; 2 is its LoginViewModel, the one its fragments share. */
class ActivityLambda(private val activity: LoginActivity, private val which: Int) : () -> Any {
    override fun invoke(): Any = when (which) {
        2 -> ViewModelProvider(activity).get(LoginViewModel::class.java)
        else -> throw IllegalArgumentException("$which")
    }
}
