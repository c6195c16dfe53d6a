package com.welveno.android.humming.db.table

import android.content.Context

import common.AppContext

/** One searched term. */
data class SearchHistoryEntity(val name: String)

/** The search history in the app's preferences: newest first, each term once. */
object SearchHistoryStore {
    private val prefs get() = AppContext.get().getSharedPreferences("search_history", Context.MODE_PRIVATE)

    fun all(): List<SearchHistoryEntity> =
        prefs.getString("names", "")!!.split('\n').filter { it.isNotEmpty() }.map(::SearchHistoryEntity)

    /** Records [name] as the newest term. */
    fun add(name: String) {
        val names = listOf(name) + (all().map { it.name } - name)
        prefs.edit().putString("names", names.joinToString("\n")).apply()
    }
}
