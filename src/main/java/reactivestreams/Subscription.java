/*
 * Handle a consumer uses to request a number of items or to stop receiving them.
 */
package reactivestreams;

public interface Subscription {
    void request(long count);

    void cancel();
}
