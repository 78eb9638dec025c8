package exception;

/**
 * A cloud sync request that cannot be handled (e.g. it names no data type); unchecked, so it reaches
 * the caller of the sync service instead of being turned into an empty result.
 */
public class CloudSyncException extends RuntimeException {
    public CloudSyncException(String message) {
        super(message);
    }
}
