/*
 * Tests SettingActivity in three cases: clearing caches after a confirmation dialog, hiding the
 * account rows from a guest, and opening a web page and logging out for a user. Rows are clicked
 * through their views, and any AlertDialog they raise is confirmed with confirm().
 */
package mo.org.ugamm.app.activity

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import androidx.appcompat.app.AlertDialog
import app.web.getUrl
import java.io.File
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.R
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.data.AppWebManager
import mo.org.ugamm.app.data.WebCode
import mo.org.ugamm.app.webview.activity.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SettingActivityTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun logOut() {
        if (UserManager.instance.isLoggedIn()) UserManager.instance.logout()
    }

    /**
     * Idles the main looper so the dialog posted by the click is showing, presses its positive
     * button, then idles again so the work started by that button runs before the caller asserts.
     */
    private fun confirm() {
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun clearCacheEmptiesTheCachesAfterConfirming() {
        // Files are placed in the Download folder and the image disk-cache folder under cacheDir;
        // after clearing, both must be gone.
        val download = File(app.cacheDir, "Download/report.pdf").apply { parentFile!!.mkdirs(); writeText("pdf") }
        val image = File(app.cacheDir, "image_manager_disk_cache/1.0").apply { parentFile!!.mkdirs(); writeText("png") }
        // A cookie is set as well, so the check also covers the WebView cookie store.
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "session=abc")
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.set_clear).performClick()
        confirm()
        val done = app.getString(R.string.setting_clear_success)
        // Waits for the success toast, polling so clearing may finish asynchronously, and only
        // then checks the files and the cookie.
        idleUntil({ ShadowToast.showedToast(done) }, 5000)
        assertFalse(download.exists())
        assertFalse(image.exists())
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"))
    }

    @Test
    fun aGuestSeesNeitherAccountRowsNorLogout() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // A guest has no password, cancel or logout rows; only the clear-cache row stays visible.
        for (id in listOf(R.id.ly_password, R.id.set_cancel, R.id.ly_logout)) {
            assertEquals(View.GONE, activity.findViewById<View>(id).visibility)
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.set_clear).visibility)
    }

    @Test
    fun pageRowsOpenTheirPagesAndLogoutEndsTheSession() {
        // The password page URL comes from the synced web info, so the test waits until it is
        // known before logging in and clicking the row.
        AppWebManager.instance.syncAppWebInfo()
        idleUntil({ AppWebManager.instance.getUrl(WebCode.USER_CHANGE_PASSWORD) != null }, 5000)
        UserManager.instance.login(server.user("demo").get("profile").toString(), server.issueToken("demo"))
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.ly_password).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The URL travels in the webview URL extra and ends with the page path for that code.
        assertTrue(page.getStringExtra("extra_ugamm_webview_url")!!.endsWith("/pages/USER_CHANGE_PASSWORD"))

        // Logout also asks for confirmation, and after confirming the session is gone.
        activity.findViewById<View>(R.id.ly_logout).performClick()
        confirm()
        assertFalse(UserManager.instance.isLoggedIn())
    }
}
