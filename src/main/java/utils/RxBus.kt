// The app's event bus on RxJava: listen(type) gives the events of that type posted on the bus.
package utils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

object RxBus {
    private val bus = PublishSubject.create<Any>().toSerialized()

    @JvmStatic
    fun <T : Any> listen(type: Class<T>): Observable<T> = bus.ofType(type)
}
