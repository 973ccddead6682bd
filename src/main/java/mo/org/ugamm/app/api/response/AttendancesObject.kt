/*
 * Serializable holder for one attendance record: its time, check-in channel and ProjectSession,
 * all settable only inside the class.
 */
package mo.org.ugamm.app.api.response

import mo.org.ugamm.app.data.domain.ProjectSession
import java.io.Serializable
import java.util.Date

class AttendancesObject : Serializable {

    var attendanceDateTime: Date? = null
        private set
    var checkInChannel: String? = null
        private set
    var projectSession: ProjectSession? = null
        private set
}
