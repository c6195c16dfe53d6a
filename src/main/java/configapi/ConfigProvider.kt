package configapi

interface ConfigProvider {
    /** The distribution channel, e.g. "001". */
    fun channel(): String
}
