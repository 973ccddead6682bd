/*
 * Allows three attempts with 750 ms between them, taking the shared provider's authenticator.
 */
package network.auth

class SessionRetryInterceptor : RetryInterceptor(3, 750) {
    override fun getRequestAuthenticator(): RequestAuthenticator {
        return AuthenticatorProvider.getInstance().getAuthenticator()
    }
}
