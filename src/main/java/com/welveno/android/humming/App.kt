/*
 * Application start-up: starts Koin with the app's modules, loads properties from the raw app
 * resource into Koin, initialises the ad SDK and registers its splash manager for activity
 * callbacks and the process lifecycle.
 */
package com.welveno.android.humming

import adsdk.AdSdk

import android.app.Application

import androidx.lifecycle.ProcessLifecycleOwner

import com.bumptech.glide.loadProperties
import com.welveno.android.humming.di.loginModule
import com.welveno.android.humming.di.networkModule
import com.welveno.android.humming.di.playerModule
import com.welveno.android.humming.di.vipModule

import common.AppContext

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

import java.util.Properties

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // AppContext is set before anything is resolved from Koin, since the user store bean reads
        // it.
        AppContext.context = this
        // One App per process; a test host creates one per test and so starts Koin afresh.
        stopKoin()
        val koin = startKoin {
            androidContext(this@App)
            modules(networkModule, loginModule, vipModule, playerModule)
        }.koin
        val properties = Properties()
        resources.openRawResource(R.raw.app).use { properties.load(it.reader()) }
        // Properties arrive only after startKoin, so beans that read properties must not be
        // resolved before this line.
        koin.loadProperties(properties)

        AdSdk.init(this)
        registerActivityLifecycleCallbacks(AdSdk.splashManager)
        ProcessLifecycleOwner.get().lifecycle.addObserver(AdSdk.splashManager)
    }
}
