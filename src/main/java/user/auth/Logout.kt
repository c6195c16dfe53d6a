package user.auth

import com.welveno.android.ad.network.ApiResponse

suspend fun ApiServices.Logout(): ApiResponse<Any?> {
    // Sends an empty parameter map; local stored data is not cleared here.
    return loginService.logout(emptyMap())
}
