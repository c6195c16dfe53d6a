/*
 * Registers a user by WeChat open id through the login service and returns the LoginResponse-typed
 * API response.
 */
package user.auth

import com.welveno.android.repository.network.api.ApiResponse
import com.welveno.android.repository.network.api.model.LoginResponse

suspend fun ApiServices.WechatRegister(openId: String): ApiResponse<LoginResponse> {
    return loginService.wechatRegister(openId)
}
