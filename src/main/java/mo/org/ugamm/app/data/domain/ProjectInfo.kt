/*
 * Room entity for a project, also passed around as Serializable. Its text fields default to empty
 * strings, while its display and activity dates are nullable. Projects sort on publishStartDate in
 * descending order. countLines estimates how much room a text field takes, at 15 characters per
 * line.
 */
package mo.org.ugamm.app.data.domain

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import kotlin.math.ceil

@Entity
class ProjectInfo : Serializable, Comparable<ProjectInfo> {
    /**
     * id is the primary key, so two objects with the same id stand for the same stored row.
     */
    @PrimaryKey
    var id : String = ""
    @ColumnInfo(defaultValue = "")
    var code : String = ""
    @ColumnInfo(defaultValue = "")
    var nameCn : String = ""
    @ColumnInfo(defaultValue = "")
    var nameEn : String = ""
    @ColumnInfo(defaultValue = "")
    var modifiedTime : String = ""
    /**
     * 项目合办方
     */
    @ColumnInfo(defaultValue = "")
    var organizer : String = ""

    /**
     * 项目地址/地点
     */
    @ColumnInfo(defaultValue = "")
    var address : String = ""

    /**
     * 项目发布时间
     */
    @ColumnInfo(defaultValue = "")
    var publishStartDate : String = ""

    /**
     * 项目结束时间
     */
    @ColumnInfo(defaultValue = "")
    var publishEndDate : String = ""
    /**
     * 展示日期
     */
    var dateStr :String? = null
    /**
     * 活动开始时间
     */
    var startDate : String? = null
    /**
     * 活动结束时间
     */
    var endDate : String? = null
    /**
     * 开始申报时间
     */
    var applyStartDate : String? = null

    /**
     * 地点
     */
    var location : String? = null
    /**
     * 停止申报时间
     */
    var applyEndDate : String? = null

    /**
     * Gives callers a non-null display date, with "" when dateStr is null.
     */
    val dateStrOrEmpty : String
        get() = dateStr ?: ""

    // Newest publish start date first
    override fun compareTo(other: ProjectInfo): Int {
        // The comparison is a plain string compare of publishStartDate, negated to reverse it. It
        // matches date order only when the strings sort that way. Equal strings give 0.
        return -publishStartDate.compareTo(other.publishStartDate)
    }

    // Number of 15-character lines the text takes up
    fun countLines(v: String?) : Int{
        // Null, empty and whitespace-only text all count as zero lines.
        if (v.isNullOrBlank()) return 0
        // The float division makes ceil round a partial line up: 31 characters give 31/15 = 2.07,
        // so 3 lines, and exactly 15 give 1.
        return ceil(v.length / 15f).toInt()
    }


    fun measureFields(): Int {
        countLines(nameCn)
        countLines(organizer)
        countLines(dateStr)
        return 0
    }
}
