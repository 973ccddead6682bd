/*
 * Serializable project tag; getNameCn returns an empty string when nameCn is null.
 */
package mo.org.ugamm.app.api.response

import java.io.Serializable

class ProjectTagObject : Serializable {
    private var id: String = ""
    private var nameCn: String? = null
    private var nameEn: String? = null

    fun getNameCn(): String{
        return nameCn?: ""
    }
}
