package api

import com.welveno.android.ad.network.ApiResponse
import kotlinx.coroutines.CancellationException

/** A back-end call's data, or why there is none. */
sealed class ApiResult<out T> {
    class Success<T>(val data: T) : ApiResult<T>()
    class Error(val error: ApiError) : ApiResult<Nothing>()

    companion object {
        /** A refused or empty answer and a failed request become [Error]. */
        suspend fun <T> of(call: suspend () -> ApiResponse<T>): ApiResult<T> {
            val response = try {
                call()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                return Error(ApiError(-1, e.message ?: e.toString()))
            }
            val data = response.data
            return if (response.isSuccessful && data != null) Success(data) else Error(ApiError(response.code, response.msg))
        }
    }
}

class ApiError(val code: Int, val message: String)
