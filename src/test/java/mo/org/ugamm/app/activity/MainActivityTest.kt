/*
 * Drives MainActivity under Robolectric against the BackendServer. It covers four cases: which
 * bottom-navigation tabs a guest may open, the profile and type syncs run on create and on a
 * return to the foreground, a rejected session token, and a notification tap. Tests log in through
 * the shared fragment helpers, and tearDown logs out so the UserManager singleton starts every
 * test as a guest. Server JSON is edited while holding the server's monitor and put back in
 * finally blocks, so later tests see the original data.
 */
package mo.org.ugamm.app.activity

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.R
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.data.ApplicantDataManager
import mo.org.ugamm.app.fragment.ClockinFragment
import mo.org.ugamm.app.fragment.MineFragment
import mo.org.ugamm.app.fragment.SearchFragment
import mo.org.ugamm.app.fragment.logInDemo
import mo.org.ugamm.app.fragment.logOutIfNeeded
import mo.org.ugamm.app.fragment.nextStarted
import mo.org.ugamm.app.fragment.startMain
import mo.org.ugamm.app.fragment.tab
import mo.org.ugamm.app.fragment.webUrl
import mo.org.ugamm.app.webview.manager.WebViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class MainActivityTest : AppTestBase() {

    /**
     * A getter rather than a stored value, so every access returns the application Robolectric
     * created for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs after every test, so a login made by logInDemo does not carry over to the next test
     * through the UserManager singleton.
     */
    @After
    fun tearDown() = logOutIfNeeded()

    /**
     * Setting selectedItemId goes through the navigation view's own selection listener, as a tap
     * would. idleUntil is then called with a condition that is already true, so it only lets
     * queued main-thread work settle before the caller asserts on fragments or dialogs.
     */
    private fun MainActivity.select(id: Int) {
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        idleUntil({ true }, 0)
    }

    /**
     * Returns null instead of throwing when no dialog has been shown yet or the latest one is not
     * an AlertDialog, which lets idleUntil poll it.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as? AlertDialog

    @Test
    fun aGuestOpensSearchAndMineButIsAskedToLogInForClockInAndMembership() {
        // As a guest, the search and mine tabs open their fragments directly.
        val main = startMain()
        main.select(R.id.navigation_search)
        assertTrue(main.tab("SEARCH") is SearchFragment && main.tab("SEARCH")!!.isVisible)
        main.select(R.id.navigation_mine)
        assertTrue(main.tab("MINE") is MineFragment && main.tab("MINE")!!.isVisible)
        // For each gated tab the guest gets an alert instead of a fragment; pressing the negative
        // button dismisses it, and the null checks below show that no fragment was added under
        // either tag.
        for (gated in listOf(R.id.navigation_clockin, R.id.navigation_membership)) {
            main.select(gated)
            assertTrue(latestAlert()!!.isShowing)
            latestAlert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        }
        assertNull(main.tab("CLOCKIN"))
        assertNull(main.tab("MEMBERSHIP"))

        // After logging in, the same clock-in item opens its fragment with no alert.
        logInDemo(server)
        main.select(R.id.navigation_clockin)
        assertTrue(main.tab("CLOCKIN") is ClockinFragment)
    }

    @Test
    fun onCreateTheScreenSyncsProfileAndTypesAndOpensThePendingUrl() {
        logInDemo(server)
        // The page URL is the API base with its trailing api/ removed, so a base ending in /api/
        // gives a URL ending in /pages/EVENTS.
        val pending = server.baseUrl().removeSuffix("api/") + "pages/EVENTS"
        WebViewManager.instance.pendingRedirectUrl = pending
        val profile = server.user("demo").getAsJsonObject("profile")
        val oldName = profile.get("displayName")
        // The server profile is changed before the activity starts, so seeing this new display
        // name later can only come from the sync that onCreate starts.
        synchronized(server) { profile.addProperty("displayName", "陳大文（新）") }
        try {
            startMain()
            // The pending redirect is used up: the first started intent carries its URL and the
            // manager's field is cleared.
            assertEquals(pending, nextStarted()!!.webUrl)
            assertNull(WebViewManager.instance.pendingRedirectUrl)
            idleUntil({ UserManager.instance.profile?.displayName == "陳大文（新）" }, 5000)
            // getProjectTypes runs on a common-pool thread through supplyAsync and its result is
            // awaited; the condition holds once all three server types are stored.
            idleUntil({ CompletableFuture.supplyAsync { ApplicantDataManager.instance.getProjectTypes(app).size }.get() == 3 }, 5000)
        } finally {
            // Puts back the saved JsonElement itself, so the profile is restored exactly as it
            // was.
            synchronized(server) { profile.add("displayName", oldName) }
        }
    }

    @Test
    fun aReturnToTheForegroundSyncsAgain() {
        logInDemo(server)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits about one second of wall time so any sync started by setup is over before the
        // server is changed; otherwise that sync could pick up the new name and make the check
        // after stop meaningless.
        val settled = System.currentTimeMillis() + 1000
        idleUntil({ System.currentTimeMillis() > settled }, 2000)
        val profile = server.user("demo").getAsJsonObject("profile")
        synchronized(server) { profile.addProperty("displayName", "陳大文（回來）") }
        try {
            main.pause().stop()
            // Advancing the main looper by a second while stopped shows that nothing refreshes in
            // the background, so the name keeps its original value.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertEquals("陳大文", UserManager.instance.profile?.displayName)
            main.start().resume()
            // Only the start and resume fetch the changed profile.
            idleUntil({ UserManager.instance.profile?.displayName == "陳大文（回來）" }, 5000)
        } finally {
            // Restores a literal value instead of a saved element, so this relies on the fixture's
            // initial display name being that value.
            synchronized(server) { profile.addProperty("displayName", "陳大文") }
        }
    }

    @Test
    fun anExpiredTokenEndsAtTheLoginScreen() {
        // Logs in with the real demo profile JSON but a token the server does not accept, so the
        // first authenticated call fails.
        UserManager.instance.login(server.user("demo").get("profile").toString(), "expired-token")
        startMain()
        idleUntil({ latestAlert()?.isShowing == true }, 5000)
        // Confirming the alert ends the session and opens the login screen.
        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil({ true }, 0)
        assertFalse(UserManager.instance.isLoggedIn())
        // Drains every started intent in order; the login activity need not be the first one
        // started.
        val started = generateSequence { nextStarted() }.map { it.component?.className }.toList()
        assertTrue(started.toString(), started.contains(LoginActivity::class.java.name))
    }

    @Test
    fun aPushTapOpensItsUrlAndReportsTheMessageRead() {
        logInDemo(server)
        val url = server.baseUrl().removeSuffix("api/") + "pages/PUSH_LIST"
        // The push tap is simulated by this JSON string, which carries the message number, the
        // jump flag and the target URL.
        val extras = """{"myMsgNo":"M1003","jumpUrl":"true","url":"$url"}"""
        val intent = Intent(app, MainActivity::class.java).putExtra("notificationExtras", extras)
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        assertEquals(url, nextStarted()!!.webUrl)
        val receipts = server.data().getAsJsonArray("readReceipts")
        // The read receipt reaches the server asynchronously, so the test polls the receipts array
        // for the message number.
        idleUntil({ receipts.toString().contains("M1003") }, 5000)
        // Removes the receipt again so unread counts in other tests are not affected.
        synchronized(server) { receipts.removeAll { it.toString().contains("M1003") } }
    }
}
