/*
 * Serializable whitelist entry exposing a nullable base URL.
 */
package mo.org.ugamm.app.api.response

import java.io.Serializable

class WhitelistObject : Serializable {
    private var id: String = ""
    private var baseUrl: String? = null


    fun getBaseUrl(): String?{
        return baseUrl
    }
}
