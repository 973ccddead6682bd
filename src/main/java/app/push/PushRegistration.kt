/*
 * Extension functions on PushServiceManager that send push-related data to the backend for a
 * logged-in user: the JPush registration id, and read receipts for push messages. Each returns at
 * once when no user is logged in or the id is blank. Otherwise it builds a Retrofit call that runs
 * on the io scheduler, is retried as RetryWithDelay decides, and delivers its outcome on the main
 * thread. There the outcome is only logged under PushServiceManager's tag, and nothing is reported
 * back to the caller.
 */
package app.push

import app.net.RetryWithDelay
import app.api.ApiClient
import app.api.PushApi
import app.api.UserApi
import app.log.AppLogger
import app.net.BaseObserver
import cn.jpush.android.api.JPushInterface
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.application.CustomApplication
import mo.org.ugamm.app.push.PushServiceManager
import retrofit2.Response

/**
 * 注册用户极光推送ID
 * @see JPushInterface.getRegistrationID
 */
    fun PushServiceManager.registerRegistrationId(registrationId: String? = null) {
        // Nothing is sent for a logged-out user, even when an id is passed in.
        if (!UserManager.instance.isLoggedIn()) return
        // An explicit id wins; with null, the id the JPush SDK currently holds is used, and the
        // blank check below covers either source.
        val regId = registrationId ?: JPushInterface.getRegistrationID(CustomApplication.requireInstance())
        if (!regId.isNullOrBlank()) {
            // subscribeOn puts the request on the io scheduler, retryWhen resubscribes after
            // errors, and observeOn moves the callbacks below to the main thread.
            ApiClient.createApi(UserApi::class.java)
                    .setRegistrationId(regId)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(RetryWithDelay())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<Response<Void>>() {
                        // The failure is only logged; registration is not attempted again from
                        // here.
                        override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                            AppLogger.error(tag, "register registrationId [$regId] error >> ", e)
                        }

                        override fun onSuccess(response: Response<Void>) {
                            // Because the call returns Response, a non-2xx HTTP reply arrives here
                            // rather than in onApiError, so success is checked explicitly.
                            if (response.isSuccessful) {
                                AppLogger.info(tag, "register registrationId [$regId] successful")
                            } else {
                                AppLogger.info(tag, "register registrationId [$regId] fail")
                            }
                        }
                    })
        }
    }

/**
 * 上报推送消息已读
 */
    fun PushServiceManager.reportPushRead(messageId: String?) {
        // Same login gate as registerRegistrationId.
        if (!UserManager.instance.isLoggedIn()) return
        // A null or blank message id is silently ignored.
        if (!messageId.isNullOrBlank()) {
            ApiClient.createApi(PushApi::class.java)
                    .markAsRead(messageId)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(RetryWithDelay())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<Response<Void>>() {
                        // Only logs the error; the read receipt is not queued for later.
                        override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                            AppLogger.error(tag, "pushRead [$messageId] error >> ", e)
                        }

                        override fun onSuccess(response: Response<Void>) {
                            // Non-2xx replies land here too and are logged as a failure.
                            if (response.isSuccessful) {
                                AppLogger.info(tag, "pushRead [$messageId] successful")
                            } else {
                                AppLogger.info(tag, "pushRead [$messageId] fail")
                            }
                        }
                    })
        }
    }
