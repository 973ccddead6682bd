/*
 * Tests the search tab: hot tag chips, keyword search with result counts in the pager's tab
 * titles, and the history kept after cancel. It also covers paging and detail links in the result
 * pages, and updates that arrive while the fragment's view is destroyed. The helpers read the
 * fragment's views: chips gives the tagged children of a visible box, and page waits until a child
 * result fragment has a view. Searches are sent as an editor action on the search field.
 */
package mo.org.ugamm.app.fragment

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.clockin.NewsSearchFragment
import app.clockin.ProjectSearchFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.R
import mo.org.ugamm.app.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SearchFragmentTest : AppTestBase() {

    private fun openSearch(): SearchFragment {
        val main = startMain()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_search
        idleUntil({ main.tab("SEARCH")?.view != null }, 5000)
        return main.tab("SEARCH") as SearchFragment
    }

    private fun SearchFragment.chips(group: Int): List<String> {
        val box = requireView().findViewById<ViewGroup>(group)
        if (box.visibility != View.VISIBLE) return emptyList()
        // Only children with a tag count as chips, and a hidden box reads as empty.
        return (0 until box.childCount).map { box.getChildAt(it) }.filter { it.tag != null }.map { (it as TextView).text.toString() }
    }

    private fun SearchFragment.search(keyword: String) {
        val field = requireView().findViewById<EditText>(R.id.et_search)
        field.setText(keyword)
        // This is the same action the keyboard's search key sends.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun SearchFragment.tabTitles(): List<String> {
        val pager = requireView().findViewById<ViewPager>(R.id.viewpager)
        // No adapter yet means no results have been shown.
        val adapter = pager.adapter ?: return emptyList()
        return (0 until adapter.count).map { adapter.getPageTitle(it).toString() }
    }

    private fun SearchFragment.resultsShown() = requireView().findViewById<View>(R.id.ly_content).visibility == View.VISIBLE

    private inline fun <reified T> SearchFragment.page(): T {
        // Laying out the search view lets the pager create its child pages.
        layOut(requireView())
        idleUntil({ childFragmentManager.fragments.any { it is T && it.view != null } }, 5000)
        return childFragmentManager.fragments.first { it is T } as T
    }

    private fun RecyclerView.texts(id: Int): List<String> {
        layOut(this)
        return (0 until adapter!!.itemCount).mapNotNull { findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(id)?.text?.toString() }
    }

    /** Adds a new search screen to the Main screen, its view built at once. */
    private fun addSearch(main: MainActivity): SearchFragment {
        val search = SearchFragment()
        main.supportFragmentManager.beginTransaction().add(R.id.fragment_container, search).commitNow()
        return search
    }

    /** Destroys the screen's view, keeping the screen, and runs the looper for a while. */
    private fun MainActivity.detachAndIdle(fragment: SearchFragment) = failOnCrash {
        supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        // This uses real time: the looper keeps running until 1.5 s have passed, giving loads time
        // to finish while there is no view.
        val end = System.currentTimeMillis() + 1500
        idleUntil({ System.currentTimeMillis() > end }, 5000)
    }

    @Test
    fun hotTagsShowAndATagSearchesForItsText() {
        val search = openSearch()
        // The four hot tags in server order.
        idleUntil({ search.chips(R.id.cl_hot) == listOf("親子", "健康", "義工", "講座") }, 5000)
        // Each chip's tag is its text, so findViewWithTag finds the chip by its label.
        search.requireView().findViewById<ViewGroup>(R.id.cl_hot).findViewWithTag<TextView>("健康").performClick()
        idleUntil({ search.resultsShown() }, 5000)
        assertEquals("健康", search.requireView().findViewById<EditText>(R.id.et_search).text.toString())
        // Only the prefix is checked here.
        assertTrue(search.tabTitles().toString(), search.tabTitles()[0].startsWith("Projects ("))
    }

    @Test
    fun keywordSearchShowsCountsIsSavedAndCancelGoesBackToTheTags() {
        val search = openSearch()
        // A blank keyword must not show results.
        search.search("   ")
        idleUntil({ true }, 200)
        assertTrue(!search.resultsShown())
        search.search("會")
        idleUntil({ search.resultsShown() }, 5000)
        // The keyword matches 8 projects. The news count must be at least 1, because the pattern
        // [1-9]\d* rules out 0.
        assertEquals("Projects (8)", search.tabTitles()[0])
        assertTrue(search.tabTitles()[1].matches(Regex("News \\([1-9]\\d*\\)")))
        // While results show, the action button reads Cancel.
        assertEquals("Cancel", search.requireView().findViewById<TextView>(R.id.search_action).text.toString())

        search.requireView().findViewById<TextView>(R.id.search_action).performClick()
        // Cancel hides the results and saves the keyword to the history chips.
        idleUntil({ !search.resultsShown() && search.chips(R.id.cl_history).contains("會") }, 5000)
        search.requireView().findViewById<View>(R.id.iv_clear).performClick()
        idleUntil({ search.chips(R.id.cl_history).isEmpty() }, 5000)
    }

    @Test
    fun resultPagesLoadTheNextPageAndOpenTheirDetail() {
        val search = openSearch()
        search.search("會")
        idleUntil({ search.resultsShown() }, 5000)
        val projects = search.page<ProjectSearchFragment>().recyclerView!!
        // The first page shows 6 of the 8 projects, and the last adapter position is a footer that
        // loads more.
        assertEquals(6, projects.texts(R.id.tv_name1).size)
        val footer = projects.adapter!!.itemCount - 1
        projects.findViewHolderForAdapterPosition(footer)!!.itemView.performClick()
        idleUntil({ projects.texts(R.id.tv_name1).size == 8 }, 5000)
        // 8 named rows and an itemCount of 8 mean no footer row is left after the second page.
        assertEquals(8, projects.adapter!!.itemCount)
        projects.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(nextStarted()!!.webUrl!!.contains("/pages/PUBLIC_PROJECT_DETAIL"))

        val news = search.page<NewsSearchFragment>().recyclerView!!
        // Reads the total from a title such as "News (3)".
        val newsTotal = Regex("\\d+").find(search.tabTitles()[1])!!.value.toInt()
        // Rows with an empty title are not counted, so every news result must be bound at once and
        // match the total.
        assertEquals(newsTotal, news.texts(R.id.tv_title).count { it.isNotEmpty() })
        news.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(nextStarted()!!.webUrl!!.contains("/pages/NEWS_DETAIL"))
    }

    @Test
    fun tagsThatArriveWhileTheViewIsGoneShowOnTheNextView() {
        val main = startMain()
        val search = addSearch(main)
        main.detachAndIdle(search)
        main.supportFragmentManager.beginTransaction().attach(search).commitNow()
        // Tags that loaded while the view was gone must show on the new view.
        idleUntil({ search.chips(R.id.cl_hot) == listOf("親子", "健康", "義工", "講座") }, 5000)
    }

    @Test
    fun resultsThatArriveWhileTheViewIsGoneCloseTheProgressDialog() {
        val main = startMain()
        val search = addSearch(main)
        idleUntil({ search.chips(R.id.cl_hot).isNotEmpty() }, 5000)
        search.search("會")
        // Searching opens a progress dialog at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        main.detachAndIdle(search)
        // The results arrive while the view is gone and must still close the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
