/*
 * Serializable page of results. Without data, content is null and last defaults to true, so a
 * missing last flag ends paging.
 */
package mo.org.ugamm.app.api.response

import java.io.Serializable

class PageResponse<T> : Serializable {
    private var content: List<T>? = null
    private var empty: Boolean = false
    private var page: Int = 0
    private var totalElements: Long = 0
    private var last: Boolean = true

    fun getContent(): List<T>? {
        return content
    }

    fun isLast(): Boolean {
        return last
    }

    fun getPage(): Int = page

    fun getTotalElements(): Long = totalElements

    fun setPage(page: Int) {
        this.page = page
    }
}
