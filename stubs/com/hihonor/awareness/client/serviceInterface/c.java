package com.hihonor.awareness.client.serviceInterface;

/**
 * Stand-in for the awareness service client's callback holder (the awareness SDK is not in the
 * tree): a_2 is the listener that receives the result of a request.
 */
public final class c {
    private c() {
    }

    public interface a_2 {
        void onResult(WorkingEvent workingEvent);
    }
}
