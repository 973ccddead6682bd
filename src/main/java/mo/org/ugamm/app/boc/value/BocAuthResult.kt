package mo.org.ugamm.app.boc.value

import java.io.Serializable

/**
 * Field names match the JSON keys that Gson reads. Only auth_code and state have accessors.
 */
class BocAuthResult : Serializable {
    private val auth_code: String? = null
    private val auth_mode: String? = null
    private val state: String? = null
    fun getAuthCode(): String? {
        return auth_code
    }
    fun getState(): String? {
        return state
    }
}
