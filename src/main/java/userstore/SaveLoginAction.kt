/*
 * Passed to a preferences edit as its transform, it copies each field of a login response under
 * the keys that UserStoreImpl reads back.
 */
package userstore

import androidx.datastore.preferences.core.MutablePreferences
import com.welveno.android.repository.network.api.model.LoginResponse
import userstore.UserStoreImpl.Companion.AVATAR
import userstore.UserStoreImpl.Companion.IS_VIP
import userstore.UserStoreImpl.Companion.NICKNAME
import userstore.UserStoreImpl.Companion.TOKEN
import userstore.UserStoreImpl.Companion.USER_ID
import userstore.UserStoreImpl.Companion.VIP_END_TIME

/** Writes a signed-in user into the store's preferences; a null user leaves them as they are. */
class SaveLoginAction(private val data: LoginResponse?, unused: Any?) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        // Returning here leaves every stored key, the token included, untouched instead of
        // clearing them.
        val user = data ?: return
        // The token is the key whose presence UserStoreImpl treats as signed in.
        prefs[TOKEN] = user.token
        prefs[USER_ID] = user.userId
        prefs[NICKNAME] = user.nickname
        prefs[AVATAR] = user.avatar
        prefs[IS_VIP] = user.isVip
        prefs[VIP_END_TIME] = user.vipEndTime
    }
}
