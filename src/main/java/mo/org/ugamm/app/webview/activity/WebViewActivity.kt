/*
 * Shows a single web page in a UgammWebView, with a toolbar title, a loading overlay and an error
 * view that is inflated on demand. Callers launch it through start, which packs a URL, an optional
 * title and an options map into the intent. initLayout inflates the binding, initViews applies the
 * options and wires the WebView, and initData loads the URL; loadWebUrl does nothing if webView is
 * still null, so initViews must run before initData. PageClient passes each navigation through
 * handleUri and reports page finishes and errors, while ChromeClient drives the overlay, the title
 * and the file chooser. Activity and permission results go to the LocationHelper and
 * WebViewManager singletons.
 */
package mo.org.ugamm.app.webview.activity

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.databinding.ActivityWebviewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.intent.IntentLauncher
import app.log.AppLogger
import mo.org.ugamm.app.common.activity.CustomActivity
import mo.org.ugamm.app.webview.api.JavascriptActivityApi
import mo.org.ugamm.app.webview.manager.LocationHelper
import mo.org.ugamm.app.webview.manager.WebViewManager
import mo.org.ugamm.webview.UgammWebView
import permission.PermissionRequester
import app.res.ColorRes
import app.res.IdRes
import app.res.StringRes
import app.logging.LogUtil

class WebViewActivity : CustomActivity(), PermissionRequester.Callback {

    /**
     * Set in initLayout; every other use of binding needs initLayout to have run first, or
     * lateinit access throws.
     */
    private lateinit var binding: ActivityWebviewBinding

    /**
     * Null before initViews and after destroyWebView; every use goes through ?., so calls made in
     * those windows do nothing.
     */
    private var webView: UgammWebView? = null
    private var titleView: AppCompatTextView? = null
    private var loadingView: View? = null
    private var errorView: View? = null

    /**
     * Set once progress reaches 100 and reset only in initViews. After that the loading view never
     * reappears, and page errors are ignored for later loads too.
     */
    private var progressDone = false

    /**
     * Last URL passed to loadWebUrl or handleUri, so it can hold a link that was opened outside
     * this WebView.
     */
    var currentUrl: String? = null
        private set

    /**
     * Pending callback from onShowFileChooser; it is held until the chooser returns and cleared
     * after one delivery.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Raw cache-mode text from the options; only the exact value NO_CACHE changes the settings,
     * and any other text is stored but has no effect.
     */
    private var cacheMode: String? = null

    /**
     * Links launchFileChooser to onActivityResult; any other request code is passed on to
     * WebViewManager and LocationHelper.
     */
    private val fileChooserRequestCode = 10410

    private fun loadWebUrl(url: String) {
        AppLogger.info(activityName, " loadWebURL >>>>> $url")
        currentUrl = url
        webView?.loadUrl(url)
    }

    /**
     * Inflates the stub only on the first call and wires its close button to goBack. Keeping
     * errorView matters because an inflated ViewStub leaves the layout, so a second lookup would
     * return null. If the stub is absent, errorView stays null and nothing is shown.
     */
    private fun showErrorView() {
        if (errorView == null) {
            val errorStub = findViewById<ViewStub>(IdRes.error_view_stub)
            errorView = errorStub?.inflate()
            val closeView = errorView?.findViewById<View>(IdRes.btn_close)
            closeView?.setOnClickListener {
                goBack()
            }
        }
        errorView?.visibility = View.VISIBLE
    }

    /**
     * Detaches the view, stops and blanks it with an empty HTML document, then destroys it.
     * Nulling the field turns later webView?. calls, such as a late sendWebEvent, into no-ops. The
     * cast assumes the parent is a ViewGroup.
     */
    fun destroyWebView() {
        LogUtil.log(" WebView destroy")
        val parent = webView?.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(webView)
        }
        webView?.stopLoading()
        webView?.clearHistory()
        webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView?.removeAllViews()
        webView?.destroy()
        webView = null
    }

    fun hideLoading() {
        if (loadingView?.visibility != View.GONE) {
            loadingView?.visibility = View.GONE
        }
    }

    /**
     * Always runs the base status-bar setup. A custom colour is applied only when
     * HIDE_NAVIGATION_BAR is true and STATUS_BAR_COLOR is non-blank; otherwise the method returns
     * after the setup.
     */
    fun applyStatusBarStyle(options: HashMap<String, Any>?) {
        val statusBarView = binding.toolbar?.statusBar?.statusBarView

        super.setupStatusBar(statusBarView)

        // The safe cast turns a missing or non-Boolean value into null, and null counts as not
        // hidden.
        val hideNavigationOption = WebOptionReader.getOption(
            options,
            WebOption.HIDE_NAVIGATION_BAR,
            false
        ) as? Boolean

        if (hideNavigationOption != true) {
            return
        }

        val statusBarColorOption = WebOptionReader.getOption(
            options,
            WebOption.STATUS_BAR_COLOR,
            ""
        ) as? String

        if (statusBarColorOption.isNullOrBlank()) {
            return
        }

        // Adds a leading # when it is missing, so "FF0000" becomes "#FF0000". The result must be a
        // form Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, or parseColor throws
        // IllegalArgumentException.
        val statusBarColor = if (statusBarColorOption.startsWith("#")) {
            statusBarColorOption
        } else {
            "#$statusBarColorOption"
        }

        val color = Color.parseColor(statusBarColor)

        statusBarView?.setBackgroundColor(color)
    }

    /**
     * Records the URL before asking IntentLauncher. A true result means the link was handled
     * outside this WebView, and PageClient then cancels the in-page load.
     */
    private fun handleUri(uri: Uri): Boolean {
        currentUrl = uri.toString()
        return IntentLauncher.openUri(this, uri)
    }

    /**
     * Completes the pending callback once, with the picked URIs, or with null when the chooser was
     * cancelled or returned no data.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun handleFileChooserResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != fileChooserRequestCode || filePathCallback == null) {
            return
        }

        var results: Array<Uri>? = null

        if (resultCode == Activity.RESULT_OK && data != null) {
            val intentDataString = data.dataString
            val clipData = data.clipData

            if (clipData != null) {
                results = Array(clipData.itemCount) { index ->
                    clipData.getItemAt(index).uri
                }
            }

            // When dataString is set it replaces any clipData list; for example, three clip items
            // plus a dataString give an array of one URI.
            if (intentDataString != null) {
                results = arrayOf(Uri.parse(intentDataString))
            }
        }

        filePathCallback?.onReceiveValue(results)
        // Cleared so that a repeated result for the same code returns early rather than invoking
        // the callback again.
        filePathCallback = null
    }

    /**
     * PageClient reports only main-frame errors here. Once any load has reached 100, progressDone
     * suppresses the error view for the rest of the activity's life.
     */
    fun onPageError(url: String, description: String) {
        AppLogger.info(activityName, "onPageError: $url")
        if (progressDone) {
            return
        }

        showErrorView()
    }

    fun onWebViewFinished(webView: WebView?, url: String?) {
        AppLogger.info(activityName, "onWebViewFinished: $url")
        hideLoading()
    }

    fun onWebViewStarted(webView: WebView?, url: String?) {
    }

    /**
     * Asks for openable content of the given MIME type through a system chooser; the result
     * returns to onActivityResult under fileChooserRequestCode.
     */
    private fun launchFileChooser(mimeType: String?) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = mimeType

        startActivityForResult(
            Intent.createChooser(intent, "File Chooser"), fileChooserRequestCode
        )
    }

    /**
     * May be called from any thread, because the send is posted to the main thread. The null check
     * runs there, so a WebView destroyed in the meantime is skipped.
     */
    fun sendWebEvent(method: String?, data: Any?) {
        GlobalScope.launch(Dispatchers.Main) {
            if (webView != null) {
                webView?.send(method, data)
            }
        }
    }

    /**
     * A null title clears the text.
     */
    private fun setTitleText(title: String?) {
        titleView?.text = title ?: ""
    }

    /**
     * Example: a progress of 10 shows the overlay, and 100 hides it and sets progressDone. After
     * that, a later load reporting 30 returns at once, so the overlay never returns.
     */
    private fun updateProgress(progress: Int) {
        // if web page loaded finished then never show Progress
        if (progressDone) {
            return
        }

        if (progress < 100 && (loadingView == null || loadingView?.visibility != View.VISIBLE)) {
            loadingView?.visibility = View.VISIBLE
        }

        if (progress >= 100) {
            progressDone = true
            loadingView?.visibility = View.GONE
        }
    }

    /**
     * Reads cacheMode, so applyIntentOptions must run first, which initViews ensures.
     */
    fun configureWebSettings() {
        val webSettings = webView?.settings ?: return

        // Appends to the current agent string, so each call adds the suffix again.
        webSettings.userAgentString += ";app/mo.org.ugamm"
        webSettings.javaScriptEnabled = true
        webSettings.blockNetworkImage = false
        if (TextUtils.equals("NO_CACHE", cacheMode)) {
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        }
    }

    /**
     * Installs both clients, exposes JavascriptActivityApi to page scripts and sets the bridge
     * object name, which is called on the class rather than the instance. It ends with
     * configureWebSettings.
     */
    fun setupWebView() {
        webView?.apply {
            setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            webViewClient = PageClient()
            webChromeClient = ChromeClient()
            val javascriptActivityApi = JavascriptActivityApi(this@WebViewActivity)
            setJavaScriptInterface(javascriptActivityApi)
        }
        UgammWebView.setWebJavaScriptBridgeObject("ugamm")

        configureWebSettings()
    }

    override fun onGranted(requestCode: Int) {
        LocationHelper.getInstance().onGranted(requestCode)
    }

    /**
     * Reads the options map and picks one of three header layouts. If the navigation bar and
     * status bar are both hidden, the whole content layout is gone. If only the navigation bar is
     * hidden, the status bar is styled, the layout gets the fixed purple_500 background and the
     * toolbar is hidden. Otherwise the status bar is set up and an optional NAVIGATION_BAR_COLOR
     * tints the layout.
     */
    fun applyIntentOptions() {
        super.setupToolbar(binding.toolbar?.toolbar)

        // API 33 and later use the typed getSerializableExtra; older versions use the untyped
        // form. A missing extra or one that is not a map gives null options.
        val options: HashMap<String, Any>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "extra_ugamm_webview_options", HashMap::class.java
            ) as? HashMap<String, Any>
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("extra_ugamm_webview_options") as? HashMap<String, Any>
        }

        val cacheModeOption = WebOptionReader.getOption(
            options,
            WebOption.CACHE_MODE,
            ""
        ) as? String
        // Blank values leave cacheMode null.
        if (cacheModeOption != null && cacheModeOption.isNotBlank()) {
            cacheMode = cacheModeOption
        }

        val hideNavigationOption = WebOptionReader.getOption(
            options,
            WebOption.HIDE_NAVIGATION_BAR,
            false
        ) as? Boolean
        // Only a Boolean true hides the navigation bar; a missing key or a value of another type
        // does not.
        val hideNavigation = hideNavigationOption == true

        if (hideNavigation) {
            val hideStatusBarOption = WebOptionReader.getOption(
                options,
                WebOption.HIDE_STATUS_BAR,
                false
            ) as? Boolean

            val hideStatusBar = hideStatusBarOption == true

            if (hideStatusBar) {
                binding.toolbar?.contentLayout?.visibility = View.GONE
            } else {
                applyStatusBarStyle(options)

                val contentLayout = binding.toolbar?.contentLayout

                contentLayout?.background = null

                val color = ContextCompat.getColor(this, ColorRes.purple_500)

                contentLayout?.setBackgroundColor(color)

                binding.toolbar?.toolbar?.visibility = View.GONE
            }
        } else {
            applyStatusBarStyle(options)

            val contentLayout = binding.toolbar?.contentLayout

            val navigationBarColorOption = WebOptionReader.getOption(
                options,
                WebOption.NAVIGATION_BAR_COLOR,
                ""
            ) as? String

            // Uses the same # normalising as the status-bar colour, so the value must parse with
            // Color.parseColor.
            if (!navigationBarColorOption.isNullOrBlank()) {
                val navigationBarColor = if (navigationBarColorOption.startsWith("#")) {
                    navigationBarColorOption
                } else {
                    "#$navigationBarColorOption"
                }

                val color = Color.parseColor(navigationBarColor)

                contentLayout?.background = null
                contentLayout?.setBackgroundColor(color)
            }
        }
    }

    override fun onDenied(requestCode: Int) {
        LocationHelper.getInstance().onDenied(requestCode)
    }

    /**
     * File-chooser results stop here and are delivered only while a callback is pending. Other
     * codes are offered first to WebViewManager, then to LocationHelper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == fileChooserRequestCode) {
            if (filePathCallback == null) return
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data)
            }
        } else {
            WebViewManager.instance.handleActivityResult(requestCode, resultCode, data)
            LocationHelper.getInstance().onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Releases LocationHelper before tearing down the WebView and the base activity.
     */
    override fun onDestroy() {
        LocationHelper.getInstance().release()
        destroyWebView()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Each result goes to both LocationHelper and WebViewManager, whichever of them made the
     * request.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LocationHelper.getInstance().onRequestPermissionsResult(
            requestCode, permissions, grantResults
        )
        WebViewManager.instance.onRequestPermissionsResult(
            requestCode, permissions, grantResults
        )
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs initStatusBar before the binding is inflated and set as the content view.
     */
    override fun initLayout() {
        super.initStatusBar()
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    /**
     * TextUtils.isEmpty is true for null as well, so a missing or empty URL shows the not-found
     * message and finishes the activity. Past that check, url is non-null. The intent title is
     * shown until the page reports its own title.
     */
    override fun initData() {
        val url = intent.getStringExtra("extra_ugamm_webview_url")
        val title = intent.getStringExtra("extra_ugamm_webview_title")

        if (TextUtils.isEmpty(url)) {
            val errorMessage = getString(StringRes.web_page_notfound)
            showMessage(errorMessage)
            finish()
            return
        }

        loadWebUrl(url!!)

        setTitleText(title)
    }

    /**
     * applyIntentOptions must come before setupWebView so that cacheMode is set when
     * configureWebSettings reads it.
     */
    override fun initViews() {
        applyIntentOptions()

        webView = binding.webview
        titleView = binding.toolbar?.toolbarTitle
        loadingView = binding.lyProgress

        progressDone = false
        setupWebView()
    }

    inner class PageClient : BaseWebViewClient() {

        @TargetApi(21)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Returning true stops the WebView from loading a URL that IntentLauncher has already
            // opened.
            return if (handleUri(request.url)) {
                true
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return if (handleUri(Uri.parse(url))) {
                true
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }

        override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
            onWebViewStarted(webView, url)
        }

        /**
         * Lets the UgammWebView react to the finish before the activity hides the overlay.
         */
        override fun onPageFinished(webView: WebView?, url: String?) {
            (webView as? UgammWebView)?.onPageFinished()
            onWebViewFinished(webView, url)
        }

        /**
         * Subresource failures are ignored; only a main-frame error can show the error view.
         */
        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(
            webView: WebView?,
            request: WebResourceRequest,
            error: WebResourceError?
        ) {
            super.onReceivedError(webView, request, error)
            if (request.isForMainFrame) {
                onPageError(request.url.toString(), error?.description?.toString() ?: "")
            }
        }

        /**
         * This URL-string form only delegates to the platform default and does not call
         * onPageError.
         */
        override fun onReceivedError(
            webView: WebView?, errorCode: Int, description: String?, failingUrl: String?
        ) {
            super.onReceivedError(webView, errorCode, description, failingUrl)
        }
    }

    inner class ChromeClient : BaseWebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            updateProgress(newProgress)
        }

        /**
         * The page title replaces the title passed in the intent.
         */
        override fun onReceivedTitle(view: WebView?, title: String) {
            setTitleText(title)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            callback: ValueCallback<Array<Uri>>?,
            params: WebChromeClient.FileChooserParams?
        ): Boolean {
            filePathCallback = callback
            var mimeType = "*/*"

            val acceptTypes = params?.acceptTypes
            if (acceptTypes != null && acceptTypes.isNotEmpty()) {
                for (requestedMimeType in acceptTypes) {
                    if (requestedMimeType.startsWith("image")) {
                        mimeType = "image/*"
                    } else if (requestedMimeType.startsWith("video")) {
                        mimeType = "video/*"
                    }
                }
            }

            launchFileChooser(mimeType)

            return true
        }
    }

    companion object {

        /**
         * Options go into the intent only when non-null. With a null context the intent is built
         * but no activity starts.
         */
        fun start(
            context: Context?,
            url: String,
            title: String? = null,
            options: HashMap<String, Any>? = null,
        ) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("extra_ugamm_webview_url", url)
            intent.putExtra("extra_ugamm_webview_title", title)
            if (options != null)
                intent.putExtra("extra_ugamm_webview_options", options)
            context?.startActivity(intent)
        }
    }
}
