/*
 * Serializable user profile parsed from JSON, holding names, contact details, an optional
 * associator and auth codes. isValid requires a non-blank username, and UserManager discards any
 * profile that fails it. jsonData keeps the raw source string.
 */
package mo.org.ugamm.app.account.model

import java.io.Serializable
import java.util.ArrayList

class UserProfile: Serializable {
    var username: String? = ""
    var displayName: String = ""
    var nameCn: String = ""
    var nameEn: String = ""
    private var modifiedTime: String = ""
    private var email: String? = null
    private var mobile: String? = null

    var associator: Associator? = null
    var authCodes: ArrayList<String>? = null

    var jsonData: String? = null

    val isAssociatorMember: Boolean
        get() = associator?.hasMember ?: false

    fun getPointText(): String {
        // Returns an empty string when there is no associator.
        return associator?.getPointText() ?: ""
    }

    fun hasAuthCode(authCode: String?): Boolean {
        // Empty auth code specify that all user can access
        if (authCode.isNullOrBlank()) {
            return true
        }

        // A null authCodes list denies every non-blank code.
        return this.authCodes?.contains(authCode) ?: false
    }

    val isValid: Boolean
        get() = !username.isNullOrBlank()
}
