/*
 * Reports whether an operation succeeded, or its error code and message.
 */
package app.tts;

public interface InitListener2 {
    void onSuccess();
    void onError(int resultCode, String message);
}
