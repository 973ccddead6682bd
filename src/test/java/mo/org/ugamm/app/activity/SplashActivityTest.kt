package mo.org.ugamm.app.activity

import android.content.Intent
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.data.AppWebManager
import mo.org.ugamm.app.data.WebCode
import org.junit.After
import org.junit.Assert.assertEquals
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
    fun theSplashSyncsWebPagesWaitsAndOpensTheLoginScreenForANewUser() {
        assertSame(app, CustomApplication.requireInstance())
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val started = System.currentTimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        idleUntil({ AppWebManager.instance.hasWebInfo(WebCode.USER_REG) }, 5000)
        var next: Intent? = null
        idleUntil({ shadowOf(app).nextStartedActivity?.also { next = it } != null }, 5000)
        assertTrue(System.currentTimeMillis() - started >= 2000)
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aLoggedInUserGoesToTheMainScreenWithTheLaunchExtras() {
        UserManager.instance.login(server.user("demo").get("profile").toString(), server.issueToken("demo"))
        Robolectric.buildActivity(SplashActivity::class.java, Intent().putExtra("notificationId", "n1")).setup()
        var next: Intent? = null
        idleUntil({ shadowOf(app).nextStartedActivity?.also { next = it } != null }, 5000)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals("n1", next!!.getStringExtra("notificationId"))
    }
}
