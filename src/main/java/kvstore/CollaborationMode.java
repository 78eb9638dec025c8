package kvstore;

/**
 * The code field is set but never read inside this enum.
 */
public enum CollaborationMode {
    /**
     * device collaboration mode
     */
    DEVICE_COLLABORATION(0),
    /**
     * single version mode
     */
    SINGLE_VERSION(1);
    private int code;

    CollaborationMode(int code) {
        this.code = code;
    }
}
