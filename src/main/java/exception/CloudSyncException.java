package exception;

/**
 * Thrown when the cloud sync service meets a request it cannot handle, such as one without a data type.
 */
public class CloudSyncException extends RuntimeException {
    public CloudSyncException(String message) {
        super(message);
    }
}
