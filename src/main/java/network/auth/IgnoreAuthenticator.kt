/*
 * Never asks for a retry, and leaves out the token for any request that carries a non-blank
 * Ignore-Authentication header.
 */
package network.auth

import okhttp3.Request
import okhttp3.Response

class IgnoreAuthenticator : BaseAuthenticator() {
    companion object {
        private const val IGNORE_AUTHENTICATION: String = "Ignore-Authentication"

    }

    override fun shouldSkipAuth(request: Request): Boolean {
        return hasIgnoreAuthHeader(request)
    }

    override fun shouldRetry(response: Response): Boolean {
        return false
    }

    fun hasIgnoreAuthHeader(request: Request): Boolean {
        val headerVal = request.header(IGNORE_AUTHENTICATION)
        // A header made only of whitespace counts as absent, so the token is still added.
        return headerVal != null && !headerVal.isBlank()
    }
}
