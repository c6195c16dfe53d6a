/*
 * Holds ad configuration flags in a named preference store, writable only inside this module; the
 * business id is also exposed as a flow that each write updates.
 */
package com.welveno.android.ad.repository.localcache

import androidx.annotation.Keep

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import preference.BooleanPref
import preference.ObservableStringPref
import preference.PreferenceCache
import preference.booleanPref
import preference.stringPref

@Keep
object AdConfigCache {
	private val cache by lazy { PreferenceCache(AdConfigCache::class.java.name) }

	var isCompliant: Boolean by booleanPref { cache }
		internal set

	var isBlack: Boolean by booleanPref { cache }
		internal set

	var blackType: String by stringPref { cache }
		internal set

	var businessId: String by ObservableStringPref("", { onBusinessIdChanged(it) }, { cache })
		internal set

	/**
	 * Seeded from the stored value, so collectors see the persisted id before any write.
	 */
	private val _businessIdFlow = MutableStateFlow(businessId)

	private fun onBusinessIdChanged(businessId: String) {
		_businessIdFlow.value = businessId
	}

	val businessIdFlow : Flow<String> = _businessIdFlow.asStateFlow()

	/**
	 * Passes true to BooleanPref, unlike the other booleans here, which use booleanPref.
	 */
	var compliantAdInit: Boolean by BooleanPref({ cache }, true)
		internal set
}
