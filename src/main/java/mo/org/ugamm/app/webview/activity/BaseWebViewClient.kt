/*
 * WebViewClient base whose four overrides only delegate to the platform defaults. They cover both
 * the request-object forms and the older URL-string forms of request interception and URL-loading
 * decisions. WebViewActivity.PageClient extends it and replaces both URL-loading forms.
 */
package mo.org.ugamm.app.webview.activity

import android.annotation.TargetApi
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

open class BaseWebViewClient : WebViewClient() {
    @TargetApi(21)
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Request-object form; PageClient overrides it and the string form in the same way, so either
     * path reaches handleUri.
     */
    @TargetApi(21)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        url: String?
    ): WebResourceResponse? {
        return super.shouldInterceptRequest(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return super.shouldOverrideUrlLoading(view, url)
    }
}
