package sdk.core.location;

/**
 * Stand-in for the system location service client's connection callback (the vendor location SDK
 * is not in the tree): told when the location service is bound or lost.
 */
public interface AnimRequest {
    void onServiceConnected();

    void onServiceDisconnected();
}
