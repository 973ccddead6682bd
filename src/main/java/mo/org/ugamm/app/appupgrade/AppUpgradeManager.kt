/*
 * Reads upgrade details saved as JSON in preferences and shows an upgrade dialog when the stored
 * version is above 320. Callers reach the single shared instance through the lazy companion
 * property, and checkUpgrade reads updateInfo, which parses the stored JSON again on every access.
 */
package mo.org.ugamm.app.appupgrade

import android.text.TextUtils
import app.pref.PreferenceKeys
import app.upgrade.showUpgradeDialog
import com.google.gson.Gson
import com.google.gson.JsonParseException

class AppUpgradeManager private constructor() {
    val TAG: String = this.javaClass.simpleName
    var upgradeStatus: Int = 0
    val updateInfo: AppUpgradeInfo?
        get() {
            // Yields null when the stored JSON is empty or Gson cannot parse it; a parse error is
            // only printed, so checkUpgrade then shows nothing.
            val json = PreferenceKeys.appUpgrade.getValue()
            var info: AppUpgradeInfo? = null
            if (!TextUtils.isEmpty(json)) {
                try {
                    info = Gson().fromJson(json, AppUpgradeInfo::class.java)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                }
            }
            return info
        }

    companion object {

        // 使用 Lazy 延迟加载实例
        val instance: AppUpgradeManager by lazy {
            AppUpgradeManager()
        }
    }

    fun checkUpgrade() {
        updateInfo?.let { updateInfo ->
            // only versions newer than 320 are offered
            if (updateInfo.appVersion > 320) {
                showUpgradeDialog(updateInfo)
            }
        }
    }
}
