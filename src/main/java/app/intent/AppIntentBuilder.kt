/*
 * Opens links inside the app, choosing between the system browser and WebViewActivity. A URL goes
 * to the browser when its own query has mode=browser; otherwise it goes to WebViewActivity
 * together with its parsed query parameters. Advertisements and mini apps first pass through
 * checkAuthThenRun. If the page needs an authorization code the user does not hold, it fetches the
 * agreement text and shows it in a dialog. When the user agrees, it stores the code locally,
 * reports it to the server, and then lets the caller's callback open the URL. Each private
 * callback class keeps the target it needs, so the flow can resume after the asynchronous request
 * and the dialog.
 */
package app.intent

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import app.api.ApiClient
import app.api.ApiService
import app.auth.AuthDialogHelper
import app.callback.ResultCallback
import app.dialog.ProgressDialogHelper
import app.log.AppLogger
import app.net.BaseObserver
import app.res.StringRes
import app.web.getUrl
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.HashMap
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.api.response.InfoTextObject
import mo.org.ugamm.app.common.activity.BaseActivity
import mo.org.ugamm.app.data.AppDataManager
import mo.org.ugamm.app.data.AppWebManager
import mo.org.ugamm.app.data.WebCode
import mo.org.ugamm.app.data.domain.Advertisement
import mo.org.ugamm.app.data.domain.MiniAppInfo
import mo.org.ugamm.app.manager.AppTermManager
import mo.org.ugamm.app.util.ToastUtils
import mo.org.ugamm.app.webview.activity.WebViewActivity

/**
 * 应用内打开链接的统一入口，负责附加参数、鉴权校验以及跳转分发等逻辑。
 */
object AppIntentBuilder {

    const val TAG = "AppIntentBuilder"

    /**
     * extraQueryParams become query parameters of the opened URL; null values become empty ones.
     */
    fun openUrl(context: Context?, webUrl: String, extraQueryParams: Map<String, Any?>? = null) {
        // An invalid URL only shows a toast containing that URL, and nothing is opened.
        if (!URLUtil.isValidUrl(webUrl)) {
            ToastUtils.showToast(context?.getString(StringRes.web_invalid_url, webUrl))
            return
        }
        // 把额外参数拼接到 URL 的查询参数中
        val wholeUrl = appendQueryParams(webUrl, extraQueryParams)
        AppLogger.info(TAG, "openUrl >>>>> $wholeUrl")
        val uri = Uri.parse(webUrl.trim().replace("/#/", "/_PLACEHOLDER_/"))
        val names = uri.queryParameterNames
        if (!names.isNullOrEmpty()) {
            var openInBrowser = false
            val parameters = HashMap<String, Any>()

            for (name in names) {
                // For a repeated name, getQueryParameter returns only the first value, so only
                // that value is kept.
                val value = uri.getQueryParameter(name)
                if (value != null) {
                    parameters[name] = value
                    // The match is exact and case-sensitive, so mode=Browser still opens in the
                    // WebView.
                    if (TextUtils.equals(name, "mode") && TextUtils.equals(value, "browser")) {
                        openInBrowser = true
                    }
                }
            }

            if(openInBrowser) {
                // The browser receives wholeUrl, with "/#/" restored and the extra parameters
                // included; the Boolean result is ignored.
                this.openInBrowser(context, wholeUrl);
                return
            }
            WebViewActivity.start(context, wholeUrl, null, parameters)
        } else {
            WebViewActivity.start(context, wholeUrl)
        }
    }

    /**
     * 打开 WebCode 对应的页面，如果用户没登陆，并且该页面需要登陆，则提示用户登陆。
     */
    fun openWebCode(context: Context?, code: WebCode, extraQueryParams: Map<String, Any?>? = null) {
        // This login check runs before the URL lookup, so a logged-out user only gets a toast and
        // no page opens.
        if (code.needAuth && !UserManager.instance.isLoggedIn()) {
            ToastUtils.showToast(context?.getString(StringRes.login_first_pls))
            return
        }
        val url = AppWebManager.instance.getUrl(code)
        // If the manager has no URL for the code, nothing happens and no message is shown.
        if(!url.isNullOrBlank()) {
            openUrl(context, url, extraQueryParams)
        }
    }

    /**
     * 鉴权成功后执行通用回调的入口。
     */
    fun checkAuthThenRun(
        activity: BaseActivity,
        url: String?,
        needAuth: Boolean,
        authCode: String?,
        callback: ResultCallback<Boolean>?
    ) {
        // A blank URL reports false at once. The agreement dialog is shown only when auth is
        // needed and the code is not yet stored. In every other case the callback gets true
        // synchronously.
        if (url.isNullOrBlank()) {
            callback?.onResult(false)
        } else if (needAuth && !UserManager.instance.hasAuthCode(authCode)) {
            // 访问的 URL 是隐私的，并且用户没有同意过该 URL 对应的隐私协议
            requestAuthText(activity, authCode!!, callback)
        } else {
            callback?.onResult(true)
        }
    }

    /**
     * The progress dialog is shown before the request. The info text is fetched on the io
     * scheduler and delivered on the main thread, because the dialogs and callbacks that follow
     * touch the UI.
     */
    private fun requestAuthText(activity: BaseActivity, authCode: String, callback: ResultCallback<Boolean>?) {
        // 查看某一个界面对应的隐私协议
        ProgressDialogHelper.show(activity)
        // The request is bound to DESTROY, so no dialog or callback runs against a destroyed
        // activity, and the progress dialog is dismissed when it is cut off.
        ApiClient.createApi(ApiService::class.java)
            .getInfoText(authCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnDispose { ProgressDialogHelper.dismiss() }
            .compose<InfoTextObject>(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(AuthTextCallback(activity, authCode, callback))
    }

    private class AuthTextCallback(
        private val activity: BaseActivity,
        private val authCode: String,
        private val callback: ResultCallback<Boolean>?
    ) : BaseObserver<InfoTextObject>() {
        override fun onSuccess(entity: InfoTextObject) {
            ProgressDialogHelper.dismiss()
            // When the content is empty, the progress dialog closes but no agreement dialog
            // appears and the callback is not invoked, so the caller gets no result.
            if (entity.getContent().isNotEmpty()) {
                requestAuthorization(activity, authCode, entity.getTitle(), entity.getContent(), callback)
            }
        }

        /**
         * A failed fetch reports false, so callers such as AdvertisementCallback do not open the
         * URL.
         */
        override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
            AppLogger.error(AppTermManager.tag, "getAuthText error >> ", e)
            ProgressDialogHelper.dismiss()
            callback?.onResult(false)
        }
    }

    /**
     * 弹出隐私协议对话框，用户同意后保存鉴权码并通知服务器。
     */
    private fun requestAuthorization(
        activity: BaseActivity,
        authCode: String,
        title: String,
        text: String,
        callback: ResultCallback<Boolean>?
    ) {
        // The user's choice in the dialog reaches SaveAuthCodeCallback, which decides whether the
        // original callback fires.
        AuthDialogHelper.showAuthDialog(activity, title, text, SaveAuthCodeCallback(authCode, callback))
    }

    private class SaveAuthCodeCallback(
        private val authCode: String,
        private val callback: ResultCallback<Boolean>?
    ) : ResultCallback<Boolean> {
        override fun onResult(result: Boolean) {
            handleResult(result)
        }

        override fun onError(e: Throwable?) {
        }

        /**
         * Only agreement acts. A decline, or onError, leaves the caller's callback uninvoked.
         */
        private fun handleResult(success: Boolean) {
            if (success) {
                // 把页面对应的鉴权码数值保存起来，避免重复鉴权提示
                UserManager.instance.addAuthCode(authCode)
                // The server report runs asynchronously; the callback below fires without waiting
                // for it.
                AppIntentBuilder.agreeAuth(authCode)
                callback?.onResult(true)
            }
        }
    }

    fun openInBrowser(context: Context?, url: String): Boolean {
        val webpage: Uri = Uri.parse(url)
        return launchBrowserIntent(context, webpage)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the browser. A null context skips
     * startActivity but still returns true. A failure such as no app handling the URI is caught
     * and returns false.
     */
    fun launchBrowserIntent(context: Context?, webpage: Uri): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW, webpage)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 打开内部公告的隐私协议，具体的内置的公告 id，则由 [Advertisement.getAuthCode] 提供。
     *
     * @param activity 当前页面，也作为隐私协议弹出框在的页面
     * @param ad 公告详细信息
     */
    fun openAdvertisement(activity: BaseActivity, ad: Advertisement?) {
        val url = ad?.urlCn
        // If the ad is null or has no urlCn, the method returns without feedback.
        if (url.isNullOrBlank() || ad == null) {
            return
        }
        // The ad's needAuth and authCode decide whether the agreement dialog is shown before urlCn
        // opens.
        checkAuthThenRun(activity, url, ad.needAuth, ad.authCode, AdvertisementCallback(activity, url, ad))
    }


    private class AdvertisementCallback(
        private val activity: BaseActivity?,
        private val url: String,
        private val ad: Advertisement
    ) : ResultCallback<Boolean> {

        override fun onResult(result: Boolean) {
            handleResult(result)
        }

        override fun onError(e: Throwable?) {
        }

        private fun handleResult(success: Boolean) {
            if (success) {
                openUrl(activity, url)

                // The click is recorded only after a successful check, right after the page is
                // opened.
                AppDataManager.instance.clickAd(ad.id)
            }
        }
    }

    /**
     * 打开小程序 URL，如果该 URL 需要隐私授权，则先弹出隐私协议界面等待用户确认，
     * 然后判断是否直接在 app 中展示该 URL 对应的界面。
     *
     * @param activity 代表小程序列表所在的页面，同时用于启动隐私协议所在页面
     * @param miniApp 直接来源于接口的小程序对象
     */
    fun openMiniApp(activity: BaseActivity, miniApp: MiniAppInfo?) {
        val url = miniApp?.urlCn
        if (url.isNullOrBlank() || miniApp == null) {
            return
        }
        // Same flow as openAdvertisement, except that success only opens the URL and records
        // nothing.
        checkAuthThenRun(activity, url, miniApp.needAuth, miniApp.authCode, MiniAppCallback(activity, url))
    }


    private class MiniAppCallback internal constructor(
        private val activity: BaseActivity?,
        private val url: String
    ) : ResultCallback<Boolean> {
        override fun onResult(result: Boolean) {
            handleResult(result)
        }

        override fun onError(e: Throwable?) {
        }

        private fun handleResult(success: Boolean) {
            if (success) {
                openUrl(activity, url)
            }
        }
    }

    /**
     * 附加 URL 装饰功能，从而方便处理动态的对其 query 参数。
     *
     * @param url 网络 URL 地址
     * @param params 键值对（对值进行类型转换）
     */
    fun appendQueryParams(url: String, params: Map<String, Any?>?): String {
        // Null or empty params return the URL unchanged and untrimmed.
        if (params.isNullOrEmpty()) {
            return url
        }
        // 先替换 /#/，拼接参数后再还原
        val uri = Uri.parse(url.trim().replace("/#/", "/_PLACEHOLDER_/"))
        val builder = uri.buildUpon()
        for ((key, value) in params) {
            // appendQueryParameter encodes each key and value. A null value becomes an empty value
            // rather than being dropped.
            builder.appendQueryParameter(key, if (value != null) value.toString() else "")
        }
        return builder.toString().replace("/_PLACEHOLDER_/", "/#/")
    }
}
