/*
 * A retryWhen handler: each upstream error becomes either a delayed timer, which resubscribes the
 * source, or a re-emitted error that ends the stream.
 */
package app.net

import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/**
 * 请求失败重连机制
 * @property maxRetries Int 最大重连次数
 * @property delayMillis Int 重连间隔，单位毫秒
 */
open class RetryWithDelay(private var maxRetries: Int = 2, private var delayMillis: Int = 1000) :
    io.reactivex.rxjava3.functions.Function<Observable<out Throwable>, Observable<*>> {

    private var retryCount: Int = 0

    override fun apply(attempts: Observable<out Throwable>): Observable<*> {
        return attempts.flatMap { throwable ->
            if (shouldRetry(throwable) && ++retryCount <= maxRetries) {
                Observable.timer(delayMillis.toLong(), TimeUnit.MILLISECONDS)
            } else Observable.error(throwable)
        }
    }

    open fun shouldRetry(throwable: Throwable): Boolean = true
}
