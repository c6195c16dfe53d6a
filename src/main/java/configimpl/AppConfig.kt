package configimpl

import configapi.ConfigProvider

/** Build settings; the mine page reads [channel] as a property. */
class AppConfig(val channel: String) : ConfigProvider {
    override fun channel() = channel
}
