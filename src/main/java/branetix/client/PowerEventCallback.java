/*
 * Receives two kinds of power events: per-app events and state changes.
 */
package branetix.client;

public interface PowerEventCallback {
    void onAppEvent(String name, int type, long firstValue, long secondValue, String extra);

    void onStateEvent(int type, int state, int value, String extra, int flags);
}
