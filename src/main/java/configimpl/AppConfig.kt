package configimpl

import appinfo.AppInfo

import configapi.ConfigProvider

/** Build settings; the mine page reads [channel] as a property. */
class AppConfig(override val channel: String) : ConfigProvider, AppInfo {
    override fun channel() = channel
}
