/*
 * Lets one thread wait for a session that another thread supplies later. setSession stores the
 * session and opens a ConditionVariable; getSession blocks on it for at most the configured
 * timeout and returns null if nothing has arrived by then. The error code sits behind its own
 * lock. After each setErrCode, only the first thread that reads it through getErrCode keeps
 * getting the real value.
 */
package com.hihonor.hwddmp.sessionservice;

import android.os.ConditionVariable;

/**
 * This class is used to expose sync in asynchronous
 */
class PendingSession {
    /**
     * default timeout of pending channel in ms
     */
    public static final int TIMEOUT_MS = 20000;

    /**
     * max timeout of pending channel in ms
     */
    public static final int MAX_TIMEOUT_MS = 20000;

    /**
     * min timeout of pending channel in ms
     */
    public static final int MIN_TIMEOUT_MS = 10000;

    /**
     * Guards errCode, isErrCodeAccessed and firstAccessedThId together, so the read-and-mark step
     * in getErrCode cannot interleave with setErrCode.
     */
    private Object errCodeLock = new Object();

    private long channelId;

    private SessionImpl session;

    private int errCode = 0;

    private boolean isErrCodeAccessed = false;

    /**
     * Id of the first thread that called getErrCode since the last setErrCode; 0 means no reader
     * has claimed the code yet.
     */
    private long firstAccessedThId = 0;

    private int sessionTimeout;

    private ConditionVariable sessionCV;

    public PendingSession(long id) {
        this.channelId = id;
        this.session = null;
        this.sessionTimeout = TIMEOUT_MS;
        // Starts closed so getSession waits until setSession opens it.
        this.sessionCV = new ConditionVariable(false);
    }

    public PendingSession(long id, int timeout) {
        this.channelId = id;
        this.session = null;
        this.sessionTimeout = timeout;
        this.sessionCV = new ConditionVariable(false);
    }

    /**
     * Example: after setErrCode(5), thread A calls first and gets 5 on every call. Thread B gets
     * 600029 until the next setErrCode clears the claim. getErrorCodeInner reads the value without
     * any claim.
     */
    public int getErrCode() {
        synchronized (errCodeLock) {
            if (!isErrCodeAccessed) {
                isErrCodeAccessed = true;
                firstAccessedThId = Thread.currentThread().getId();
                return errCode;
            }
            // another thread than the first reader gets an error code instead
            if (Thread.currentThread().getId() != firstAccessedThId) {
                return 600029;
            } else {
                return errCode;
            }
        }
    }

    public int getErrorCodeInner() {
        synchronized (errCodeLock) {
            return errCode;
        }
    }

    public SessionImpl getSession() {
        // block returns as soon as setSession has opened the condition, or when the timeout in ms
        // runs out. Because the condition stays open, calls after setSession return at once.
        sessionCV.block(sessionTimeout);
        return session;
    }

    public void setErrCode(int errCode) {
        synchronized (errCodeLock) {
            this.errCode = errCode;
            isErrCodeAccessed = false;
            firstAccessedThId = 0;
        }
    }

    public void setSession(SessionImpl session) {
        // The session is stored before open(), so a waiter released by open() finds it already
        // set.
        this.session = session;
        sessionCV.open();
    }
}
