/*
 * Stores one advertisement as a Room row keyed by id, with string columns that default to empty.
 * hasChanged detects updates, and compareTo sorts ads by ascending index.
 */
package mo.org.ugamm.app.data.domain

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
class Advertisement: Serializable, Comparable<Advertisement> {
    @PrimaryKey
    var id: String = ""

    @ColumnInfo(defaultValue = "")
    var title: String = ""

    @ColumnInfo(defaultValue = "")
    var urlCn: String = ""
    @ColumnInfo(defaultValue = "")
    var cover: String = ""
    @ColumnInfo(defaultValue = "")
    var status: String = ""
    @ColumnInfo(defaultValue = "")
    var position: String = ""
    @ColumnInfo(defaultValue = "")
    var modifiedTime: String = ""


    @ColumnInfo(defaultValue = "")
    var authCode: String? = null
    var index: Int = 0
    var needAuth: Boolean = false
    var published: Boolean = false

    /**
     * Edits to title, cover or other fields don't count unless modifiedTime or position also
     * differs.
     */
    fun hasChanged(newAd: Advertisement): Boolean {
        return (modifiedTime != newAd.modifiedTime) || (position != newAd.position)
    }

    override fun compareTo(other: Advertisement): Int {
        // Subtraction gives ascending order; for example, index 2 against 5 yields -3.
        return index - other.index
    }
}
