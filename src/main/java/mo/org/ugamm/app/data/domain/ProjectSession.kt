/*
 * Room entity for one session of a project, linked to its project and project type by string ids.
 * It holds start, end and attendance times as Date values, plus display fields. toSessionJson
 * reads the logged-in profile from UserManager, so its result depends on shared login state at
 * call time.
 */
package mo.org.ugamm.app.data.domain

import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date
import mo.org.ugamm.app.account.UserManager

@Entity
class ProjectSession: Serializable {
    @PrimaryKey
    var id: String = ""
    @ColumnInfo(defaultValue = "")
    var content: String = ""
    @ColumnInfo(defaultValue = "")
    var projectId: String = ""
    @ColumnInfo(defaultValue = "")
    var projectTypeId: String = ""
    /**
     * 排序字段
     */
    var index: Int = 0

    /**
     * Nullable, and null when no value has been set.
     */
    var attendanceDateTime: Date? = null

    // start time & end time
    var startDateTime: Date? = null
    var endDateTime: Date? = null

    /**
     * 标识是否进行中
     */
    var inProgress:Boolean = false
    /**
     * 展示用section字段
     */
    var dateTimeStr :String? = null

    // 用来统一展示
    var location:String? = null
    @ColumnInfo(defaultValue = "")
    var nameCn: String = ""
    @ColumnInfo(defaultValue = "")
    var nameEn: String = ""
    @ColumnInfo(defaultValue = "")
    var modifiedTime: String = ""

    /**
     * Gives callers a non-null section label, with "" when dateTimeStr is null.
     */
    fun getDateTimeStrOrEmpty(): String {
        return dateTimeStr ?: ""
    }

    var checkInChannel: String? = null

    // sessionId is -100 mean a dummy session
    val isPlaceholder: Boolean
        get() = id == "-100"

    // Empty when no associator is logged in
    fun toSessionJson():String {
        // The null-safe chain and orEmpty turn a missing profile, associator or id into "", which
        // the check below treats as logged out.
        val associatorId = UserManager.instance.profile?.associator?.id.orEmpty()
        // The JSON is built by string templating. For id "12" and associator "A7" it yields
        // {"sessionId":"12","associatorId":"A7"}.
        return if (TextUtils.isEmpty(associatorId)) {
            ""
        } else "{\"sessionId\":\"$id\",\"associatorId\":\"${associatorId}\"}"
    }
}
