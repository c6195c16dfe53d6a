package app.vip.pay

import android.content.Intent
import android.text.format.DateUtils.DAY_IN_MILLIS
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import api.ApiResult
import com.bumptech.glide.Glide
import com.welveno.android.humming.R
import com.welveno.android.humming.databinding.ActivityVipBinding
import com.welveno.android.humming.ui.login.LoginActivity
import com.welveno.android.humming.ui.vip.VipActivity
import com.welveno.android.repository.network.api.model.LoginResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import user.auth.ApiServices

/** Fills the package list from the back end. */
class AgreementCoroutine(private val activity: VipActivity, unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (val result = ApiResult.of { activity.get<ApiServices>().vipService.packages() }) {
            is ApiResult.Success -> activity.vipAdapter.setList(result.data)
            is ApiResult.Error -> Toast.makeText(activity, activity.getString(R.string.vip_packages_failed, result.error.message), Toast.LENGTH_SHORT).show()
        }
    }
}

/** 0 the user row: sign-in when nobody is signed in; 1 the agreement tick. */
class VipClickListener(private val activity: VipActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> activity.lifecycleScope.launch {
                if (activity.vipViewModel.getLoginData().first() == null) activity.startActivity(Intent(activity, LoginActivity::class.java))
            }
            1 -> v.isSelected = !v.isSelected
        }
    }
}

/** Avatar, name, VIP state and the VIP days left (a started day counts). */
fun ActivityVipBinding.bindLoginResponse(user: LoginResponse, activity: VipActivity) {
    // The loader is cancelled with its screen; should it still get here, bind only a screen still there.
    if (activity.isDestroyed) return
    Glide.with(activity).load(user.avatar).into(avatar)
    userName.text = user.nickname
    val left = user.vipEndTime - System.currentTimeMillis()
    val vip = user.isVip && left > 0
    vipState.setText(if (vip) R.string.vip_state_on else R.string.vip_state_off)
    remainDays.visibility = if (vip) View.VISIBLE else View.GONE
    if (vip) remainDays.text = activity.getString(R.string.vip_remain_days, (left + DAY_IN_MILLIS - 1) / DAY_IN_MILLIS)
}
