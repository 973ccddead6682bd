/*
 * Binds the API to a WebViewFragment held only through a weak reference; once the fragment is
 * gone, URL and activity lookups return null, so gated and activity-bound calls report errors.
 */
package mo.org.ugamm.app.webview.api

import android.app.Activity
import android.webkit.JavascriptInterface
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.clockin.WebViewFragment

/**
 * Provides basic WebUI relating api for the javascript proxy.
 */
class JavascriptFragmentApi(fragment: WebViewFragment) : JavascriptBaseApi() {
    private var fragmentRef: WeakReference<WebViewFragment>? = WeakReference<WebViewFragment>(fragment)

    override fun getCurrentUrl(): String? {
        return fragmentRef?.get()?.url
    }

    override fun getActivity(): Activity? {
        return fragmentRef?.get()?.getActivity()
    }

    @JavascriptInterface
    override fun closePage(): String {
        // here can not close current fragment
        return "0"
    }

    @JavascriptInterface
    override fun hideProgress(): String {
        // The view is hidden on the main thread, and "1" is returned before that has run.
        GlobalScope.launch(Dispatchers.Main) {
            fragmentRef?.get()?.hideLoadingView()
        }
        return "1"
    }

}
