/*
 * Stores the response's login data the same way as SaveLoginData: it casts dataStore to
 * UserStoreImpl, which throws for any other type, then runs SaveLoginAction inside a DataStore
 * edit.
 */
package user.auth

import androidx.datastore.preferences.core.edit

import com.welveno.android.repository.network.api.ApiResponse
import com.welveno.android.repository.network.api.model.LoginResponse

import userstore.SaveLoginAction
import userstore.UserStoreImpl

internal suspend fun ApiServices.UpdateUserInfo(response: ApiResponse<LoginResponse>) {
    val store = dataStore as UserStoreImpl
    store.preferences.edit(SaveLoginAction(response.data, null))
}
