package com.hihonor.awareness.client.serviceInterface;

/**
 * Stand-in for the awareness service client's result event (the awareness SDK is not in the
 * tree): the result code of a register or unregister request, read through s().
 */
public class WorkingEvent {
    private final int code;

    public WorkingEvent(int code) {
        this.code = code;
    }

    public int s() {
        return code;
    }
}
