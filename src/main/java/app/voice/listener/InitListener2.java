/*
 * Callback pair reporting that an initialisation finished or failed with a code and message.
 */
package app.voice.listener;

public interface InitListener2 {
    void onInited();
    void onError(int code,String msg);
}
