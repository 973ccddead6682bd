/*
 * Tests what the scanner does with the scanned text. A JSON session id checks the demo user, or a
 * named associator, in through the server. A whitelisted URL opens WebViewActivity, and anything
 * else shows an invalid-code alert. Each test starts from a bare AppCompatActivity with demo
 * logged in, and scan starts scanning, then feeds the text through scanWith.
 */
package mo.org.ugamm.app.manager

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.data.WhitelistManager
import mo.org.ugamm.app.webview.activity.WebViewActivity
import mo.org.ugamm.app.webview.originOf
import mo.org.ugamm.app.webview.scanWith
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ScanQrCodeManagerTest : AppTestBase() {

    private lateinit var activity: AppCompatActivity

    @Before
    fun openHost() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        UserManager.instance.login(server.user("demo").get("profile").toString(), server.issueToken("demo"))
    }

    @After
    fun logOut() = UserManager.instance.logout()

    private fun scan(text: String) {
        ScanQrCodeManager.instance.startScan(activity)
        scanWith(activity, text)
    }

    private fun alertText(): String? {
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog ?: return null
        // Returns null when no alert is showing, so an earlier dismissed alert never matches.
        return if (dialog.isShowing) dialog.findViewById<TextView>(android.R.id.message)?.text?.toString() else null
    }

    private fun awaitAlert(text: String) {
        idleUntil({ alertText() == text }, 5000)
        // Dismissing the alert makes the next scan's alert the one that is read.
        ShadowDialog.getLatestDialog().dismiss()
    }

    @Test
    fun aScannedSessionChecksInAndIsRecordedByTheServer() {
        scan("""{"sessionId":"s1"}""")
        awaitAlert("簽到成功")
        assertNotNull(server.list("attendances").find { it.get("username").asString == "demo" && it.get("sessionId").asString == "s1" })

        // A second scan of the same session gives the other alert.
        scan("""{"sessionId":"s1"}""")
        awaitAlert("已經簽到")
    }

    @Test
    fun aSessionWithAnAssociatorChecksThatMemberIn() {
        scan("""{"sessionId":"s7","associatorId":"A1002"}""")
        awaitAlert("簽到成功")
        val attendance = server.list("attendances").find { it.get("sessionId").asString == "s7" }!!
        // The check-in is recorded for the associator's user, lee, not for the user who scanned.
        assertEquals("lee", attendance.get("username").asString)
        assertEquals("QR_CODE", attendance.get("checkInChannel").asString)
    }

    @Test
    fun aWhitelistedLinkOpensAndAnythingElseIsInvalid() {
        // Replaces the whitelist with only the server origin.
        WhitelistManager.instance.updatePatterns(listOf(originOf(server)))
        scan(originOf(server) + "pages/ABOUT_US")
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)

        // A URL that is not whitelisted and plain text both get the same alert.
        scan("https://elsewhere.example/x")
        awaitAlert("無效二維碼")
        scan("hello")
        awaitAlert("無效二維碼")
    }
}
