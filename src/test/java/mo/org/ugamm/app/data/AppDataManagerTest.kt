/*
 * Tests the sync and cache methods of AppDataManager against the BackendServer for ads, the random
 * ad and ad clicks, news, projects, mini apps and memberships. Sync methods return an Rx stream
 * whose first item wraps a list. In these tests hasValue() is true when the sync changed the
 * database, and an unchanged server gives an empty list. Server data is altered only inside
 * withServerChange or try/finally blocks, so each test leaves it as it found it.
 */
package mo.org.ugamm.app.data

import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.data.db.AppDataBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AppDataManagerTest : AppTestBase() {
    private val manager = AppDataManager.instance

    @Test
    fun adsSyncIntoTheDatabaseAndAServerChangeShowsOnTheNextSync() {
        // The first sync finds all three ads new and stores them.
        assertTrue(manager.syncAds(context, false).blockingFirst().hasValue())
        assertEquals(listOf("a1", "a2", "a3"), manager.readAd(context).blockingFirst().value.map { it.id }.sorted())

        // An immediate second sync finds no difference, so the result has no value and an empty
        // list.
        val same = manager.syncAds(context, false).blockingFirst()
        assertFalse(same.hasValue())
        assertTrue(same.value.isEmpty())

        // The title change is made together with a newer modifiedTime; the nested blocks restore
        // the two fields in reverse order.
        withServerChange(server, "advertisements", "a2", "modifiedTime", "2024-06-01 08:00:00") {
            withServerChange(server, "advertisements", "a2", "title", "新健康檢查") {
                assertTrue(manager.syncAds(context, false).blockingFirst().hasValue())
                val cached = manager.readAd(context).blockingFirst().value.first { it.id == "a2" }
                assertEquals("新健康檢查", cached.title)
            }
        }
    }

    @Test
    fun adPositionChangeAloneCountsAsAChange() {
        manager.syncAds(context, false).blockingFirst()
        // Unlike the title case, only the position changes, with no new modifiedTime, and it still
        // counts as a change.
        withServerChange(server, "advertisements", "a1", "position", "ABOVE_FAST_ACTIVITY") {
            assertTrue(manager.syncAds(context, false).blockingFirst().hasValue())
            assertEquals("ABOVE_FAST_ACTIVITY", manager.readAd(context).blockingFirst().value.first { it.id == "a1" }.position)
        }
    }

    @Test
    fun anAdTheServerNoLongerListsLeavesTheCache() {
        manager.syncAds(context, false).blockingFirst()
        // Marking a3 inactive removes it from what the server lists, so the next sync deletes it
        // from the cache, and the sync after that has nothing left to change.
        withServerChange(server, "advertisements", "a3", "status", "INACTIVE") {
            assertTrue(manager.syncAds(context, false).blockingFirst().hasValue())
            assertEquals(listOf("a1", "a2"), manager.readAd(context).blockingFirst().value.map { it.id }.sorted())
            assertFalse(manager.syncAds(context, false).blockingFirst().hasValue())
        }
    }

    @Test
    fun randomAdComesFromTheServerAndAFailureGivesAnEmptyAd() {
        // The random ad comes straight from the server, and here it is one with position
        // ABOVE_FAST_ACTIVITY.
        val ad = manager.fetchRandomAd().blockingFirst()
        assertTrue(ad.hasValue())
        assertEquals("ABOVE_FAST_ACTIVITY", ad.value.position)

        // Moving that ad to another position leaves no eligible ad; the failure becomes an ad with
        // no value instead of an error.
        withServerChange(server, "advertisements", ad.value.id, "position", "BANNER") {
            val fallback = manager.fetchRandomAd().blockingFirst()
            assertFalse(fallback.hasValue())
            assertEquals("", fallback.value.id)
        }
    }

    @Test
    fun anAdClickIsReportedToTheServer() {
        // Counts earlier clicks so the check holds whatever other tests recorded; clickAd returns
        // at once and the report is polled for.
        val before = server.list("adClicks").count { it.get("adId").asString == "a2" }
        manager.clickAd("a2")
        idleUntil({ server.list("adClicks").count { it.get("adId").asString == "a2" } == before + 1 }, 5000)
    }

    @Test
    fun newsSyncKeepsTheFiveNewestAndReadsThemBackById() {
        val synced = manager.syncNews(context).blockingFirst()
        // The server has more news than five; only the five newest are kept, in the order n1 to
        // n5.
        assertEquals(listOf("n1", "n2", "n3", "n4", "n5"), synced.value.map { it.id })
        assertEquals(5, manager.readNews(context).blockingFirst().value.size)
        val news = manager.getNewsById(context, "n2").blockingFirst()
        assertEquals("健康講座報名", news.title)
        assertTrue(news.issueDate != null)

        withServerChange(server, "news", "n3", "modifiedTime", "2024-06-01 09:00:00") {
            withServerChange(server, "news", "n3", "title", "義工招募（更新）") {
                assertTrue(manager.syncNews(context).blockingFirst().hasValue())
                assertEquals("義工招募（更新）", manager.getNewsById(context, "n3").blockingFirst().title)
            }
        }
        // With n1 inactive, the next newest item, n6, moves into the five.
        withServerChange(server, "news", "n1", "status", "INACTIVE") {
            manager.syncNews(context).blockingFirst()
            assertEquals(listOf("n2", "n3", "n4", "n5", "n6"), manager.readNews(context).blockingFirst().value.map { it.id }.sorted())
        }
    }

    @Test
    fun projectsSyncKeepsSixAndAnIdenticalSyncIsNoChange() {
        // Six projects are kept, and repeating the identical sync changes nothing.
        assertEquals(6, manager.syncProjects(context).blockingFirst().value.size)
        assertEquals(listOf("p1", "p2", "p3", "p4", "p5", "p6"), manager.readProject(context).blockingFirst().value.map { it.id }.sorted())
        assertFalse(manager.syncProjects(context).blockingFirst().hasValue())
        // With this publish start date p1 falls out of the six and p7 takes its place.
        withServerChange(server, "projects", "p1", "publishStartDate", "2024-05-01") {
            manager.syncProjects(context).blockingFirst()
            assertEquals(listOf("p2", "p3", "p4", "p5", "p6", "p7"), manager.readProject(context).blockingFirst().value.map { it.id }.sorted())
        }
    }

    @Test
    fun miniAppsForAGuestLeaveOutLoginOnlyAppsThatTheTokenBrings() {
        // As a guest, the sync returns only m1 to m3.
        val guest = manager.syncMiniApps(context, true).blockingFirst()
        assertEquals(listOf("m1", "m2", "m3"), guest.value.map { it.id })
        // With the demo token the server also returns m4, and it is stored.
        asDemoUser(server) {
            val user = manager.syncMiniApps(context, false).blockingFirst()
            assertTrue(user.hasValue())
            assertTrue(user.value.any { it.id == "m4" })
            assertTrue(manager.readMiniApp(context).blockingFirst().value.any { it.id == "m4" })
        }
        // After asDemoUser has logged out, the next sync drops m4 from the cache again.
        manager.syncMiniApps(context, false).blockingFirst()
        assertEquals(listOf("m1", "m2", "m3"), manager.readMiniApp(context).blockingFirst().value.map { it.id }.sorted())
    }

    @Test
    fun memberShipsComeFromTheServerFirstThenFromTheCacheAndGoAtLogout() {
        asDemoUser(server) {
            // toList gathers every emission; on the first call there is exactly one, the list from
            // the server.
            val first = manager.getMemberShipsWithCache(context).toList().blockingGet()
            assertEquals(1, first.size)
            assertEquals(listOf("ms1", "ms2"), first[0].map { it.id })

            // A second call also emits just once, because the server list has not changed.
            val second = manager.getMemberShipsWithCache(context).toList().blockingGet()
            assertEquals("cache only, the server list is unchanged", 1, second.size)

            val card = manager.getMemberShip(context, "ms1").blockingFirst()
            assertEquals("M-0001", card.memberCode)
            assertEquals("中區中心", card.center?.nameCn)
            assertEquals("普通會員", card.memberTypeName)
        }
        // The logout in asDemoUser empties the membership table; the deletion is asynchronous, so
        // it is polled.
        val dao = AppDataBase.getInstance(context).memberShipDao
        idleUntil({ dao.getAll().isEmpty() }, 5000)
    }

    @Test
    fun aMembershipTheServerNoLongerListsLeavesTheCache() {
        asDemoUser(server) {
            manager.getMemberShipsWithCache(context).blockingSubscribe()
            // ms2 is the second of two entries, so removing it and adding it back in finally
            // restores the original order.
            val stored = server.user("demo").getAsJsonArray("memberShips")
            val ms2 = stored.get(1)
            synchronized(server) { stored.remove(ms2) }
            try {
                manager.getMemberShipsWithCache(context).blockingSubscribe()
                // The earlier sync removed ms2 from the cache, so the first emission of a fresh
                // call holds only ms1.
                assertEquals(listOf("ms1"), manager.getMemberShipsWithCache(context).blockingFirst().map { it.id })
            } finally {
                synchronized(server) { stored.add(ms2) }
            }
        }
    }
}
