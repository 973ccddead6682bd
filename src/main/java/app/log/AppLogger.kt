/*
 * Formats each message as "tag >> message" and forwards it to LogUtil at the matching level. init
 * registers a LogFilter, whose isLoggable returns false for every entry.
 */
package app.log

import app.logging.LogUtil

object AppLogger {

    fun init() {
        LogUtil.addAdapter(LogFilter())
    }

    fun info(tag: String, message: String?) {
        // A null message still logs, as text: tag "Net" with null gives "Net >> null".
        val fullMessage = "$tag >> $message"
        LogUtil.info(fullMessage)
    }

    fun warn(tag: String, message: String?) {
        val fullMessage = "$tag >> $message"
        LogUtil.warn(fullMessage)
    }

    fun error(tag: String, message: String?, throwable: Throwable?) {
        val fullMessage = "$tag >> $message"
        LogUtil.error(throwable, fullMessage)
    }

    fun debug(tag: String, message: String?) {
        val fullMessage = "$tag >> $message"
        LogUtil.debug(fullMessage)
    }
}
