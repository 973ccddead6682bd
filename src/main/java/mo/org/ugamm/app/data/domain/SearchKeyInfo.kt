/*
 * Room entity that stores one search keyword and when it was searched, keyed by a string id.
 */
package mo.org.ugamm.app.data.domain

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
class SearchKeyInfo:Serializable {

    @PrimaryKey
    var id: String = ""
    @ColumnInfo(defaultValue = "")
    var searchKey: String = ""

    @ColumnInfo(defaultValue = "")
    var searchTime: Long = 0
}
