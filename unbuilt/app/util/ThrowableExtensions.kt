package app.util

/**
 * Extension usable only with an instance in scope; the self check uses identity (!==), not equals.
 */
open class ThrowableExtensions {

    /**
     * Adds the specified exception to the list of exceptions that were
     * suppressed to deliver this exception.
     *
     * If [exception] is the same exception as this one, nothing is done.
     *
     * @param exception the exception to be added
     */
    fun Throwable.addSuppressedSafe(exception: Throwable) {
        //if this is trying to suppress itself then don't do anything
        if (this !== exception) kotlin.internal.IMPLEMENTATIONS.addSuppressed(this, exception)
    }
}
