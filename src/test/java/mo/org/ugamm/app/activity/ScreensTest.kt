/*
 * Each test first fills the store the screen reads from, through AppDataManager and the
 * BackendServer. It then builds the activity with Robolectric and polls the views until the
 * asynchronous load has bound them. The After hook logs out so the UserManager singleton begins
 * each test as a guest.
 */
package mo.org.ugamm.app.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.R
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.data.AppDataManager
import mo.org.ugamm.app.webview.hostLookupFailure
import mo.org.ugamm.app.webview.request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The membership card, the user's QR code and the news detail, each started with its extras. */
class ScreensTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun logOut() {
        // Guarded so logout is only called when a test actually logged in.
        if (UserManager.instance.isLoggedIn()) UserManager.instance.logout()
    }

    /**
     * Uses the demo profile as JSON and a token freshly issued by the server, so later
     * authenticated requests are accepted.
     */
    private fun logIn() = UserManager.instance.login(server.user("demo").get("profile").toString(), server.issueToken("demo"))

    /**
     * Looks up the TextView by id under the given view and returns its text as a String for
     * assertEquals.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun memberShipCardShowsTheStoredMembershipWithItsQrCode() {
        logIn()
        // Blocks until the membership list has been fetched and cached, because the card screen is
        // opened only with an id.
        AppDataManager.instance.getMemberShipsWithCache(app).blockingSubscribe()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start is given a plain host activity, and the intent it launches is taken from the
        // host's shadow, so the card activity gets exactly the extras the helper builds.
        MemberShipActivity.start(host, "ms1", 13)
        val activity = Robolectric.buildActivity(MemberShipActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val root = activity.window.decorView
        // Polls because the card's fields are filled after an asynchronous load.
        idleUntil({ text(root, R.id.tv_code) == "M-0001" }, 5000)
        assertEquals("中區中心", text(root, R.id.tv_nameCn))
        assertEquals("Central Centre", text(root, R.id.tv_nameEn))
        assertEquals("Chan Tai Man", text(root, R.id.tv_user_nameEn))
        val white = ContextCompat.getColor(app, R.color.white)
        // Colours are compared as resolved ARGB ints from resources, so the test follows any
        // change to the colour values themselves.
        assertEquals(white, root.findViewById<TextView>(R.id.tv_code).currentTextColor)
        assertEquals(ContextCompat.getColor(app, R.color.card04), root.findViewById<CardView>(R.id.card_view).cardBackgroundColor.defaultColor)
        // The QR image is produced separately from the text fields, so it is awaited on its own.
        idleUntil({ root.findViewById<ImageView>(R.id.iv_qrcode).drawable != null }, 5000)
    }

    @Test
    fun memberShipCardWithoutAnIdCloses() {
        // Built with no extras, so there is no membership id, and the activity finishes itself
        // during setup.
        val activity = Robolectric.buildActivity(MemberShipActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun qrCodeScreenShowsTheUserAndTheirCode() {
        logIn()
        val activity = Robolectric.buildActivity(QrCodeActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Name and star come from the logged-in profile right away, while the code image is
        // awaited.
        assertEquals("陳大文", text(root, R.id.tv_name))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.iv_star).visibility)
        idleUntil({ root.findViewById<ImageView>(R.id.iv_code).drawable != null }, 5000)
    }

    @Test
    fun newsDetailShowsTheStoredArticle() {
        // Syncs news into storage first, because the detail screen looks the article up by the id
        // extra.
        AppDataManager.instance.syncNews(app).blockingSubscribe()
        val news = server.list("news")[0]
        val intent = Intent(app, NewsDetailActivity::class.java).putExtra("extra_ugamm_news_id", news.get("id").asString)
        val activity = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webview)
        idleUntil({ shadowOf(webView).lastLoadDataWithBaseURL != null }, 5000)
        // The shadow records the last loadDataWithBaseURL call; its html must be wrapped in a page
        // whose style limits images to the view width and must contain the article body.
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        assertTrue(html.startsWith("<html><head>") && html.contains("img{max-width:100%}"))
        assertTrue(html, html.contains(news.get("content").asString))
        assertEquals(news.get("title").asString, text(activity.window.decorView, R.id.toolbar_title))
    }

    @Test
    fun newsDetailStaysOpenWhenALoadFailsWithoutADescription() {
        // The id is given but no news was synced here, because the test only exercises the error
        // callback.
        val intent = Intent(app, NewsDetailActivity::class.java).putExtra("extra_ugamm_news_id", "n1")
        val activity = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webview)
        val image = request("https://service.example/images/missing.png", false)
        // The error is delivered for an image request built by the request helper, and
        // hostLookupFailure(null) supplies an error with no description.
        shadowOf(webView).webViewClient.onReceivedError(webView, image, hostLookupFailure(null))
        // The activity must still be open after such an error.
        assertTrue(!activity.isFinishing)
    }
}
