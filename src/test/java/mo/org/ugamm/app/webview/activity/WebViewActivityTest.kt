/*
 * Tests how WebViewActivity drives its WebView. They cover how the launching URL and its query
 * options set up the view, how the chrome client's title and progress reach the toolbar and
 * loader, and which load errors bring up the error view. They also check where links go and how a
 * file input is served by a chooser. The WebView's clients are called directly through Robolectric
 * shadows, as the WebView would call them, so no page is fetched.
 */
package mo.org.ugamm.app.webview.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.widget.TextView
import app.intent.AppIntentBuilder
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.R
import mo.org.ugamm.app.webview.hostLookupFailure
import mo.org.ugamm.app.webview.openPage
import mo.org.ugamm.app.webview.originOf
import mo.org.ugamm.app.webview.page
import mo.org.ugamm.app.webview.request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WebViewActivityTest : AppTestBase() {

    /**
     * One host-lookup failure, reused for both the part request and the main-frame request.
     */
    private val failure = hostLookupFailure()

    @Test
    fun openUrlLoadsThePageWithItsQueryOptions() {
        // The activity reads these query options: NO_CACHE selects LOAD_NO_CACHE, and
        // hideNavigationBar=true hides the toolbar's parent.
        val url = originOf(server) + "pages/HOME?cacheMode=NO_CACHE&hideNavigationBar=true"
        // A plain activity launches here, so the intent AppIntentBuilder.openUrl starts can be
        // captured and replayed.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppIntentBuilder.openUrl(host, url)
        val started = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()

        val webView = activity.page
        // The URL is loaded with its query string intact.
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertEquals(url, activity.currentUrl)
        assertEquals(WebSettings.LOAD_NO_CACHE, webView.settings.cacheMode)
        assertTrue(webView.settings.userAgentString.endsWith(";app/mo.org.ugamm"))
        val title = activity.findViewById<TextView>(R.id.toolbar_title)
        assertEquals(View.GONE, (title.parent as View).visibility)

        // The page title still reaches the toolbar text while the bar is hidden.
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "Home page")
        assertEquals("Home page", title.text.toString())
        val loading = activity.findViewById<View>(R.id.ly_progress)
        // Progress below 100 shows the loading view, and 100 hides it.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 30)
        assertEquals(View.VISIBLE, loading.visibility)
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        assertEquals(View.GONE, loading.visibility)
    }

    @Test
    fun aFailedMainPageShowsTheErrorViewWhoseButtonCloses() {
        val activity = openPage(originOf(server) + "pages/HOME")
        val webView = activity.page
        val client = shadowOf(webView).webViewClient
        // A failed part of the page (not the main frame) creates no error view, so btn_close is
        // still absent.
        client.onReceivedError(webView, request(originOf(server) + "missing.js", false), failure)
        assertEquals(null, activity.findViewById<View>(R.id.btn_close))

        // Only a failure of the main frame, here the current URL, shows the error view.
        client.onReceivedError(webView, request(activity.currentUrl!!, true), failure)
        val close = activity.findViewById<View>(R.id.btn_close)
        assertEquals(View.VISIBLE, (close.parent as View).visibility)
        close.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun webLinksStayInThePageAndOtherSchemesGoToOtherApps() {
        val activity = openPage(originOf(server) + "pages/HOME")
        val webView = activity.page
        val client = shadowOf(webView).webViewClient
        // False lets the WebView load a web link in place. True means the app handled the link
        // itself, here by starting a dialer with the same tel: data.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(originOf(server) + "pages/ABOUT_US", true)))
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:28123456", true)))
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:28123456", dial.dataString)
    }

    @Test
    fun aFileInputOpensTheChooserAndGetsThePickedFile() {
        val activity = openPage(originOf(server) + "pages/HOME")
        val webView = activity.page
        var picked: Array<Uri>? = null
        val callback = ValueCallback<Array<Uri>> { picked = it }
        // True tells the WebView that the app took over the chooser and will call callback later.
        assertTrue(shadowOf(webView).webChromeClient.onShowFileChooser(webView, callback, null))

        val chooser = shadowOf(activity).nextStartedActivityForResult
        // The result is routed back through chooser.intent, and the activity matches it by this
        // request code.
        assertEquals(10410, chooser.requestCode)
        val content = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT, content.action)
        assertEquals("*/*", content.type)
        val file = Uri.parse("content://media/external/images/1")
        // The picked file's data URI reaches the callback as a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(file))
        assertArrayEquals(arrayOf(file), picked)
    }
}
