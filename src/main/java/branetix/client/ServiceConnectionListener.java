package branetix.client;

/**
 * Callback pair handed to the branetix adapter when the client is first created.
 */
public interface ServiceConnectionListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
