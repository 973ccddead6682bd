/*
 * Serializable type holder whose only readable field is nameCn, which MemberShip.memberTypeName
 * prefers over the enum label.
 */
package mo.org.ugamm.app.data.domain

import java.io.Serializable

class MemberTypeInfo : Serializable {
    private val id: String? = null
        var nameCn: String? = null
            private set
    private val nameEn: String? = null
    private val shortNameCn: String? = null
    private val shortNameEn: String? = null
}
