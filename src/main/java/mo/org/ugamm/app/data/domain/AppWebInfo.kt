/*
 * Room entity for a web link entry keyed by id, holding a code, names in two languages, two URLs,
 * a status and a modification time, where every column defaults to an empty string.
 */
package mo.org.ugamm.app.data.domain

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
class AppWebInfo : Serializable {
    @PrimaryKey
    var id: String = ""

    @ColumnInfo(defaultValue = "")
    var code: String = ""
    @ColumnInfo(defaultValue = "")
    var nameCn: String = ""
    @ColumnInfo(defaultValue = "")
    var nameEn: String = ""
    @ColumnInfo(defaultValue = "")
    var urlCn: String = ""
    @ColumnInfo(defaultValue = "")
    var urlPt: String = ""
    @ColumnInfo(defaultValue = "")
    var status: String = ""
    @ColumnInfo(defaultValue = "")
    var modifiedTime: String = ""
}
