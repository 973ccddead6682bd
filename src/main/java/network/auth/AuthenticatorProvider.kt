/*
 * Keeps one process-wide IgnoreAuthenticator behind an eagerly built companion singleton; the
 * constructor fills the lateinit field, so getAuthenticator can be called at once.
 */
package network.auth

class AuthenticatorProvider  {

    private lateinit var authenticator: IgnoreAuthenticator

    init {
        initAuthenticator()
    }

    /**
     * Calling this again replaces the held instance.
     */
    fun initAuthenticator() {
        authenticator = IgnoreAuthenticator()
    }

    fun getAuthenticator(): IgnoreAuthenticator {
        return authenticator
    }

    companion object {

        private val instance: AuthenticatorProvider = AuthenticatorProvider()

        @JvmStatic
        fun getInstance(): AuthenticatorProvider {
            return instance
        }
    }
}
