/*
 * Callback that receives a single string result code.
 */
package vision.callback;

public interface ResultCallback2 {
    void result(String code);
}
