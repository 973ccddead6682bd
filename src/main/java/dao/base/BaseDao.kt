/*
 * Generic Room writes inherited by each entity DAO; inserts replace conflicting rows, and deletes
 * and updates match rows by primary key.
 */
package dao.base

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import io.reactivex.rxjava3.core.Completable

@Dao
interface BaseDao<T> {

    /**
     * Nothing is written until the returned Completable is subscribed.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: T): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: List<T>): Unit


    @Delete
    fun deleteAll(entities: List<T>):Unit

    @Update
    fun update(entities: List<T>): Unit
}
