/*
 * Checks the web whitelist in two ways. One test lets WhitelistInitializer fetch the list from the
 * test server, then reads both the stored preference and the matcher. The other replaces the
 * manager's patterns directly to pin down the matching rules. Both share
 * WhitelistManager.instance, so the second test copies its pattern list first and restores it in a
 * finally block, so later tests see the list unchanged.
 */
package mo.org.ugamm.app.data

import app.pref.PreferenceKeys
import mo.org.ugamm.app.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import whitelist.WhitelistInitializer
import whitelist.isAllowed
import whitelist.matchUrl

class WhitelistTest : AppTestBase() {
    private val manager = WhitelistManager.instance

    @Test
    fun whitelistIsLoadedFromTheServerIntoThePreferenceAndThePatterns() {
        val origin = server.baseUrl().removeSuffix("api/")
        WhitelistInitializer.initialize(manager)
        // Loading is asynchronous, so the test waits until a page under the origin is accepted
        // before reading the preference.
        idleUntil({ WhitelistInitializer.isWhitelisted(manager, origin + "pages/NEWS_LIST") }, 5000)
        assertEquals("[\"$origin\"]", PreferenceKeys.webWhitelist.getValue())
        assertFalse(WhitelistInitializer.isWhitelisted(manager, "https://elsewhere.example/"))
    }

    @Test
    fun urlsMustStartWithAWhitelistedBaseAndDotsAreLiteral() {
        val saved = ArrayList(manager.patterns)
        try {
            // The null and blank entries are dropped, which the size check of 2 confirms.
            manager.updatePatterns(listOf("https://a.b.com/app", "https://*.shop.com/", null, " "))
            assertEquals(2, manager.patterns.size)
            assertTrue(manager.isAllowed("https://a.b.com/app/page?id=1"))
            // A dot in a pattern matches only a dot, and the URL must begin with the base, not
            // merely contain it, as the next case shows.
            assertFalse(manager.isAllowed("https://aXb.com/app"))
            assertFalse(manager.isAllowed("https://evil.com/?https://a.b.com/app"))
            assertTrue(manager.isAllowed("https://m.shop.com/item"))
            // The star matches the subdomain only, so a host that merely has ".shop.com/" in its
            // path is refused.
            assertFalse(manager.isAllowed("https://m.evil.com/.shop.com/"))
            assertFalse(manager.isAllowed(null))
            // The top-level isAllowed and matchUrl helpers must give the same answer as the
            // manager's own method.
            assertEquals(manager.isAllowed("https://a.b.com/app"), isAllowed(manager, "https://a.b.com/app"))
            assertEquals(manager.isAllowed("https://aXb.com/app"), manager.matchUrl("https://aXb.com/app"))

            // An empty pattern list allows nothing.
            manager.updatePatterns(ArrayList())
            assertFalse(manager.isAllowed("https://a.b.com/app"))
        } finally {
            manager.patterns.clear()
            manager.patterns.addAll(saved)
        }
    }
}
