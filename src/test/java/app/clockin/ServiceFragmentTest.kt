/*
 * Drives ServiceFragment, the membership tab, under Robolectric. Each test either hosts the tab
 * alone in a bare AppCompatActivity through showTab or reaches it through MainActivity's bottom
 * navigation. The tab's page URL comes from AppWebManager, and syncAppWebInfo fills it from the
 * test backend on a background thread, so the tests wait for it with idleUntil before or after the
 * tab appears. The bridge tests whitelist the server's origin and log a user in before the tab
 * shows. They then post bridge calls through the WebView helpers and read back what the page would
 * receive. UserManager is one shared instance, so each of these tests logs out in finally.
 */
package app.clockin

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.web.getUrl
import com.google.android.material.bottomnavigation.BottomNavigationView
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.R
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.activity.MainActivity
import mo.org.ugamm.app.data.AppWebManager
import mo.org.ugamm.app.data.WebCode
import mo.org.ugamm.app.data.WhitelistManager
import mo.org.ugamm.app.webview.answer
import mo.org.ugamm.app.webview.hostLookupFailure
import mo.org.ugamm.app.webview.originOf
import mo.org.ugamm.app.webview.post
import mo.org.ugamm.app.webview.request
import mo.org.ugamm.webview.UgammWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ServiceFragmentTest : AppTestBase() {

    /**
     * commitNow attaches the fragment synchronously, so its views, including the WebView and the
     * error view, can be found as soon as showTab returns.
     */
    private fun showTab(): Pair<AppCompatActivity, ServiceFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ServiceFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    @Test
    fun membershipTabShowsTheErrorViewUntilItsPageUrlArrivesThenLoadsIt() {
        val (activity, fragment) = showTab()
        // No page URL has been fetched yet in this test, so the tab starts on its error view.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_error).visibility)

        AppWebManager.instance.syncAppWebInfo()
        val webView = activity.findViewById<UgammWebView>(R.id.webview)
        val expected = originOf(server) + "pages/MEMBER_SHIP_LIST"
        // The load needs both the background fetch and turns of the main looper to reach the
        // fragment; the WebView's shadow records the last URL it was asked to load.
        idleUntil({ shadowOf(webView).lastLoadedUrl == expected }, 5000)
        assertEquals(expected, fragment.url)
    }

    @Test
    fun aFailedImageOfThePageLeavesThePageShown() {
        AppWebManager.instance.syncAppWebInfo()
        // Fetching before the tab is created means the tab already has its URL when it starts.
        idleUntil({ AppWebManager.instance.getUrl(WebCode.MEMBER_SHIP_LIST) != null }, 5000)
        val (activity, _) = showTab()
        val webView = activity.findViewById<UgammWebView>(R.id.webview)
        val image = request(originOf(server) + "images/missing.png", false)
        // The error is reported for an image request, not for the page itself, and the error view
        // must stay absent from the hierarchy afterwards.
        shadowOf(webView).webViewClient.onReceivedError(webView, image, hostLookupFailure())
        assertEquals(null, activity.findViewById<View>(R.id.iv_error))
    }

    @Test
    fun theTabBridgeAnswersAWhitelistedPage() {
        AppWebManager.instance.syncAppWebInfo()
        idleUntil({ AppWebManager.instance.getUrl(WebCode.MEMBER_SHIP_LIST) != null }, 5000)
        // Only whitelisted origins reach the bridge, and the page's origin is the test server's.
        WhitelistManager.instance.updatePatterns(listOf(originOf(server)))
        val token = server.issueToken("demo")
        UserManager.instance.login(server.user("demo").get("profile").toString(), token)
        try {
            val (activity, _) = showTab()
            val webView = activity.findViewById<UgammWebView>(R.id.webview)
            // The reply to getToken is read back through answer("ok") as a JSON object holding the
            // token issued above.
            webView.post("getToken")
            assertEquals("{\"token\":\"$token\"}", webView.answer("ok"))
            // Calls posted with callback = false return their result directly: closePage gives "0"
            // and, with this plain host, leaves the activity running as checked below;
            // hideProgress gives "1".
            assertEquals("0", webView.post("closePage", callback = false))
            assertEquals("1", webView.post("hideProgress", callback = false))
            // The progress view is checked only after the main looper has run its pending work.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.GONE, activity.findViewById<View>(R.id.ly_progress).visibility)
            assertTrue(!activity.isFinishing)
            webView.post("logout")
            shadowOf(Looper.getMainLooper()).idle()
            // logout is answered with an empty JSON object once the main looper has run.
            assertEquals("{}", webView.answer("ok"))
        } finally {
            // Logging out here keeps the shared session out of later tests even when an assertion
            // fails.
            UserManager.instance.logout()
        }
    }

    @Test
    fun onTheMainScreenTheTabBridgeIsAnsweredAfterThePermissionRequest() {
        AppWebManager.instance.syncAppWebInfo()
        idleUntil({ AppWebManager.instance.getUrl(WebCode.MEMBER_SHIP_LIST) != null }, 5000)
        WhitelistManager.instance.updatePatterns(listOf(originOf(server)))
        UserManager.instance.login(server.user("demo").get("profile").toString(), server.issueToken("demo"))
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Selecting the membership item makes MainActivity show the tab, and idling lets the
            // fragment transaction and its WebView set up.
            main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_membership
            shadowOf(Looper.getMainLooper()).idle()
            val webView = main.findViewById<UgammWebView>(R.id.webview)
            webView.post("getWifiInfo")
            // getWifiInfo gets no answer until the permission result arrives; passing a denial for
            // request code 203 straight to the activity makes the tab answer the page's failure
            // channel.
            main.onRequestPermissionsResult(203, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
            assertTrue(webView.answer("ko")!!.contains("FAILURE"))
        } finally {
            UserManager.instance.logout()
        }
    }
}
