/*
 * Shows one news article chosen by id: initListeners reads the id extra, fetches the NewsContent
 * on an IO thread and, back on the main thread, puts the title in the toolbar and the wrapped HTML
 * body in the WebView. initLayout creates the binding that initViews reads, so it has to run
 * first. initViews stores the WebView and title view in nullable fields and configures the WebView
 * with PageWebViewClient. onDestroy tears the WebView down and nulls the field, so later calls
 * through it are skipped by the safe calls.
 */
package mo.org.ugamm.app.activity

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatTextView
import app.databinding.ActivityNewsDetailBinding
import app.log.AppLogger
import app.net.BaseObserver
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import mo.org.ugamm.app.common.activity.CustomActivity
import mo.org.ugamm.app.data.AppDataManager
import mo.org.ugamm.app.data.domain.NewsContent
import app.logging.LogUtil

class NewsDetailActivity : CustomActivity() {

    private lateinit var binding: ActivityNewsDetailBinding

    /**
     * Nullable so that destroyWebView can drop the reference; every use goes through ?. so calls
     * made after destroy do nothing.
     */
    private var webView: WebView? = null
    private var tvTitle: AppCompatTextView? = null

    companion object {
        /**
         * Intent key for the news id; initListeners leaves the screen when the value is missing,
         * empty or only whitespace.
         */
        private const val EXTRA_NEWS_ID = "extra_ugamm_news_id"
    }


    /**
     * Forwards page start, finish and error callbacks to the activity's handlers; as an inner
     * class it holds a reference to the activity.
     */
    inner class PageWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            handlePageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            handlePageStarted(view, url)
        }

        /**
         * The older error callback only defers to the default behaviour, so errors reported
         * through it never reach showPageError.
         */
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        /**
         * On API 23 and above, errors arrive here with the request, and its URL and an optional
         * description are passed to showPageError.
         */
        @TargetApi(23)
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            val url = request.url.toString()
            // The description is null when either the error or its description is missing, so a
            // null error gives showPageError(url, null).
            val description = if (error != null && error.description != null)
                error.description.toString() else null
            this@NewsDetailActivity.showPageError(url, description)
        }
    }


    // ============================== Lifecycle Override ==============================

    override fun onDestroy() {
        /* WebView Destroy */
        destroyWebView()

        // The WebView is destroyed before super.onDestroy runs.
        super.onDestroy()
    }


    // ============================== Unit Init ==============================

    override fun initLayout() {
        super.initStatusBar()

        // binding must be assigned here before initViews reads it, or the lateinit access throws.
        binding = ActivityNewsDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initViews() {
        /* Status Bar */
        setupStatusBar(binding.toolbarBinding?.statusBar?.statusBarView)

        /* Tool Bar */
        initToolbar()

        /* Other View */
        webView = binding.webView
        // Null when the layout has no toolbar binding; setTitleText then does nothing.
        tvTitle = binding.toolbarBinding?.toolbarTitle

        /* WebView */
        setupWebView()
    }

    override fun initListeners() {
        // A null or blank id, for example "  ", leaves through goBack without making any request.
        val newsId = intent.getStringExtra(EXTRA_NEWS_ID)
        if (newsId.isNullOrBlank()) {
            goBack()
            return
        }

        // The fetch runs on IO and its result is handled on the main thread;
        // bindUntilEvent(DESTROY) ends the stream when the activity is destroyed.
        AppDataManager.instance.getNewsById(this, newsId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : BaseObserver<NewsContent>() {
                override fun onSuccess(data: NewsContent) {
                    if (data == null) return
                    setTitleText(data.title)
                    // The title is set before the body is loaded.
                    loadArticle(data.content)
                }
            })
    }


    // ============================== Web View Method ==============================

    private fun destroyWebView() {
        LogUtil.debug(" WebView destroy")
        // The view is removed from its parent before it is destroyed; the cast expects that parent
        // to be a ViewGroup.
        if (webView?.parent != null) {
            (webView?.parent as ViewGroup).removeView(webView)
        }
        webView?.stopLoading()
        webView?.clearHistory()
        // Loads an empty page so that the article content is replaced before destroy.
        webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView?.removeAllViews()
        webView?.destroy()
        // Nulling the field turns later safe calls, such as a late loadHtml, into no-ops.
        webView = null
    }

    private fun setTitleText(title: String?) {
        // A null title clears the toolbar text rather than keeping the previous text.
        tvTitle?.text = title ?: ""
    }

    private fun configureWebSettings() {
        if (webView == null) return
        // Returns early when the view is gone, so settings are only applied to an existing
        // WebView.
        val settings = webView?.settings ?: return
        // Appends an app marker to the default user agent and keeps the existing string in front.
        settings.userAgentString = settings.userAgentString + ";app/mo.org.ugamm"
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true
        settings.blockNetworkImage = false
        // Allows insecure resources to load inside secure pages.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        settings.defaultTextEncodingName = "utf-8"
        // SINGLE_COLUMN fits content to the screen width, together with the viewport meta tag that
        // wrapHtml adds.
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
    }

    private fun setupWebView() {
        webView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView?.isVerticalScrollBarEnabled = false
        webView?.isHorizontalScrollBarEnabled = false
        // The client is installed before configureWebSettings runs; both need webView to have been
        // assigned in initViews.
        webView?.webViewClient = PageWebViewClient()
        configureWebSettings()
    }

    private fun initToolbar() {
        super.setupToolbar(binding.toolbarBinding?.toolbar)
    }

    /**
     * Builds a complete page around the body: UTF-8 meta tags, a fixed device-width viewport with
     * zoom disabled, images capped at 100% width, and 10px body padding.
     */
    private fun wrapHtml(body: String?): String {
        val builder = StringBuffer()
        builder.append("<html>").append("<head>")
            .append("<meta name=\"content-type\" content=\"text/html; charset=utf-8\"/>")
            .append("<meta http-equlv=\"Content-Type\" content=\"text/html;charset=utf-8\"/>")
            .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>")
            .append("<style>img{max-width:100%}</style>")
            .append("</head>")
            .append("<body style='margin:0;padding:10px'>").append(body).append("</body>")
            .append("</html>")
        return builder.toString()
    }

    private fun loadArticle(body: String?) {
        loadHtml(wrapHtml(body))
    }

    private fun loadHtml(html: String) {
        // With a null base URL, relative links in the body have no server to resolve against.
        webView?.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    /**
     * Does nothing; every onPageStarted call ends here.
     */
    private fun handlePageStarted(view: WebView?, url: String?) {}

    private fun handlePageFinished(view: WebView?, url: String?) {
        // Only logs the finished URL under the activity name.
        AppLogger.info(activityName, "onWebViewFinished: $url")
    }

    private fun showPageError(url: String, description: String?) {
        // Logs the failing URL under the activity name.
        AppLogger.info(activityName, "onPageError: $url")
    }
}
