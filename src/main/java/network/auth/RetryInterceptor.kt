package network.auth

import java.io.IOException
import java.io.InterruptedIOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly

abstract class RetryInterceptor(val maxAttempts: Int, val retryDelayMillis: Int) :
    Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response? = null
        val authenticator = getRequestAuthenticator()
        // The first attempt is already signed, unless shouldSkipAuth says otherwise.
        var nextRequest: Request? = authenticator.addAuthHeader(chain.request())

        for (tryCount in 0 until maxAttempts) {
            // An IOException propagates at once. Only unsuccessful HTTP responses reach the retry
            // logic.
            response = chain.proceed(nextRequest!!) // throws IOException
            if (response.isSuccessful) {
                break
            }

            /*
             returns the request to retry with, or null when no retry should happen.
            */
            nextRequest = authenticator.authenticate(response)

            // No next request means no retry.
            // Also return on last attempt!
            if (nextRequest == null || (tryCount == maxAttempts - 1)) {
                break
            }

            /* there is a new authenticated request waiting. Close response body and proceed. */
            response.body!!.closeQuietly()

            if (retryDelayMillis > 0) {
                try {
                    Thread.sleep(retryDelayMillis.toLong())
                } catch (e: InterruptedException) {
                    // Restore the interrupt flag and report the interruption as an IO failure.
                    Thread.currentThread().interrupt()
                    throw InterruptedIOException()
                }
            }
        }

        // maxAttempts must be at least 1; with 0 the loop never runs and this throws. The final
        // failed response is returned with its body still open.
        return response!!
    }

    abstract fun getRequestAuthenticator(): RequestAuthenticator


    interface RequestAuthenticator {
        @Throws(IOException::class)
        fun authenticate(response: Response): Request?

        @Throws(IOException::class)
        fun addAuthHeader(request: Request): Request
    }
}
