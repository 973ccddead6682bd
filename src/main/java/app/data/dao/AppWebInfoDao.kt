/*
 * Room access to appWebInfo rows: BaseDao writes, a full read, and a code lookup returning null on
 * no match.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Query
import dao.base.BaseDao
import mo.org.ugamm.app.data.domain.AppWebInfo

@Dao
interface AppWebInfoDao : BaseDao<AppWebInfo> {

    @Query("SELECT * FROM appWebInfo")
    fun getAll(): List<AppWebInfo>

    @Query("SELECT * FROM appWebInfo WHERE code = :code")
    fun findByCode(code : String):AppWebInfo?

}
