/*
 * Room access to the miniAppInfo table: BaseDao writes plus a read returning every row.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Query
import dao.base.BaseDao
import mo.org.ugamm.app.data.domain.MiniAppInfo

@Dao
interface MiniAppInfoDao : BaseDao<MiniAppInfo> {

    @Query("SELECT * FROM miniAppInfo")
    fun getAll(): List<MiniAppInfo>


}
