/*
 * Room access to memberShip rows: BaseDao writes, a full read, a nullable lookup by id, and
 * clearing the whole table.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Query
import dao.base.BaseDao
import mo.org.ugamm.app.data.domain.MemberShip

@Dao
interface MemberShipDao : BaseDao<MemberShip> {

    @Query("DELETE FROM memberShip")
    fun deleteAll()

    @Query("SELECT * FROM memberShip")
    fun getAll(): List<MemberShip>

    @Query("SELECT * FROM memberShip WHERE id = :id")
    fun findById(id : String):MemberShip?

}
