/*
 * Room entity for a mini app keyed by id, with names and short names in two languages, two URLs,
 * an auth code and a status. All of these strings default to empty. index drives sort order
 * through compareTo.
 */
package mo.org.ugamm.app.data.domain

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
class MiniAppInfo : Serializable, Comparable<MiniAppInfo> {
    @PrimaryKey
    var id: String = ""

    @ColumnInfo(defaultValue = "")
    var code: String = ""

    @ColumnInfo(defaultValue = "")
    var nameCn: String = ""

    @ColumnInfo(defaultValue = "")
    var nameEn: String = ""

    @ColumnInfo(defaultValue = "")
    var shortNameCn: String = ""

    @ColumnInfo(defaultValue = "")
    var shortNameEn: String = ""

    @ColumnInfo(defaultValue = "")
    var urlCn: String = ""

    @ColumnInfo(defaultValue = "")
    var urlPt: String = ""

    @ColumnInfo(defaultValue = "")
    var status: String = ""

    @ColumnInfo(defaultValue = "")
    var authCode: String = ""

    @ColumnInfo(defaultValue = "")
    var modifiedTime: String = ""
    /**
     * index and needAuth have no column default but are still stored as columns.
     */
    var index: Int = 0
    var needAuth: Boolean = false

    /**
     * Ascending by index; for example, index 1 sorts before index 4 because 1 - 4 = -3.
     */
    override fun compareTo(other: MiniAppInfo): Int = index - other.index
}
