/*
 * Consumer callbacks for a subscription handle, each item, a failure, or completion.
 */
package reactivestreams;

public interface Subscriber<T> {
    void onSubscribe(Subscription subscription);

    void onNext(T item);

    void onError(Throwable throwable);

    void onComplete();
}
