/*
 * Tells the server, without waiting for the result, that the user agreed to the authorization
 * identified by authCode. Success or failure is only logged, and no caller is notified.
 */
package app.intent

import app.api.ApiClient
import app.api.UserApi
import app.log.AppLogger
import app.net.BaseObserver
import app.net.RetryWithDelay
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import mo.org.ugamm.app.api.exception.ExceptionHandle
import retrofit2.Response

/** 用户在鉴权弹出框，同意之后，把这种情况告诉给服务器 */
fun AppIntentBuilder.agreeAuth(authCode: String) {
    // RetryWithDelay retries the failing request before the observer sees an error.
    ApiClient.createApi(UserApi::class.java)
        .agreeAuth(authCode)
        .subscribeOn(Schedulers.io())
        .retryWhen(RetryWithDelay())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : BaseObserver<Response<Void>>() {
            override fun onSuccess(response: Response<Void>) {
                // With a Response wrapper, Retrofit delivers non-2xx replies here rather than as
                // errors, so isSuccessful tells the two apart.
                if (response.isSuccessful) {
                    AppLogger.info(TAG, "agreeAuth [$authCode] successful")
                } else {
                    AppLogger.info(TAG, "agreeAuth [$authCode] fail")
                }
            }

            override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                AppLogger.error(TAG, "agreeAuth [$authCode] error >> ", e)
            }
        })
}
