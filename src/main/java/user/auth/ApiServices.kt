package user.auth

import com.welveno.android.repository.network.api.LoginService
import com.welveno.android.repository.network.api.SongService
import com.welveno.android.repository.network.api.VipService
import userstore.UserStore

/** The back end's services and the signed-in user's store; services are made on first use. */
class ApiServices(
    login: Lazy<LoginService>,
    vip: Lazy<VipService>,
    song: Lazy<SongService>,
    val dataStore: UserStore,
) {
    val loginService by login
    val vipService by vip
    val songService by song
}
