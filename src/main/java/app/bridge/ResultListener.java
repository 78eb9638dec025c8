/*
 * Callback that receives an integer result together with a filter-type string.
 */
package app.bridge;

public interface ResultListener {
    void onResult(int result, String filterType);
}
