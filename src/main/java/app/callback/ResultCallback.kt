/*
 * Generic listener whose T fixes what onResult receives; AuthDialogHelper's dialog uses Boolean.
 */
package app.callback

/**
 * Hands back the outcome of an asynchronous step: onResult with the value, or onError when it
 * failed (the throwable may be null when there is no cause to report).
 */
interface ResultCallback<T> {
    fun onResult(result: T)

    fun onError(e: Throwable?)
}
