/*
 * Room entity for a news item keyed by id. issueDate is stored through the database's
 * DateConverter, while summary is marked @Ignore and never persisted. compareTo sorts by the
 * publishTime text.
 */
package mo.org.ugamm.app.data.domain

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import util.date.DateFormatter
import java.io.Serializable
import java.util.Date

@Entity
class NewsContent : Serializable, Comparable<NewsContent> {
    @PrimaryKey
    var id: String = ""

    @ColumnInfo(defaultValue = "")
    var title: String = ""

    @ColumnInfo(defaultValue = "")
    var content: String = ""

    @ColumnInfo(defaultValue = "")
    var cover: String = ""

    @ColumnInfo(defaultValue = "")
    var issuer: String = ""

    @ColumnInfo(defaultValue = "")
    var publishTime: String = ""

    @ColumnInfo(defaultValue = "")
    var offTime: String = ""

    @ColumnInfo(defaultValue = "")
    var status: String = ""

    @ColumnInfo(defaultValue = "")
    var modifiedTime: String = ""
    /**
     * A nullable column with no default value, unlike the string columns above.
     */
    var issueDate: Date? = null


    @Ignore
    var summary: String = ""

    var published: Boolean = false

    /**
     * Formats issueDate as year-month-day, leaving null handling to DateFormatter.
     */
    fun getIssueDateText(): String = DateFormatter.format(issueDate, "yyyy-MM-dd")

    // Newest publish time first
    override fun compareTo(other: NewsContent): Int {
        // Comparison is on strings, so newest-first holds only when all times share one
        // fixed-width format. An empty publishTime compares lowest, and negation therefore places
        // it last.
        return -publishTime.compareTo(other.publishTime)
    }
}
