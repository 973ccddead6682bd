package app.log

import app.logging.LogCallback

/**
 * Reports every log entry as not loggable.
 */
class LogFilter : LogCallback() {
    /**
     * AppLogger.init registers this filter. It rejects every priority and every message.
     */
    override fun isLoggable(priority: Int, message: String): Boolean {
        return false
    }
}
