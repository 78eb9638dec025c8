/*
 * Stand-in for the voice engine SDK's result listener (outside code, not in the tree; named as most of its callers
 * name it). Just the two outcomes its callers implement.
 */
package aidl;

public interface EngineListener {
    void onSuccess(String result);

    void onError(int errorCode, String message);
}
