/*
 * Serializable text item exposing its title and content; all fields default to empty strings.
 */
package mo.org.ugamm.app.api.response

import java.io.Serializable

class InfoTextObject : Serializable {
    private var id = ""
    private var title = ""
    private var content = ""

    fun getContent(): String = content
    fun getTitle(): String = title
}
