/*
 * Single-method callback that hands over a FocusableItem as its result.
 */
package unnamed;

public interface ResultListener {
    void onResult(FocusableItem result);
}
