/*
 * Signs out in the view model's scope on the IO dispatcher. It logs out on the back end, clears
 * the session and drops the in-memory user, then passes null or an error message to the caller's
 * callback.
 */
package com.welveno.android.humming.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import appcore.AppSession

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.HttpException

import user.auth.ApiServices
import user.auth.ClearSession
import user.auth.Logout

class MineViewModel : ViewModel() {

    /** Signs out on the back end, then forgets the stored user; [done] gets null or the failure. */
    fun signOut(services: ApiServices, done: suspend CoroutineScope.(String?) -> Unit): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val failure = try {
                // The logout result goes straight into ClearSession. If either throws an IO or
                // HTTP error, AppSession.user stays set and the message becomes the failure.
                services.ClearSession(services.Logout())
                AppSession.user = null
                null
            } catch (e: IOException) {
                e.message ?: e.toString()
            } catch (e: HttpException) {
                e.message()
            }
            // done runs on the IO dispatcher, so any view work inside it must switch threads
            // itself.
            done(failure)
        }
}
