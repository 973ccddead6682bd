/*
 * Formats a date with a new SimpleDateFormat on each call, in the default locale; a null date
 * gives empty text.
 */
package util.date

import java.text.SimpleDateFormat
import java.util.Date

object DateFormatter {
    fun format(date: Date?, pattern: String): String {
        return if (date == null) {
            ""
        } else {
            val formatter = SimpleDateFormat(pattern)
            formatter.format(date)
        }
    }
}
