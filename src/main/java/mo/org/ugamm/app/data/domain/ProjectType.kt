/*
 * Room entity for a project category, with Chinese and English full and short names, codes, a
 * status and a sort index. All text fields default to empty strings.
 */
package mo.org.ugamm.app.data.domain

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
class ProjectType: Serializable{
    @PrimaryKey
    var id: String = ""

    /**
     * index has no column default, unlike the text fields, and starts at 0.
     */
    var index:Int = 0
    @ColumnInfo(defaultValue = "")
    var nameCn: String = ""
    @ColumnInfo(defaultValue = "")
    var nameEn: String = ""
    @ColumnInfo(defaultValue = "")
    var shortNameCn: String = ""
    @ColumnInfo(defaultValue = "")
    var shortNameEn: String = ""
    @ColumnInfo(defaultValue = "")
    var code: String = ""
    @ColumnInfo(defaultValue = "")
    var shortCode: String = ""
    @ColumnInfo(defaultValue = "")
    var status:String = ""
    @ColumnInfo(defaultValue = "")
    var modifiedTime: String = ""

}
