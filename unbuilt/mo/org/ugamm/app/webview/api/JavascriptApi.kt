/*
 * Bridges JavaScript in a WebView page to native features. Each @JavascriptInterface method parses
 * its arguments with JsonParams and routes the request to a singleton manager. It answers either
 * by return value or through the supplied Callback, mostly via CallbackManager.success or fail
 * with a JavaScriptError code. The hosting WebViewActivity is held only weakly, so methods that
 * need it re-read the reference and report ACTIVITY_NOT_FOUND when it is gone. Calls touching
 * account data first pass hasAccess, which checks the activity's current URL with
 * WhitelistManager.
 */
package mo.org.ugamm.app.webview.api

import android.text.TextUtils
import android.webkit.JavascriptInterface
import java.lang.ref.WeakReference
import java.util.Locale
import json.JsonParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mo.org.ugamm.app.account.TokenManager
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.core.service.DeviceManager
import mo.org.ugamm.app.data.WhitelistManager
import mo.org.ugamm.app.util.toJson
import mo.org.ugamm.app.webview.activity.WebViewActivity
import mo.org.ugamm.app.webview.manager.CallbackManager
import mo.org.ugamm.app.webview.manager.WebFileManager
import mo.org.ugamm.app.webview.manager.WebLocationManager
import mo.org.ugamm.app.webview.manager.WebShareManager
import mo.org.ugamm.app.webview.manager.WebViewManager
import mo.org.ugamm.app.webview.manager.startLogin
import mo.org.ugamm.app.webview.manager.startScan
import mo.org.ugamm.webview.Callback
import navigation.Navigator
import tasks.OnCompleteListener
import app.callback.ResultCallback
import tasks.Task
import tasks.loadSystemInfo
import tokens.fetchProfile
import whitelist.isAllowed

/**
 * JavaScript API
 */
class JavascriptApi(
        activity: WebViewActivity
) {

    /**
     * Weak so the bridge does not keep a finished activity alive; it is never reassigned here, so
     * null from get() means the activity was collected.
     */
    private var activityRef: WeakReference<WebViewActivity>? = WeakReference(activity)

    @JavascriptInterface
    fun getCurrentPosition(params: Any?): String {
        val jo = JsonParams.from(params)

        // When the activity is gone the request is dropped silently and the empty string is still
        // returned; no position is carried in this return value.
        activityRef?.get()?.let {
            WebLocationManager.getInstance().getCurrentPosition(it, jo)
        }
        return ""
    }

    @JavascriptInterface
    fun closePage(): String {
        activityRef?.get()?.closePage()
        return ""
    }

    @JavascriptInterface
    fun isLogin(): String {
        // Answers with the strings "1" or "0" rather than a Boolean, so pages must compare against
        // those strings.
        return if (UserManager.instance.isLoggedIn()) "1" else "0"
    }

    @JavascriptInterface
    fun login(callback: Callback<String>) {
        login(null, callback)
    }

    @JavascriptInterface
    fun login(params: Any?, callback: Callback<String>) {
        if (!hasAccess()) {
            CallbackManager.instance.fail(callback, JavaScriptError.NO_ACCESS)
            return
        }

        // A token already held short-circuits the login: the page gets a JSON object with a token
        // key and no login screen is started.
        val userToken = UserManager.instance.token
        if (!userToken.isNullOrBlank()) {
            val data = mapOf(
                "token" to userToken
            )
            CallbackManager.instance.success(callback, toJson2(data))
            return
        }

        val jo = JsonParams.from(params)
        val redirectUrl = jo.optString("redirectUrl")

        // The return inside let leaves login itself, so the ACTIVITY_NOT_FOUND failure below runs
        // only when the activity reference is empty.
        activityRef?.get()?.let {
            WebViewManager.instance.startLogin(it, redirectUrl, callback)
            return
        }

        CallbackManager.instance.fail(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
    }

    @JavascriptInterface
    fun logout(callback: Callback<String>) {
        if (!hasAccess()) {
            CallbackManager.instance.fail(callback, JavaScriptError.NO_ACCESS)
            return
        }
        // Runs on the main dispatcher in GlobalScope, so it is not cancelled with the activity;
        // user data is cleared before the page hears of success, which is sent straight on the
        // callback rather than through CallbackManager.
        GlobalScope.launch(Dispatchers.Main) {
            clearUserData()
            callback.success("{}")
        }
    }

    @JavascriptInterface
    fun sendToWechat(params: Any?, callback: Callback<String>) {
        val jo = JsonParams.from(params)
        val type = jo.getString("type", "")

        // The type is lowercased with Locale.ROOT, so "TEXT" and "Text" both pick this branch
        // whatever the device locale; scene defaults to 0 when absent.
        if (TextUtils.equals(type.lowercase(Locale.ROOT), "text")) {
            val text = jo.getString("text", "")
            val scene = jo.getInt("scene", 0)

            if (TextUtils.isEmpty(text)) {
                failInvalidParameter("text", callback)
                return
            }

            WebShareManager.instance.shareText(text, scene)
            callback.success("{}")

        } else if (TextUtils.equals(type.lowercase(Locale.ROOT), "image")) {
            val description = jo.getString("description", "")
            val imageUrl = jo.getString("imageUrl", "")
            val scene = jo.getInt("scene", 0)

            // Only the URL is required; description and the other text fields may be empty
            // strings, so an image share with just imageUrl goes through.
            if (TextUtils.isEmpty(imageUrl)) {
                failInvalidParameter("imageUrl", callback)
                return
            }

            activityRef?.get()?.let {
                WebShareManager.instance.shareImage(it, description, imageUrl, scene)
                callback.success("{}")
                return
            }

            CallbackManager.instance.fail(callback, JavaScriptError.ACTIVITY_NOT_FOUND)

        } else if (TextUtils.equals(type.lowercase(Locale.ROOT), "video")) {
            val title = jo.getString("title", "")
            val description = jo.getString("description", "")
            val videoUrl = jo.getString("videoUrl", "")
            val thumbUrl = jo.getString("thumbUrl", "")
            val scene = jo.getInt("scene", 0)

            if (TextUtils.isEmpty(videoUrl)) {
                failInvalidParameter("videoUrl", callback)
                return
            }

            activityRef?.get()?.let {
                WebShareManager.instance.shareVideo(it, title, description, videoUrl, thumbUrl, scene)
                callback.success("{}")
                return
            }

            CallbackManager.instance.fail(callback, JavaScriptError.ACTIVITY_NOT_FOUND)

        } else if (TextUtils.equals(type.lowercase(Locale.ROOT), "webpage")) {
            val title = jo.getString("title", "")
            val description = jo.getString("description", "")
            val webUrl = jo.getString("webUrl", "")
            val thumbUrl = jo.getString("thumbUrl", "")
            val scene = jo.getInt("scene", 0)

            if (TextUtils.isEmpty(webUrl)) {
                failInvalidParameter("webUrl", callback)
                return
            }

            activityRef?.get()?.let {
                WebShareManager.instance.shareWebpage(it, title, description, webUrl, thumbUrl, scene)
                callback.success("{}")
                return
            }

            CallbackManager.instance.fail(callback, JavaScriptError.ACTIVITY_NOT_FOUND)

        } else {
            // Any other type, including a missing one read as the empty default, fails with
            // FAILURE rather than INVALID_PARAMETER.
            CallbackManager.instance.fail(callback, JavaScriptError.FAILURE)
        }
    }

    @JavascriptInterface
    fun getProfile(callback: Callback<String>) {
        if (!hasAccess()) {
            CallbackManager.instance.fail(callback, JavaScriptError.NO_ACCESS)
            return
        }

        // Returns the stored profile's raw JSON unchanged; a missing profile and a blank string
        // are both reported as NOT_AUTHENTICATED.
        val json = UserManager.instance.profile?.rawJson
        if (json.isNullOrBlank()) {
            CallbackManager.instance.fail(callback, JavaScriptError.NOT_AUTHENTICATED)
        } else {
            CallbackManager.instance.success(callback, json)
        }
    }

    @JavascriptInterface
    fun getToken(callback: Callback<String>) {
        if (!hasAccess()) {
            CallbackManager.instance.fail(callback, JavaScriptError.NO_ACCESS)
            return
        }

        val userToken = UserManager.instance.token
        // Unlike login, a missing token fails at once instead of starting the login flow.
        if (userToken.isNullOrBlank()) {
            CallbackManager.instance.fail(callback, JavaScriptError.NOT_AUTHENTICATED)
            return
        }

        val data = mapOf(
            "token" to userToken
        )
        CallbackManager.instance.success(callback, toJson2(data))
    }

    @JavascriptInterface
    fun refreshProfile(callback: Callback<String>) {
        if (!hasAccess()) {
            CallbackManager.instance.fail(callback, JavaScriptError.NO_ACCESS)
            return
        }

        TokenManager.instance.fetchProfile(object : ResultCallback<String> {
            override fun onSuccess(data: String) {
                // An empty or whitespace-only response counts as FAILURE even though the fetch
                // itself reported success.
                if (data.isBlank()) {
                    CallbackManager.instance.fail(callback, JavaScriptError.FAILURE)
                } else {
                    CallbackManager.instance.success(callback, data)
                }
            }

            override fun onError(e: Throwable?) {
                // The throwable's message is passed along and may be null when the error or its
                // message is absent.
                CallbackManager.instance.fail(callback, JavaScriptError.FAILURE, e?.message)
            }
        })
    }

    @JavascriptInterface
    fun scanCode(callback: Callback<String>) {
        activityRef?.get()?.let {
            // The scan result reaches the page through the callback handed to startScan; this
            // method reports only a missing activity itself.
            WebViewManager.instance.startScan(it, callback)
            return
        }

        CallbackManager.instance.fail(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
    }

    @JavascriptInterface
    fun download(params: Any?, callback: Callback<String>) {
        val jo = JsonParams.from(params)

        activityRef?.get()?.let {
            // The parsed params and callback go to WebFileManager as they are; no field is checked
            // here.
            WebFileManager.instance.download(it, jo, callback)
            return
        }

        CallbackManager.instance.fail(callback, JavaScriptError.ACTIVITY_NOT_FOUND)
    }

    @JavascriptInterface
    fun getSystemInfo(callback: Callback<String>) {
        DeviceManager.instance.loadSystemInfo(object : OnCompleteListener<Task<Map<String, Any>>> {
            override fun onComplete(task: Task<Map<String, Any>>) {
                // Success needs both a successful task and a non-null result; either missing falls
                // through to FAILURE with no message.
                if (task.isSuccessful) {
                    val result = task.result
                    if (result != null) {
                        CallbackManager.instance.success(callback, toJson2(result))
                        return
                    }
                }
                CallbackManager.instance.fail(callback, JavaScriptError.FAILURE)
            }
        })
    }

    @JavascriptInterface
    fun openURL(params: Any?, callback: Callback<String>) {
        val jo = JsonParams.from(params)
        val url = jo.optString("url")

        // TextUtils.isEmpty treats both null and "" as missing, so either yields INVALID_PARAMETER
        // naming url.
        if (TextUtils.isEmpty(url)) {
            failInvalidParameter("url", callback)
            return
        }

        activityRef?.get()?.let {
            Navigator.openUrl(it, url ?: "")
        }

        // Reached whether or not the activity was still available, so success means the URL passed
        // validation, not that it was opened.
        callback.success("{}");
    }

    // region private tools

    /**
     * 序列化为Json
     */
    private fun toJson2(data: Any?): String {
        return toJson(data)
    }

    /**
     * 仅白名单中的页面可以访问用户信息
     */
    private fun hasAccess(): Boolean {
        // A collected activity denies access, so gated calls report NO_ACCESS rather than
        // ACTIVITY_NOT_FOUND in that case.
        val activity = activityRef?.get() ?: return false
        return WhitelistManager.instance.isAllowed(activity.currentUrl)
    }

    private fun clearUserData() {
        // 清空登录信息
        UserManager.instance.clear()
        // 清空用户配置
        CustomApplication.userSettings.clear()
    }

    private fun failInvalidParameter(name: String, callback: Callback<String>) {
        // For name "url" the message reads "Call failed：The parameter of url is required. ",
        // keeping the full-width colon and trailing space.
        val message = "Call failed：The parameter of $name is required. "
        CallbackManager.instance.fail(callback, JavaScriptError.INVALID_PARAMETER, message)
    }

    // endregion

    companion object {
        // JS API 版本号
        private val VERSION = 3

        fun getVersion(): Int {
            return VERSION
        }
    }
}
