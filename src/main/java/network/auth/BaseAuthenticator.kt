/*
 * Adds the current user's access token as the Authorization header unless a subclass says to skip,
 * and builds a retry request only when the subclass's shouldRetry allows it.
 */
package network.auth

import android.text.TextUtils
import mo.org.ugamm.app.account.UserManager
import okhttp3.Request
import okhttp3.Response

abstract class BaseAuthenticator
    : RetryInterceptor.RequestAuthenticator {

    override fun authenticate(response: Response): Request? {
        return if (shouldRetry(response)) {
            addAuthHeader(response.request)
        } else null

    }

    abstract fun shouldSkipAuth(request: Request): Boolean

    abstract fun shouldRetry(response: Response): Boolean

    override fun addAuthHeader(request: Request): Request {
        if (shouldSkipAuth(request)) {
            return request
        }

        val clientToken = fetchToken(request)
        // A null or empty token leaves the request unchanged instead of sending a blank header.
        return if (!TextUtils.isEmpty(clientToken)) {
            request.newBuilder()
                .header("Authorization", clientToken ?:"")
                .build()
        } else request

    }


    fun fetchToken(request: Request): String? {
        return UserManager.instance.accessToken
    }

}
