/*
 * Serializable name holder where only nameCn and nameEn are readable from outside, and neither is
 * publicly settable.
 */
package mo.org.ugamm.app.data.domain

import java.io.Serializable

class MemberInfo : Serializable {
    private val id: String? = null
    var nameCn: String? = null
        private set
    var nameEn: String? = null
        private set
    private val shortNameCn: String? = null
    private val shortNameEn: String? = null
}
