package app.callback2;

/**
 * Callback that receives a response.
 */
public interface ResponseListener {
    /**
     * Receives the Response2 passed by whoever holds this listener.
     */
    void onResponse(Response2 response);
}
