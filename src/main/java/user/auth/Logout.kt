/*
 * Sends a logout request with an empty parameter map and returns the API response.
 */
package user.auth

import com.welveno.android.repository.network.api.ApiResponse

suspend fun ApiServices.Logout(): ApiResponse<Any?> {
    return loginService.logout(emptyMap())
}
