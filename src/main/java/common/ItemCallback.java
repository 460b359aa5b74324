package common;

/**
 * Click on one item of a list (a route in the stop sheet).
 */
public interface ItemCallback<T> {
    void onItemClick(T item);
}
