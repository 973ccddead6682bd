/*
 * Keeps the local table of project types in step with the server, and turns raw JSON responses for
 * attendance sessions into typed results. syncProjectTypes fetches the server list on an IO thread
 * and hands it to updateProjectTypes. That method diffs the list against the database by id and
 * modified time, and the sync posts a bus event only when the diff reports a change.
 * fetchAttendances and fetchWaitAttendances return observables that the caller subscribes to; they
 * parse the response string with a date-aware Gson and map a null or blank body to an empty
 * result. clearProjectSessions empties the session table off the calling thread and discards the
 * outcome.
 */
package mo.org.ugamm.app.data

import android.content.Context
import app.api.ApiClient
import app.api.ApiService
import app.api.ProjectApi
import app.event.BusEvent
import app.log.AppLogger
import app.net.BaseObserver
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.api.response.PageResponse
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.app.data.db.AppDataBase
import mo.org.ugamm.app.data.domain.ProjectSession
import mo.org.ugamm.app.data.domain.ProjectType
import mo.org.ugamm.component.rxbus.RxBus

class ApplicantDataManager {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls to instance share one
         * object.
         */
        val instance: ApplicantDataManager by lazy {
            ApplicantDataManager()
        }
    }

    val tag = "ApplicantDataManager"

    internal fun clearProjectSessions() {
        // Runs on an IO thread, and ClearObserver ignores both success and error, so callers get
        // no signal when the table is cleared.
        Observable.create<Boolean> { emitter ->
            AppLogger.info(tag, "clear ProjectSession >>>>>")
            // If the database or its DAO is null, the delete is skipped but true is still emitted.
            AppDataBase.getInstance(CustomApplication.requireInstance())?.projectSessionDao?.deleteAll()
            emitter.onNext(true)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).subscribe(ClearObserver())
    }

    fun getProjectTypes(context: Context): List<ProjectType> {
        // Queries on the caller's thread and returns an empty list instead of null when the
        // database is unavailable.
        return AppDataBase.getInstance(context)?.projectTypeDao?.getAll() ?: ArrayList()
    }

    /**
     * Returns true when the stored types changed, and false when nothing changed or the DAO is
     * null. Example: stored {A@1, B@1} and incoming {A@2, C@1}: B is deleted, A and C are written,
     * and the result is true.
     */
    fun updateProjectTypes(context: Context, projectTypes: List<ProjectType>): Boolean {
        AppDataBase.getInstance(context)?.projectTypeDao?.let { projectTypeDao ->
            val dbProjectTypes = projectTypeDao.getAll()
            // An empty table takes the incoming list as is, and it returns true even when both are
            // empty, so that case still counts as a change.
            if (dbProjectTypes.isEmpty()) {
                if (projectTypes.isNotEmpty()) {
                    projectTypeDao.insertAll(projectTypes)
                }
                return true
            } else {
                // Starts as every stored type keyed by id; ids found in the incoming list are
                // removed, so what remains are types the server no longer sends.
                val deleteMap = LinkedHashMap<String, ProjectType>()
                dbProjectTypes.forEach { pt ->
                    deleteMap[pt.id] = pt
                }

                val insertOrUpdateTypes = ArrayList<ProjectType>()
                projectTypes.forEach { pt ->
                    val localType = deleteMap[pt.id]
                    if (localType != null) {
                        deleteMap.remove(pt.id)
                        // Only a differing modifiedTime marks an existing type for rewrite; other
                        // field changes with the same time are ignored.
                        if (pt.modifiedTime != localType.modifiedTime) {
                            insertOrUpdateTypes.add(pt)
                        }
                    } else {
                        insertOrUpdateTypes.add(pt)
                    }
                }

                var performed = false
                // remove not exists type
                if (deleteMap.isNotEmpty()) {
                    val remList = ArrayList(deleteMap.values)
                    projectTypeDao.deleteAll(remList)
                    performed = true
                }
                // insert / update
                if (insertOrUpdateTypes.isNotEmpty()) {
                    // Changed rows also go through insertAll, so updates land only if it
                    // overwrites existing ids.
                    projectTypeDao.insertAll(insertOrUpdateTypes)
                    performed = true
                }
                return performed
            }
        }
        return false
    }

    /**
     * Requests one page of 20 sessions for the type; a null or blank body yields an empty
     * PageResponse.
     */
    fun fetchAttendances(context: Context, page: Int, projectTypeId: String): Observable<PageResponse<ProjectSession>> {
        // sync from network
        return ApiClient.createApi(ProjectApi::class.java).getAttendanceSessions(projectTypeId, page, 20)
                .subscribeOn(Schedulers.io()).flatMap { source ->
                    AppLogger.info(tag, "syncProjectSession >>>>>")
                    if (source.isNullOrBlank()) {
                        Observable.just(PageResponse<ProjectSession>())
                    } else {
                        val type = object : TypeToken<PageResponse<ProjectSession>>() {}.type
                        // The format needs milliseconds and a numeric zone offset such as +0800.
                        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
                        val res: PageResponse<ProjectSession> = gson.fromJson<PageResponse<ProjectSession>>(source, type)
                        // Stamps the requested page onto the parsed response so callers know which
                        // page they hold.
                        res.setPage(page)
                        Observable.just(res)
                    }
                }.subscribeOn(Schedulers.io())
    }

    /**
     * Results and errors surface only through the log and the bus event; nothing is returned to
     * the caller.
     */
    internal fun syncProjectTypes(context: Context) {
        ApiClient.createApi(ApiService::class.java).getProjectTypes()
                .subscribeOn(Schedulers.io())
                .flatMap { results ->
                    AppLogger.info(tag, "syncProjectTypes >>>>>")
                    // updateProjectTypes runs inside flatMap, so the database diff happens on the
                    // IO scheduler, not the caller's thread.
                    Observable.just(updateProjectTypes(context, results))
                }.subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<Boolean>() {
                    override fun onSuccess(value: Boolean) {
                        AppLogger.info(tag, "syncProjectTypes is update >> $value")
                        if (value) {
                            // Listeners are notified only when updateProjectTypes reported a
                            // change, which includes the empty-table case.
                            RxBus.instance.post(BusEvent(EventCode.onUpdateProjectType))
                        }
                    }

                    override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                        AppLogger.error(tag, "syncProjectTypes error >> ", e)
                    }
                })
    }

    /**
     * Not paged, unlike fetchAttendances; each parsed session has projectTypeId overwritten with
     * the requested id, whatever the JSON carried.
     */
    fun fetchWaitAttendances(context: Context, projectTypeId: String): Observable<List<ProjectSession>> {
        // sync from network
        return ApiClient.createApi(ProjectApi::class.java).getWaitingAttendances(projectTypeId)
                .subscribeOn(Schedulers.io()).flatMap { source ->
                    AppLogger.info(tag, "syncWaitAttendances >>>>>")
                    if (source.isNullOrBlank()) {
                        Observable.just(ArrayList<ProjectSession>())
                    } else {
                        val type = object : TypeToken<ArrayList<ProjectSession>>() {}.type
                        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
                        val res: List<ProjectSession> = gson.fromJson<List<ProjectSession>>(source, type)
                        for (info in res) {
                            info.projectTypeId = projectTypeId
                        }
                        Observable.just(res)
                    }
                }.subscribeOn(Schedulers.io())
    }

    /**
     * Observer that discards both outcomes; used only by clearProjectSessions.
     */
    class ClearObserver : BaseObserver<Boolean>() {
        override fun onSuccess(value: Boolean) {
        }

        override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
        }
    }
}
