/*
 * Keeps the signed-in user in a preferences DataStore: writes go through edits, and user maps each
 * stored snapshot back into a LoginResponse.
 */
package userstore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.welveno.android.repository.network.api.model.LoginResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UserStoreImpl(val preferences: DataStore<Preferences>) : UserStore {

    override val user: Flow<LoginResponse?> = preferences.data.map { p ->
        p[TOKEN]?.let {
            LoginResponse(it, p[USER_ID] ?: 0L, p[NICKNAME] ?: "", p[AVATAR] ?: "", p[IS_VIP] ?: false, p[VIP_END_TIME] ?: 0L)
        }
    }

    override suspend fun clear() {
        // Removes every key, the token included, so user then emits null.
        preferences.edit { it.clear() }
    }

    companion object {
        val TOKEN = stringPreferencesKey("token")
        val USER_ID = longPreferencesKey("user_id")
        val NICKNAME = stringPreferencesKey("nickname")
        val AVATAR = stringPreferencesKey("avatar")
        val IS_VIP = booleanPreferencesKey("is_vip")
        val VIP_END_TIME = longPreferencesKey("vip_end_time")
    }
}
