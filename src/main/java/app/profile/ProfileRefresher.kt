/*
 * Fetches the current profile for a logged-in user, stores it through UserManager, and passes it
 * to an optional callback. When the user is not logged in, onError(null) is called at once and no
 * request is sent.
 */
package app.profile

import app.api.ApiClient
import app.api.UserApi
import app.callback.ResultCallback
import app.log.AppLogger
import app.net.BaseObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import mo.org.ugamm.app.account.TokenManager
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.api.exception.ExceptionHandle

/**
 * 使用接口刷新最新的个人信息。
 * */
fun TokenManager.refreshProfile(callback: ResultCallback<String>? = null) {
    if (!UserManager.instance.isLoggedIn()) {
        callback?.onError(null)
        return
    }

    // The fetch runs on the io scheduler, and results come back on the main thread, where the
    // profile is stored and the callback runs.
    ApiClient.createApi(UserApi::class.java)
        .getProfile()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : BaseObserver<String>() {
            override fun onSuccess(profile: String) {
                AppLogger.info(this@refreshProfile.tag, "refreshProfile successful")
                // The profile is stored before the callback runs, so the callback already sees the
                // updated profile.
                UserManager.instance.updateProfile(profile)
                callback?.onResult(profile)
            }

            override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                // The callback receives the ApiException, which may be null.
                AppLogger.error(this@refreshProfile.tag, "refreshProfile error >> ", e)
                callback?.onError(e)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
}
