/*
 * Requests guest registration from the login service with an empty body map and returns the typed
 * API response.
 */
package user.auth

import com.welveno.android.repository.network.api.ApiResponse
import com.welveno.android.repository.network.api.model.LoginResponse

suspend fun ApiServices.GuestRegister(): ApiResponse<LoginResponse> {
    val requestBody = HashMap<String, String>()
    return loginService.guestRegister(requestBody)
}
