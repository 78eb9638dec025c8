package notification;

/**
 * Result callback.
 *
 */
public interface ResultCallback<T> {
    /**
     * onResult back api.
     *
     * @param resultCode resultCode back.
     * @param data data back.
     */
    void onResult(int resultCode, T data);
}
