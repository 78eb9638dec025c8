package com.hihonor.office.aigc.service;

/**
 * The step the AI service startup has reached (bind, init, conversation, upload, in that order)
 * and whether that step succeeded or failed. The listener hears each success and failure.
 */
public class ServiceState {

    public enum State {
        IDLE,
        BIND,
        INIT,
        CONVERSATION,
        UPLOAD
    }

    public interface IStateListener {
        void onSuccess(State state);

        void onFail(State state);
    }

    private final IStateListener listener;
    private State state = State.IDLE;
    private boolean success;
    private boolean fail;

    public ServiceState(IStateListener listener) {
        this.listener = listener;
    }

    public synchronized State getState() {
        return state;
    }

    /**
     * A step starts: it has neither succeeded nor failed yet.
     */
    public void enter(State newState) {
        synchronized (this) {
            state = newState;
            success = false;
            fail = false;
        }
    }

    public void success(State newState) {
        synchronized (this) {
            state = newState;
            success = true;
            fail = false;
        }
        if (listener != null) {
            listener.onSuccess(newState);
        }
    }

    public void fail(State newState) {
        synchronized (this) {
            state = newState;
            success = false;
            fail = true;
        }
        if (listener != null) {
            listener.onFail(newState);
        }
    }

    /**
     * Moves to the state without telling the listener (used to go back to IDLE).
     */
    public synchronized void transTo(State newState) {
        state = newState;
        success = false;
        fail = false;
    }

    public synchronized boolean isSuccess() {
        return success;
    }

    public synchronized boolean isFail() {
        return fail;
    }

    /**
     * Nothing has been started since the last reset.
     */
    public synchronized boolean isNew() {
        return state == State.IDLE && !success && !fail;
    }

    /**
     * True when the required step has succeeded: a later step has been reached, or the required
     * step itself succeeded.
     */
    public synchronized boolean isMeetCondition(State required) {
        if (required == null) {
            return true;
        }
        return state.ordinal() > required.ordinal() || (state == required && success);
    }

    @Override
    public synchronized String toString() {
        return "ServiceState{state=" + state + ", success=" + success + ", fail=" + fail + "}";
    }
}
