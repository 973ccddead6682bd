/*
 * Tests AppSearchManager's keyword search, hot tags and saved keyword history. The manager is a
 * singleton holding the keyword, the loaded pages and the last-page flags. reset() is therefore
 * called before searching, and the keyword is set before the next page is fetched.
 */
package mo.org.ugamm.app.data

import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.data.db.AppDataBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AppSearchManagerTest : AppTestBase() {
    private val manager = AppSearchManager.getInstance()

    @Test
    fun keywordSearchKeepsTheFirstPagesAndLoadsTheNextOne() {
        manager.reset()
        val projects = searchProjects(manager, "會").blockingFirst()
        val news = searchNews(manager, "課程").blockingFirst()
        // Eight projects match and the first page holds six, so more remain; news has one match
        // and is already on its last page.
        assertEquals(8L, projects.total)
        assertEquals(6, manager.projects.size)
        assertFalse(manager.isProjectsLastPage)
        assertEquals(listOf("n7"), manager.news.map { it.id })
        assertEquals(1L, news.total)
        assertTrue(manager.isNewsLastPage)

        manager.keyword = "會"
        // Page index 1 is the second page, and it returns the remaining two projects.
        val next = fetchProjectList(manager, 1).blockingFirst()
        assertEquals(listOf("p7", "p8"), next.getContent()!!.map { it.id })
        assertTrue(next.isLast())
        assertEquals(1, next.getPage())
    }

    @Test
    fun hotTagsComeFromTheServer() {
        assertEquals(listOf("親子", "健康", "義工", "講座"), fetchProjectTags(manager).blockingFirst())
    }

    @Test
    fun savedKeywordsShowNewestFirstOnceEachAndClearEmptiesThem() {
        val dao = AppDataBase.getInstance(context).searchKeyInfoDao
        // Each pair is a keyword to save and the history expected afterwards: newest first, and
        // saving a keyword again moves it to the front instead of adding a duplicate.
        for ((keyword, history) in listOf("健康" to listOf("健康"), "課程" to listOf("課程", "健康"), "健康" to listOf("健康", "課程"))) {
            // Spaces consecutive saves by a couple of milliseconds, so two saves cannot fall in
            // the same millisecond and tie in the order.
            Thread.sleep(2)
            saveSearchKey(manager, keyword)
            idleUntil({ getSearchHistory(manager, context).blockingFirst() == history }, 5000)
        }
        clearSearchHistory(manager)
        // Clearing is asynchronous, so the test polls the DAO until no keys remain.
        idleUntil({ dao.loadKeys().isEmpty() }, 5000)
    }
}
