package com.welveno.android.repository.network

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import userstore.UserStore

/** Sends the signed-in user's token in the "token" header; requests go without it when nobody is signed in. */
class TokenInterceptor(private val store: UserStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = runBlocking { store.user.first()?.token }
        val request = chain.request()
        return chain.proceed(if (token == null) request else request.newBuilder().header(HEADER, token).build())
    }

    companion object {
        const val HEADER = "token"
    }
}
