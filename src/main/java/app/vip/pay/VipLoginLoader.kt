/*
 * Waits for the first non-null login response from the view model's flow, then applies it to the
 * VIP screen binding on the main dispatcher.
 */
package app.vip.pay

import com.welveno.android.humming.databinding.ActivityVipBinding
import com.welveno.android.humming.ui.vip.VipActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/** 加载会员登录信息并应用到 UI。 */
class VipLoginLoader(
    private val activity: VipActivity,
    private val binding: ActivityVipBinding,
    unused: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        // This suspends until a non-null value is emitted; first then stops collecting, so later
        // emissions are not bound.
        val loginResponse = activity.vipViewModel.getLoginData().filterNotNull().first()
        withContext(Dispatchers.Main) { binding.bindLoginResponse(loginResponse, activity) }
    }
}
