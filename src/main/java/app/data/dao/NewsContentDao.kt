/*
 * Room access to newsContent rows: BaseDao writes, a full read, and an id lookup returning null
 * when absent.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Query
import dao.base.BaseDao
import mo.org.ugamm.app.data.domain.NewsContent

@Dao
interface NewsContentDao : BaseDao<NewsContent> {

    @Query("SELECT * FROM newsContent")
    fun getAll(): List<NewsContent>

    @Query("SELECT * FROM newsContent WHERE id = :id")
    fun findById(id : String): NewsContent?

}
