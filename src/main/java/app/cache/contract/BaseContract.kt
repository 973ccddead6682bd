package app.cache.contract

/**
 * Marker for cache contracts; declares no members.
 */
interface BaseContract
