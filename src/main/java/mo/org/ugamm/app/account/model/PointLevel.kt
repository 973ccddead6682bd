/*
 * Serializable point-level record with English and Chinese names, of which only nameEn is public.
 */
package mo.org.ugamm.app.account.model

import java.io.Serializable

class PointLevel: Serializable {
    var nameEn: String? = null
    private var nameCn: String? = null
}
