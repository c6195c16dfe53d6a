package appinfo

/** What the mine page reads of the app's settings. */
interface AppInfo {
    val channel: String
}
