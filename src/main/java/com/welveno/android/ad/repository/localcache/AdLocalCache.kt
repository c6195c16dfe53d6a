/*
 * Keeps the SDK's persistent local state, report flags, ids, timestamps and counters, in one named
 * preference store. init records the first registration time and the device boot time,
 * canShowSplashAd throttles splash ads against the last show time, and privacy consent is mirrored
 * into a StateFlow on each write.
 */
package com.welveno.android.ad.repository.localcache

import adsdk.AdSdk

import android.os.SystemClock

import androidx.annotation.Keep
import androidx.annotation.RestrictTo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import preference.ObservableBooleanPref
import preference.PreferenceCache
import preference.booleanPref
import preference.intPref
import preference.longPref
import preference.stringPref

import kotlin.math.abs

@Keep
object AdLocalCache {

	private val cache by lazy { PreferenceCache(AdLocalCache::class.java.name) }


	@set:RestrictTo(RestrictTo.Scope.LIBRARY)
	internal var sysInfoReported: Boolean by booleanPref { cache }

	@set:RestrictTo(RestrictTo.Scope.LIBRARY)
	var accessCpmReported: Boolean by booleanPref { cache }


	@set:RestrictTo(RestrictTo.Scope.LIBRARY)
	var activeReported: Boolean by booleanPref { cache }


	@set:RestrictTo(RestrictTo.Scope.LIBRARY)
	var oaid: String by stringPref { cache }

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	private fun ensureDeviceStartTime() {
		val currentTimeMillis = System.currentTimeMillis()
		// Boot time in wall-clock milliseconds: now minus time since boot, with nanoseconds
		// divided down to milliseconds.
		val deviceStartTime = currentTimeMillis - SystemClock.elapsedRealtimeNanos() / 1_000_000

		// The two clocks are read at slightly different moments, so small drift is ignored; with
		// 1,000,000 stored, a computed 1,003,000 keeps the old value, while 1,006,000 replaces it,
		// as after a reboot.
		if (abs(deviceStartTime - this.deviceStartTime) > 5_000L) {
			this.deviceStartTime = deviceStartTime
		}
	}

	var isPrivacyAgree: Boolean by ObservableBooleanPref(false, { updatePrivacyValue(it) }, { cache })

	fun init() {
		ensureRegisterTime()
		ensureDeviceStartTime()
	}

	private fun ensureRegisterTime() {
		// Only the first call, when nothing is stored yet, writes the time; later inits keep it.
		if (registerTime <= 0L) {
			registerTime = System.currentTimeMillis()
		}
	}

	@set:RestrictTo(RestrictTo.Scope.LIBRARY)
	var registerTime: Long by longPref { cache }

	private val _privacyAgreeFlow = MutableStateFlow(isPrivacyAgree)

	@RestrictTo(RestrictTo.Scope.LIBRARY)
	val privacyAgreeFlow: StateFlow<Boolean> = _privacyAgreeFlow.asStateFlow()

	private fun updatePrivacyValue(isPrivacyAgree: Boolean) {
		_privacyAgreeFlow.value = isPrivacyAgree
	}

	fun canShowSplashAd(): Boolean {
		// With a 30 s configured gap and a show 10 s ago, this gives 10,000 < 30,000, so the
		// result is false.
		val splashAdShowTimeGap = System.currentTimeMillis() - splashAdShowTime
		return splashAdShowTimeGap >= AdSdk.config.splashAdShowTimeGap.inWholeMilliseconds
	}

	@set:RestrictTo(RestrictTo.Scope.LIBRARY)
	var deviceStartTime: Long by longPref { cache }

	var splashAdShowTime: Long by longPref { cache }

	@set:RestrictTo(RestrictTo.Scope.LIBRARY)
	var reActiveReportTime: Long by longPref { cache }

	@set:RestrictTo(RestrictTo.Scope.LIBRARY)
	var reActiveReported: Boolean by booleanPref { cache }

	var currentTotalAdCount: Int by intPref { cache }

	var currentAdValueCount: Int by intPref { cache }

	@set:RestrictTo(RestrictTo.Scope.LIBRARY)
	var totalCpm: Int by intPref { cache }

	var vipDialogShowed: Boolean by booleanPref { cache }
}
