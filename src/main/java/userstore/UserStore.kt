package userstore

import com.welveno.android.repository.network.api.model.LoginResponse
import kotlinx.coroutines.flow.Flow

/** The signed-in user kept on the device. */
interface UserStore {
    /** The signed-in user, or null when nobody is signed in. */
    val user: Flow<LoginResponse?>

    suspend fun clear()
}
