/*
 * Room entity for one membership row. The type and center objects are marked @Ignore, so Room
 * neither stores nor reads them. memberTypeName resolves a display label from type, then from
 * MemberType, then from a default.
 */
package mo.org.ugamm.app.data.domain

import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
class MemberShip : Serializable {

    @Ignore
    private val type: MemberTypeInfo? = null
    @Ignore
    val center: MemberInfo? = null
    @PrimaryKey
    var id: String = ""

    @ColumnInfo(defaultValue = "")
    var memberCode: String = ""
    @ColumnInfo(defaultValue = "")
    var memberType: String = ""
    @ColumnInfo(defaultValue = "")
    var status: String = ""
    @ColumnInfo(defaultValue = "")
    var entryDate: String = ""
    @ColumnInfo(defaultValue = "")
    var modifiedTime: String = ""
    @ColumnInfo(defaultValue = "")
    var jsonData: String = ""

    val memberTypeName: String?
        get() {
            // If type exists but its nameCn is null, null is returned without falling through to
            // the enum lookup.
            if (type != null) return type.nameCn
            // The match is exact and case-sensitive on the constant name; for example, memberType
            // "DIRECTOR" yields DIRECTOR's value.
            for (t in MemberType.values()) {
                if (TextUtils.equals(t.name, memberType)) return t.value
            }
            // This fallback is the same string as MemberType.MEMBER's value.
            return "會員"
        }

}
