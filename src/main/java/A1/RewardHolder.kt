package A1

/** The app's listener for the local reward ad. */
object RewardHolder {
    interface Callback {
        /** -1 the video failed, -2 no video was given. */
        fun onError(code: Int)

        /** Closed after its countdown. */
        fun onClose()
    }

    var callback: Callback? = null
}
