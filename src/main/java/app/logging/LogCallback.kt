/*
 * Serves as the base for one log sink. Subclasses override isLoggable to filter entries and log to
 * send them elsewhere, while the defaults accept every entry.
 */
package app.logging

import android.util.Log

/**
 * One log output registered with LogUtil.addAdapter. Each entry is first offered to isLoggable;
 * accepted entries go to logcat under the tag "UGAMM".
 */
abstract class LogCallback {

    open fun isLoggable(priority: Int, message: String): Boolean {
        return true
    }

    open fun log(priority: Int, message: String, throwable: Throwable?) {
        // When there is a throwable, its stack trace is appended on a new line after the message.
        val text = if (throwable == null) message else message + "\n" + Log.getStackTraceString(throwable)
        Log.println(priority, "UGAMM", text)
    }
}
