/*
 * Defines function values: two return the given LoginResponse unchanged, and one accepts any value
 * and does nothing.
 */
package user.auth

import com.welveno.android.repository.network.api.model.LoginResponse

internal val HandleLoginResponse = { resp: LoginResponse -> resp }

internal val IgnoreResponse = { _: Any -> }

internal val PassLoginResponse = { resp: LoginResponse -> resp }
