/*
 * Runs keyword searches for projects and news, keeps the first page of each in a shared singleton,
 * and stores and clears the local keyword history. searchProjects and searchNews set the keyword,
 * fetch page 0, and copy its content and last-page flag into the manager. Later pages come from
 * fetchProjectList or fetchNewsList, which read that stored keyword. Network and database work is
 * subscribed on the io scheduler. Response bodies arrive as strings, and parsePage turns them into
 * PageResponse objects.
 */
package mo.org.ugamm.app.data

import android.content.Context
import app.api.ApiClient
import app.api.ApiService
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.reflect.Type
import mo.org.ugamm.app.api.request.NewsSearchCriteria
import mo.org.ugamm.app.api.request.ProjectSearchCriteria
import mo.org.ugamm.app.api.response.PageResponse
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.data.db.AppDataBase
import mo.org.ugamm.app.data.domain.NewsContent
import mo.org.ugamm.app.data.domain.ProjectInfo
import mo.org.ugamm.app.data.domain.SearchKeyInfo
import paging.PagedData

/**
 * State of the current keyword search, shared by the search screen and its two result pages: the
 * keyword (kept for loading further pages), the first page of each result list and whether it was
 * the last page.
 */
class AppSearchManager private constructor() {
    var keyword: String? = null
    var news: List<NewsContent> = ArrayList()
    var projects: List<ProjectInfo> = ArrayList()
    /**
     * Both flags start true and reset sets them back to true, so before any search the state reads
     * as having no further pages.
     */
    var isNewsLastPage: Boolean = true
    var isProjectsLastPage: Boolean = true

    fun reset() {
        keyword = null
        news = ArrayList()
        projects = ArrayList()
        isNewsLastPage = true
        isProjectsLastPage = true
    }

    companion object {
        /**
         * Six results per request, so page n covers results 6n to 6n+5; for example, page 2 is
         * results 12 to 17.
         */
        const val PAGE_SIZE = 6

        private val shared: AppSearchManager by lazy { AppSearchManager() }

        fun getInstance(): AppSearchManager = shared
    }
}

/**
 * Saved keywords, newest first (the first page of SearchKeyInfoDao.loadKeys).
 */
fun getSearchHistory(manager: AppSearchManager, context: Context): Observable<List<String>> {
    return Observable.fromCallable { AppDataBase.getInstance(context).searchKeyInfoDao.loadKeys() }
        .subscribeOn(Schedulers.io())
}

fun clearSearchHistory(manager: AppSearchManager) {
    // The empty error handler keeps a failed delete from reaching RxJava's global error handler,
    // and the caller is never told whether the delete worked.
    AppDataBase.getInstance(CustomApplication.requireInstance()).searchKeyInfoDao.deleteAll()
        .subscribeOn(Schedulers.io())
        .subscribe({}, {})
}

/**
 * The keyword is the row id, so searching it again only moves it to the top of the history.
 */
fun saveSearchKey(manager: AppSearchManager, keyword: String) {
    val info = SearchKeyInfo().apply {
        id = keyword
        searchKey = keyword
        searchTime = System.currentTimeMillis()
    }
    AppDataBase.getInstance(CustomApplication.requireInstance()).searchKeyInfoDao.insert(info)
        .subscribeOn(Schedulers.io())
        .subscribe({}, {})
}

fun fetchProjectTags(manager: AppSearchManager): Observable<List<String>> {
    // Keeps only getNameCn of each tag, in the order the server sent them.
    return ApiClient.createApi(ApiService::class.java).getProjectTags()
        .subscribeOn(Schedulers.io())
        .map { tags -> tags.map { it.getNameCn() } }
}

/**
 * First page of the projects matching keyword; keeps it in the manager for the result page.
 */
fun searchProjects(manager: AppSearchManager, keyword: String): Observable<PagedData<List<ProjectInfo>>> {
    // The keyword must be stored before fetchProjectList runs, because it reads the keyword from
    // the manager when it builds the request. A later search overwrites the keyword for both
    // lists.
    manager.keyword = keyword
    // A page without content is stored as an empty list, so the result screen never sees null.
    return fetchProjectList(manager, 0).map { page ->
        val list = page.getContent() ?: ArrayList()
        manager.projects = list
        manager.isProjectsLastPage = page.isLast()
        PagedData(list, page.getTotalElements())
    }
}

fun searchNews(manager: AppSearchManager, keyword: String): Observable<PagedData<List<NewsContent>>> {
    manager.keyword = keyword
    return fetchNewsList(manager, 0).map { page ->
        val list = page.getContent() ?: ArrayList()
        manager.news = list
        manager.isNewsLastPage = page.isLast()
        PagedData(list, page.getTotalElements())
    }
}

/**
 * One page (0-based) of the projects matching the manager's keyword.
 */
fun fetchProjectList(manager: AppSearchManager, page: Int): Observable<PageResponse<ProjectInfo>> {
    // The anonymous TypeToken subclass keeps the full generic type PageResponse<ProjectInfo>,
    // which Gson needs because the type argument is erased at run time.
    val type = object : TypeToken<PageResponse<ProjectInfo>>() {}.type
    return ApiClient.createApi(ApiService::class.java)
        .searchProjects(page, AppSearchManager.PAGE_SIZE, ProjectSearchCriteria(manager.keyword))
        .subscribeOn(Schedulers.io())
        .map { parsePage<ProjectInfo>(it, type, page) }
}

fun fetchNewsList(manager: AppSearchManager, page: Int): Observable<PageResponse<NewsContent>> {
    val type = object : TypeToken<PageResponse<NewsContent>>() {}.type
    return ApiClient.createApi(ApiService::class.java)
        .searchNews(page, AppSearchManager.PAGE_SIZE, NewsSearchCriteria(manager.keyword))
        .subscribeOn(Schedulers.io())
        .map { parsePage<NewsContent>(it, type, page) }
}

/**
 * A blank body reads as an empty last page.
 */
private fun <T> parsePage(body: String?, type: Type, page: Int): PageResponse<T> {
    if (body.isNullOrBlank()) return PageResponse()
    // The date pattern expects milliseconds and a numeric offset such as +0800. Dates that lack
    // either fail to parse, and the error reaches the subscriber through map.
    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
    val result: PageResponse<T> = gson.fromJson(body, type)
    // Records the requested page index on the result, so callers know which page it is without
    // relying on the body.
    result.setPage(page)
    return result
}
