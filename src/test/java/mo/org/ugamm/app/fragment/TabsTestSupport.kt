/*
 * Shared helpers for the tab tests: logging the demo user in and out, starting MainActivity, and
 * finding tabs by fragment tag. They also force layout so lists bind their rows, trigger pull to
 * refresh, read started intents and their web URL, and turn main-thread crashes into test
 * failures.
 */
package mo.org.ugamm.app.fragment

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer

fun logInDemo(server: BackendServer) =
    UserManager.instance.login(server.user("demo").get("profile").toString(), server.issueToken("demo"))

fun logOutIfNeeded() {
    if (UserManager.instance.isLoggedIn()) UserManager.instance.logout()
}

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun MainActivity.tab(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

/** Lays a view out on a phone-sized screen, so a RecyclerView binds its rows. */
fun layOut(view: View) {
    // The 20000 px height lets every row of a normal-length list be bound at once.
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 1080, 20000)
}

/** The row view at position, after laying the list out. */
fun RecyclerView.row(position: Int): View {
    layOut(this)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Pulls the list down as a user does: the refresh listener the screen set is called. */
fun SwipeRefreshLayout.pull() {
    // Depends on SwipeRefreshLayout keeping its listener in a private field named mListener, which
    // is read by reflection.
    val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
    field.isAccessible = true
    (field.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** The next activity the app started, or null. */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** The URL a WebViewActivity intent opens. */
val Intent.webUrl: String? get() = getStringExtra("extra_ugamm_webview_url")

/**
 * Runs block and fails with the first exception that reached the main thread's uncaught handler
 * meanwhile (as one thrown in an Rx callback on the main thread does), which on a device ends the app.
 */
fun failOnCrash(block: () -> Unit) {
    val thread = Thread.currentThread()
    val old = thread.uncaughtExceptionHandler
    var crash: Throwable? = null
    // Only the first exception is kept, and later ones are ignored.
    thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> if (crash == null) crash = e }
    try {
        block()
    } finally {
        // The old handler is restored even when block throws; that exception then propagates
        // instead of any recorded crash.
        thread.uncaughtExceptionHandler = old
    }
    crash?.let { throw AssertionError("the app crashed", it) }
}
