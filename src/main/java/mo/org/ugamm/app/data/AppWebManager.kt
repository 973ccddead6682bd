package mo.org.ugamm.app.data

import android.content.Context
import app.api.ApiClient
import app.api.AppApi
import app.api.PushApi
import app.event.BusEvent
import app.log.AppLogger
import app.net.BaseObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.app.data.db.AppDataBase
import mo.org.ugamm.app.data.domain.AppWebInfo
import mo.org.ugamm.component.rxbus.RxBus

/**
 * Web page URLs by WebCode (AppWebInfo table, synced from the server) and the unread push message
 * count shown on the home header.
 */
class AppWebManager private constructor() {
    private val tag = "AppWebManager"

    /**
     * Unread push messages of the logged-in user; 0 for a guest and before the first fetch.
     */
    var unreadCount: Int = 0
        private set

    companion object {
        val instance: AppWebManager by lazy { AppWebManager() }
    }

    private fun context(): Context = CustomApplication.requireInstance()

    /**
     * Fetches the web page URLs and diffs them into the table by id. Listeners get
     * onUpdateAppWeb_MEMBER_SHIP only when the stored rows changed.
     */
    fun syncAppWebInfo() {
        ApiClient.createApi(AppApi::class.java).getAppWebUrls()
            .subscribeOn(Schedulers.io())
            .flatMap { results ->
                AppLogger.info(tag, "syncAppWebInfo >>>>> " + results.size)
                Observable.just(updateAppWebInfo(context(), results))
            }
            .subscribe(object : BaseObserver<Boolean>() {
                override fun onSuccess(value: Boolean) {
                    AppLogger.info(tag, "syncAppWebInfo is update >> $value")
                    if (value) {
                        RxBus.instance.post(BusEvent(EventCode.onUpdateAppWeb_MEMBER_SHIP))
                    }
                }

                override fun onApiError(code: Int, apiException: ExceptionHandle.ApiException?) {
                    AppLogger.error(tag, "syncAppWebInfo error >> ", apiException)
                }
            })
    }

    /**
     * Same rule as ApplicantDataManager.updateProjectTypes: rows only stored locally are deleted,
     * new rows and rows with another modifiedTime are written. Returns true when anything changed.
     */
    fun updateAppWebInfo(context: Context, infos: List<AppWebInfo>): Boolean {
        val dao = AppDataBase.getInstance(context).appWebInfoDao
        val local = dao.getAll()
        if (local.isEmpty()) {
            if (infos.isNotEmpty()) {
                dao.insertAll(infos)
            }
            return infos.isNotEmpty()
        }
        val deleteMap = LinkedHashMap<String, AppWebInfo>()
        local.forEach { deleteMap[it.id] = it }

        val insertOrUpdate = ArrayList<AppWebInfo>()
        infos.forEach { info ->
            val localInfo = deleteMap.remove(info.id)
            if (localInfo == null || localInfo.modifiedTime != info.modifiedTime) {
                insertOrUpdate.add(info)
            }
        }
        var performed = false
        if (deleteMap.isNotEmpty()) {
            dao.deleteAll(ArrayList(deleteMap.values))
            performed = true
        }
        if (insertOrUpdate.isNotEmpty()) {
            dao.insertAll(insertOrUpdate)
            performed = true
        }
        return performed
    }

    fun findWebInfo(code: WebCode): AppWebInfo? {
        return AppDataBase.getInstance(context()).appWebInfoDao.findByCode(code.name)
    }

    fun hasWebInfo(code: WebCode): Boolean {
        return !findWebInfo(code)?.urlCn.isNullOrBlank()
    }

    /**
     * Asks for the unread count of the logged-in user and posts onUpdateUnReadMessage. A guest
     * gets 0 without a request, since the endpoint needs a token.
     */
    fun fetchUnreadCount() {
        if (!UserManager.instance.isLoggedIn()) {
            unreadCount = 0
            RxBus.instance.post(BusEvent(EventCode.onUpdateUnReadMessage))
            return
        }
        ApiClient.createApi(PushApi::class.java).getUnreadCount()
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Int>() {
                override fun onSuccess(value: Int) {
                    AppLogger.info(tag, "fetchUnreadCount >> $value")
                    unreadCount = value
                    RxBus.instance.post(BusEvent(EventCode.onUpdateUnReadMessage))
                }

                override fun onApiError(code: Int, apiException: ExceptionHandle.ApiException?) {
                    AppLogger.error(tag, "fetchUnreadCount error >> ", apiException)
                }
            })
    }
}
