/*
 * Tests the methods a page can call on WebViewActivity through the UgammBridge object: account
 * calls, page controls, device info, location, scanning, downloads and sharing. Each test posts a
 * message, lets the app work, then reads the answer from the last script the app ran in the page.
 * Before each test the server's origin is put on WhitelistManager's list and a fresh activity
 * opens its HOME page, so account calls from that page are allowed. A page from another origin is
 * refused. The @After logout keeps a session from carrying into the next test.
 */
package mo.org.ugamm.app.webview.api

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import java.io.File
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.R
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.activity.LoginActivity
import mo.org.ugamm.app.data.WhitelistManager
import mo.org.ugamm.app.wechat.WechatManager
import mo.org.ugamm.app.webview.activity.WebViewActivity
import mo.org.ugamm.app.webview.answer
import mo.org.ugamm.app.webview.lastScript
import mo.org.ugamm.app.webview.openPage
import mo.org.ugamm.app.webview.originOf
import mo.org.ugamm.app.webview.page
import mo.org.ugamm.app.webview.post
import mo.org.ugamm.app.webview.scanWith
import mo.org.ugamm.webview.Callback
import mo.org.ugamm.webview.InnerJavascriptInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class JavascriptActivityApiTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: WebViewActivity

    @Before
    fun whitelistTheStandIn() {
        // The whitelist is set before the page opens, so the first call from that page is already
        // judged against it.
        WhitelistManager.instance.updatePatterns(listOf(originOf(server)))
        activity = openPage(originOf(server) + "pages/HOME")
    }

    @After
    fun logOut() {
        if (UserManager.instance.isLoggedIn()) UserManager.instance.logout()
    }

    private fun logIn(): String {
        val token = server.issueToken("demo")
        UserManager.instance.login(server.user("demo").get("profile").toString(), token)
        // The token is returned so tests can compare the app's answers against it.
        return token
    }

    /**
     * Waits for any script at all, which suits a test whose page has had no answer yet.
     */
    private fun waitForAnswer() = idleUntil({ activity.page.lastScript != null }, 5000)

    @Test
    fun accountCallsAnswerWhitelistedPagesFromTheUserState() {
        val page = activity.page
        // isLogin answers through postMessage's return value: "0" while logged out, "1" once
        // logged in.
        assertEquals("0", page.post("isLogin", callback = false))
        page.post("getToken")
        assertTrue(page.answer("ko")!!.contains("NOT_AUTHENTICATED"))

        val token = logIn()
        assertEquals("1", page.post("isLogin", callback = false))
        page.post("getToken")
        assertEquals("{\"token\":\"$token\"}", page.answer("ok"))
        page.post("getProfile")
        assertTrue(page.answer("ok")!!.contains("Chan Tai Man"))
        // Already logged in, login answers at once with the current token.
        page.post("login")
        assertEquals("{\"token\":\"$token\"}", page.answer("ok"))

        // For every account method, logout included, a page outside the whitelist gets NO_ACCESS.
        val other = openPage("https://elsewhere.example/page").page
        for (method in listOf("logout", "getToken", "getProfile", "refreshProfile", "login")) {
            other.post(method)
            assertTrue(method, other.answer("ko")!!.contains("\"code\":\"NO_ACCESS\""))
        }
        // Runs any queued main-thread work first, so the check shows that the refused logout left
        // no delayed effect.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(UserManager.instance.isLoggedIn())
    }

    @Test
    fun refreshProfileAnswersWithTheStandInProfile() {
        logIn()
        // refreshProfile answers only after fetching from the server, hence the wait.
        activity.page.post("refreshProfile")
        waitForAnswer()
        assertTrue(activity.page.answer("ok")!!.contains("\"displayName\":\"陳大文\""))
    }

    @Test
    fun loginOpensTheLoginScreenAndAnswersWithItsToken() {
        // While logged out, login opens LoginActivity for a result with request code 1000.
        activity.page.post("login", """{"redirectUrl":"${originOf(server)}pages/USER_INFO"}""")
        shadowOf(Looper.getMainLooper()).idle()
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        assertEquals(1000, login.requestCode)
        // The token in the api_login_authToken extra of the result becomes the answer.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, Intent().putExtra("api_login_authToken", "t-1"))
        assertEquals("{\"token\":\"t-1\"}", activity.page.answer("ok"))

        activity.page.post("login")
        shadowOf(Looper.getMainLooper()).idle()
        // A cancelled login screen with no data answers ko with CANCEL.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(activity.page.answer("ko")!!.contains("CANCEL"))
    }

    @Test
    fun pageControlsAndBadMessages() {
        val page = activity.page
        // hideProgress returns "1" at once, while the loader is hidden only when the main looper
        // runs.
        assertEquals("1", page.post("hideProgress", callback = false))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ly_progress).visibility)

        // openURL without a url fails with INVALID_PARAMETER. With a url it answers {} and starts
        // another WebViewActivity.
        page.post("openURL", "{}")
        assertTrue(page.answer("ko")!!.contains("INVALID_PARAMETER"))
        page.post("openURL", """{"url":"${originOf(server)}pages/FAQ_LIST"}""")
        assertEquals("{}", page.answer("ok"))
        assertEquals(WebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Malformed messages are refused through the return value and no page function is called.
        // This covers openURL with neither args nor callbacks, an empty method and text that is
        // not JSON.
        assertTrue(page.post("openURL", callback = false).contains("Not find method"))
        assertTrue(page.post("", callback = false).contains("method required"))
        val bridge = shadowOf(page).getJavascriptInterface("UgammBridge") as InnerJavascriptInterface
        assertTrue(bridge.postMessage("not json").contains("must be a JSON object"))

        // closePage returns an empty string and finishes the activity.
        assertEquals("", page.post("closePage", callback = false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theBridgeHandsTheTargetsAnswersToThePageAsData() {
        val page = activity.page
        val bridge = shadowOf(page).getJavascriptInterface("UgammBridge") as InnerJavascriptInterface
        // setTarget changes which object's @JavascriptInterface methods the bridge calls. This
        // lets the calling shapes (args and callback, callback only, args only) be tested apart
        // from the app's own methods.
        bridge.setTarget(object {
            @JavascriptInterface fun echo(args: Any?, callback: Callback<Any?>) = callback.success(args)
            @JavascriptInterface fun greet(callback: Callback<Any?>) = callback.success("hello world")
            @JavascriptInterface fun ping(args: Any?) {}
        })
        page.post("echo", """{"a":[1,"x"]}""")
        // An object answer reaches the page as JSON.parse of a JSON string literal, so the page
        // gets data rather than code. Here {"a":[1,"x"]} becomes JSON.parse("{\"a\":[1,\"x\"]}").
        assertTrue(page.lastScript!!, page.lastScript!!.startsWith("""window["ok"](JSON.parse("{\"a\":[1,\"x\"]}"));"""))
        page.post("greet")
        assertEquals("\"hello world\"", page.answer("ok"))
        // A method without a callback returns an empty string.
        assertEquals("", page.post("ping", "{}", callback = false))
    }

    @Test
    fun logoutEndsTheSessionAndRestartsAtLogin() {
        logIn()
        // logout ends the session, answers {}, and starts LoginActivity from the application
        // context rather than from the activity.
        activity.page.post("logout")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!UserManager.instance.isLoggedIn())
        assertEquals("{}", activity.page.answer("ok"))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun systemAndWifiInfo() {
        val page = activity.page
        page.post("getSystemInfo")
        assertTrue(page.answer("ok")!!.contains("\"system\":\"Android\""))

        page.post("getWifiInfo")
        // Without the permission, getWifiInfo first asks for ACCESS_FINE_LOCATION, and its answer
        // waits for the permission result.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        activity.onRequestPermissionsResult(203, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(page.answer("ko")!!.contains("FAILURE"))

        // Once the permission is granted, no request is made and the answer holds an SSID field.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        page.post("getWifiInfo")
        assertTrue(page.answer("ok")!!.contains("\"SSID\""))
    }

    @Test
    fun currentPositionIsSentToThePageAsAnEvent() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val page = activity.page
        // getCurrentPosition returns "" and reports later as an event tagged with handlerId, not
        // through ok or ko.
        assertEquals("", page.post("getCurrentPosition", """{"handlerId":"pos1"}""", callback = false))
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.19; longitude = 113.54; time = 1000 }
        shadowOf(locationManager).simulateLocation(fix)
        shadowOf(Looper.getMainLooper()).idle()
        // The position is held back while the page has not finished loading. onPageFinished then
        // delivers it through ugamm._handleMetaMessage.
        assertEquals(null, page.lastScript)
        shadowOf(page).webViewClient.onPageFinished(page, activity.currentUrl)
        val script = page.lastScript!!
        assertTrue(script, script.startsWith("ugamm._handleMetaMessage('"))
        assertTrue(script, script.contains("pos1") && script.contains("22.19") && script.contains("113.54"))
    }

    @Test
    fun aRefusedLocationPermissionIsReportedToThePage() {
        val page = activity.page
        // Here the page has already finished, so the failure event goes out as soon as the denial
        // is handled.
        shadowOf(page).webViewClient.onPageFinished(page, activity.currentUrl)
        page.post("getCurrentPosition", """{"handlerId":"pos2"}""", callback = false)
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        activity.onRequestPermissionsResult(204, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        val script = page.lastScript!!
        assertTrue(script, script.contains("pos2") && script.contains("FAILURE"))
    }

    @Test
    fun scanCodeAnswersWithTheScannedTextOrCancel() {
        val page = activity.page
        page.post("scanCode")
        shadowOf(Looper.getMainLooper()).idle()
        // The capture screen is started only after the main looper runs. scanWith then returns the
        // text, or cancels when text is null.
        scanWith(activity, "HELLO-42")
        assertEquals("{\"text\":\"HELLO-42\"}", page.answer("ok"))

        page.post("scanCode")
        shadowOf(Looper.getMainLooper()).idle()
        scanWith(activity, null)
        assertTrue(page.answer("ko")!!.contains("CANCEL"))
    }

    @Test
    fun downloadSavesTheFileOpensItAndAnswersWithItsPath() {
        val page = activity.page
        // A fileName containing ".." is rejected with INVALID_PARAMETER.
        page.post("download", """{"url":"${originOf(server)}images/x.png","fileName":"../x.png"}""")
        assertTrue(page.answer("ko")!!.contains("INVALID_PARAMETER"))

        page.post("download", """{"url":"${originOf(server)}images/logo.png","fileName":"logo.png"}""")
        // The download completes asynchronously, so the test waits up to 10000 ms for the answer
        // with the saved file's path.
        idleUntil({ page.answer("ok") != null }, 10000)
        val path = Regex("\"filePath\":\"([^\"]+)\"").find(page.answer("ok")!!)!!.groupValues[1]
        assertTrue(File(path).length() > 0)
        // After saving, the app opens the file with ACTION_VIEW, giving its type and a content URI
        // rather than the file path.
        idleUntil({ shadowOf(app).peekNextStartedActivity() != null }, 5000)
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("image/png", view.type)
        assertEquals("content", view.data!!.scheme)
    }

    @Test
    fun sendToWechatChecksTheMessage() {
        val page = activity.page
        // A text message with a scene is accepted. A missing text gives INVALID_PARAMETER, and the
        // unsupported type "music" gives FAILURE.
        page.post("sendToWechat", """{"type":"text","text":"hi","scene":0}""")
        assertEquals("{}", page.answer("ok"))
        page.post("sendToWechat", """{"type":"text"}""")
        assertTrue(page.answer("ko")!!.contains("INVALID_PARAMETER"))
        page.post("sendToWechat", """{"type":"music"}""")
        assertTrue(page.answer("ko")!!.contains("FAILURE"))
    }

    @Test
    fun sharingAPageOrVideoLeavesTheThumbnailToItsOwner() {
        val thumb = Bitmap.createBitmap(IntArray(100 * 100), 100, 100, Bitmap.Config.ARGB_8888)
        WechatManager.getInstance().shareWebpage("Home", "", originOf(server) + "pages/HOME", thumb, 0)
        WechatManager.getInstance().shareVideo("Clip", "", originOf(server) + "clip.mp4", thumb, 0)
        // The share calls must not recycle the caller's bitmap.
        assertFalse(thumb.isRecycled)
    }
}
