package adsdk

/** Handle on a shown ad: [destroy] releases it once it is closed. */
fun interface AdCloseListener {
    fun destroy()
}
