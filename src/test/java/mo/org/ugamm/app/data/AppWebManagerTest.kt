/*
 * Tests AppWebManager in four areas: syncing web page info from the server, announcing changes on
 * the RxBus, diffing a given list against the table, and the unread message count. A BusRecorder
 * is created before the call under test, so the event codes that call posts can be awaited, and it
 * is disposed at the end.
 */
package mo.org.ugamm.app.data

import app.web.WebUrls
import app.web.getUrl
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.app.data.domain.AppWebInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AppWebManagerTest : AppTestBase() {
    private val manager = AppWebManager.instance

    @Test
    fun webUrlsSyncIntoTheTableAndAChangedUrlIsAnnounced() {
        // Before any sync the table has no URL for this code.
        assertNull(manager.getUrl(WebCode.MEMBER_SHIP_LIST))
        val bus = BusRecorder()
        manager.syncAppWebInfo()
        idleUntil({ bus.codes.contains(EventCode.onUpdateAppWeb_MEMBER_SHIP) }, 5000)
        // The stored relative path is resolved against the site root, which is the API base
        // without its api/ suffix.
        assertEquals(server.baseUrl().removeSuffix("api/") + "pages/MEMBER_SHIP_LIST", WebUrls.getUrl(AppWebManager.instance, WebCode.MEMBER_SHIP_LIST))
        assertTrue(AppWebManager.instance.hasWebInfo(WebCode.EMCL_MERCHANT_WAP))

        bus.codes.clear()
        // Row w12 gets a new path and a newer modifiedTime; the resync announces the membership
        // page update again, and the stored URL now ends with the new path.
        withServerChange(server, "webInfos", "w12", "modifiedTime", "2024-06-01 10:00:00") {
            withServerChange(server, "webInfos", "w12", "urlCn", "/pages/MEMBER_SHIP_LIST_V2") {
                manager.syncAppWebInfo()
                idleUntil({ bus.codes.contains(EventCode.onUpdateAppWeb_MEMBER_SHIP) }, 5000)
                assertTrue(manager.getUrl(WebCode.MEMBER_SHIP_LIST)!!.endsWith("/pages/MEMBER_SHIP_LIST_V2"))
            }
        }
        bus.dispose()
    }

    @Test
    fun webInfoDiffDropsCodesTheServerNoLongerListsAndSkipsUnchangedRows() {
        // updateAppWebInfo returns true when the table changed. The first insert gives true and
        // the same list gives false. A list with w1 newer and w2 missing gives true and deletes
        // ABOUT_US.
        assertTrue(manager.updateAppWebInfo(context, listOf(info("w1", "FAQ_LIST", "1"), info("w2", "ABOUT_US", "1"))))
        assertFalse(manager.updateAppWebInfo(context, listOf(info("w1", "FAQ_LIST", "1"), info("w2", "ABOUT_US", "1"))))
        assertTrue(manager.updateAppWebInfo(context, listOf(info("w1", "FAQ_LIST", "2"))))
        assertTrue(manager.hasWebInfo(WebCode.FAQ_LIST))
        assertFalse(manager.hasWebInfo(WebCode.ABOUT_US))
        assertEquals("/FAQ_LIST/2", manager.getUrl(WebCode.FAQ_LIST))
    }

    @Test
    fun unreadCountIsFetchedForTheUserAndZeroForAGuest() {
        val bus = BusRecorder()
        asDemoUser(server) {
            manager.fetchUnreadCount()
            idleUntil({ bus.codes.contains(EventCode.onUpdateUnReadMessage) }, 5000)
            // The expected count comes from the server's data: the demo user's messages whose
            // numbers have no read receipt from demo.
            val read = server.list("readReceipts").filter { it.get("username").asString == "demo" }.map { it.get("myMsgNo").asString }
            val messages = server.user("demo").getAsJsonArray("messages").map { it.asJsonObject.get("myMsgNo").asString }
            assertEquals(messages.count { it !in read }, manager.unreadCount)
        }
        // Outside asDemoUser nobody is logged in, and the count is zero right after the call, with
        // no waiting.
        manager.fetchUnreadCount()
        assertEquals(0, manager.unreadCount)
        bus.dispose()
    }

    /**
     * Builds a row whose urlCn carries its code and modifiedTime, so the stored URL shows which
     * version was kept; FAQ_LIST at 2 gives /FAQ_LIST/2.
     */
    private fun info(id: String, code: String, modifiedTime: String) = AppWebInfo().apply {
        this.id = id
        this.code = code
        this.modifiedTime = modifiedTime
        urlCn = "/$code/$modifiedTime"
    }
}
