package appcore

import com.welveno.android.repository.network.api.model.LoginResponse

/** The signed-in user as the mine page last read it from the user store; null when nobody is. */
object AppSession {
    @Volatile
    var user: LoginResponse? = null
}
