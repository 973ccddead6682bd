/*
 * Routes an incoming launch intent by login state and by whether MainActivity is already open,
 * then finishes itself. Logged-out users go to LoginActivity and logged-in users to MainActivity,
 * both with the same extras. If MainActivity is already running, the extras are instead posted on
 * the RxBus as a push event.
 */
package mo.org.ugamm.app.activity

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import app.event.BusEvent
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.component.rxbus.RxBus

class UriHandlerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only API level 26 exactly skips the portrait lock.
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        if (UserManager.instance.isLoggedIn()) {
            if (CustomApplication.InstanceHolder.requireInstance().isActivityOpen(MainActivity::class.java)) {
                val extras = this.intent.extras
                val notificationId = extras?.getString("notificationId") ?: ""
                // A missing notificationId becomes an empty string, so no event is posted and the
                // activity just closes after the delay.
                if (!notificationId.isNullOrBlank()) {
                    RxBus.instance.post(
                        BusEvent(
                            code = EventCode.onPushEvent,
                            data = this@UriHandlerActivity.intent?.extras ?: Bundle()
                        )
                    )
                }
            } else {
                MainActivity.start(this, this.intent.extras)
            }
        } else {
            LoginActivity.start(this, this.intent.extras)
        }

        // Close this pass-through activity shortly after dispatching
        Handler().postDelayed({ finish() }, 250)
    }
}
