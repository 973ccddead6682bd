/*
 * Tests the membership card list by adding a MemberShipFragment to a fresh MainActivity under the
 * demo login. codes() lays the list out and reads the code text of each bound row. Some tests
 * change the demo user's memberShips array on the test server while holding its lock. They put it
 * back in finally blocks, so the default two cards remain for other tests.
 */
package mo.org.ugamm.app.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonArray
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.R
import mo.org.ugamm.app.activity.MainActivity
import mo.org.ugamm.app.activity.MemberShipActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

class MemberShipFragmentTest : AppTestBase() {

    @After
    fun tearDown() = logOutIfNeeded()

    private fun open(): Pair<ActivityController<MainActivity>, MemberShipFragment> {
        logInDemo(server)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fragment = MemberShipFragment()
        // commitNow builds the fragment's view at once, so requireView works right after it.
        controller.get().supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment, "SHIPS").commitNow()
        return controller to fragment
    }

    private fun MemberShipFragment.codes(): List<String> {
        val list = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        layOut(list)
        // mapNotNull skips positions that have no bound holder or no code view.
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tv_code)?.text?.toString() }
    }

    @Test
    fun theListShowsTheStandInCardsAndACardOpensItsScreen() {
        val (_, ships) = open()
        // The demo data gives two cards in this order.
        idleUntil({ ships.codes() == listOf("M-0001", "D-0107") }, 5000)
        val list = ships.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val card = nextStarted()!!
        assertEquals(MemberShipActivity::class.java.name, card.component!!.className)
        // The card's id and its adapter position reach MemberShipActivity as extras.
        assertEquals("ms2", card.getStringExtra("extra_MemberShip_id"))
        assertEquals(1, card.getIntExtra("extra_MemberShip_position", -1))
    }

    @Test
    fun pullToRefreshAndReturningFromAddCardReloadTheList() {
        val (controller, ships) = open()
        idleUntil({ ships.codes().size == 2 }, 5000)
        val stored = server.user("demo").getAsJsonArray("memberShips")
        // This is a copy of the first card with only its id and code changed.
        val added = stored.get(0).deepCopy().asJsonObject.apply { addProperty("id", "ms3"); addProperty("memberCode", "M-0999") }
        synchronized(server) { stored.add(added) }
        try {
            ships.requireView().findViewById<SwipeRefreshLayout>(R.id.pullRefresh).pull()
            idleUntil({ ships.codes().size == 3 }, 5000)
            // The card is removed before tapping Add, so the reload on return must show two cards
            // again.
            synchronized(server) { stored.remove(added) }
            ships.requireView().findViewById<View>(R.id.tv_card).performClick()
            var page: String? = null
            idleUntil({ nextStarted()?.webUrl?.also { page = it } != null }, 5000)
            assertTrue(page!!.endsWith("/pages/ADD_MEMBER_SHIP"))
            // pause then resume stands for returning from the add-card page, and the list must
            // reload on resume.
            controller.pause().resume()
            idleUntil({ ships.codes() == listOf("M-0001", "D-0107") }, 5000)
        } finally {
            synchronized(server) { stored.remove(added) }
        }
    }

    @Test
    fun noCardsShowsTheEmptyViewWhoseTapRetries() {
        val user = server.user("demo")
        val stored = user.getAsJsonArray("memberShips")
        // Replaces the array with an empty one; the original array object is kept in stored to put
        // back.
        synchronized(server) { user.add("memberShips", JsonArray()) }
        try {
            val (_, ships) = open()
            idleUntil({ ships.view?.findViewById<View>(R.id.empty_view)?.visibility == View.VISIBLE }, 5000)
            synchronized(server) { user.add("memberShips", stored) }
            // Tapping the empty view loads the list again.
            ships.requireView().findViewById<View>(R.id.empty_view).performClick()
            idleUntil({ ships.codes().size == 2 }, 5000)
            assertEquals(View.GONE, ships.requireView().findViewById<View>(R.id.empty_view).visibility)
        } finally {
            synchronized(server) { user.add("memberShips", stored) }
        }
    }

    @Test
    fun aFailedFirstLoadShowsTheEmptyViewWhoseTapRetries() {
        logInDemo(server)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val ships = MemberShipFragment()
        // Port 1 on localhost is expected to refuse connections. The base URL is switched only
        // around the commit, so the first load fails and the retry goes to the real server.
        System.setProperty("ugamm.api.baseUrl", "http://127.0.0.1:1/api/")
        try {
            main.supportFragmentManager.beginTransaction().add(R.id.fragment_container, ships, "SHIPS").commitNow()
        } finally {
            System.setProperty("ugamm.api.baseUrl", server.baseUrl())
        }
        idleUntil({ ships.view?.findViewById<View>(R.id.empty_view)?.visibility == View.VISIBLE }, 5000)
        ships.requireView().findViewById<View>(R.id.empty_view).performClick()
        idleUntil({ ships.codes() == listOf("M-0001", "D-0107") }, 5000)
    }
}
