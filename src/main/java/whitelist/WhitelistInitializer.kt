package whitelist

import app.api.ApiClient
import app.api.ApiService
import app.log.AppLogger
import app.net.BaseObserver
import app.pref.PreferenceKeys
import com.google.gson.Gson
import io.reactivex.rxjava3.schedulers.Schedulers
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.api.response.WhitelistObject
import mo.org.ugamm.app.data.WhitelistManager

/**
 * Loads the web whitelist from the server into the webWhitelist preference and the manager's
 * patterns, and checks URLs against it.
 */
object WhitelistInitializer {
    private const val tag = "WhitelistInitializer"

    fun initialize(manager: WhitelistManager) {
        ApiClient.createApi(ApiService::class.java).getWhiteUrlList()
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<WhitelistObject>>() {
                override fun onSuccess(value: List<WhitelistObject>) {
                    val urls = value.mapNotNull { it.getBaseUrl() }
                    AppLogger.info(tag, "initialize >>>>> " + urls.size)
                    PreferenceKeys.webWhitelist.setValue(Gson().toJson(urls))
                    manager.updatePatterns(urls)
                }

                override fun onApiError(code: Int, apiException: ExceptionHandle.ApiException?) {
                    AppLogger.error(tag, "initialize error >> ", apiException)
                }
            })
    }

    fun isWhitelisted(manager: WhitelistManager, url: String?): Boolean = manager.isAllowed(url)
}

fun isAllowed(manager: WhitelistManager, url: String?): Boolean = manager.isAllowed(url)

fun WhitelistManager.matchUrl(url: String?): Boolean = isAllowed(url)
