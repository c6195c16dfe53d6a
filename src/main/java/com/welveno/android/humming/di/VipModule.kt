/*
 * Registers the alias-code holder, empty when the property is missing, and builds a new VIP or
 * payment view model on each request.
 */
package com.welveno.android.humming.di

import com.welveno.android.humming.viewmodel.PaymentViewModel
import com.welveno.android.humming.viewmodel.VipViewModel
import config.AliasCodeHolder
import org.koin.dsl.module

val vipModule = module {
    single { AliasCodeHolder(getKoin().getProperty("aliasCode") ?: "") }
    factory { VipViewModel(get()) }
    factory { PaymentViewModel() }
}
