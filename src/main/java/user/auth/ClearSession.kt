/*
 * Calls clear on the ApiServices data store from a suspending context.
 */
package user.auth

import com.welveno.android.repository.network.api.ApiResponse

suspend fun ApiServices.ClearSession(response: ApiResponse<*>) {
    dataStore.clear()
}
