/*
 * Keeps local database tables of advertisements, memberships, news, projects and mini apps in step
 * with server data, and exposes each kind as a cold RxJava Observable whose work starts on the IO
 * scheduler. The read methods emit what is stored, and the sync methods fetch from the API and
 * pass the list to a merge method. Each merge compares the list with stored rows by id, deletes
 * rows the server no longer lists, inserts new or modified ones and reports whether anything
 * changed. For most kinds that flag is emitted in a CacheResult next to the list. Memberships are
 * kept as raw JSON and combined with the cache in getMemberShipsWithCache, and callers reach
 * everything through the single lazily built instance.
 */
package mo.org.ugamm.app.data

import android.content.Context
import android.text.TextUtils
import cache.CacheResult
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.schedulers.Schedulers
import app.log.AppLogger
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.api.request.NewsSearchCriteria
import mo.org.ugamm.app.api.request.ProjectSearchCriteria
import mo.org.ugamm.app.api.response.PageResponse
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.data.db.AppDataBase
import mo.org.ugamm.app.data.domain.Advertisement
import mo.org.ugamm.app.data.domain.MemberShip
import mo.org.ugamm.app.data.domain.MiniAppInfo
import mo.org.ugamm.app.data.domain.NewsContent
import mo.org.ugamm.app.data.domain.ProjectInfo
import app.api.ApiClient
import app.api.ApiService
import app.api.AppApi
import app.api.MemberShipApi
import app.net.BaseObserver
import org.json.JSONArray
import retrofit2.Response

/**
 * App数据管理
 *
 * 统一读取数据库及网络，并提供统一的接口进行：
 * 1. 合并
 * 2. 查询
 * 3. 更新
 */
class AppDataManager private constructor() {
    private val tag = "AppDataManager"

    companion object {
        /**
         * The constructor is private, so this is the only way to get a manager; Kotlin's default
         * lazy is synchronized, so concurrent first accesses still build one instance.
         */
        val instance: AppDataManager by lazy { AppDataManager() }
    }

    // region Advertisement

    private fun mergeAds(context: Context, list: List<Advertisement>): Boolean {
        // Returns true when the advertisement table was written. An empty table takes the whole
        // server list and reports true even if that list is empty too. A missing database reports
        // false.
        var change = false
        // When getInstance yields null, the run block below is skipped and the method falls
        // through to return false.
        val dao = AppDataBase.getInstance(context)?.advertisementDao

        dao?.run {
            val local = getAll()
            if (local.isEmpty()) {
                if (list.isNotEmpty()) insertAll(list)
                // Because run is inline, this return leaves mergeAds itself, not just the lambda.
                return true
            }
            // Keyed by id, so if two stored rows share an id only the last one is kept here and
            // can be deleted below.
            val localMap = LinkedHashMap<String, Advertisement>()
            local.forEach { localMap[it.id] = it }

            val insertList = mutableListOf<Advertisement>()
            list.forEach { serverAd ->
                val localAd = localMap[serverAd.id]
                if (localAd != null) {
                    // Removing each matched id leaves only the stored rows the server omitted in
                    // localMap.
                    localMap.remove(serverAd.id)
                    // Only ads that hasChanged reports on against the stored copy are re-inserted.
                    if (localAd.hasChanged(serverAd)) {
                        insertList.add(serverAd)
                    }
                } else {
                    insertList.add(serverAd)
                }
            }
            // Local rows the server list did not mention are deleted. Example: local {A, B},
            // server {A with a new modifiedTime, C}: B is deleted, A and C are inserted, and the
            // result is true.
            if (localMap.isNotEmpty()) {
                // Deletes run before inserts, so the table never briefly holds both a stale row
                // and its replacement from this pass.
                deleteAll(ArrayList(localMap.values))
                change = true
            }
            if (insertList.isNotEmpty()) {
                insertAll(insertList)
                change = true
            }
            return change
        }
        return false
    }

    /**
     * Emits exactly one CacheResult with every stored ad and true, or, with no database, completes
     * without emitting. The query reruns for every subscriber.
     */
    fun readAd(context: Context): Observable<CacheResult<List<Advertisement>>> {
        val source = ObservableOnSubscribe<CacheResult<List<Advertisement>>> { emitter ->
            AppLogger.info(tag, "readAd >>>>>")
            val dao = AppDataBase.getInstance(context)?.advertisementDao
            dao?.run {
                val list = getAll()
                emitter.onNext(CacheResult(list, true))
            }
            emitter.onComplete()
        }
        return Observable.create(source).subscribeOn(Schedulers.io())
    }

    /**
     * The flag in the result is the merge result. With isForce false and no change, an empty list
     * with false is emitted, so the subscriber still gets one item. Request errors reach the
     * subscriber as onError.
     */
    fun syncAds(context: Context, isForce: Boolean): Observable<CacheResult<List<Advertisement>>> {
        return ApiClient.createApi(ApiService::class.java)
            .getAdvertisements()
            .subscribeOn(Schedulers.io())
            .flatMap {
                AppLogger.info(tag, "syncAd >>>>> " + it.size)
                val change = mergeAds(context, it)
                if (change || isForce) {
                    Observable.just(CacheResult(it, change))
                } else {
                    Observable.just(CacheResult(ArrayList(), change))
                }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Parses the stored row's jsonData with Gson, so the caller gets the server's object as it was
     * stored. An unknown id or a missing database completes with no item.
     */
    fun getMemberShip(context: Context, id: String): Observable<MemberShip> {
        return Observable.create(ObservableOnSubscribe<MemberShip> { emitter ->
            AppLogger.info(tag, "getMemberShip >>>>> $id")
            val dao = AppDataBase.getInstance(context)?.memberShipDao
            val membership = dao?.findById(id)
            if (membership != null) {
                val gson = Gson()
                val ms = gson.fromJson(membership.jsonData, MemberShip::class.java)
                emitter.onNext(ms)
            }
            emitter.onComplete()
        })
            .subscribeOn(Schedulers.io())
    }

    /**
     * Observable source for one news row. If the row or database is missing, news!! throws
     * NullPointerException, and RxJava delivers that to the subscriber as onError.
     */
    private class NewsByIdSource(private val context: Context, private val newsId: String) :
        ObservableOnSubscribe<NewsContent> {
        override fun subscribe(emitter: ObservableEmitter<NewsContent>) {
            val dao = AppDataBase.getInstance(context)?.newsContentDao
            val news = dao?.findById(newsId)
            emitter.onNext(news!!)
            emitter.onComplete()
        }
    }

    fun getNewsById(context: Context, newsId: String): Observable<NewsContent> {
        return Observable.create(NewsByIdSource(context, newsId))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Request failures never reach the subscriber as onError. They are logged and replaced by a
     * CacheResult holding a blank Advertisement() and false, and success yields the server ad with
     * true.
     */
    fun fetchRandomAd(): Observable<CacheResult<Advertisement>> {
        return ApiClient.createApi(ApiService::class.java)
            .getRandomAdvertisement()
            .subscribeOn(Schedulers.io())
            .flatMap { t -> Observable.just(CacheResult(t, true)) }
            .onErrorResumeNext(io.reactivex.rxjava3.functions.Function { throwable ->
                AppLogger.error(tag, "randomAd", throwable)
                Observable.just(CacheResult(Advertisement(), false))
            })
            .subscribeOn(Schedulers.io())
    }

    /**
     * Fire-and-forget: the subscription is not kept, so it cannot be cancelled. Its outcome is
     * only logged, on the main thread.
     */
    fun clickAd(adId: String) {
        ApiClient.createApi(ApiService::class.java)
            .clickAdvertisement(adId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Response<Void>>() {
                override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                    AppLogger.error(tag, "clickedAd error >> ", e)
                }

                override fun onSuccess(data: Response<Void>) {
                    // isSuccessful is true only for 2xx HTTP codes; any other status arrives here
                    // too, not in onApiError.
                    if (data.isSuccessful) {
                        AppLogger.info(tag, "clickedAd [$adId] successful")
                    } else {
                        AppLogger.info(tag, "clickedAd fail")
                    }
                }
            })
    }

    // endregion Advertisement


    // region MemberShip

    private fun mergeMemberShips(context: Context, list: List<MemberShip>): Boolean {
        // Same merge as for ads, except that a stored membership counts as modified only when its
        // modifiedTime differs from the server copy's. Example: stored {A:1, B:1} and server {A:2}
        // delete B and reinsert A, returning true.
        var change = false
        val dao = AppDataBase.getInstance(context)?.memberShipDao
        dao?.run {
            val local = getAll()
            if (local.isEmpty()) {
                if (list.isNotEmpty()) insertAll(list)
                return true
            }
            val localMap = LinkedHashMap<String, MemberShip>()
            local.forEach { localMap[it.id] = it }

            val insertList = mutableListOf<MemberShip>()
            list.forEach { serverItem ->
                val localItem = localMap[serverItem.id]
                if (localItem != null) {
                    localMap.remove(serverItem.id)
                    if (serverItem.modifiedTime != localItem.modifiedTime) {
                        insertList.add(serverItem)
                    }
                } else {
                    insertList.add(serverItem)
                }
            }
            if (localMap.isNotEmpty()) {
                deleteAll(ArrayList(localMap.values))
                change = true
            }
            if (insertList.isNotEmpty()) {
                insertAll(insertList)
                change = true
            }
            return change
        }
        return false
    }

    /**
     * The response is one string holding a JSON array. A null or blank string emits an empty list
     * without touching the table, and malformed JSON throws JSONException, which ends the stream
     * with onError.
     */
    private fun syncMemberShips(context: Context): Observable<List<MemberShip>> {
        return ApiClient.createApi(MemberShipApi::class.java)
            .getMemberShipList()
            .subscribeOn(Schedulers.io())
            .flatMap {
                AppLogger.info(tag, "syncMemberShip >>>>>")
                if (it == null || it.isBlank()) {
                    return@flatMap Observable.just(ArrayList<MemberShip>())
                } else {
                    val result = mutableListOf<MemberShip>()
                    val gson = Gson()
                    val array = JSONArray(it)
                    for (index in 0 until array.length()) {
                        // Each element's own JSON text is kept in jsonData, because getMemberShip
                        // and readMemberShips rebuild objects from that text, not from the parsed
                        // fields.
                        val string = array.opt(index).toString()
                        val element = gson.fromJson(string, MemberShip::class.java)
                        element.jsonData = string
                        result.add(element)
                    }
                    if (mergeMemberShips(context, result)) {
                        return@flatMap Observable.just(result)
                    } else {
                        // Emitting nothing when the merge changed nothing means the cached list
                        // from readMemberShips stays the only item a getMemberShipsWithCache
                        // subscriber sees.
                        return@flatMap Observable.empty<List<MemberShip>>()
                    }
                }
            }
            .subscribeOn(Schedulers.io())

    }

    /**
     * Emits the cached list first, if any, and then the server list only when it changed the
     * table. concatArray subscribes to the sync after the read completes, and DelayError holds any
     * error from the read until the sync has finished. Example: 3 cached rows and an unchanged
     * server list of 3 give a single emission.
     */
    fun getMemberShipsWithCache(context: Context): Observable<List<MemberShip>> {
        return Observable.concatArrayDelayError(
            readMemberShips(context),
            syncMemberShips(context),
        )
    }

    /**
     * Subscriber used by clearMemberShips that ignores both success and error.
     */
    class ClearObserver : BaseObserver<Boolean>() {
        override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {

        }

        override fun onSuccess(data: Boolean) {
        }
    }

    /**
     * Uses the application instance rather than a caller's context. It emits true whether or not
     * the database was found, and deletes every stored membership on the IO scheduler.
     */
    fun clearMemberShips() {
        Observable.create(object : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                AppLogger.info(tag, "clear MemberShip >>>>>")
                val dao = AppDataBase.getInstance(CustomApplication.requireInstance())?.memberShipDao
                dao?.apply { deleteAll() }
                emitter.onNext(true)
                emitter.onComplete()
            }
        })
            .subscribeOn(Schedulers.io())
            .subscribe(ClearObserver())

    }

    /**
     * Rebuilds memberships from each row's jsonData and drops any whose parsed id is empty. Unlike
     * readNews, an empty result emits nothing and only completes. Example: rows with ids "7", ""
     * and "9" emit a list of two.
     */
    private fun readMemberShips(context: Context): Observable<List<MemberShip>> {
        val source = ObservableOnSubscribe<List<MemberShip>> { emitter ->
            AppLogger.info(tag, "readMemberShip >>>>>")
            val dao = AppDataBase.getInstance(context)?.memberShipDao
            val memberShips = dao?.getAll()
            if (memberShips != null) {
                val list = mutableListOf<MemberShip>()
                val gson = Gson()
                memberShips.forEach {
                    val element = gson.fromJson(it.jsonData, MemberShip::class.java)
                    if (!TextUtils.isEmpty(element.id)) {
                        list.add(element)
                    }
                }
                if (list.isNotEmpty()) emitter.onNext(list)
            }
            emitter.onComplete()
        }
        return Observable.create(source).subscribeOn(Schedulers.io())
    }

    // endregion MemberShip


    private fun mergeNews(context: Context, list: List<NewsContent>): Boolean {
        // Same merge as memberships, applied to the news table and keyed by id with modifiedTime
        // comparison; an empty table takes the server list and reports true.
        var change = false
        val dao = AppDataBase.getInstance(context)?.newsContentDao

        dao?.run {
            val local = getAll()
            if (local.isEmpty()) {
                if (list.isNotEmpty()) insertAll(list)
                return true
            }
            val localMap = LinkedHashMap<String, NewsContent>()
            local.forEach { localMap[it.id] = it }

            val insertList = mutableListOf<NewsContent>()
            list.forEach { serverItem ->
                val localItem = localMap[serverItem.id]
                if (localItem != null) {
                    localMap.remove(serverItem.id)
                    if (serverItem.modifiedTime != localItem.modifiedTime) {
                        insertList.add(serverItem)
                    }
                } else {
                    insertList.add(serverItem)
                }
            }
            if (localMap.isNotEmpty()) {
                deleteAll(ArrayList(localMap.values))
                change = true
            }
            if (insertList.isNotEmpty()) {
                insertAll(insertList)
                change = true
            }
            return change
        }
        return false
    }

    /**
     * Always emits one item, even with no database or no rows: an empty list in that case, and the
     * flag is always true.
     */
    fun readNews(context: Context): Observable<CacheResult<List<NewsContent>>> {
        val source = ObservableOnSubscribe<CacheResult<List<NewsContent>>> { emitter ->
            AppLogger.info(tag, "readNews >>>>>")
            val dao = AppDataBase.getInstance(context)?.newsContentDao
            val news = dao?.getAll()
            emitter.onNext(CacheResult(news ?: ArrayList(), true))
            emitter.onComplete()
        }
        return Observable.create(source).subscribeOn(Schedulers.io())
    }

    /**
     * The request passes the literal arguments 0 and 5 with default criteria. Because the merge
     * deletes every stored row the response omits, the table ends up holding only what this one
     * response returned.
     */
    fun syncNews(context: Context): Observable<CacheResult<List<NewsContent>>> {
        val criteria = NewsSearchCriteria()
        return ApiClient.createApi(ApiService::class.java)
            .searchNews(0, 5, criteria)
            .subscribeOn(Schedulers.io())
            .flatMap { result ->
                if (result == null || result.isBlank()) {
                    // A null or blank body emits an empty list with true and leaves the stored
                    // news untouched.
                    return@flatMap Observable.just(CacheResult(ArrayList<NewsContent>(), true))
                } else {
                    // Dates in the page JSON must match this SimpleDateFormat pattern, with the
                    // zone written as an RFC 822 offset such as +0800. Anything else makes parsing
                    // fail and ends the stream with onError.
                    val gson = GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                        .create()

                    val pagedList: PageResponse<NewsContent> =
                        gson.fromJson(result, object : TypeToken<PageResponse<NewsContent>>() {}.type)
                    val list = pagedList.getContent()
                    if (list != null) {
                        AppLogger.info(tag, "syncNews >>>>> " + list.size)
                        // An empty page is emitted as changed without merging, so stored news are
                        // kept instead of being wiped.
                        if (list.isEmpty()) return@flatMap Observable.just(CacheResult(list, true))
                        else {
                            val change = mergeNews(context, list)
                            return@flatMap Observable.just(CacheResult(list, change))
                        }
                    }
                    // Reached only when the page had no content list; it emits an empty list with
                    // true and leaves the table as it is.
                    return@flatMap Observable.just(CacheResult(ArrayList(), true))
                }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Same merge as news, applied to the project table; stored projects absent from the server
     * list are deleted.
     */
    private fun mergeProjects(context: Context, list: List<ProjectInfo>): Boolean {
        var change = false
        val dao = AppDataBase.getInstance(context)?.projectInfoDao

        dao?.run {
            val local = getAll()
            if (local.isEmpty()) {
                if (list.isNotEmpty()) insertAll(list)
                return true
            }
            val localMap = LinkedHashMap<String, ProjectInfo>()
            local.forEach { localMap[it.id] = it }

            val insertList = mutableListOf<ProjectInfo>()
            list.forEach { serverItem ->
                val localItem = localMap[serverItem.id]
                if (localItem != null) {
                    localMap.remove(serverItem.id)
                    if (serverItem.modifiedTime != localItem.modifiedTime) {
                        insertList.add(serverItem)
                    }
                } else {
                    insertList.add(serverItem)
                }
            }
            if (localMap.isNotEmpty()) {
                deleteAll(ArrayList(localMap.values))
                change = true
            }
            if (insertList.isNotEmpty()) {
                insertAll(insertList)
                change = true
            }
            return change
        }
        return false
    }

    /**
     * Like readNews, it always emits one item, using an empty list when the database or its rows
     * are missing.
     */
    fun readProject(context: Context): Observable<CacheResult<List<ProjectInfo>>> {
        val source = ObservableOnSubscribe<CacheResult<List<ProjectInfo>>> { emitter ->
            AppLogger.info(tag, "readProject >>>>>")
            val dao = AppDataBase.getInstance(context)?.projectInfoDao
            val projects = dao?.getAll()
            emitter.onNext(CacheResult(projects ?: ArrayList(), true))
            emitter.onComplete()
        }
        return Observable.create(source).subscribeOn(Schedulers.io())
    }

    /**
     * Mirrors syncNews for projects with the literal arguments 0 and 6. Blank bodies, empty pages
     * and missing content all emit an empty list with true without merging, and only a non-empty
     * list updates the table.
     */
    fun syncProjects(context: Context): Observable<CacheResult<List<ProjectInfo>>> {
        val criteria = ProjectSearchCriteria()
        return ApiClient.createApi(ApiService::class.java)
            .searchProjects(0, 6, criteria)
            .subscribeOn(Schedulers.io())
            .flatMap { result ->
                if (result == null || result.isBlank()) {
                    return@flatMap Observable.just(CacheResult(ArrayList<ProjectInfo>(), true))
                } else {
                    val gson = GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                        .create()

                    val pagedList: PageResponse<ProjectInfo> =
                        gson.fromJson(result, object : TypeToken<PageResponse<ProjectInfo>>() {}.type)
                    val list = pagedList.getContent()
                    if (list != null) {
                        AppLogger.info(tag, "syncProject >>>>> " + list.size)
                        if (list.isEmpty()) {
                            return@flatMap Observable.just(CacheResult(list, true))
                        }
                        else {
                            val change = mergeProjects(context, list)
                            return@flatMap Observable.just(CacheResult(list, change))
                        }
                    }
                    return@flatMap Observable.just(CacheResult(ArrayList(), true))
                }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Chooses the endpoint by login state; both branches then merge and emit the same way as
     * syncAds. The token is read once, when this method is called, not when the Observable is
     * subscribed.
     */
    fun syncMiniApps(context: Context, isForce: Boolean): Observable<CacheResult<List<MiniAppInfo>>> {
        val api = ApiClient.createApi(AppApi::class.java)
        val token = UserManager.instance.accessToken
        // A null or blank access token selects the request made without a token.
        if (token.isNullOrBlank()) {
            return api.getMiniApps()
                .subscribeOn(Schedulers.io())
                .flatMap {
                    AppLogger.info(tag, "syncMiniApp >>>>> " + it.size)
                    val change = mergeMiniApps(context, it)
                    // With isForce, the server list is emitted even when the merge found no
                    // change.
                    if (change || isForce) {
                        Observable.just(CacheResult(it, change))
                    } else {
                        Observable.just(CacheResult(ArrayList(), change))
                    }
                }
                .subscribeOn(Schedulers.io())
        } else {
            return api.getMiniAppsWithToken(token)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    AppLogger.info(tag, "syncMiniApp >>>>> " + it.size)
                    val change = mergeMiniApps(context, it)
                    if (change || isForce) {
                        Observable.just(CacheResult(it, change))
                    } else {
                        Observable.just(CacheResult(ArrayList(), change))
                    }
                }
                .subscribeOn(Schedulers.io())
        }
    }

    /**
     * Same merge as projects, applied to the mini app table and comparing modifiedTime for ids
     * present on both sides.
     */
    private fun mergeMiniApps(context: Context, list: List<MiniAppInfo>): Boolean {
        var change = false
        val dao = AppDataBase.getInstance(context)?.miniAppInfoDao

        dao?.run {
            val local = getAll()
            if (local.isEmpty()) {
                if (list.isNotEmpty()) insertAll(list)
                return true
            }
            val localMap = LinkedHashMap<String, MiniAppInfo>()
            local.forEach { localMap[it.id] = it }

            val insertList = mutableListOf<MiniAppInfo>()
            list.forEach { serverItem ->
                val localItem = localMap[serverItem.id]
                if (localItem != null) {
                    localMap.remove(serverItem.id)
                    if (serverItem.modifiedTime != localItem.modifiedTime) {
                        insertList.add(serverItem)
                    }
                } else {
                    insertList.add(serverItem)
                }
            }
            if (localMap.isNotEmpty()) {
                deleteAll(ArrayList(localMap.values))
                change = true
            }
            if (insertList.isNotEmpty()) {
                insertAll(insertList)
                change = true
            }
            return change
        }
        return false
    }

    /**
     * Always emits one CacheResult with the stored mini apps, or an empty list when there is no
     * database, flagged true.
     */
    fun readMiniApp(context: Context): Observable<CacheResult<List<MiniAppInfo>>> {
        val source = ObservableOnSubscribe<CacheResult<List<MiniAppInfo>>> { emitter ->
            AppLogger.info(tag, "readMiniApp >>>>>")
            val dao = AppDataBase.getInstance(context)?.miniAppInfoDao
            val apps = dao?.getAll()
            emitter.onNext(CacheResult(apps ?: ArrayList(), true))
            emitter.onComplete()
        }
        return Observable.create(source).subscribeOn(Schedulers.io())
    }
}
