/*
 * Stand-in for the voice engine's personal TTS init listener (named as the kit's callers name it) (outside code, not in the tree): tells whether the engine started, or why not.
 */
package he;

public interface ChangedPageHelper {
    void onError(int errorCode, String errorMessage);

    void onSuccess();
}
