package config

/** The app's alias code at the vendor, from the property `aliasCode`; names the service agreement page. */
class AliasCodeHolder(private val aliasCode: String) {
    fun getAliasCode(): String = aliasCode
}
