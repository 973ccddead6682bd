/*
 * Carries the success flag, result and failure cause of one query, which TaskListener delivers in
 * a single callback.
 */
package mo.org.ugamm.app.core.service

/**
 * The outcome of one asynchronous device query: a result when it succeeded, the cause when not.
 */
class Task<T>(val isSuccessful: Boolean, val result: T?, val exception: Throwable? = null)

/**
 * Receives a finished task once.
 */
fun interface TaskListener<T> {
    fun onComplete(task: T)
}
