package A1

/** The app's listener for the local reward ad. */
object RewardHolder {
    interface Callback {
        /** The ad could not play: -1 its video failed, -2 it was given no video. */
        fun onError(code: Int)

        /** The user closed the ad after its countdown. */
        fun onClose()
    }

    var callback: Callback? = null
}
