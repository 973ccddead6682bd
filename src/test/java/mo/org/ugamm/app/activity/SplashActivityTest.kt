/*
 * Tests where SplashActivity sends the user. A first launch shows a terms dialog and goes to login
 * after agreement. A logged-in user reaches MainActivity after a delay, with the launch extras
 * passed on. Leaving during that delay opens nothing. Navigation is observed through the
 * application shadow's queue of started intents.
 */
package mo.org.ugamm.app.activity

import android.content.Intent
import android.view.View
import app.pref.PreferenceKeys
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.R
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.data.AppWebManager
import mo.org.ugamm.app.data.WebCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SplashActivityTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun logOut() {
        if (UserManager.instance.isLoggedIn()) UserManager.instance.logout()
    }

    @Test
    fun aNewUserAgreesToTheTermsOnTheSplashAndThenSeesTheLoginScreen() {
        // The running application must be the one CustomApplication exposes, and the manifest's
        // launcher intent must point at SplashActivity.
        assertSame(app, CustomApplication.requireInstance())
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Waits until the USER_REG web info is known and termDialog() returns a dialog, since both
        // appear only after asynchronous loading.
        idleUntil({ AppWebManager.instance.hasWebInfo(WebCode.USER_REG) && termDialog() != null }, 5000)
        // Nothing is started before the user agrees.
        assertNull(shadowOf(app).nextStartedActivity)
        termDialog()!!.findViewById<View>(R.id.btn_agree).performClick()
        // Agreeing stores true in the appTerm preference; login then opens and the splash
        // finishes.
        assertTrue(PreferenceKeys.appTerm.getValue())
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aLoggedInUserWaitsAndGoesToTheMainScreenWithTheLaunchExtras() {
        // Terms are already agreed, so no dialog appears.
        PreferenceKeys.appTerm.setValue(true)
        UserManager.instance.login(server.user("demo").get("profile").toString(), server.issueToken("demo"))
        val started = System.currentTimeMillis()
        Robolectric.buildActivity(SplashActivity::class.java, Intent().putExtra("notificationId", "n1")).setup()
        var next: Intent? = null
        // The also block saves the intent into next inside the condition, because
        // nextStartedActivity removes it from the queue and a second call would return null.
        idleUntil({ shadowOf(app).nextStartedActivity?.also { next = it } != null }, 5000)
        // At least two seconds passed before the main screen was started.
        assertTrue(System.currentTimeMillis() - started >= 2000)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The notificationId extra of the launch intent is passed through to MainActivity.
        assertEquals("n1", next!!.getStringExtra("notificationId"))
    }

    @Test
    fun leavingDuringTheDelayOpensNothing() {
        PreferenceKeys.appTerm.setValue(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Back is pressed and the activity destroyed during the delay; sleeping past two seconds
        // and then idling shows that no activity is started afterwards.
        splash.get().onBackPressed()
        splash.pause().stop().destroy()
        Thread.sleep(2200)
        idleUntil({ true }, 0)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
