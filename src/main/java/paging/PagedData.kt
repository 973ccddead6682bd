package paging

import java.io.Serializable

/**
 * One page of search results (data) with the total number of matches on the server (total).
 */
class PagedData<T>(val data: T?, val total: Long?) : Serializable
