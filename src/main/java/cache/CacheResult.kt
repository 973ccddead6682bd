/*
 * Pairs a value with a flag that says whether the caller should show it.
 */
package cache

/**
 * One result of a cache read or a server sync. hasValue() tells whether value is meant to be shown:
 * true for a cache read, the change flag for a sync, false for a fallback value.
 */
class CacheResult<out T>(val value: T, private val flag: Boolean) {
    fun hasValue(): Boolean = flag
}
