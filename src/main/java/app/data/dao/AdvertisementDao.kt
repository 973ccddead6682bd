/*
 * Room access to the advertisement table: BaseDao writes plus a read returning every row.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Query
import dao.base.BaseDao
import mo.org.ugamm.app.data.domain.Advertisement

@Dao
interface AdvertisementDao : BaseDao<Advertisement> {

    @Query("SELECT * FROM advertisement")
    fun getAll(): List<Advertisement>


}
