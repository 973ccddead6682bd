/*
 * Gson target for the auth response; isSuccess is true only when code equals "0".
 */
package mo.org.ugamm.app.boc.value

import java.io.Serializable

class BocResponse : Serializable {
    val data: BocAuthResult? = null
    private var code: String = ""

    val isSuccess: Boolean
        get() = code.equals("0")
}
