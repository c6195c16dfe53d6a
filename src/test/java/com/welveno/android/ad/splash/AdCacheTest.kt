/*
 * Robolectric tests of the ad caches kept in SharedPreferences and of the reward countdown view
 * model. They check that stored values read back through a new PreferenceCache, that flows start
 * from stored values, and that a count runs from 2 down to 0.
 */
package com.welveno.android.ad.splash

import com.welveno.android.ad.core.reward.CountDownViewModel
import com.welveno.android.ad.repository.localcache.AdConfigCache
import com.welveno.android.ad.repository.localcache.AdLocalCache

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import preference.PreferenceCache

import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class AdCacheTest {
    @Test
    fun valuesOutliveTheCacheObject() {
        AdLocalCache.splashAdShowTime = 1234L
        AdLocalCache.vipDialogShowed = true
        // A separate PreferenceCache named after AdLocalCache reads the same preferences file,
        // which shows that the writes were persisted.
        val fresh = PreferenceCache(AdLocalCache::class.java.name)
        assertEquals(1234L, fresh.get("splashAdShowTime", 0L))
        assertTrue(fresh.get("vipDialogShowed", false))
    }

    /** The only test that touches AdConfigCache, so its flow is seeded here. */
    @Test
    fun configStartsFromStoredValues() {
        // commit writes synchronously, so the value is stored before AdConfigCache is read.
        RuntimeEnvironment.getApplication().getSharedPreferences(AdConfigCache::class.java.name, 0)
            .edit().putString("businessId", "b1").commit()
        assertTrue(AdConfigCache.compliantAdInit)
        assertEquals("b1", runBlocking { AdConfigCache.businessIdFlow.first() })
    }

    @Test
    fun privacyFlowFollowsWrites() {
        AdLocalCache.isPrivacyAgree = true
        assertTrue(AdLocalCache.privacyAgreeFlow.value)
    }

    @Test
    fun initKeepsFirstRegisterTime() {
        // A register time is already set on first use, and init must not overwrite one that is
        // stored.
        assertTrue(AdLocalCache.registerTime > 0)
        AdLocalCache.registerTime = 1000L
        AdLocalCache.init()
        assertEquals(1000L, AdLocalCache.registerTime)
    }

    @Test
    fun countDownTicksToZero() {
        val viewModel = CountDownViewModel()
        viewModel.countDownState.start(2)
        // Each tick has just under two seconds to arrive.
        waitUntil(1900) { viewModel.remaining.value == 1 }
        waitUntil(1900) { viewModel.remaining.value == 0 }
    }
}
