package com.welveno.android.humming.viewmodel

import android.app.Activity
import androidx.lifecycle.ViewModel
import api.ApiResult
import com.alipay.sdk.app.PayTask
import com.welveno.android.repository.network.api.model.LoginResponse
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.HttpException
import user.auth.ApiServices
import user.auth.UpdateUserInfo

/** Orders a VIP package and fetches its pay parameters. */
class RecentlyViewModel : ViewModel(), KoinComponent {
    private val api: ApiServices by inject()

    suspend fun createOrder(productId: String, payType: String) = ApiResult.of { api.vipService.createOrder(productId, payType) }

    suspend fun createPayParams(orderNo: String, payType: String) = ApiResult.of { api.vipService.payParams(orderNo, payType) }
}

class UserInfoViewModel : ViewModel(), KoinComponent {
    private val api: ApiServices by inject()

    /** Stores the back end's view of the user (VIP after a payment); a failed call keeps the stored one. */
    suspend fun refreshUserInfo() {
        val response = try {
            api.loginService.userInfo()
        } catch (e: IOException) {
            return
        } catch (e: HttpException) {
            return
        }
        if (response.isSuccessful) api.UpdateUserInfo(response)
    }
}

class VipViewModel(private val api: ApiServices) {
    fun getLoginData(): Flow<LoginResponse?> = api.dataStore.user
}

class PaymentViewModel {
    /** Blocks until Alipay answers: resultStatus ("9000" paid), memo, result. */
    fun payByAlipay(activity: Activity, orderInfo: String): Map<String, String> = PayTask(activity).payV2(orderInfo, true)
}
