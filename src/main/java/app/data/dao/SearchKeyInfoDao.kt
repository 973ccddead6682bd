package app.data.dao

import androidx.room.Dao
import androidx.room.Query
import dao.base.BaseDao
import io.reactivex.rxjava3.core.Completable
import mo.org.ugamm.app.data.domain.SearchKeyInfo

@Dao
interface SearchKeyInfoDao : BaseDao<SearchKeyInfo> {

    // Distinct keys, newest first; page is used as the row offset
    @Query("SELECT DISTINCT searchKey FROM searchKeyInfo ORDER BY searchTime DESC limit :size offset :page ")
    fun loadKeys(page:Int = 0,size:Int = 10):List<String>



    /**
     * Nothing is deleted until the returned Completable is subscribed.
     */
    @Query("DELETE FROM searchKeyInfo")
    fun deleteAll():Completable

}
