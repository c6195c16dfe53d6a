package adstate

import adsdk.SplashAdInfo

import kotlinx.coroutines.flow.MutableStateFlow

/** Load state of an ad slot. */
sealed interface AdState

/** Nothing requested yet. */
object InitialAdState : AdState

object AdLoading : AdState

class AdShown(val ad: SplashAdInfo) : AdState

class AdFailed(val message: String) : AdState

object AdClosed : AdState

object AdStates {
    /** The splash slot's state, published by the slot manager. */
    @JvmField
    val splashFlow = MutableStateFlow<AdState>(InitialAdState)
}
