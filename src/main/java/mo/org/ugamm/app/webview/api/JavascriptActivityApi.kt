/*
 * Exposes native features to JavaScript running in a WebViewActivity. Each bridge method reads its
 * loosely typed argument with JsonMap, hands the work to a manager, and answers through a
 * Callback, mostly via CallbackManager's reportSuccess and reportError. The activity is held only
 * weakly, so methods that need it check for null and report ACTIVITY_NOT_FOUND when it is gone.
 * The account methods (logout, login, getProfile, refreshProfile, getToken) first require the
 * page's current URL to match the whitelist and otherwise report NO_ACCESS. UI work is moved to
 * the main thread with GlobalScope coroutines, because bridge calls do not arrive on it.
 */
package mo.org.ugamm.app.webview.api

import android.text.TextUtils
import android.webkit.JavascriptInterface
import app.intent.AppIntentBuilder
import java.lang.ref.WeakReference
import java.util.Locale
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
import mo.org.ugamm.app.webview.activity.WebViewActivity
import mo.org.ugamm.app.webview.manager.CallbackManager
import mo.org.ugamm.app.webview.manager.LocationHelper
import mo.org.ugamm.app.webview.manager.WebFileManager
import mo.org.ugamm.app.webview.manager.WebShareManager
import mo.org.ugamm.app.webview.manager.WebViewManager
import mo.org.ugamm.app.webview.manager.doLogin
import mo.org.ugamm.app.webview.manager.requestWifiInfo
import mo.org.ugamm.app.webview.manager.scanCode
import mo.org.ugamm.webview.Callback
import app.profile.refreshProfile
import mo.org.ugamm.app.core.service.Task
import mo.org.ugamm.app.core.service.TaskListener
import app.callback.ResultCallback
import whitelist.matchUrl

class JavascriptActivityApi(activity: WebViewActivity) {
    /**
     * Weak so the bridge does not keep the activity alive; get() returns null once it is
     * collected, and every caller handles that case.
     */
    private var activityRef: WeakReference<WebViewActivity>? = WeakReference(activity)

    @JavascriptInterface
    fun closePage(): String {
        // A missing activity makes this a silent no-op; the empty string is the synchronous return
        // value.
        activityRef?.get()?.goBack()
        return ""
    }

    /**
     * Logout runs before the restart, so the restarted app no longer has the session.
     */
    private fun clearSession() {
        UserManager.instance.logout()
        CustomApplication.requireInstance().restartApp()
    }

    /**
     * Download a file from web to local storage
     */
    @JavascriptInterface
    fun download(data: Any?, callback: Callback<String>) {
        // Converts the raw bridge argument into a JsonMap before the file manager reads it.
        val parameters = JsonMap.fromAny(data)
        val activity = activityRef?.get()
        if (activity != null) {
            WebFileManager.instance.handleDownload(activity, parameters, callback)
        } else {
            CallbackManager.instance.reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
        }
    }

    /**
     * For example, the hint "url" produces the message "Call failed：The parameter of url is
     * required. " with an INVALID_PARAMETER error.
     */
    private fun failMissingParameter(parameterHint: String, callback: Callback<String>) {
        CallbackManager.instance.reportError(
            callback,
            JavaScriptError.INVALID_PARAMETER,
            "Call failed：The parameter of $parameterHint is required. "
        )
    }

    /**
     * Kept as a member so SystemInfoListener can serialize results through its api reference.
     */
    private fun toJson(data: Any): String {
        return JsonUtils.toJson(data)
    }

    // Only whitelisted pages may use the account APIs
    private fun hasAccess(): Boolean = activityRef?.get()?.let {
        WhitelistManager.instance.matchUrl(it.currentUrl)
    } ?: false

    //===============JS APIS===============================================

    /**
     * Get system device info
     */
    @JavascriptInterface
    fun getSystemInfo(callback: Callback<String>?) {
        // Needs no activity; the listener answers the callback later, when the device task
        // completes.
        DeviceManager.instance.loadSystemInfo(SystemInfoListener(callback, this))
    }

    /**
     * Retrieves the current location of the device
     */
    @JavascriptInterface
    fun getCurrentPosition(data: Any?): String {
        // Returns "" at once and takes no callback, so if the activity is gone nothing is reported
        // to the page.
        val parameters = JsonMap.fromAny(data)
        val activity = activityRef?.get()
        if (activity != null)
            LocationHelper.getInstance().fetchPosition(activity, parameters)
        return ""
    }

    /**
     * get wifi info
     */
    @JavascriptInterface
    fun getWifiInfo(callback: Callback<String>?) {
        val activity = activityRef?.get()
        if (activity != null)
            // The WiFi request is given the activity and answers the callback itself.
            WebViewManager.instance.requestWifiInfo(activity, callback)
        else
            CallbackManager.instance.reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
    }

    /**
     * Log out
     */
    @JavascriptInterface
    fun logout(callback: Callback<String>?) {
        // The whitelist check comes before any work, so a page that is not whitelisted cannot end
        // the session.
        if (!hasAccess()) {
            CallbackManager.instance.reportError(callback, JavaScriptError.NO_ACCESS)
            return
        }
        // The app restart touches the UI, so it runs on the main thread, and success is reported
        // only after clearSession returns.
        GlobalScope.launch (Dispatchers.Main) {
            clearSession()
            CallbackManager.instance.reportSuccess(callback, "{}")
        }
    }

    /**
     * Open web page
     * {"url": "url string"}
     */
    @JavascriptInterface
    fun openURL(data: Any?, callback: Callback<String>) {
        val url = JsonMap.fromAny(data).getString("url")
        // A missing or empty "url" fails as a missing parameter before the activity is checked.
        if(!TextUtils.isEmpty(url)) {
            activityRef?.get()?.let {
                // TextUtils.isEmpty does not smart-cast url to non-null, so the ?: "" only
                // satisfies the type and never supplies a value.
                AppIntentBuilder.openUrl(it, url ?: "")
                // Success is sent straight to the callback, not through CallbackManager, after the
                // intent is started.
                callback.success("{}")
            } ?: CallbackManager.instance.reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
        } else {
            failMissingParameter("url", callback)
        }
    }

    /**
     * Scan a code
     */
    @JavascriptInterface
    fun scanCode(callback: Callback<String>?) {
        activityRef?.get()?.let {
            WebViewManager.instance.scanCode(it, callback)
        } ?: CallbackManager.instance.reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
    }

    /**
     * Check whether user is logged in, "1" for true, "0" for false
     */
    @JavascriptInterface
    fun isLogin(): String {
        // Answers synchronously with the string "1" or "0" rather than a Boolean.
        return if (UserManager.instance.isLoggedIn())
            "1"
        else
            "0"
    }

    /**
     * Login to system
     */
    @JavascriptInterface
    fun login(callback: Callback<String>?) = login(null, callback)

    /**
     * The one-argument overload passes null data, so "redirectUrl" is then null.
     */
    @JavascriptInterface
    fun login(data: Any?, callback: Callback<String>?) {
        if (!hasAccess()) {
            CallbackManager.instance.reportError(callback, JavaScriptError.NO_ACCESS)
            return
        }
        val accessToken = UserManager.instance.accessToken
        // A stored token short-circuits the login flow; a token "abc" is returned as
        // {"token":"abc"} with no login screen.
        if(!accessToken.isNullOrBlank()) {
            CallbackManager.instance.reportSuccess(callback, toJson(mapOf("token" to accessToken)))
            return
        }

        // Null when the key is absent; doLogin receives it as it stands.
        val url = JsonMap.fromAny(data).getString("redirectUrl")
        activityRef?.get()?.let {
            WebViewManager.instance.doLogin(it, url, callback)
        } ?:CallbackManager.instance.reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
    }

    /**
     * Gets user profile
     */
    @JavascriptInterface
    fun getProfile(callback: Callback<String>?) {
        if (!hasAccess()) {
            CallbackManager.instance.reportError(callback, JavaScriptError.NO_ACCESS)
            return
        }
        val profile = UserManager.instance.profile?.jsonData
        // A missing profile or blank JSON means no user is signed in, so NOT_AUTHENTICATED is
        // reported instead of an empty success.
        if (profile.isNullOrBlank())
            CallbackManager.instance.reportError(callback, JavaScriptError.NOT_AUTHENTICATED)
        else
            CallbackManager.instance.reportSuccess(callback, profile)
    }

    @JavascriptInterface
    fun refreshProfile(callback: Callback<String>?) {
        if (!hasAccess()) {
            CallbackManager.instance.reportError(callback, JavaScriptError.NO_ACCESS)
            return
        }
        // The refresh is asynchronous, and StringResultListener turns its result into a callback
        // answer.
        TokenManager.instance.refreshProfile(StringResultListener(callback))
    }

    /**
     * Gets the access token
     */
    @JavascriptInterface
    fun getToken(callback: Callback<String>?) {
        if (!hasAccess()) {
            CallbackManager.instance.reportError(callback, JavaScriptError.NO_ACCESS)
            return
        }
        val token = UserManager.instance.accessToken
        // Unlike login, this never starts a sign-in; a null or blank token is reported as
        // NOT_AUTHENTICATED.
        if (token.isNullOrBlank())
            CallbackManager.instance.reportError(callback, JavaScriptError.NOT_AUTHENTICATED)
        else
            CallbackManager.instance.reportSuccess(callback, toJson(mapOf("token" to token)))
    }


    /**
     * Close loading progress dialog
     */
    @JavascriptInterface
    fun hideProgress(): String {
        // The dialog is hidden on the main thread, so "1" is returned before it actually
        // disappears.
        GlobalScope.launch (Dispatchers.Main) {
            activityRef?.get()?.hideLoading()
        }
        return "1"
    }

    /**
     * Share to WeChat
     */
    @JavascriptInterface
    fun sendToWechat(data: Any?, callback: Callback<String>) {
        val parameters = JsonMap.fromAny(data)
        // Lowercasing with Locale.ROOT lets "Image" or "IMAGE" match; an absent type becomes ""
        // and ends in FAILURE.
        val currentMethod = parameters.getStringOrDefault("type", "").lowercase(Locale.ROOT)

        if (TextUtils.equals(currentMethod, "text")) {
            // share text
            val text = parameters.getStringOrDefault("text", "")
            // The scene is passed on to the share manager, with 0 used when "scene" is absent.
            val scene = parameters.getInt("scene", 0)
            // Text sharing needs no activity, so only the text itself is checked.
            if (text.isNotEmpty()) {
                WebShareManager.instance.shareText(text, scene)
                callback.success("{}")
            } else {
                failMissingParameter("text", callback)
            }
        } else if (TextUtils.equals(currentMethod, "image")) {
            // share image
            val description = parameters.getStringOrDefault("description", "")
            val imageUrl = parameters.getStringOrDefault("imageUrl", "")
            val scene = parameters.getInt("scene", 0)
            // The required URL is checked first, so an empty imageUrl reports INVALID_PARAMETER
            // even when the activity is gone.
            if (imageUrl.isNotEmpty()) {
                val activity = activityRef?.get()
                if(activity != null) {
                    WebShareManager.instance.shareImage(activity, description, imageUrl, scene)
                    callback.success("{}")
                } else {
                    CallbackManager.instance.reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
                }
            } else {
                failMissingParameter("imageUrl", callback)
            }
        } else if (TextUtils.equals(currentMethod, "video")) {
            // share video
            val title = parameters.getStringOrDefault("title", "")
            val description = parameters.getStringOrDefault("description", "")
            val videoUrl = parameters.getStringOrDefault("videoUrl", "")
            val thumbUrl = parameters.getStringOrDefault("thumbUrl", "")
            val scene = parameters.getInt("scene", 0)
            // The video case follows the same order: first the URL, then the activity, then
            // success once the share is handed off.
            if (videoUrl.isNotEmpty()) {
                val activity = activityRef?.get()
                if(activity != null) {
                    WebShareManager.instance.shareVideo(activity, title, description, videoUrl, thumbUrl, scene)
                    callback.success("{}")
                } else {
                    CallbackManager.instance.reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
                }
            } else {
                failMissingParameter("videoUrl", callback)
            }
        } else if (TextUtils.equals(currentMethod, "webpage")) {
            // share web page
            val title = parameters.getStringOrDefault("title", "")
            val description = parameters.getStringOrDefault("description", "")
            val webUrl = parameters.getStringOrDefault("webUrl", "")
            val thumbUrl = parameters.getStringOrDefault("thumbUrl", "")
            val scene = parameters.getInt("scene", 0)
            // The web page case checks webUrl the same way; title, description and thumbUrl may be
            // empty strings.
            if (webUrl.isNotEmpty()) {
                val activity = activityRef?.get()
                if(activity != null) {
                    WebShareManager.instance.sharePage(activity, title, description, webUrl, thumbUrl, scene)
                    callback.success("{}")
                } else {
                    CallbackManager.instance.reportError(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
                }
            } else {
                failMissingParameter("webUrl", callback)
            }
        } else {
            // Any type other than text, image, video or webpage is reported as a generic FAILURE.
            CallbackManager.instance.reportError(callback, JavaScriptError.FAILURE)
        }
    }

    //====================JS CALLBACK======================================
    private class StringResultListener(private val callback: Callback<String>?) : ResultCallback<String> {
        /**
         * A blank result counts as failure, so the page never receives an empty success.
         */
        override fun onResult(result: String) {
            if(result.isNotBlank()) {
                CallbackManager.instance.reportSuccess(callback, result)
            } else {
                CallbackManager.instance.reportError(callback, JavaScriptError.FAILURE)
            }
        }

        override fun onError(throwable: Throwable?) {
            // The throwable's message may be null, in which case the error carries no extra text.
            CallbackManager.instance.reportError(callback, JavaScriptError.FAILURE, throwable?.message)
        }
    }

    private class SystemInfoListener(private val callback: Callback<String>?, private val api: JavascriptActivityApi) : TaskListener<Task<Map<String, Any?>>> {
        override fun onComplete(result: Task<Map<String, Any?>>) {
            // A failed task and a successful task with a null result both lead to FAILURE.
            val info = if(result.isSuccessful) result.result else null
            if (info != null) {
                CallbackManager.instance.reportSuccess(callback, api.toJson(info))
            } else {
                CallbackManager.instance.reportError(callback, JavaScriptError.FAILURE)
            }
        }
    }
}
