package util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Requests run on the io scheduler and deliver on the main thread; subscriptions are kept in a
 * CompositeDisposable that the owner disposes.
 */
object RxUtils {
    @JvmStatic
    fun <T> applySchedulers(observable: Observable<T>): Observable<T> =
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    @JvmStatic
    fun addTo(disposable: Disposable, disposables: CompositeDisposable) {
        disposables.add(disposable)
    }
}

fun <T> Observable<T>.applySchedulers(): Observable<T> = RxUtils.applySchedulers(this)

fun Disposable.addTo(disposables: CompositeDisposable) = RxUtils.addTo(this, disposables)
