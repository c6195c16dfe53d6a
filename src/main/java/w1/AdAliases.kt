package w1

/** The ad SDK's close handle and ad manager under the names the local insert ad imports. */
typealias AdCloseListener = adsdk.AdCloseListener
typealias AdManager = appcore.AdManager
