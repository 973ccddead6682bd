/*
 * Tests the Mine tab in MainActivity: the profile data, the entries that open web pages or
 * screens, the member upgrade block, guest login and register, and logout with confirmation.
 * openMine waits for the EMCL_MERCHANT_WAP web info to load before selecting the tab. tap clicks a
 * view and polls for the next started intent. tearDown logs out after each test.
 */
package mo.org.ugamm.app.fragment

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.R
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.activity.LoginActivity
import mo.org.ugamm.app.activity.MainActivity
import mo.org.ugamm.app.activity.SettingActivity
import mo.org.ugamm.app.data.AppWebManager
import mo.org.ugamm.app.data.WebCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import util.ScreenUtils

class MineFragmentTest : AppTestBase() {

    @After
    fun tearDown() = logOutIfNeeded()

    private fun openMine(main: MainActivity = startMain()): View {
        // The EMCL entry's page depends on this web info, so the tab is opened only once the info
        // is present.
        idleUntil({ AppWebManager.instance.hasWebInfo(WebCode.EMCL_MERCHANT_WAP) }, 5000)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
        idleUntil({ main.tab("MINE")?.view != null }, 5000)
        // "MINE" is the tag the tab's fragment is added under.
        return main.tab("MINE")!!.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps the view and returns the activity it started. */
    private fun View.tap(id: Int): Intent {
        findViewById<View>(id).performClick()
        var started: Intent? = null
        // The intent may be started only after asynchronous work, so the helper polls and keeps
        // the first intent it finds.
        idleUntil({ nextStarted()?.also { started = it } != null }, 5000)
        return started!!
    }

    @Test
    fun theProfileShowsAndEachEntryOpensItsPage() {
        logInDemo(server)
        val mine = openMine()
        assertEquals("陳大文", mine.text(R.id.tv_nameCn))
        assertTrue(mine.text(R.id.tv_point).contains("120"))
        // The upgrade block is hidden for the demo user, whose associator has a membership, and
        // the login entry is hidden while logged in.
        assertEquals(View.GONE, mine.findViewById<View>(R.id.cl_memberup).visibility)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.tv_login).visibility)
        // The statusBar spacer is given the real status bar height.
        assertEquals(ScreenUtils.getStatusBarHeight(mine.context), mine.findViewById<View>(R.id.statusBar).layoutParams.height)
        val pages = mapOf(
            R.id.iv_avatar to "USER_INFO", R.id.iv_qrcode to "MY_QRCODE", R.id.tv_user_activity to "USER_ACTIVITY_LIST",
            R.id.tv_user_course to "USER_COURSE_LIST", R.id.tv_user_meeting to "USER_CONFERENCE_LIST", R.id.tv_payment to "PAYMENT_LIST",
            R.id.tv_notification to "PUSH_LIST", R.id.tv_point to "USER_POINT_LEVEL_LIST", R.id.ly_emcl to "EMCL_MERCHANT_WAP",
            R.id.ly_about to "ABOUT_US", R.id.ly_faq to "FAQ_LIST")
        for ((id, page) in pages) {
            // The page name is the assertion message, so a failure names the entry.
            assertTrue(page, mine.tap(id).webUrl!!.endsWith("/pages/$page"))
        }
        assertEquals(SettingActivity::class.java.name, mine.tap(R.id.tv_setting).component!!.className)
    }

    @Test
    fun theUpgradeBlockOpensItsPageAndTheProfileIsReloadedOnReturn() {
        val associator = server.user("demo").getAsJsonObject("profile").getAsJsonObject("associator")
        // Turning hasMember off on the server makes the upgrade block appear; the finally block
        // turns it back on.
        synchronized(server) { associator.addProperty("hasMember", false) }
        try {
            logInDemo(server)
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val mine = openMine(controller.get())
            assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.cl_memberup).visibility)
            assertTrue(mine.tap(R.id.btn_member_up).webUrl!!.endsWith("/pages/MEMBER_UP_PROCESS"))
            synchronized(server) { associator.addProperty("hasMember", true) }
            // pause then resume stands for returning from the upgrade page, and the fragment must
            // reload the profile then.
            controller.pause().resume()
            idleUntil({ mine.findViewById<View>(R.id.cl_memberup).visibility == View.GONE }, 5000)
        } finally {
            synchronized(server) { associator.addProperty("hasMember", true) }
        }
    }

    @Test
    fun aLoginWhileTheViewIsGoneShowsWhenTheViewComesBack() {
        val main = startMain()
        openMine(main)
        val mine = main.tab("MINE")!!
        // Detaching destroys the fragment's view while the fragment itself stays.
        main.supportFragmentManager.beginTransaction().detach(mine).commitNow()
        // The login update arrives while there is no view, and it must not throw on the main
        // thread.
        failOnCrash {
            logInDemo(server)
            idleUntil({ true }, 0)
        }
        // Re-attaching builds a new view, and that view must show the logged-in profile.
        main.supportFragmentManager.beginTransaction().attach(mine).commitNow()
        assertEquals("陳大文", mine.requireView().text(R.id.tv_nameCn))
        assertEquals(View.GONE, mine.requireView().findViewById<View>(R.id.tv_login).visibility)
    }

    @Test
    fun aGuestLogsInOrRegistersFromMine() {
        val mine = openMine()
        // A guest has no logout entry.
        assertEquals(View.GONE, mine.findViewById<View>(R.id.ly_logout).visibility)
        val login = mine.tap(R.id.tv_login)
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(mine.tap(R.id.tv_register).webUrl!!.endsWith("/pages/USER_REG"))
    }

    @Test
    fun logoutAsksFirstThenLogsOutAndRestartsAtLogin() {
        logInDemo(server)
        val mine = openMine()
        mine.findViewById<View>(R.id.ly_logout).performClick()
        idleUntil({ (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }, 5000)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // The negative answer keeps the user logged in.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil({ true }, 0)
        assertTrue(UserManager.instance.isLoggedIn())
        Thread.sleep(600)
        mine.findViewById<View>(R.id.ly_logout).performClick()
        // Compares by identity, so the test waits for a new dialog rather than the dismissed first
        // one.
        idleUntil({ (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it !== confirm && it.isShowing } == true }, 5000)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil({ true }, 0)
        assertFalse(UserManager.instance.isLoggedIn())
        // Drains every started intent, because logout may start more than one activity, and checks
        // that LoginActivity is among them.
        val started = generateSequence { nextStarted() }.map { it.component?.className }.toList()
        assertTrue(started.toString(), started.contains(LoginActivity::class.java.name))
    }
}
