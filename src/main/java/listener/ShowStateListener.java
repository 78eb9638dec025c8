package listener;

/**
 * Told when a draft container has finished showing (true) or hiding (false).
 */
public interface ShowStateListener {
    void onShowStateChanged(boolean isShow);
}
