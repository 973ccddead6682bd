/*
 * Holds upgrade details that AppUpgradeManager parses from stored JSON with Gson.
 */
package mo.org.ugamm.app.appupgrade

import java.io.Serializable

class AppUpgradeInfo : Serializable {
    val appVersion: Int = 0
    val updateContent: String = ""
    val url: String = ""
    private val mobileSystem: String = ""
}
