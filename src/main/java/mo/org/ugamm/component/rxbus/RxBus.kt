/*
 * Process-wide event bus: post pushes any object into one shared PublishSubject, and observe
 * filters it by class, so subscribers get only events posted after subscribing.
 */
package mo.org.ugamm.component.rxbus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class RxBus private constructor() {

    private val subject: PublishSubject<Any> = PublishSubject.create()

    fun post(event: Any) {
        subject.onNext(event)
    }

    fun <T : Any> observe(eventType: Class<T>): Observable<T> {
        return subject.ofType(eventType)
    }


    companion object {
        private val instanceLazy: Lazy<RxBus> = lazy { RxBus() }
        val instance get() = instanceLazy.value
    }
}
