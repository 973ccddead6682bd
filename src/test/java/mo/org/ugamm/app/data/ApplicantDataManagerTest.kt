/*
 * Tests ApplicantDataManager in three areas: syncing and diffing project types, the user's paged
 * attendances and waiting sessions, and clearing project sessions. The sync is awaited through the
 * onUpdateProjectType bus event. getProjectTypes and updateProjectTypes are called directly, and
 * here their effect is visible as soon as they return.
 */
package mo.org.ugamm.app.data

import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.app.data.db.AppDataBase
import mo.org.ugamm.app.data.domain.ProjectSession
import mo.org.ugamm.app.data.domain.ProjectType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ApplicantDataManagerTest : AppTestBase() {
    private val manager = ApplicantDataManager.instance

    @Test
    fun projectTypesSyncIntoTheirTableAndPostTheUpdateEvent() {
        val bus = BusRecorder()
        manager.syncProjectTypes(context)
        idleUntil({ bus.codes.contains(EventCode.onUpdateProjectType) }, 5000)
        bus.dispose()
        assertEquals(listOf("t1", "t2", "t3"), manager.getProjectTypes(context).map { it.id }.sorted())
        // Syncing types leaves the search keyword table untouched, so it is still empty.
        assertTrue(AppDataBase.getInstance(context).searchKeyInfoDao.loadKeys().isEmpty())
    }

    @Test
    fun projectTypeDiffDeletesLocalOnlyRowsAndWritesChangedOnes() {
        assertTrue(manager.getProjectTypes(context).isEmpty())
        // Returns true when the table changed; repeating the same list gives false.
        assertTrue(manager.updateProjectTypes(context, listOf(type("t1", "a"), type("t2", "a"))))
        assertFalse(manager.updateProjectTypes(context, listOf(type("t1", "a"), type("t2", "a"))))
        // t2 exists only locally and is deleted, t1 is rewritten with b and t3 is added, which
        // gives the map below.
        assertTrue(manager.updateProjectTypes(context, listOf(type("t1", "b"), type("t3", "a"))))
        val stored = manager.getProjectTypes(context).associate { it.id to it.modifiedTime }
        assertEquals(mapOf("t1" to "b", "t3" to "a"), stored)
    }

    @Test
    fun attendancesOfTheUserArePagedAndWaitingOnesTaggedWithTheType() {
        asDemoUser(server) {
            // Page 0 of the demo user's attendances for type t1.
            val attended = manager.fetchAttendances(context, 0, "t1").blockingFirst().getContent()!!
            val ids = attended.map { it.id }
            // s3 must be present and s6 must come before it, newest first.
            assertTrue("newest first", ids.indexOf("s6") in 0 until ids.indexOf("s3"))
            assertEquals("APP", attended.first { it.id == "s6" }.checkInChannel)
            assertTrue(attended.all { it.attendanceDateTime != null })

            val waiting = manager.fetchWaitAttendances(context, "t1").blockingFirst()
            assertFalse(waiting.first { it.id == "s2" }.inProgress)
            // Waiting sessions exclude anything already attended and carry the requested type id.
            assertTrue(waiting.none { it.id in ids })
            assertTrue(waiting.all { it.projectTypeId == "t1" })
        }
    }

    @Test
    fun clearingSessionsLeavesTheHomeProjectsInPlace() {
        AppDataManager.instance.syncProjects(context).blockingFirst()
        val db = AppDataBase.getInstance(context)
        // A session row is inserted directly so there is something to clear.
        db.projectSessionDao.insertAll(listOf(ProjectSession().apply { id = "s1" }))
        manager.clearProjectSessions()
        // Counts rows of the projectSession table with a raw query, and use closes the cursor.
        idleUntil({ db.query("SELECT id FROM projectSession", null).use { it.count == 0 } }, 5000)
        // The six home projects synced above are still stored.
        assertEquals(6, db.projectInfoDao.getAll().size)
    }

    private fun type(id: String, modifiedTime: String) = ProjectType().apply {
        this.id = id
        this.modifiedTime = modifiedTime
    }
}
