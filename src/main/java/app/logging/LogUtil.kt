/*
 * Fans each log call out to the registered callbacks. Every level method passes its priority to
 * dispatch, which asks the callbacks in registration order whether to accept the entry.
 */
package app.logging

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Sends each entry to every registered LogCallback that accepts it. With no callback registered
 * nothing is written.
 */
object LogUtil {

    /**
     * A copy-on-write list lets dispatch iterate while another thread registers a callback. The
     * loop sees the list as it was when iteration began.
     */
    private val adapters = CopyOnWriteArrayList<LogCallback>()

    fun addAdapter(adapter: LogCallback) {
        // Duplicates are not filtered, so a callback added twice receives every entry twice.
        adapters.add(adapter)
    }

    fun debug(message: String) {
        dispatch(Log.DEBUG, message, null)
    }

    /**
     * log uses the same DEBUG priority as debug, so callbacks cannot tell the two apart.
     */
    fun log(message: String) {
        dispatch(Log.DEBUG, message, null)
    }

    fun info(message: String) {
        dispatch(Log.INFO, message, null)
    }

    fun warn(message: String) {
        dispatch(Log.WARN, message, null)
    }

    fun error(throwable: Throwable?, message: String) {
        dispatch(Log.ERROR, message, throwable)
    }

    private fun dispatch(priority: Int, message: String, throwable: Throwable?) {
        for (adapter in adapters) {
            if (adapter.isLoggable(priority, message)) {
                adapter.log(priority, message, throwable)
            }
        }
    }
}
