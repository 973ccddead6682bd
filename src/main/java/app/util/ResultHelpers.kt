@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

/**
 * Result.Failure is internal to the Kotlin standard library and reachable only through the
 * file-level suppression.
 */
object ResultHelpers {

    /**
     * Creates a [Result.Failure] holding [exception].
     */
    fun failure(exception: Throwable): Any =
        Result.Failure(exception)

    /**
     * Throws the exception if the result is a failure.
     */
    fun throwOnFailure(result: Any?) {
        // Any other value, including null, returns normally.
        if (result is Result.Failure) throw result.exception
    }

}
