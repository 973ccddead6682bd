/*
 * Tracks live activities in a stack fed by an ActivityTracker that is registered in onCreate, and
 * offers queries and shutdown over that stack. Activities are pushed when created and removed when
 * destroyed, so the stack keeps creation order.
 */
package mo.org.ugamm.app.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import java.util.Stack

abstract class BaseApplication : Application() {
    private val activities: Stack<Activity> = Stack()

    open fun exitApp() {
        // Any exception during shutdown is swallowed, so exitApp never throws.
        try {
            finishAllActivities()
            Process.killProcess(Process.myPid())
            System.exit(0)
        } catch (ignored: Exception) {
        }
    }

    open fun finishAllActivities() {
        if (!activities.isEmpty()) {
            // finish only requests destruction; entries leave the stack later in
            // onActivityDestroyed, not during this loop.
            for (activity in activities) {
                activity.finish()
            }
        }
    }

    open fun getTopActivity(): Activity? {
        // The top is the most recently created activity still alive, not necessarily the one in
        // front.
        return if (activities.isEmpty()) null else activities.lastElement()
    }

    fun registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(ActivityTracker())
    }

    open fun isActivityOpen(activityClass: Class<*>): Boolean {
        if (activities.isEmpty()) {
            return false
        }
        for (activity in activities) {
            // Compares exact runtime classes, so a subclass of activityClass does not count.
            if (activity.javaClass == activityClass) {
                return true
            }
        }
        return false
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityCallbacks()
    }

    inner class ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // The stack holds the activity itself until onActivityDestroyed removes it.
            activities.add(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity in activities) {
                activities.remove(activity)
            }
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }
    }
}
