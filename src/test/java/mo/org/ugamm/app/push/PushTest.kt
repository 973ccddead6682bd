/*
 * Tests for the app's push handling that call PushMessageService callbacks directly, as the push
 * SDK would, and check their effects on the test server from AppTestBase. Registration ids reach
 * the server only while a user is logged in. A tapped notification always starts
 * UriHandlerActivity first. That relay sends a logged-in user on to MainActivity and then
 * WebViewActivity when the extras ask for a jump, and a guest to LoginActivity. Activities built
 * through launch are collected in opened so that the @After hook can tear them down, and its
 * logout keeps one test's session out of the next.
 */
package mo.org.ugamm.app.push

import android.app.Activity
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.activity.LoginActivity
import mo.org.ugamm.app.activity.MainActivity
import mo.org.ugamm.app.activity.UriHandlerActivity
import mo.org.ugamm.app.webview.activity.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class PushTest : AppTestBase() {

    /**
     * A getter, so every use reads the application Robolectric has for the running test rather
     * than one captured when the test instance was made.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller that launch builds, kept so closeAndLogOut can end it after the test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun closeAndLogOut() {
        // Takes each activity through pause, stop and destroy, the order in which Android ends a
        // resumed activity.
        opened.forEach { it.pause().stop().destroy() }
        if (UserManager.instance.isLoggedIn()) UserManager.instance.logout()
    }

    private fun logIn(username: String) {
        // Passes the user's profile JSON text and a token freshly issued by the server, so the
        // app's session matches one the server accepts.
        UserManager.instance.login(server.user(username).get("profile").toString(), server.issueToken(username))
    }

    /**
     * Reads under the server's monitor, since the app's upload may be writing this user while the
     * test polls. Gives null when no id has been stored.
     */
    private fun registrationIdOf(username: String): String? =
        synchronized(server) { server.user(username).get("registrationId")?.asString }

    /**
     * The myMsgNo of every read receipt the server logged for username. For example, after demo
     * taps M1002 the list contains "M1002".
     */
    private fun readBy(username: String): List<String> = server.list("readReceipts")
        .filter { it.get("username").asString == username }.map { it.get("myMsgNo").asString }

    /**
     * setup takes the activity through create, start and resume. The controller is recorded for
     * teardown before the activity is returned.
     */
    private fun <T : Activity> launch(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get()

    /**
     * Builds the message the SDK would pass on a tap, with jumpUrl "true" so that opening it leads
     * to url. For example, tap("M1002", page) gives msgId "n-M1002", which later comes back as the
     * notificationId extra.
     */
    private fun tap(msgNo: String, url: String) {
        PushMessageService().onNotifyMessageOpened(app, NotificationMessage().apply {
            msgId = "n-$msgNo"
            notificationExtras = "{\"myMsgNo\":\"$msgNo\",\"jumpUrl\":\"true\",\"url\":\"$url\"}"
        })
    }

    @Test
    fun aLoginUploadsTheRegistrationIdAndANewIdIsUploadedToo() {
        val id = JPushInterface.getRegistrationID(app)
        // Non-blank only if JPushInterface.init already ran while the app started.
        assertTrue(id.isNotBlank())
        logIn("lee")
        // The id is uploaded by the login itself, so the test waits up to 5000 ms for the server
        // to store it.
        idleUntil({ registrationIdOf("lee") == id }, 5000)

        // A new id from the SDK replaces the stored one for the logged-in user.
        PushMessageService().onRegister(app, "renewed-id")
        idleUntil({ registrationIdOf("lee") == "renewed-id" }, 5000)
    }

    @Test
    fun aGuestUploadsNothing() {
        // The demo user's stored id before a guest registers. The guest's registration must leave
        // it as it was.
        val before = registrationIdOf("demo")
        PushMessageService().onRegister(app, "guest-id")
        // With no event to wait for when nothing should happen, a fixed sleep plus an idleUntil
        // that is satisfied at once give any stray upload time to land before the comparison.
        Thread.sleep(300)
        idleUntil({ true }, 0)
        assertEquals(before, registrationIdOf("demo"))
    }

    @Test
    fun aTapOpensTheNotificationPageAndReportsItRead() {
        logIn("demo")
        // The server's origin plus pages/PUSH_LIST, the same value originOf gives.
        val page = server.baseUrl().removeSuffix("api/") + "pages/PUSH_LIST"
        tap("M1002", page)
        // Opening the notification starts only the relay. The message id travels with it as
        // notificationId.
        val relay = shadowOf(app).nextStartedActivity
        assertEquals(UriHandlerActivity::class.java.name, relay.component!!.className)
        assertEquals("n-M1002", relay.getStringExtra("notificationId"))

        // Robolectric only records started intents, so each hop is launched by hand from the
        // recorded intent.
        launch(UriHandlerActivity::class.java, relay)
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        launch(MainActivity::class.java, main)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        // The URL from the notification extras reaches WebViewActivity unchanged.
        assertEquals(page, opened.getStringExtra("extra_ugamm_webview_url"))
        idleUntil({ readBy("demo").contains("M1002") }, 5000)

        // On this second tap the relay's next started activity is WebViewActivity itself, not
        // MainActivity. Nothing else is started after it.
        tap("M1003", page)
        launch(UriHandlerActivity::class.java, shadowOf(app).nextStartedActivity)
        idleUntil({ readBy("demo").contains("M1003") }, 5000)
        assertEquals(WebViewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aNotificationWithoutJumpIsOnlyReportedRead() {
        logIn("demo")
        PushMessageService().onNotifyMessageOpened(app, NotificationMessage().apply {
            msgId = "n-M1001"
            // jumpUrl "false": the relay and MainActivity still run, but only the read receipt
            // follows, and no page is opened.
            notificationExtras = "{\"myMsgNo\":\"M1001\",\"jumpUrl\":\"false\",\"url\":\"http://127.0.0.1/x\"}"
        })
        launch(UriHandlerActivity::class.java, shadowOf(app).nextStartedActivity)
        launch(MainActivity::class.java, shadowOf(app).nextStartedActivity)
        idleUntil({ readBy("demo").contains("M1001") }, 5000)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aTapForAGuestLandsOnTheLoginScreen() {
        // No one is logged in, so the relay goes to LoginActivity and forwards the notificationId
        // there.
        tap("M1001", "http://127.0.0.1/none")
        launch(UriHandlerActivity::class.java, shadowOf(app).nextStartedActivity)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals("n-M1001", next.getStringExtra("notificationId"))
    }
}
