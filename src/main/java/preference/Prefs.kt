/*
 * Property delegates that keep a property's value in a PreferenceCache under the property's own
 * name, reading and writing it on every access. The cache comes from a lambda that is called each
 * time, so a delegate can be declared before PreferenceCache.context is set. The observable
 * variants pass each written value to a callback after storing it, and the factory functions fix
 * the defaults at false, empty string, 0 and 0L.
 */
package preference

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A value stored in [cache] under the property's name. */
open class Pref<T>(private val cache: () -> PreferenceCache, private val default: T) : ReadWriteProperty<Any?, T> {
    /**
     * Renaming the property changes the key, so a value stored under the old name is no longer
     * found.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = cache().get(property.name, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = cache().put(property.name, value)
}

class BooleanPref(cache: () -> PreferenceCache, default: Boolean = false) : Pref<Boolean>(cache, default)

/** Hands every written value on to [onChange]. */
open class ObservablePref<T>(default: T, private val onChange: (T) -> Unit, cache: () -> PreferenceCache) :
    Pref<T>(cache, default) {
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        super.setValue(thisRef, property, value)
        onChange(value)
    }
}

class ObservableBooleanPref(default: Boolean, onChange: (Boolean) -> Unit, cache: () -> PreferenceCache) :
    ObservablePref<Boolean>(default, onChange, cache)

class ObservableStringPref(default: String, onChange: (String) -> Unit, cache: () -> PreferenceCache) :
    ObservablePref<String>(default, onChange, cache)

fun booleanPref(cache: () -> PreferenceCache) = BooleanPref(cache)

fun stringPref(cache: () -> PreferenceCache) = Pref(cache, "")

fun intPref(cache: () -> PreferenceCache) = Pref(cache, 0)

fun longPref(cache: () -> PreferenceCache) = Pref(cache, 0L)
