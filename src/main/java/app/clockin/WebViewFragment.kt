/*
 * Hosts a web page inside a fragment, with a loading indicator, a lazily inflated error view with
 * a retry tap, and a bridge for the page's file chooser. initViews wires the binding's views and
 * installs PageClient and ChromeClient. Those clients update the shared hasError and pageFinished
 * flags, and updateProgress, onPageError, reload and updateLoadingState read the flags to pick
 * which view to show and how to reload. A file request is stored in fileCallback, and the callback
 * is answered once when onActivityResult brings back fileChooserRequestCode.
 */
package app.clockin

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.LazyLoadFragment
import app.databinding.FragmentWebviewBinding
import app.intent.IntentLauncher
import app.log.AppLogger
import mo.org.ugamm.app.R
import com.jakewharton.rxbinding4.view.clicks
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import mo.org.ugamm.app.webview.activity.BaseWebChromeClient
import mo.org.ugamm.app.webview.activity.BaseWebViewClient
import mo.org.ugamm.app.webview.api.JavascriptFragmentApi
import mo.org.ugamm.app.webview.manager.WebViewManager
import mo.org.ugamm.webview.UgammWebView

abstract class WebViewFragment : LazyLoadFragment(R.layout.fragment_webview) {
    private var binding: FragmentWebviewBinding? = null

    protected var webView: UgammWebView? = null
    private var progressView: View? = null
    private var errorView: View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Set by a main-frame or SSL error and cleared on each page start; while it is true, progress
     * reaching 100 does not latch pageFinished.
     */
    private var hasError: Boolean = false
    private var pageFinished: Boolean = false
    var url: String? = null

    /**
     * Pending page callback, held from onShowFileChooser until the chooser activity returns.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    val fileChooserRequestCode = 10423

    /**
     * Throws NullPointerException outside the span from createContentView to onDestroyView, so
     * initViews must run inside it.
     */
    fun requireBinding(): FragmentWebviewBinding = binding!!

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentWebviewBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for the file chooser stay here; with no pending callback there is nobody to
        // answer, so they are dropped.
        if (requestCode == fileChooserRequestCode) {
            if (fileCallback == null) return
            onFileChooserResult(requestCode, resultCode, data)
        } else {
            // Every other request code goes to the shared manager.
            WebViewManager.instance.handleActivityResult(requestCode, resultCode, data)
        }
    }

    open override fun initViews() {
        webView = requireBinding().webview
        progressView = requireBinding().lyProgress
        swipeRefreshLayout = requireBinding().pullRefresh
        hasError = false
        pageFinished = false
        setupWebView()
        // Pull-to-refresh is off, so the isRefreshing resets below only guard against a refresh
        // that never starts here.
        swipeRefreshLayout?.isEnabled = false
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onFileChooserResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != fileChooserRequestCode || fileCallback == null) return
        // Stays null on cancel or missing data, which the page's callback takes as no file chosen.
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK && data != null) {
            val dataString = data.dataString
            val clipData = data.clipData
            if (clipData != null) {
                results = Array(clipData.itemCount) { i -> clipData.getItemAt(i).uri }
            }
            // Checked after clipData, so when both are present the single data uri replaces the
            // multi-select list.
            if (dataString != null) {
                results = arrayOf(Uri.parse(dataString))
            }
        }
        fileCallback?.onReceiveValue(results)
        // Clearing makes a repeated result for the same code stop at the null check in
        // onActivityResult.
        fileCallback = null
    }

    private fun openFileChooser(type: String) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = type
        // The result comes back through this fragment's onActivityResult with the same request
        // code.
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), fileChooserRequestCode)
    }

    private fun onTitleChanged(s: String?) {

    }

    private fun updateProgress(progress: Int) {
        // pageFinished latches once progress reaches 100 without an error, and later progress
        // events are ignored after that until loadUrl starts another page.
        if (pageFinished == true) {
            return
        }
        // Any progress under 100 brings the indicator back, even after an earlier page hid it.
        if (progress < 100) {
            if ((progressView?.visibility != View.VISIBLE)) {
                progressView?.visibility = View.VISIBLE
            }
        } else if (progress >= 100) {
            // For example, progress 100 after a main-frame error leaves pageFinished false, so
            // reload loads url afresh and the error view is not hidden.
            if ((hasError == false)) {
                pageFinished = true
            }
            updateLoadingState()
        }
    }

    private fun configureWebSettings() {
        webView?.settings?.let {
            val extUserAgent = ";app/mo.org.ugamm"
            // The suffix is added to whatever user agent the settings hold at this moment.
            it.userAgentString  = it.userAgentString + extUserAgent
            it.javaScriptEnabled = true
            it.blockNetworkImage = false
        }
    }

    private fun setupWebView() {
        webView?.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView?.isVerticalScrollBarEnabled = false
        webView?.isHorizontalScrollBarEnabled = false
        webView?.webViewClient = PageClient()
        webView?.webChromeClient = ChromeClient()
        // The script interface gets this fragment, so page calls can reach its methods.
        webView?.setJavaScriptInterface(JavascriptFragmentApi(this))
        UgammWebView.setWebJavaScriptBridgeObject("ugamm")
        configureWebSettings()
    }

    private fun onRetryClicked(event: Unit) {
        // reload picks between a plain reload and a fresh load from pageFinished.
        reload()
    }


    fun hideErrorView() {
        if ((errorView != null && errorView?.visibility != View.GONE)) {
            errorView?.visibility = View.GONE
        }
    }

    fun hideLoadingView() {
        // When progressView is null the condition fails and the safe call in the else branch does
        // nothing.
        if ((progressView != null && progressView?.visibility == View.GONE)) {
            return
        } else {
            progressView?.visibility = View.GONE
        }
    }

    // Remembers the url and lets the launcher decide whether it handles the uri itself
    private fun handleUri(uri: Uri): Boolean {
        // Stored before the launcher decides, so a later reload targets the newest intercepted
        // link even if the launcher declined it.
        url = uri.toString()
        // A true result stops the web view from loading the uri itself.
        return IntentLauncher.openUri(this.requireContext(), uri)
    }

    fun loadUrl(url: String) {
        AppLogger.info(logTag," loadWebURL >>>>> $url" )
        this.url = url
        // Reset so the new page's progress can latch again.
        pageFinished = false
        webView?.loadUrl(url)
    }


    open fun onPageError(url: String, description: String) {
        AppLogger.info(logTag, "onPageError: " + url)
        swipeRefreshLayout?.isRefreshing = false
        // Errors that arrive after a clean finish do not cover the loaded page.
        if (pageFinished == true) {
            return
        }
        showErrorView()
    }


    open fun onWebViewFinished(view: WebView?, url: String?) {
        AppLogger.info(logTag, "onWebViewFinished: " + url)
        swipeRefreshLayout?.isRefreshing = false
        // Hides the loading view always, but hides the error view only when the page finished
        // without an error.
        updateLoadingState()
    }

    open fun onWebViewStarted(view: WebView?, url: String?) {
    }

    open fun reload() {
        if (pageFinished == true) {
            // After a clean load the web view repeats its current page; otherwise the remembered
            // url is loaded again, and with no url only the loading view appears.
            webView?.reload()
        } else {
            showLoadingView()
            url?.let {
                webView?.loadUrl(it)
            }
        }
    }

    fun updateLoadingState() {
        hideLoadingView()
        if (pageFinished == true) {
            hideErrorView()
        }
    }

    fun showErrorView() {
        if (errorView == null) {
            // The stub is inflated once; later calls reuse errorView, since a ViewStub replaces
            // itself in the layout when inflated.
            val errorStub = findView(R.id.error_view_stub) as ViewStub?
            errorStub?.let {
                errorView = it.inflate()
                errorView?.apply {
                    findViewById<View?>(R.id.iv_error)?.let {
                        // Taps within 500 ms of an accepted tap are dropped, and the subscription
                        // ends when the fragment is destroyed.
                        it.clicks()
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .compose(bindUntilEvent(FragmentEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this@WebViewFragment::onRetryClicked)
                    }
                }
                errorView?.findViewById<View?>(R.id.btn_close)?.apply {
                    visibility = View.GONE
                }
            }

        }
        errorView?.visibility = View.VISIBLE
    }

    fun showLoadingView() {
        // Only a GONE indicator is shown again; an INVISIBLE one stays as it is.
        if ((progressView != null && progressView?.visibility == View.GONE)) {
            progressView?.visibility = View.VISIBLE
        }
        hideErrorView()
    }


    inner class ChromeClient : BaseWebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            updateProgress(newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String) {
            onTitleChanged(title)
        }

        override fun onShowFileChooser(
            view: WebView?,
            callback: ValueCallback<Array<Uri>>?,
            params: WebChromeClient.FileChooserParams?
        ): Boolean {
            // Kept for onFileChooserResult, which answers it and then clears it.
            fileCallback = callback
            var type: String = "*/*"    // Any kind of files
            var acceptedTypes: Array<String>? = params?.acceptTypes
            if (acceptedTypes != null && acceptedTypes.size > 0) {
                // The chooser takes a single type; the last image or video entry wins
                for (acceptedType in acceptedTypes) {
                    if (acceptedType.contains("image")) {
                        type = "image/*"
                    } else if (acceptedType.contains("video")) {
                        type = "video/*"
                    }
                }
            }
            // Returning true tells the web view that this fragment will answer the callback.
            openFileChooser(type)
            return true
        }

    }

    inner class PageClient : BaseWebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Each new page starts free of errors, so a failed page can finish cleanly on retry.
            hasError = false
            onWebViewStarted(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            (view as? UgammWebView)?.onPageFinished()
            onWebViewFinished(view, url)
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // Only failures of the page itself trigger the error view; failed images or scripts
            // are ignored.
            if (request.isForMainFrame) {
                hasError = true
                onPageError(request.url.toString(), error?.description?.toString() ?: "")
            }

        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)

        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            // Marks the page as failed so its progress cannot latch pageFinished.
            hasError = true
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // The launcher is asked first; when it takes the uri, the base client is not
            // consulted.
            return handleUri(request.url) || super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return handleUri(Uri.parse(url)) || super.shouldOverrideUrlLoading(view, url)
        }

    }
}
