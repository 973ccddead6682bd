/*
 * Serializable associator record. getPointText shows the points alone, as "120", or adds the
 * level's English name, as "120 (Gold)".
 */
package mo.org.ugamm.app.account.model

import java.io.Serializable

class Associator: Serializable {
    var id: String? = null

    private var point: Int = 0
    private var pointLevel: PointLevel? = null
    var hasMember: Boolean = false

    fun getPointText(): String {
        return if (pointLevel == null || pointLevel?.nameEn.isNullOrEmpty()) {
            "$point"
        } else {
            val abbr = pointLevel?.nameEn ?: ""
            "$point ($abbr)"
        }
    }
}
