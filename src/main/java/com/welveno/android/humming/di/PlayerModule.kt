/*
 * Keeps one PlayerHolder in Koin and closes it when Koin stops.
 */
package com.welveno.android.humming.di

import org.koin.dsl.module
import org.koin.dsl.onClose
import playback.PlayerHolder

val playerModule = module {
    single { PlayerHolder(get()) } onClose { it?.close() }
}
