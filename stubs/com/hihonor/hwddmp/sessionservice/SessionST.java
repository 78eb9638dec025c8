/* Stand-in for the device's soft-bus SessionST (outside code, not served): one session with a peer device, as the
 * session service hands it to its listener. The stand-in's service never opens one (see SessionServiceST). */
package com.hihonor.hwddmp.sessionservice;

public class SessionST {
    private final long channelId;
    private final int flags;
    private final boolean isServerSide;
    private final String peerUid;
    private int errorCode;
    private boolean isAlive = true;

    public SessionST(long channelId, int flags, boolean isServerSide, String peerUid) {
        this.channelId = channelId;
        this.flags = flags;
        this.isServerSide = isServerSide;
        this.peerUid = peerUid;
    }

    public long getChannelId() {
        return channelId;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isServerSide() {
        return isServerSide;
    }

    public String getPeerUid() {
        return peerUid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isAlive() {
        return isAlive;
    }

    /** Asks the service to keep the session for {@code count} more lease periods; false once it is closed. */
    public boolean leaseSession(int count) {
        return isAlive;
    }

    void close() {
        isAlive = false;
    }
}
