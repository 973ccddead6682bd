/*
 * Room access to projectSession rows: BaseDao writes plus a query that empties the table.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Query
import dao.base.BaseDao
import mo.org.ugamm.app.data.domain.ProjectSession

@Dao
interface ProjectSessionDao : BaseDao<ProjectSession> {

    @Query("DELETE FROM projectSession")
    fun deleteAll()

}
