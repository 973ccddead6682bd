/*
 * Lazily created singleton whose only state is a constant tag string.
 */
package mo.org.ugamm.app.account

class TokenManager {
    val tag: String = "TokenManager"

    companion object {
        val instance: TokenManager by lazy {
            TokenManager()
        }
    }
}
