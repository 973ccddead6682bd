/*
 * Checks UserManager's session rules against what it keeps in preferences. Constructing a new
 * UserManager plays the next app start, because the new instance reads back what the shared
 * instance saved. @After logs the shared instance out so that no session carries over between
 * tests.
 */
package mo.org.ugamm.app.account

import app.pref.PreferenceKeys
import mo.org.ugamm.app.AppTestBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class UserManagerTest : AppTestBase() {

    @After
    fun logOut() {
        if (UserManager.instance.isLoggedIn()) UserManager.instance.logout()
    }

    @Test
    fun aSavedSessionIsRestoredOnTheNextStartAndLogoutClearsIt() {
        assertTrue(UserManager.instance.login(server.user("lee").get("profile").toString(), "token-1"))
        val restarted = UserManager()
        // The restored profile is the saved JSON of the backend's lee user, and the token is the
        // value passed at login.
        assertEquals("lee", restarted.profile!!.username)
        assertEquals("token-1", restarted.accessToken)

        UserManager.instance.logout()
        assertFalse(UserManager().isLoggedIn())
        assertEquals("", PreferenceKeys.activeToken.getValue())
    }

    @Test
    fun aProfileWithoutUsernameIsRefusedAtLoginAndDroppedOnRestore() {
        // A username of only whitespace counts as missing, so login returns false and saves
        // nothing.
        assertFalse(UserManager.instance.login("{\"username\":\" \"}", "token-2"))
        assertFalse(UserManager.instance.isLoggedIn())
        assertEquals("", PreferenceKeys.activeProfile.getValue())

        // A profile with an empty username, written straight to preferences, is dropped and
        // cleared when a new instance reads it.
        PreferenceKeys.activeProfile.setValue("{\"username\":\"\",\"nameCn\":\"x\"}")
        assertNull(UserManager().profile)
        assertEquals("", PreferenceKeys.activeProfile.getValue())
    }

    @Test
    fun authCodesAgreedInTheSessionCountBesideTheProfileOnes() {
        UserManager.instance.login("{\"username\":\"u\",\"authCodes\":[\"A\"]}", "token-3")
        assertTrue(UserManager.instance.hasAuthCode("A"))
        // A null code counts as held.
        assertTrue(UserManager.instance.hasAuthCode(null))
        assertFalse(UserManager.instance.hasAuthCode("B"))
        // Codes added during the session are checked alongside the codes from the profile.
        UserManager.instance.addAuthCode("B")
        assertTrue(UserManager.instance.hasAuthCode("B"))
    }
}
