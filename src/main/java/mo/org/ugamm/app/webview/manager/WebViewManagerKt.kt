/*
 * Extension functions on WebViewManager carry login, Wi-Fi info and code-scan requests from the
 * web page to native screens and services. Each answers the page's Callback with a JSON string
 * built by toJson or with a JavaScriptError. Login, and Wi-Fi info while the location permission
 * is missing, must wait for a later event. Those paths park the callback in CallbackManager under
 * a CallbackType, and handleLoginResult or sendWifiInfo answer it and clear it once the result
 * arrives. Scanning, and Wi-Fi info with the permission already held, keep the callback in a
 * closure and answer it directly.
 */
@file:JvmName("WebViewManagerKt")

package mo.org.ugamm.app.webview.manager

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mo.org.ugamm.app.R
import mo.org.ugamm.app.activity.LoginActivity
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.core.service.DeviceManager
import mo.org.ugamm.app.core.service.Task
import mo.org.ugamm.app.core.service.TaskListener
import mo.org.ugamm.app.manager.ScanQrCodeManager
import mo.org.ugamm.app.webview.api.JavaScriptError
import mo.org.ugamm.scanner.ScanLauncher
import mo.org.ugamm.webview.Callback
import pub.devrel.easypermissions.EasyPermissions

/**
 * Stores the callback and the pending redirect URL so handleLoginResult can answer the page once
 * LoginActivity returns.
 */
fun WebViewManager.doLogin(
    activity: Activity,
    redirectUrl: String?,
    callback: Callback<String>?,
) {
    // The callback and URL are stored before the activity starts, so both are in place when the
    // result comes back.
    CallbackManager.instance.registerCallback(CallbackType.Login, callback)
    WebViewManager.instance.pendingRedirectUrl = redirectUrl
    // The launch is posted to the main dispatcher, so the caller's thread does not matter.
    // GlobalScope ties it to no activity lifecycle. 1000 is the request code passed with the login
    // request.
    GlobalScope.launch(Dispatchers.Main) {
        LoginActivity.startForResult(activity, 1000)
    }
}

/**
 * Answers the callback that requestWifiInfo registered under WifiInfo before asking for the permission. Every
 * outcome clears that slot.
 */
fun WebViewManager.sendWifiInfo() {
    val context = CustomApplication.context
    // Without the permission, the stored callback is answered with FAILURE rather than left
    // waiting.
    if (EasyPermissions.hasPermissions(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
        DeviceManager.instance.fetchWifiInfo(object : TaskListener<Task<Map<String, Any?>>> {
            override fun onComplete(task: Task<Map<String, Any?>>) {
                // A failed task and a successful task whose result is null both end up as FAILURE.
                val value = if (task.isSuccessful) {
                    task.result
                } else {
                    null
                }
                if (value != null) {
                    val json = toJson(value)
                    CallbackManager.instance.sendResult(CallbackType.WifiInfo, json)
                } else {
                    CallbackManager.instance.invokeError(CallbackType.WifiInfo, JavaScriptError.FAILURE)
                }
            }
        })
    } else {
        CallbackManager.instance.invokeError(CallbackType.WifiInfo, JavaScriptError.FAILURE)
    }
}

/**
 * If the permission is held, the callback is answered directly and is never stored.
 */
fun WebViewManager.requestWifiInfo(activity: Activity, callback: Callback<String>?) {
    if (EasyPermissions.hasPermissions(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
        DeviceManager.instance.fetchWifiInfo(object : TaskListener<Task<Map<String, Any?>>> {
            override fun onComplete(task: Task<Map<String, Any?>>) {
                // Same mapping as sendWifiInfo, but the callback is answered directly through
                // reportSuccess or reportError. The WifiInfo slot is left untouched, so a callback
                // already stored there stays pending.
                val value = if (task.isSuccessful) {
                    task.result
                } else {
                    null
                }
                if (value != null) {
                    val json = toJson(value)
                    CallbackManager.instance.reportSuccess(callback, json)
                } else {
                    CallbackManager.instance.reportError(callback, JavaScriptError.FAILURE)
                }
            }
        })
    } else {
        // The callback is stored only on this path, so sendWifiInfo can answer it later. 203 is
        // the request code of the permission request.
        CallbackManager.instance.registerCallback(CallbackType.WifiInfo, callback)
        // The string resource is the rationale EasyPermissions may show before the system prompt.
        EasyPermissions.requestPermissions(
            activity,
            activity.getString(R.string.permission_fine_location_info),
            203,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
        )
    }
}

/**
 * RESULT_OK with a non-blank "api_login_authToken" extra sends a one-entry map {"token": token}
 * through toJson. RESULT_OK with a missing or blank token gives FAILURE, and every other result
 * code gives CANCEL.
 */
fun WebViewManager.handleLoginResult(resultCode: Int, data: Intent?) {
    // Cleared before the result code is checked, so every outcome drops the pending redirect URL.
    WebViewManager.instance.pendingRedirectUrl = null
    if (resultCode == Activity.RESULT_OK) {
        // data may be null. Then authToken is null too, and the blank check below routes it to
        // FAILURE.
        val authToken = data?.getStringExtra("api_login_authToken")
        if (!authToken.isNullOrBlank()) {
            val map = mapOf("token" to authToken)
            CallbackManager.instance.sendResult(CallbackType.Login, toJson(map))
        } else {
            CallbackManager.instance.invokeError(CallbackType.Login, JavaScriptError.FAILURE)
        }
    } else {
        CallbackManager.instance.invokeError(CallbackType.Login, JavaScriptError.CANCEL)
    }
}

/**
 * The callback is never stored in CallbackManager. The scan lambda captures it and answers it from
 * whatever result the scanner delivers.
 */
fun WebViewManager.scanCode(activity: Activity, callback: Callback<String>?) {
    GlobalScope.launch(Dispatchers.Main) {
        ScanQrCodeManager.instance.startScanWithCallback(activity) { resultCode, result ->
            when {
                // A null intent is checked first, so it counts as FAILURE even when resultCode is
                // RESULT_SUCCESS.
                result == null -> {
                    CallbackManager.instance.reportError(callback, JavaScriptError.FAILURE)
                }

                resultCode == ScanLauncher.RESULT_SUCCESS -> {
                    val res = result.getStringArrayListExtra(ScanLauncher.INTENT_KEY_RESULT_SUCCESS)
                    // Only the first scanned string is returned. For example, a list ["A", "B"]
                    // yields the map text to "A". An empty or missing list is FAILURE.
                    if (res != null && res.size > 0) {
                        val map = mapOf("text" to res[0])
                        CallbackManager.instance.reportSuccess(callback, toJson(map))
                    } else {
                        CallbackManager.instance.reportError(callback, JavaScriptError.FAILURE)
                    }
                }
                resultCode == ScanLauncher.RESULT_CANCEL -> {
                    CallbackManager.instance.reportError(callback, JavaScriptError.CANCEL)
                }
                else -> {
                    // Any result code other than success or cancel is reported as FAILURE.
                    CallbackManager.instance.reportError(callback, JavaScriptError.FAILURE)
                }
            }
        }
    }
}
