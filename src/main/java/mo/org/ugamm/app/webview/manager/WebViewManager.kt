/*
 * Turns Android activity and permission results for the WebView into JavaScript callbacks. Results
 * for request code 1000 go to handleLoginResult. Permission results for request code 203 are
 * passed to EasyPermissions, which calls back the granted, denied or rationale methods here. A
 * grant leads to sendWifiInfo, while a denial or a refused rationale reports a FAILURE error to
 * the WiFi-info callback.
 */
package mo.org.ugamm.app.webview.manager

import android.content.Intent
import mo.org.ugamm.app.util.JsonUtils
import mo.org.ugamm.app.webview.api.JavaScriptError
import pub.devrel.easypermissions.EasyPermissions

/**
 * Manager for managing all callbacks of webview
 */
class WebViewManager : EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

  companion object {
    /**
     * The lazy single instance is also the callbacks object given to EasyPermissions.
     */
    val instance by lazy {
      WebViewManager()
    }
  }

  var pendingRedirectUrl: String? = null

  /**
   * Convert specified data to json string.
   *
   * @param data
   * @return json string
   */
  fun toJson(data: Any): String {
    return JsonUtils.toJson(data)
  }

  fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Results for other request codes are ignored.
    when (requestCode) {
      1000 -> {
        handleLoginResult(resultCode, data)
      }
    }
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    when (requestCode) {
      // Only request 203 is forwarded; EasyPermissions then calls the granted or denied methods
      // below.
      203 -> {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
      }
    }
  }

  override fun onRationaleAccepted(requestCode: Int) {}

  override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    when (requestCode) {
      203 -> {
        // No custom message is passed, so the error carries only the FAILURE code and its default
        // text.
        CallbackManager.instance.invokeError(CallbackType.WifiInfo, JavaScriptError.FAILURE)
      }
    }
  }

  override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    when (requestCode) {
      203 -> {
        sendWifiInfo()
      }
    }
  }

  override fun onRationaleDenied(requestCode: Int) {
    when (requestCode) {
      203 -> {
        CallbackManager.instance.invokeError(CallbackType.WifiInfo, JavaScriptError.FAILURE)
      }
    }
  }
}
