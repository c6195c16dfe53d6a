/*
 * Koin singletons for login: the WeChat login repository and app config built from loaded
 * properties, plus the app's own PackageInfo.
 */
package com.welveno.android.humming.di

import configimpl.AppConfig
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import wechat.WechatLoginRepo

val loginModule = module {
    single { WechatLoginRepo(androidContext(), getProperty("wechatAppId")) }
    single { AppConfig(getProperty("channel")) }
    single { androidContext().run { packageManager.getPackageInfo(packageName, 0) } }
}
