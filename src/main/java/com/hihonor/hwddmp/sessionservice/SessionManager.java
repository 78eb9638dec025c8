/*
 * Keeps the process-wide table from channel id to SessionImpl and routes channel events to the
 * matching session. A lazily created singleton holds a HashMap behind a read-write lock: lookups
 * and scans take the read lock, inserts and removals take the write lock. Incoming data, message
 * and event calls look the session up by id and forward to it; when the session returns a negative
 * result, it is closed and its entry removed. Sessions enter through addSession, which also
 * enables them. Entry insertion and removal are reported through reportDubai, and session close
 * calls run only after the lock is released.
 */
package com.hihonor.hwddmp.sessionservice;

import android.text.TextUtils;

import com.hihonor.android.util.HwLogEx;
import com.hihonor.hwddmp.servicebus.EpollListener;
import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The SessionManager cache the channelId, session relationship.
 *
 */
public class SessionManager {
    private static final String TAG = "SessionManager";

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile SessionManager instance;

    private static final Object lock = new Object();

    /**
     * Holds at most one session per channel id; every read and write goes through rwLock.
     */
    private Map<Long, SessionImpl> entryMap = new HashMap<Long, SessionImpl>();

    private ReadWriteLock rwLock = new ReentrantReadWriteLock();

    private Lock readLock = rwLock.readLock();

    private Lock writeLock = rwLock.writeLock();

    /**
     * Epoll event bits, the same values as Linux EPOLLHUP and EPOLLERR; onDataAvailable(int, int)
     * tests them to decide whether a failure counts as a user close.
     */
    private static final int EPOLLHUP = 0x00000010;

    /**
     * Ceiling on alive client-side sessions, enforced by checkSessionCount.
     */
    private static final int SESSION_COUNT_LIMIT = 512;

    private static final int EPOLLERR = 0x00000008;

    private SessionManager() {
    }

    /**
     * Get instance of SessionManager.
     *
     * @return instance of SessionManager
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts only when the id is free. A duplicate id returns false and leaves the existing
     * session in place. The open record is reported after the lock is released and only on
     * success.
     */
    private boolean addEntry(SessionImpl session) {
        boolean result = false;
        long channelId = session.getChannelId();
        writeLock.lock();
        try {
            if (entryMap.get(channelId) == null) {
                entryMap.put(channelId, session);
                result = true;
            }
        } finally {
            writeLock.unlock();
        }
        LogUtil.i(TAG, "addEntry: succ=" + result + " id=" + channelId + session.toString());
        if (result) {
            reportDubai("DUBAI_TAG_DIST_BUS_OPEN_SESSION", session);
        }
        return result;
    }

    /**
     * Removes the entry only when the stored value is this same object (==). A session object that
     * no longer owns its id therefore leaves the current entry alone, and when two threads close
     * the same session only one of them gets true.
     */
    private boolean removeEntry(SessionImpl session) {
        boolean result = false;
        long channelId = session.getChannelId();
        writeLock.lock();
        try {
            if (entryMap.get(channelId) == session) {
                entryMap.remove(channelId);
                result = true;
            }
        } finally {
            writeLock.unlock();
        }
        LogUtil.i(TAG, "removeEntry: succ=" + result + session.toString());
        if (result) {
            reportDubai("DUBAI_TAG_DIST_BUS_CLOSE_SESSION", session);
        }
        return result;
    }

    /**
     * Emits one line with uid, pid, channel id, local session name, route type and accept=1 for
     * server-side or 0 for client-side sessions; the protocol text is always the literal TCP.
     */
    private void reportDubai(String tag, Session session) {
        HwLogEx.dubaid(// NOSONAR
            tag,
            "uid=" + android.os.Process.myUid() + " pid=" + android.os.Process.myPid() + " handle="
                + session.getChannelId() + " busName=" + session.getMySessionName() + " protocol=TCP" + " route="
                + session.getRouteType() + " accept=" + (session.isServerSide() ? 1 : 0));
    }

    /**
     * Counts only sessions that are client-side and alive. Example: 511 such sessions gives true
     * and 512 gives false; server-side or dead sessions never count toward the limit.
     */
    protected boolean checkSessionCount() {
        int sessionNum = 0;
        readLock.lock();
        try {
            for (SessionImpl sessionImpl : entryMap.values()) {
                if (!sessionImpl.isServerSide() && sessionImpl.isAlive()) {
                    sessionNum += 1;
                }
            }
        } finally {
            readLock.unlock();
        }
        if (sessionNum >= SESSION_COUNT_LIMIT) {
            LogUtil.e(TAG, "checkSessionCount: session count reached limit " + sessionNum);
            return false;
        }
        return true;
    }

    /**
     * Add a session into manager.
     *
     * @param session session object
     * @return true if successful
     */
    public boolean addSession(SessionImpl session) {
        if (session == null) {
            return false;
        }
        // The entry is added before enable() so the session can already be found by id while it
        // enables.
        if (!addEntry(session)) {
            LogUtil.e(TAG, "addEntry failed");
            return false;
        }
        if (session.enable() < 0) {
            LogUtil.e(TAG, "enable session failed");
            // On a negative enable result the entry is taken out again, so the id is freed and a
            // close record follows the open record.
            removeEntry(session);
            return false;
        }
        return true;
    }

    /**
     * Pass received bytes to the session.
     *
     * @param channelId session id.
     * @param data received data.
     * @return the result of the session, -1 if no session.
     */
    public int onBytesReceived(long channelId, byte[] data) {
        SessionImpl session = getSession(channelId);
        if (session == null) {
            LogUtil.e(TAG, "onMessageReceived: no session for channelId=" + channelId);
            return -1;
        }
        return session.onBytesReceived(data);
    }

    /**
     * Pass a received message to the session.
     *
     * @param channelId session id.
     * @param data received data.
     * @return the result.
     */
    public int onMessageReceived(long channelId, byte[] data) {
        SessionImpl session = getSession(channelId);
        if (session == null) {
            LogUtil.e(TAG, "onMessageReceived: no session for channelId=" + channelId);
            return -1;
        }
        return session.onMessageReceived(data);
    }

    /**
     * Returns 0 even when the session is not for ST, in which case its entry stays in the map and
     * nothing is called on it.
     */
    public int onSessionSTClosed(long channelId) {
        SessionImpl session = getSession(channelId);
        if (session == null) {
            LogUtil.e(TAG, "onSessionClosed: no session for channelId=" + channelId);
            return -1;
        }
        if (session.isForST()) {
            removeEntry(session);
            session.onSessionSTClosed();
        }
        return 0;
    }

    /**
     * Removal comes before close, so later lookups by id no longer find the session. If
     * removeEntry fails because another caller removed it first, this call returns -1 and does not
     * close again.
     */
    protected int closeSession(SessionImpl session, boolean ignoreBusy, boolean active) {
        LogUtil.d(TAG, "closeSession: silent=" + ignoreBusy + session.toString());
        if (session.getRouteType() == 8) {
            // third device channel is closed through the nearby interface first
            int ret = NearbyInterface.getInstance().closeThirdDevChannel(session.getPeerDeviceId());
            // For route type 8, the entry is removed and the session closed with ignoreBusy true
            // and active false only when the nearby call returns 0, whatever the arguments were.
            // Any other result still returns 0 with the entry kept.
            if (ret == 0) {
                if (!removeEntry(session)) {
                    LogUtil.e(TAG, "closeSession: removeEntry failed");
                    return -1;
                }
                session.close(true, false);
            }
            return 0;
        }
        if (!removeEntry(session)) {
            LogUtil.e(TAG, "closeSession: removeEntry failed");
            return -1;
        }
        session.close(ignoreBusy, active);
        return 0;
    }

    /**
     * Close a session with the channelId, and store in manager.
     *
     * @param channelId session handle, session's unique identify
     * @param ignoreBusy true means close session regardless of busy
     * @param active flag of close session by user active
     * @return 0 success, otherwise -1 failed
     */
    public int closeSession(long channelId, boolean ignoreBusy, boolean active) {
        SessionImpl session = getSession(channelId);
        if (session == null) {
            LogUtil.e(TAG, "closeSession: no session for channelId=" + channelId);
            return -1;
        }
        return closeSession(session, ignoreBusy, active);
    }

    /**
     * Close a session with the channelId.
     *
     * @param channelId session handle, session's unique identify
     * @return the close result, -1 if no session
     */
    public int closeSessionST(long channelId) {
        SessionImpl session = getSession(channelId);
        if (session == null) {
            LogUtil.e(TAG, "closeSessionST: no session for channelId=" + channelId);
            return -1;
        }
        // ST sessions are closed through closeST(true), and their entry is not removed here;
        // onSessionSTClosed is where ST entries leave the map.
        int ret = session.isForST()
            ? session.closeST(true)
            // sessions not for ST are closed directly
            : closeSession(session, false, true);
        LogUtil.i(TAG, "closeSessionST: close channelId=" + channelId + " ret=" + ret);
        return ret;
    }

    /**
     * Predicate for closeSessionWithCondition. It is evaluated while the write lock is held, so
     * every lookup waits until the scan ends.
     */
    @FunctionalInterface
    interface SessionCondition {
        boolean canBeClosed(SessionImpl session);
    }

    public void closeSessionWithCondition(SessionCondition condition) {
        if (condition == null) {
            LogUtil.e(TAG, "closeSessionWithCondition: invalid param");
            return;
        }

        // Matching sessions are collected and removed from the map under the write lock through
        // the iterator. Reporting and close(false, true) run afterwards, outside the lock.
        List<SessionImpl> list = new ArrayList<>();
        writeLock.lock();
        try {
            Iterator<Map.Entry<Long, SessionImpl>> it = entryMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, SessionImpl> entry = it.next();
                SessionImpl session = entry.getValue();
                if (condition.canBeClosed(session)) {
                    list.add(session);
                    it.remove();
                }
            }
        } finally {
            writeLock.unlock();
        }

        for (SessionImpl session : list) {
            reportDubai("DUBAI_TAG_DIST_BUS_CLOSE_SESSION", session);
            session.close(false, true);
        }
    }

    /**
     * Finds an alive client-side session whose names, peer device, group and flags all match. A
     * null groupId is rejected but an empty one is allowed. HashMap order is unspecified, so when
     * several alive sessions match, any one of them may be returned.
     */
    public SessionImpl getSession(String mySessionName, String peerSessionName, String peerDeviceId, String groupId,
        int flags) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) || TextUtils.isEmpty(peerDeviceId)
            || groupId == null) {
            LogUtil.e(TAG, "getSession: invalid param");
            return null;
        }

        SessionImpl target = null;
        readLock.lock();
        try {
            for (SessionImpl session : entryMap.values()) {
                if (session.isServerSide() || !mySessionName.equals(session.getMySessionName())
                    || !peerSessionName.equals(session.getPeerSessionName())
                    || !peerDeviceId.equals(session.getPeerDeviceId()) || !groupId.equals(session.getGroupId())
                    || flags != session.getFlags()) {
                    continue;
                }
                if (session.isAlive()) {
                    target = session;
                    break;
                }
            }
        } finally {
            readLock.unlock();
        }
        return target;
    }

    /**
     * Same match as the flags overload, with attribute.getType() compared against the session's
     * flags.
     */
    public SessionImpl getSession(String mySessionName, String peerSessionName, String peerDeviceId, String groupId,
        SessionAttribute attribute) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) || TextUtils.isEmpty(peerDeviceId)
            || groupId == null || attribute == null) {
            LogUtil.e(TAG, "getSession: invalid param");
            return null;
        }

        SessionImpl target = null;
        readLock.lock();
        try {
            for (SessionImpl session : entryMap.values()) {
                if (session.isServerSide() || !mySessionName.equals(session.getMySessionName())
                    || !peerSessionName.equals(session.getPeerSessionName())
                    || !peerDeviceId.equals(session.getPeerDeviceId()) || !groupId.equals(session.getGroupId())
                    || attribute.getType() != session.getFlags()) {
                    continue;
                }
                if (session.isAlive()) {
                    target = session;
                    break;
                }
            }
        } finally {
            readLock.unlock();
        }
        return target;
    }

    /**
     * Matches on the same fields as the overload above but returns the first match without
     * checking isAlive.
     */
    public SessionImpl getSession(String mySessionName, String peerSessionName, String peerDeviceId, String groupId,
        List<MLCharacteristic> list, SessionAttribute attribute) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) || TextUtils.isEmpty(peerDeviceId)
            || groupId == null || attribute == null) {
            LogUtil.e(TAG, "getSession: invalid param");
            return null;
        }

        SessionImpl target = null;
        readLock.lock();
        try {
            for (SessionImpl session : entryMap.values()) {
                if (session.isServerSide() || !mySessionName.equals(session.getMySessionName())
                    || !peerSessionName.equals(session.getPeerSessionName())
                    || !peerDeviceId.equals(session.getPeerDeviceId()) || !groupId.equals(session.getGroupId())
                    || attribute.getType() != session.getFlags()) {
                    continue;
                }
                target = session;
                break;
            }
        } finally {
            readLock.unlock();
        }
        return target;
    }

    /**
     * Returns null when no session holds the id.
     */
    public SessionImpl getSession(long channelId) {
        SessionImpl result = null;
        readLock.lock();
        try {
            result = entryMap.get(channelId);
        } finally {
            readLock.unlock();
        }
        return result;
    }

    /**
     * Add data into session after receiving data from epoll listener.
     *
     * @param channelId channel id
     * @param shmName share memory name
     * @return 0:success; not 0:fail
     */
    public int onDataAvailable(long channelId, byte[] shmName) {
        SessionImpl session = getSession(channelId);
        if (session == null) {
            LogUtil.e(TAG, "onDataAvailable: no session for channelId=" + channelId);
            return -1;
        }

        // A negative result closes the session with ignoreBusy false and active true; the negative
        // value is still returned to the caller.
        int result = session.onDataAvailable(shmName);
        if (result < 0) {
            closeSession(session, false, true);
        }
        return result;
    }

    /**
     * Add data into session after receiving data from epoll listener.
     *
     * @param channelId channel id
     * @param chars MLCharacteristic.
     * @param data cache byte data.
     * @return the session's result, negative on error.
     */
    public int onDataAvailable(long channelId, MLCharacteristic chars, byte[] data) {
        SessionImpl session = getSession(channelId);
        if (session == null) {
            LogUtil.e(TAG, "onDataAvailable: no session for channelId=" + channelId);
            return -1;
        }

        int result = session.onBytesReceived(chars, data);
        if (result < 0) {
            closeSession(session, false, true);
        }
        return result;
    }

    /**
     * Add data into session after receiving data from epoll listener.
     *
     * @param channelId session handle, session's unique identify
     * @param events ML Event for Java IO
     * @return the session's result, -1 if no session
     */
    public int onDataAvailable(int channelId, int events) {
        // The int channel id widens to long for the map lookup.
        SessionImpl session = getSession(channelId);
        if (session == null) {
            LogUtil.e(TAG, "onDataAvailable: no session for fd=" + channelId);
            return -1;
        }

        int result = session.onDataAvailable(events);
        if (result < 0) {
            // Example: events 0x01 gives 0x01 & 0x18 = 0, so the session is marked closed by user
            // before closing. Events 0x10 or 0x08 close it without that mark.
            if ((events & (EPOLLHUP | EPOLLERR)) == 0) {
                LogUtil.e(TAG, "onDataAvailable " + events);
                session.setIsClosedByUser(true);
            }
            closeSession(session, false, true);
        }
        return result;
    }

    /**
     * Called when an app switches between foreground and background.
     *
     * @param isToFore true: switch to foreground; false: switch to background
     * @param packageName name of the App who is switched
     */
    public void onGroundSwitch(boolean isToFore, String packageName) {
        // A null or empty package name changes nothing.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // set the traffic class of the app's channels
        readLock.lock();
        try {
            Collection<SessionImpl> sessions = entryMap.values();
            for (SessionImpl session : sessions) {
                // only channels of type 1 belonging to this app
                if (session.getChannelType() != 1
                    || !packageName.equals(session.getAppName())) {
                    continue;
                }
                // The cast keeps the low 32 bits of the channel id. The traffic class is 0 when
                // moving to the foreground and 32 when moving to the background, applied to each
                // matching channel while the read lock is held.
                int channelId = (int) session.getChannelId();
                int qosLevel = (isToFore) ? 0 : 32;
                EpollListener.getInstance().setTrafficClass(channelId, qosLevel);
            }
        } finally {
            readLock.unlock();
        }
    }
}
