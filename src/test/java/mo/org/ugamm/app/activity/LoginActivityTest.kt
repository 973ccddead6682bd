/*
 * Exercises LoginActivity end to end against the test backend. It covers password and visitor
 * logins, login for a result, the server pages the screen opens, the bank-app hand-off, the terms
 * dialog and the upgrade check run when the screen opens. Every screen is built through open,
 * which sets the stored terms flag first and records the controller so that @After can tear it
 * down and log the shared UserManager out. Outcomes are read from Robolectric's record of started
 * activities, from the texts in the view tree, and from dialogs and toasts, and idleUntil waits on
 * the backend. The upgrade tests edit the server's first appVersions entry under its lock and
 * restore it in finally.
 */
package mo.org.ugamm.app.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.event.BusEvent
import app.pref.PreferenceKeys
import app.web.getUrl
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.R
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.boc.AuthResultActivity
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.app.data.AppWebManager
import mo.org.ugamm.app.data.WebCode
import mo.org.ugamm.app.webview.activity.WebViewActivity
import mo.org.ugamm.component.rxbus.RxBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Collects every activity a test creates, AuthResultActivity screens included, so that none
     * outlives its test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun closeAndLogOut() {
        // The controllers are taken down in lifecycle order: pause, stop, then destroy.
        opened.forEach { it.pause().stop().destroy() }
        if (UserManager.instance.isLoggedIn()) UserManager.instance.logout()
    }

    private fun open(intent: Intent? = null, agreed: Boolean = true): ActivityController<LoginActivity> {
        // The flag is written before the activity is created, so the screen sees this terms state
        // from its very start.
        PreferenceKeys.appTerm.setValue(agreed)
        val controller = if (intent == null) Robolectric.buildActivity(LoginActivity::class.java)
        else Robolectric.buildActivity(LoginActivity::class.java, intent)
        return controller.setup().also { opened.add(it) }
    }

    private fun LoginActivity.type(username: String, password: String) {
        binding.usernameInput.setText(username)
        binding.passwordInput.setText(password)
        binding.loginButton.performClick()
    }

    /**
     * Collects the text of every TextView in the tree depth-first, hidden ones included.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Activity.shows(text: String) = texts(window.decorView).contains(text)

    /**
     * Each call removes the intent it returns, so a second call yields the next started activity
     * or null.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun passwordLoginSavesTheSessionAndOpensTheMainScreen() {
        val login = open().get()
        login.type("demo", "demo123")
        // The login request runs against the backend off the main thread, and the screen finishing
        // marks that it completed.
        idleUntil({ login.isFinishing }, 5000)
        assertEquals("demo", UserManager.instance.profile!!.username)
        assertTrue(PreferenceKeys.activeToken.getValue()!!.isNotBlank())
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun emptyPasswordAsksForBothFieldsAndWrongPasswordShowsTheFailure() {
        val login = open().get()
        // A password of two spaces counts as empty.
        login.type("demo", "  ")
        idleUntil({ login.shows(login.getString(R.string.login_name_pass_required)) }, 2000)

        // The second tap comes 1100 ms of real time after the first.
        Thread.sleep(1100)
        login.type("demo", "wrong")
        idleUntil({ login.shows(login.getString(R.string.login_failed)) }, 5000)
        assertFalse(UserManager.instance.isLoggedIn())
    }

    @Test
    fun visitorOpensTheMainScreenWithoutALogin() {
        val login = open().get()
        login.binding.visitorButton.performClick()
        // The visitor path starts MainActivity at once, with no waiting.
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertFalse(UserManager.instance.isLoggedIn())
    }

    @Test
    fun loginForAResultReturnsTheTokenInsteadOfOpeningTheMainScreen() {
        // With api_login set, the screen hands the token back to its caller instead of opening
        // MainActivity.
        val intent = Intent(app, LoginActivity::class.java).putExtra("api_login", true)
        val login = open(intent).get()
        login.type("lee", "lee456")
        idleUntil({ login.isFinishing }, 5000)
        val result = shadowOf(login)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(UserManager.instance.accessToken, result.resultIntent.getStringExtra("api_login_authToken"))
        assertNull(nextStarted())
    }

    @Test
    fun forgotPasswordAndRegisterOpenTheirServerPages() {
        AppWebManager.instance.syncAppWebInfo()
        // Server page URLs exist only after the web info sync, so the buttons below need it first.
        idleUntil({ AppWebManager.instance.hasWebInfo(WebCode.USER_REG) }, 5000)
        val login = open().get()
        login.binding.forgetPasswordButton.performClick()
        val forgot = nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, forgot.component!!.className)
        assertEquals(AppWebManager.instance.getUrl(WebCode.FORGOT_PASSWORD), forgot.getStringExtra("extra_ugamm_webview_url"))
        login.binding.signInButton.performClick()
        // Both taps start a web page screen, and nextStarted returns the two intents in the order
        // they were started.
        assertTrue(nextStarted()!!.getStringExtra("extra_ugamm_webview_url")!!.endsWith("/pages/USER_REG"))
    }

    /** Taps the bank-app login with the bank app installed; the hand-off intent it starts. */
    private fun LoginActivity.startBankLogin(): Intent {
        // With a package of this name installed, the tap hands off to it instead of ending as in
        // bankAppMissingShowsItsError.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.bankapp"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.bankapp" }
        })
        binding.bocText.performClick()
        return nextStarted()!!
    }

    /**
     * The hand-off's param extra is JSON, and its state value has to come back in the bank app's
     * reply.
     */
    private val Intent.state: String get() = JSONObject(getStringExtra("param")!!).getString("state")

    private fun bankAppReturns(code: String, state: String) {
        // Only auth_code and state vary between calls; the reply goes to AuthResultActivity, whose
        // controller is also torn down after the test.
        val result = "{\"code\":\"0\",\"data\":{\"auth_code\":\"$code\",\"auth_mode\":\"1\",\"state\":\"$state\"}}"
        opened.add(Robolectric.buildActivity(AuthResultActivity::class.java, Intent().putExtra("authResult", result)).setup())
    }

    @Test
    fun bankAppLoginHandsOffAndLogsInWithTheReturnedCode() {
        val login = open().get()
        val handOff = login.startBankLogin()
        assertEquals("com.example.bankapp.opensdk.applyAuth", handOff.action)
        assertEquals("com.example.bankapp", handOff.`package`)
        assertTrue(handOff.getStringExtra("param")!!.contains("OPP0001"))

        // test() subscribes a recorder to the onBocAuth events posted from now on.
        val posted = RxBus.instance.observe(BusEvent::class.java).filter { it.code == EventCode.onBocAuth }.test()
        bankAppReturns("BOC-DEMO", "another-state")
        // A reply whose state differs from the hand-off's is dropped without posting anything.
        assertTrue(posted.values().isEmpty())
        bankAppReturns("BOC-DEMO", handOff.state)
        assertEquals(1, posted.values().size)
        posted.dispose()
        // After the matching reply, the login completes as the demo user and the screen finishes.
        idleUntil({ login.isFinishing }, 5000)
        assertEquals("demo", UserManager.instance.profile!!.username)
    }

    @Test
    fun bankAppAnswers204And409ShowTheirTexts() {
        val login = open().get()
        val state = login.startBankLogin().state
        // One hand-off state serves all three replies, and each returned code leads to its own
        // text on the screen.
        bankAppReturns("BOC-UNKNOWN", state)
        idleUntil({ login.shows(login.getString(R.string.boc_login_fail)) }, 5000)
        bankAppReturns("BOC-BADMOBILE", state)
        idleUntil({ login.shows(login.getString(R.string.boc_MACAO_MOBILE_FORMAT_ERROR)) }, 5000)
        bankAppReturns("BOC-MINOR", state)
        idleUntil({ login.shows(login.getString(R.string.boc_ASSOCIATOR_AGE_ERROR)) }, 5000)
        assertFalse(UserManager.instance.isLoggedIn())
    }

    @Test
    fun bankAppMissingShowsItsError() {
        val login = open().get()
        // No bank package is installed here, so the tap ends in a toast.
        login.binding.bocText.performClick()
        idleUntil({ ShadowToast.getTextOfLatestToast() == login.getString(R.string.boc_error99) }, 2000)
    }

    @Test
    fun termsAreShownBeforeTheFirstLoginAndAcceptingStoresTheFlag() {
        val login = open(agreed = false).get()
        login.type("demo", "demo123")
        // With the terms not yet agreed, the login tap brings up the terms dialog first.
        idleUntil({ termDialog() != null }, 5000)
        assertTrue(texts(termDialog()!!.window!!.decorView).any { it.contains("使用條款") })
        termDialog()!!.findViewById<View>(R.id.btn_agree).performClick()
        // Agreeing stores the flag at once, and the pending login then goes ahead.
        assertTrue(PreferenceKeys.appTerm.getValue())
        idleUntil({ login.isFinishing }, 5000)
        assertTrue(UserManager.instance.isLoggedIn())
    }

    @Test
    fun decliningTheTermsEndsTheApp() {
        val login = open(agreed = false).get()
        login.type("demo", "demo123")
        idleUntil({ termDialog() != null }, 5000)
        termDialog()!!.findViewById<View>(R.id.btn_disagree).performClick()
        // Declining finishes the screen right away, without idling, and no login is made.
        assertTrue(login.isFinishing)
        assertFalse(PreferenceKeys.appTerm.getValue())
        assertFalse(UserManager.instance.isLoggedIn())
    }

    /**
     * Takes the latest dialog only while it is showing and has the fb_yes button.
     */
    private fun upgradeDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.fb_yes) != null }

    @Test
    fun aNewerVersionShowsTheUpgradeDialogWhoseButtonOpensTheDownload() {
        val version = server.list("appVersions")[0]
        // The server thread reads this entry too, so the edit holds the server's lock; raising
        // appVersion to 321 makes the screen offer an upgrade, and finally restores 320 for later
        // tests.
        synchronized(server) { version.addProperty("appVersion", 321) }
        try {
            open()
            idleUntil({ upgradeDialog() != null }, 5000)
            upgradeDialog()!!.findViewById<View>(R.id.fb_yes).performClick()
            val download = nextStarted()!!
            assertEquals(Intent.ACTION_VIEW, download.action)
            assertTrue(download.dataString!!.endsWith("/downloads/app-release.apk"))
            // The fetched answer is stored, so the stored value carries the new version number.
            assertTrue(PreferenceKeys.appUpgrade.getValue()!!.contains("321"))
        } finally {
            synchronized(server) { version.addProperty("appVersion", 320) }
        }
    }

    @Test
    fun theStoredAnswerIsUsedWhenTheFetchFails() {
        // The stored answer, with version 330 and content "stored", is what the dialog is expected
        // to show.
        PreferenceKeys.appUpgrade.setValue("{\"appVersion\":330,\"updateContent\":\"stored\",\"url\":\"http://127.0.0.1/app.apk\"}")
        val version = server.list("appVersions")[0]
        // Changing mobileSystem away from ANDROID makes the fetch fail, and finally restores the
        // entry.
        synchronized(server) { version.addProperty("mobileSystem", "NONE") }
        try {
            open()
            // The longer 8000 ms wait leaves room for the fetch to fail before the stored answer
            // is shown.
            idleUntil({ upgradeDialog() != null }, 8000)
            assertTrue(texts(upgradeDialog()!!.window!!.decorView).contains("stored"))
            upgradeDialog()!!.findViewById<View>(R.id.iv_close).performClick()
            // The close button dismisses the dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        } finally {
            synchronized(server) { version.addProperty("mobileSystem", "ANDROID") }
        }
    }
}
