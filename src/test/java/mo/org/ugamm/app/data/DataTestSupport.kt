/*
 * Helpers shared by the data tests: the application context, a demo login scoped to a block, an
 * edit of server JSON scoped to a block and a recorder of RxBus event codes.
 */
package mo.org.ugamm.app.data

import android.content.Context
import app.event.BusEvent
import com.google.gson.JsonObject
import java.util.Collections
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.component.rxbus.RxBus
import org.robolectric.RuntimeEnvironment
import stubs.server.BackendServer

/**
 * A getter, so every access returns the application of the running test.
 */
val context: Context get() = RuntimeEnvironment.getApplication()

/** Logs the demo user in with a fresh token from the stand-in, runs block, and logs out. */
fun asDemoUser(server: BackendServer, block: () -> Unit) {
    val profile = server.user("demo").get("profile").toString()
    UserManager.instance.login(profile, server.issueToken("demo"))
    try {
        block()
    } finally {
        // Logout runs in finally, so a failing assertion in block still ends the session.
        UserManager.instance.logout()
    }
}

/** Sets field on the stand-in's item for the time of block, then puts the old value back. */
fun withServerChange(server: BackendServer, list: String, id: String, field: String, value: String, block: () -> Unit) {
    val item: JsonObject = server.find(list, "id", id)
    // old is null when the field was absent; Gson's add stores a JSON null for it, so the field
    // then stays present instead of being removed.
    val old = item.get(field)
    // Edits are made while holding the server's monitor, the same lock the tests take for their
    // other server edits.
    synchronized(server) { item.addProperty(field, value) }
    try {
        block()
    } finally {
        synchronized(server) { item.add(field, old) }
    }
}

/** Codes of the bus events posted while this recorder is subscribed. */
class BusRecorder {
    /**
     * A synchronized list, because the subscriber may add codes on another thread while the test
     * reads them.
     */
    val codes: MutableList<EventCode> = Collections.synchronizedList(ArrayList())
    /**
     * Subscribes as soon as the recorder is constructed, so only events posted after that are
     * recorded.
     */
    private val disposable = RxBus.instance.observe(BusEvent::class.java).subscribe { codes.add(it.code) }
    fun dispose() = disposable.dispose()
}
