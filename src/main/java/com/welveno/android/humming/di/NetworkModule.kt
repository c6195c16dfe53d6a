/*
 * Wires the back end into Koin: a user store on a shared DataStore file, an OkHttp client carrying
 * a token interceptor, a Retrofit with text and Gson converters that yields the service
 * interfaces, and a separate client-less Retrofit for WeChat OAuth.
 */
package com.welveno.android.humming.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import com.welveno.android.repository.network.TokenInterceptor
import com.welveno.android.repository.network.api.LoginService
import com.welveno.android.repository.network.api.SongService
import com.welveno.android.repository.network.api.VipService
import com.welveno.android.repository.network.api.WechatOAuthService
import common.AppContext
import java.lang.reflect.Type
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.koin.dsl.module
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import user.auth.ApiServices
import userstore.UserStore
import userstore.UserStoreImpl

val networkModule = module {
    single { UserStoreImpl(userPreferences(AppContext.get())) }
    // UserStore resolves to the same UserStoreImpl single, so both types share one instance.
    single<UserStore> { get<UserStoreImpl>() }
    single { OkHttpClient.Builder().addInterceptor(TokenInterceptor(get())).build() }
    single {
        Retrofit.Builder()
            .baseUrl(getProperty<String>("baseUrl"))
            .client(get())
            .addConverterFactory(TextConverterFactory)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    single { get<Retrofit>().create(LoginService::class.java) }
    single { get<Retrofit>().create(VipService::class.java) }
    single { get<Retrofit>().create(SongService::class.java) }
    // inject() gives lazy handles, so those three dependencies are resolved only when ApiServices
    // first uses them; the last argument is resolved at once.
    single { ApiServices(inject(), inject(), inject(), get()) }
    single {
        Retrofit.Builder().baseUrl(getProperty<String>("wechatApiUrl")).addConverterFactory(GsonConverterFactory.create())
            .build().create(WechatOAuthService::class.java)
    }
}

/** One DataStore per file and process: a restarted Koin (a new App in the same process) reuses it. */
private val openStores = HashMap<String, DataStore<Preferences>>()

private fun userPreferences(context: Context): DataStore<Preferences> {
    val file = context.preferencesDataStoreFile("user")
    // A process may have only one active DataStore per file, so the map keyed by absolute path
    // returns the one already open; the lock covers concurrent first calls.
    return synchronized(openStores) { openStores.getOrPut(file.absolutePath) { PreferenceDataStoreFactory.create { file } } }
}

/** Plain-text bodies (lyrics) for calls that answer String. */
private object TextConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type == String::class.java) Converter<ResponseBody, String> { it.use(ResponseBody::string) } else null
}
