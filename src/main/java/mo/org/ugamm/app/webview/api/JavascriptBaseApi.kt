/*
 * Exposes JavaScript-callable methods to a WebView page. Each method turns a page request into a
 * call on app-wide managers and answers either with a returned string or through CallbackManager.
 * Subclasses supply the hosting activity and the current page URL. Most methods report
 * ACTIVITY_NOT_FOUND when no activity is attached. Methods that hand out the token or profile
 * first pass hasAccess, which also requires the current URL to be whitelisted. Asynchronous
 * replies arrive later, through task listeners, result callbacks or a coroutine on the main
 * thread.
 */
package mo.org.ugamm.app.webview.api

import android.app.Activity
import android.text.TextUtils
import android.webkit.JavascriptInterface
import app.intent.AppIntentBuilder
import app.json.JsonMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mo.org.ugamm.app.account.TokenManager
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.core.service.DeviceManager
import mo.org.ugamm.app.data.WhitelistManager
import mo.org.ugamm.app.util.JsonUtils
import mo.org.ugamm.app.webview.manager.CallbackManager
import mo.org.ugamm.app.webview.manager.WebFileManager
import mo.org.ugamm.app.webview.manager.WebShareManager
import mo.org.ugamm.app.webview.manager.WebViewManager
import mo.org.ugamm.app.webview.manager.doLogin
import mo.org.ugamm.app.webview.manager.requestWifiInfo
import mo.org.ugamm.app.webview.manager.scanCode
import mo.org.ugamm.webview.Callback
import app.profile.refreshProfile
import app.callback.ResultCallback
import mo.org.ugamm.app.core.service.Task
import mo.org.ugamm.app.core.service.TaskListener
import whitelist.isAllowed

/**
 * Provides basic api for the javascript proxy, which runs in webview's thread.
 */
abstract class JavascriptBaseApi {

    companion object {
        /**
         * Bridge version, readable through the companion without an instance.
         */
        private const val version = 4

        fun getVersion(): Int {
            return version
        }
    }

    /**
     * Both are read on every call and never cached, so each call sees the host's current activity
     * and URL; a null activity makes activity-bound calls report ACTIVITY_NOT_FOUND and makes
     * hasAccess false.
     */
    abstract fun getActivity(): Activity?
    abstract fun getCurrentUrl(): String?

    @JavascriptInterface
    fun download(jsonString: Any?, callback: Callback<String>) {
        // No field is checked here; the parsed map and the callback go straight to handleDownload,
        // which then owns the reply to the page.
        val param = JsonMap.fromAny(jsonString)
        val activity = getActivity()

        if (null != activity) {
            WebFileManager.instance.handleDownload(activity, param, callback)
        } else {
            CallbackManager.instance
                .reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
        }
    }

    //--- WebUI control APIs ---

    /**
     * Called to close the page.
     * @return "0" if the close page request is ignored, otherwise ""
     */
    @JavascriptInterface
    open fun closePage(): String {
        // With no activity attached nothing is finished, but the empty string is still returned.
        getActivity()?.finish()
        return ""
    }

    /**
     * Called to close the progress.
     */
    @JavascriptInterface
    open fun hideProgress(): String {
        // do nothing by default.
        return "0"
    }

    //--- Device info APIs ---

    /*
     * [API] Get user's geographical location. Not supported, always returns an empty string.
     */
    @JavascriptInterface
    fun getCurrentPosition(callback_id: Any?): String {
        return ""
    }

    /**
     * Nothing is returned here; loading runs as a task and DeviceInfoCallback answers the page
     * once it completes.
     */
    @JavascriptInterface
    fun getSystemInfo(callback: Callback<String>?) {
        DeviceManager.instance.loadSystemInfo(DeviceInfoCallback(callback, this))
    }

    @JavascriptInterface
    fun getWifiInfo(callback: Callback<String>?) {
        val activity = getActivity()
        if (null != activity) {
            WebViewManager.instance.requestWifiInfo(activity, callback)
        } else {
            CallbackManager.instance
                .reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
        }
    }

    /**
     * Keeps the api instance only to reach its private toJson helper.
     */
    private class DeviceInfoCallback internal constructor(
        private val callback: Callback<String>?,
        private val api: JavascriptBaseApi
    ) :
        TaskListener<Task<Map<String, Any?>>> {
        /**
         * A successful task with a null result falls through to the same FAILURE report as a
         * failed task.
         */
        override fun onComplete(task: Task<Map<String, Any?>>) {
            if (task.isSuccessful) {
                val deviceInfo = task.result
                if (null != deviceInfo) {
                    CallbackManager.instance
                        .reportSuccess(callback, api.toJson(deviceInfo))
                    return
                }
            }

            CallbackManager.instance.reportError(callback, JavaScriptError.FAILURE)
        }
    }

    /**
     * The single map-to-JSON path, used by the device info and login replies.
     */
    private fun toJson(map: Any?): String {
        return JsonUtils.toJson(map)
    }

    @JavascriptInterface
    fun scanCode(callback: Callback<String>?) {
        val activity = getActivity()

        if (null != activity) {
            // The callback is passed on, so the scan flow itself answers the page.
            WebViewManager.instance.scanCode(activity, callback)
        } else {
            CallbackManager.instance
                .reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
        }
    }

    /*
     * [API] Open the give url using system browser
     */
    @JavascriptInterface
    fun openURL(jsonParam: Any?, callback: Callback<String>) {
        val param = JsonMap.fromAny(jsonParam)
        val url = param.getString("url")

        // isEmpty covers both a missing key (null) and an empty value, so {"url":""} reports
        // INVALID_PARAMETER with the name url.
        if (TextUtils.isEmpty(url)) {
            reportMissingParam("url", callback)
            return
        }

        val activity = getActivity()
        if (null != activity) {
            // The empty fallback only satisfies the type, since url is known to be non-empty by
            // now.
            AppIntentBuilder.openUrl(activity, url ?: "")
        } else {
            CallbackManager.instance
                .reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
            return
        }
        // Success is reported as soon as openUrl returns, without waiting on the browser.
        callback.success("{}")
    }

    /*
     * [API] Check user's authentication status
     */
    @JavascriptInterface
    fun isLogin(): String {
        // Answers with "1" or "0" strings, and unlike the token and profile calls it is not gated
        // by hasAccess.
        return if (UserManager.instance.isLoggedIn()) "1" else "0"
    }

    //--- User auth APIs ---

    /**
     * Check if the current interface can access user's profile/token, etc.
     *
     * @return true if the current interface can access user's profile/token, etc.
     */
    protected fun hasAccess(): Boolean {
        // Both must hold: an attached activity and a current URL accepted by the whitelist; a null
        // URL is handed to isAllowed as is.
        return null != getActivity() && isAllowed(
            WhitelistManager.instance,
            getCurrentUrl()
        )
    }

    /*
     * [API] Login. If the user has been authorized, call the given callback with user's access token,
     * otherwise start the login flow.
     * @param callback function(response){}, response:{token:xxxxxxxxxxxxx}
     */
    @JavascriptInterface
    fun login(callback: Callback<String>?) {
        // Passing null parameters means no redirectUrl is forwarded to the login flow.
        login(null, callback)
    }

    /*
     * [API] Login. If the user has been authorized, call the given callback with user's access token,
     * otherwise start the login flow, returning to the optional redirectUrl.
     * @param callback function(response){}, response:{token:xxxxxxxxxxxxx}
     */
    @JavascriptInterface
    fun login(jsonParam: Any?, callback: Callback<String>?) {
        // An existing non-blank token is answered at once as {"token":...}; only a missing or
        // blank token starts the login flow, which then answers the callback itself.
        if (hasAccess()) {
            val token = UserManager.instance.accessToken
            if (!token.isNullOrBlank()) {
                CallbackManager.instance
                    .reportSuccess(callback, toJson(java.util.Collections.singletonMap("token", token)))
            } else {
                val param = JsonMap.fromAny(jsonParam)
                // Optional, and may be null when the page omits it.
                val redirectUrl: String? = param.getString("redirectUrl")

                val activity = getActivity()
                if (null != activity) {
                    WebViewManager.instance.doLogin(activity, redirectUrl, callback)
                } else {
                    CallbackManager.instance
                        .reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
                }
            }
        } else {
            CallbackManager.instance.reportError(callback, JavaScriptError.NO_ACCESS)
        }
    }

    /*
     * [API] Logout
     * Clear the cached user profile/access token on the main thread, then answer the callback.
     * Only whitelisted pages may log out.
     */
    @JavascriptInterface
    fun logout(callback: Callback<String>?) {
        if (!hasAccess()) {
            CallbackManager.instance.reportError(callback, JavaScriptError.NO_ACCESS)
            return
        }
        // The session is cleared on the main thread, and success is reported only after
        // clearSession returns.
        GlobalScope.launch(Dispatchers.Main) {
            clearSession()
            CallbackManager.instance.reportSuccess(callback, "{}")
        }
    }

    /**
     * The stored user state is cleared before the app restart is requested.
     */
    private fun clearSession() {
        UserManager.instance.logout()
        CustomApplication.requireInstance().restartApp()
    }

    /*
     * [API] Get User's access token.
     * Reports NOT_AUTHENTICATED if the user has not been authorized.
     * @param callback function(response){}, response:{token:xxxxxxxxxxxxx}
     */
    @JavascriptInterface
    fun getToken(callback: Callback<String>?) {
        // Unlike login, a missing or blank token here is reported as NOT_AUTHENTICATED instead of
        // starting the login flow.
        if (hasAccess()) {
            val token = UserManager.instance.accessToken

            if (!token.isNullOrBlank()) {
                val map = mapOf<String, String?>("token" to token)
                CallbackManager.instance.reportSuccess(callback, toJson(map))
            } else {
                CallbackManager.instance
                    .reportError(callback, JavaScriptError.NOT_AUTHENTICATED)
            }
        } else {
            CallbackManager.instance.reportError(callback, JavaScriptError.NO_ACCESS)
        }
    }

    /*
     * [API] Get User's personal profile.
     * @param callback function(response){}, response: user's profile json object.
     */
    @JavascriptInterface
    fun getProfile(callback: Callback<String>?) {
        if (hasAccess()) {
            val profile = UserManager.instance.profile
            // The profile's stored JSON text is sent as is; a null profile and blank jsonData both
            // end in NOT_AUTHENTICATED.
            val json = profile?.jsonData

            if (!json.isNullOrBlank()) {
                CallbackManager.instance.reportSuccess(callback, json)
            } else {
                CallbackManager.instance
                    .reportError(callback, JavaScriptError.NOT_AUTHENTICATED)
            }
        } else {
            CallbackManager.instance.reportError(callback, JavaScriptError.NO_ACCESS)
        }
    }

    /**
     * [API] refresh profile asynchronously
     * @param callback receives the refreshed profile json.
     */
    @JavascriptInterface
    fun refreshProfile(callback: Callback<String>?) {
        if (hasAccess()) {
            // Returns at once; the outcome reaches the page later through ProfileRefreshCallback.
            TokenManager.instance.refreshProfile(ProfileRefreshCallback(callback))
        } else {
            CallbackManager.instance.reportError(callback, JavaScriptError.NO_ACCESS)
        }
    }

    /**
     * Maps the refresh outcome to the page reply: a blank result string counts as FAILURE, and any
     * other string is passed through unchanged as the response.
     */
    private class ProfileRefreshCallback internal constructor(private val callback: Callback<String>?) : ResultCallback<String> {
        override fun onResult(data: String) {
            if (data.isBlank()) {
                    CallbackManager.instance
                        .reportError(callback, JavaScriptError.FAILURE)
            } else {
                    CallbackManager.instance
                        .reportSuccess(callback, data)
            }
        }

        /**
         * The throwable's message, which may be null, goes along as the error detail.
         */
        override fun onError(e: Throwable?) {
            // report error
            CallbackManager.instance
                .reportError(callback, JavaScriptError.FAILURE, e?.message)
        }
    }

    private fun reportMissingParam(param: String, callback: Callback<String>) {
        // For param "url" this gives "Call failed：The parameter of url is required. ", reported as
        // INVALID_PARAMETER.
        val message = String.format("Call failed：The parameter of %s is required. ", param)
        CallbackManager.instance.reportError(callback, JavaScriptError.INVALID_PARAMETER, message)
    }

    /*
     * [API] Send contents to Wechat app.
     * @param jsonParam type, scene and the fields of the given content type.
     * @param callback function(response){}, response will be "{}".
     */
    @JavascriptInterface
    fun sendToWechat(jsonParam: Any?, callback: Callback<String>) {
        val param = JsonMap.fromAny(jsonParam)
        // A missing type becomes an empty string, which matches no branch and ends in FAILURE.
        val msgType = param.getStringOrDefault("type", "")

        // type is lowercased before comparing, so "Text", "TEXT" and "text" all pick this branch.
        if (TextUtils.equals(msgType.lowercase(), "text")) {
            val text = param.getStringOrDefault("text", "")
            // scene defaults to 0 when absent and is passed unchanged to WebShareManager in every
            // branch.
            val scene = param.getInt("scene", 0)
            if (TextUtils.isEmpty(text)) {
                reportMissingParam("text", callback)
                return
            }
            // Text is the only share type that needs no activity.
            WebShareManager.instance.shareText(text, scene)
        } else if (TextUtils.equals(msgType.lowercase(), "image")) {
            val description = param.getStringOrDefault("description", "")
            val imageUrl = param.getStringOrDefault("imageUrl", "")
            val scene = param.getInt("scene", 0)
            // Only imageUrl is required; description may be empty.
            if (TextUtils.isEmpty(imageUrl)) {
                reportMissingParam("imageUrl", callback)
                return
            }

            val activity = getActivity()
            if (null != activity) {
                WebShareManager.instance.shareImage(activity, description, imageUrl, scene)
            } else {
                CallbackManager.instance
                    .reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
                return
            }
        } else if (TextUtils.equals(msgType.lowercase(), "video")) {
            val title = param.getStringOrDefault("title", "")
            val description = param.getStringOrDefault("description", "")
            val videoUrl = param.getStringOrDefault("videoUrl", "")
            val thumbUrl = param.getStringOrDefault("thumbUrl", "")
            val scene = param.getInt("scene", 0)
            // Only videoUrl is required; title, description and thumbUrl may be empty.
            if (TextUtils.isEmpty(videoUrl)) {
                reportMissingParam("videoUrl", callback)
                return
            }
            val activity = getActivity()
            if (null != activity) {
                WebShareManager.instance.shareVideo(activity, title, description, videoUrl, thumbUrl, scene)
            } else {
                CallbackManager.instance
                    .reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
                return
            }
        } else if (TextUtils.equals(msgType.lowercase(), "webpage")) {
            val title = param.getStringOrDefault("title", "")
            val description = param.getStringOrDefault("description", "")
            val webUrl = param.getStringOrDefault("webUrl", "")
            val thumbUrl = param.getStringOrDefault("thumbUrl", "")
            val scene = param.getInt("scene", 0)
            // Only webUrl is required; the other fields may be empty.
            if (TextUtils.isEmpty(webUrl)) {
                reportMissingParam("webUrl", callback)
                return
            }

            val activity = getActivity()
            if (null != activity) {
                WebShareManager.instance.sharePage(activity, title, description, webUrl, thumbUrl, scene)
            } else {
                CallbackManager.instance
                    .reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
                return
            }
        } else {
            // Unknown or missing types report FAILURE rather than INVALID_PARAMETER.
            CallbackManager.instance.reportError(callback, JavaScriptError.FAILURE)
            return
        }

        // Success:{}
        callback.success("{}")
    }

}
