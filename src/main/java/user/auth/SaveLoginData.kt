/*
 * Writes an API response's login payload into preferences by running SaveLoginAction inside a
 * DataStore edit, which applies it as one transaction; dataStore must be a UserStoreImpl or the
 * cast throws.
 */
package user.auth

import androidx.datastore.preferences.core.edit

import com.welveno.android.repository.network.api.ApiResponse
import com.welveno.android.repository.network.api.model.LoginResponse

import userstore.SaveLoginAction
import userstore.UserStoreImpl

internal suspend fun ApiServices.SaveLoginData(data: ApiResponse<LoginResponse>) {
    val store = dataStore as UserStoreImpl
    store.preferences.edit(SaveLoginAction(data.data, null))
}
