/*
 * A base RxJava observer that turns stream events into simpler hooks. Subscribing calls onStart,
 * and each item calls onSuccess and then onFinish. An error is logged, mapped to an ApiException
 * and passed to onApiError before onFinish. onComplete does nothing, so onFinish runs only after
 * an item or after the error.
 */
package app.net

import app.event.BusEvent
import app.log.AppLogger
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.component.rxbus.RxBus

/**
 *  App Rx通用的Observer
 */
abstract class BaseObserver<T : Any> : Observer<T> {

    abstract fun onSuccess(value: T)

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
        onStart()
    }

    override fun onNext(value: T) {
        onSuccess(value)
        onFinish()
    }


    override fun onError(e: Throwable) {
        AppLogger.error("API ERROR", "", e)
        val apiException = ExceptionHandle.toApiException(e)
        // onApiError runs before the token event, so a subclass handles the 401 first; after that,
        // a 401 also posts onTokenInvalid on RxBus.
        onApiError(apiException.getCode(), apiException)
        if (apiException.getCode() == 401) {
            //post Token失效事件
            RxBus.instance.post(BusEvent(EventCode.onTokenInvalid))
        }
        onFinish()
    }

    open fun onApiError(code: Int, apiException: ExceptionHandle.ApiException?) {

    }

    fun onStart() {

    }

    fun onFinish() {

    }
}
