/*
 * Drives the home tab of MainActivity under Robolectric against the test backend. The private
 * extensions read the tab's RecyclerView through its HomeAdapter: one gives each row's view type,
 * the other the project names held by each item. awaitContent blocks until every section type has
 * appeared, because the sections arrive from separate asynchronous loads. Tests log in as the demo
 * user where the header, agreements or reporting need an account, and tearDown logs out after each
 * test so no login carries over.
 */
package mo.org.ugamm.app.fragment

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.adapter.HomeAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonPrimitive
import java.util.concurrent.TimeUnit
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.R
import mo.org.ugamm.app.activity.LoginActivity
import mo.org.ugamm.app.activity.MainActivity
import mo.org.ugamm.app.adapter.ViewType
import mo.org.ugamm.app.data.withServerChange
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class HomeFragmentTest : AppTestBase() {

    @After
    fun tearDown() = logOutIfNeeded()

    /**
     * "HOME" is the tag the tab's fragment is added under, and the !! fails the test at once if
     * the tab is absent.
     */
    private fun MainActivity.list(): RecyclerView = tab("HOME")!!.requireView().findViewById(R.id.recycler_view)

    private fun MainActivity.rows(): List<ViewType> {
        val adapter = list().adapter as HomeAdapter
        // getItem must return non-null for every position below itemCount, or the !! fails the
        // test.
        return (0 until adapter.itemCount).map { adapter.getItem(it)!!.getViewType() }
    }

    private fun MainActivity.projectNames(): List<String> {
        val adapter = list().adapter as HomeAdapter
        // An item may hold a first and a last project; the name of each one present is collected,
        // and items with neither add nothing.
        return (0 until adapter.itemCount).mapNotNull { adapter.getItem(it) }
            .flatMap { listOfNotNull(it.getFirst()?.nameCn, it.getLast()?.nameCn) }
    }

    private fun MainActivity.awaitContent() = idleUntil({
        // containsAll checks only that each type is present, not order or counts. The 10 s limit
        // covers the slowest of the loads.
        rows().containsAll(listOf(ViewType.Header, ViewType.MiniApp, ViewType.Banner, ViewType.Item, ViewType.AD, ViewType.ProjectLeft))
    }, 10000)

    @Test
    fun homeShowsTheStandInContentAndPullToRefreshPicksUpAChange() {
        logInDemo(server)
        val main = startMain()
        main.awaitContent()
        // With the demo data there are 5 news rows and 3 paired project rows.
        assertEquals(5, main.rows().count { it == ViewType.Item })
        assertEquals(3, main.rows().count { it == ViewType.ProjectLeft })
        assertTrue(main.projectNames().contains("親子水果派對"))

        // Both the modified time and the name of project p1 change on the server, and the refresh
        // must show the new name.
        withServerChange(server, "projects", "p1", "modifiedTime", "2024-07-01 10:00:00") {
            withServerChange(server, "projects", "p1", "nameCn", "親子水果派對（更新）") {
                // pull() calls the screen's refresh listener directly, so no gesture is simulated.
                main.tab("HOME")!!.requireView().findViewById<SwipeRefreshLayout>(R.id.pullRefresh).pull()
                idleUntil({ main.projectNames().contains("親子水果派對（更新）") }, 10000)
            }
        }
    }

    @Test
    fun aGuestSeesLoginAndRegisterInTheHeader() {
        val main = startMain()
        main.awaitContent()
        // Row 0 is the header.
        val header = main.list().row(0)
        // A guest has no scan icon.
        assertEquals(View.GONE, header.findViewById<View>(R.id.iv_scan).visibility)
        header.findViewById<TextView>(R.id.tv_login).performClick()
        val login = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The login screen is opened with the "api_login" extra set to true.
        assertTrue(login.getBooleanExtra("api_login", false))
        header.findViewById<TextView>(R.id.tv_register).performClick()
        // Register opens a web page, not a native screen.
        assertTrue(nextStarted()!!.webUrl!!.endsWith("/pages/USER_REG"))
    }

    @Test
    fun aUserSeesNamePointsAndUnreadCountAndEachHeaderIconOpensItsPage() {
        logInDemo(server)
        val main = startMain()
        main.awaitContent()
        // The expected badge is the demo user's message count minus the distinct message numbers
        // it has read receipts for. For example, 7 messages with receipts for numbers 2, 2 and 5
        // give 7 − 2 = 5.
        val unread = server.user("demo").getAsJsonArray("messages").size() -
            server.list("readReceipts").filter { it.get("username").asString == "demo" }.map { it.get("myMsgNo") }.distinct().size
        // The unread count loads after the header, so the test waits for the badge text.
        idleUntil({ main.list().row(0).findViewById<TextView>(R.id.tv_tag).text == unread.toString() }, 5000)
        val header = main.list().row(0)
        assertEquals("陳大文", header.findViewById<TextView>(R.id.tv_nameCn).text.toString())
        assertTrue(header.findViewById<TextView>(R.id.tv_point).text.toString().contains("120"))
        // Each pair is a header view and the web page it must open. The page name is the assertion
        // message, so a failure names the page.
        for ((id, page) in listOf(R.id.iv_avatar to "USER_INFO", R.id.iv_qrcode to "MY_QRCODE", R.id.iv_news to "PUSH_LIST", R.id.tv_point to "USER_POINT_LEVEL_LIST")) {
            header.findViewById<View>(id).performClick()
            assertTrue(page, nextStarted()!!.webUrl!!.endsWith("/pages/$page"))
        }
        header.findViewById<View>(R.id.iv_scan).performClick()
        // The scanner is started for a result, so it is read from nextStartedActivityForResult
        // rather than from nextStarted.
        assertEquals("mo.org.ugamm.scanner.CaptureActivity", shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
    }

    /** Taps the third mini app, the one whose page needs an agreement first. */
    private fun MainActivity.tapMiniAppNeedingAgreement() {
        // The mini app grid is a nested RecyclerView inside its row, and it needs its own layout
        // pass before its view holders exist.
        val grid = list().row(rows().indexOf(ViewType.MiniApp)).findViewById<RecyclerView>(R.id.app_recyclerview)
        layOut(grid)
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
    }

    @Test
    fun miniAppNeedingAgreementAsksFirstThenReportsAndOpens() {
        logInDemo(server)
        val main = startMain()
        main.awaitContent()
        main.tapMiniAppNeedingAgreement()
        // The agreement dialog appears only after its text loads, hence the wait.
        idleUntil({ (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }, 5000)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil({ nextStarted()?.webUrl?.endsWith("/pages/HEALTH") == true }, 5000)
        // authCodes is the server's live JSON array, so the agreement the app reports shows up in
        // it while the test waits.
        val agreed = server.user("demo").getAsJsonObject("profile").getAsJsonArray("authCodes")
        idleUntil({ agreed.toString().contains("HEALTH_DATA") }, 5000)
        // Removes the agreement again under the server lock, so other tests see the user as not
        // yet agreed.
        synchronized(server) { agreed.remove(JsonPrimitive("HEALTH_DATA")) }
    }

    @Test
    fun leavingWhileTheAgreementTextLoadsClosesTheProgressDialog() {
        logInDemo(server)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().awaitContent()
        screen.get().tapMiniAppNeedingAgreement()
        // This is the progress dialog shown while the agreement text loads.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        // Destroying the activity must close the progress dialog.
        screen.pause().stop().destroy()
        assertFalse(progress.isShowing)
    }

    @Test
    fun adClickIsReportedAndNewsAndProjectRowsOpenTheirDetail() {
        logInDemo(server)
        val main = startMain()
        main.awaitContent()
        val adRow = main.rows().indexOf(ViewType.AD)
        main.list().row(adRow).findViewById<View>(R.id.image).performClick()
        // The click report reaches the server asynchronously; "a3" is the ad in the AD row with
        // the demo data.
        idleUntil({ server.list("adClicks").any { it.get("adId").asString == "a3" } }, 5000)

        main.list().row(main.rows().indexOf(ViewType.Item)).performClick()
        assertTrue(nextStarted()!!.webUrl!!.contains("/pages/NEWS_DETAIL"))
        // cl_item1 is the first of the row's two project cells.
        main.list().row(main.rows().indexOf(ViewType.ProjectLeft)).findViewById<View>(R.id.cl_item1).performClick()
        val detail = nextStarted()!!
        assertTrue(detail.webUrl!!.contains("/pages/PUBLIC_PROJECT_DETAIL"))
    }

    @Test
    fun theBannerTurnsEveryFiveSecondsAndWrapsBackToTheFirstAd() {
        val main = startMain()
        main.awaitContent()
        val banner = main.list().row(main.rows().indexOf(ViewType.Banner)).findViewById<ViewGroup>(R.id.banner)
        val pager = banner.getChildAt(0) as ViewPager
        val count = pager.adapter!!.count
        // With fewer than two pages there would be nothing to turn.
        assertTrue(count > 1)
        // For a count of 3 the expected pages are 1, 2, 0. Each 5 s run of the main looper
        // advances one page, and the last page wraps to the first.
        for (expected in (1 until count) + 0) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
            assertEquals(expected, pager.currentItem)
        }
    }

    @Test
    fun comingBackToTheHomeTabSyncsAgain() {
        val main = startMain()
        main.awaitContent()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        withServerChange(server, "projects", "p4", "modifiedTime", "2024-07-02 10:00:00") {
            withServerChange(server, "projects", "p4", "nameCn", "家庭日（延期）") {
                // Project p4 changes while the user is on the search tab.
                nav.selectedItemId = R.id.navigation_search
                idleUntil({ main.tab("SEARCH")?.isVisible == true }, 5000)
                // Coming back to home must fetch again and show the new name.
                nav.selectedItemId = R.id.navigation_home
                idleUntil({ main.projectNames().contains("家庭日（延期）") }, 10000)
            }
        }
    }
}
