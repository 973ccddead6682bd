/*
 * Marker interface that adds no members of its own to BaseContract.
 */
package app.cache.contract

interface CacheContract : BaseContract
