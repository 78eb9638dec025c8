/*
 * Tracks live sessions by id, each mapped to a SessionContext whose latches are counted down on
 * cancellation. A session reads as canceled exactly when its id is absent from the map. So after
 * cancelSession, cancelAll or removeSession, isCanceled returns true, and it also returns true for
 * an id that was never added. addSession rejects duplicates rather than replacing them, so an id
 * must be canceled or removed before it can be added again.
 */
package eraser.vision;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.vision.log.VisionLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话控制器
 */
@SuppressLint("RestrictedApi")
public class SessionController {
    private static final String TAG = "SessionController";

    /**
     * A plain HashMap; every access runs under this object's monitor, through synchronized blocks
     * or synchronized methods.
     */
    private final Map<String, SessionContext> sessions = new HashMap<>();

    /**
     * 添加会话ID到map
     *
     * @param sessionId 会话Id
     * @param sessionCtx 会话上下文对象
     * @return 添加是否成功
     */
    public boolean addSession(String sessionId, SessionContext sessionCtx) {
        synchronized (this) {
            if (sessionId == null || sessionId.isEmpty() || sessionCtx == null) {
                VisionLog.error(TAG, "session id or session ctx is invalid");
                return false;
            }

            // A duplicate id returns false and leaves the existing context and its latches
            // untouched.
            if (!sessions.containsKey(sessionId)) {
                sessions.put(sessionId, sessionCtx);
                VisionLog.debug(TAG, "add " + sessionId + ", after add " + sessions.keySet().toString());
            } else {
                VisionLog.error(TAG, "duplicate session id.");
                return false;
            }
            return true;
        }
    }

    /**
     * 取消所有会话
     */
    public synchronized void cancelAll() {
        VisionLog.info(TAG, "cancel all session");
        // Latches are released before the map is cleared, so woken waiters that call isCanceled
        // see true once the lock is free.
        sessions.forEach((sessionId, sessionCtx) -> {
            if (sessionCtx != null) {
                sessionCtx.releaseAll();
            }
        });
        sessions.clear();
    }

    /**
     * 取消指定会话
     *
     * @param sessionId 会话Id
     * @return 取消结果，0为成功，3001为会话无效
     */
    public int cancelSession(String sessionId) {
        synchronized (this) {
            // Null, empty or unknown ids return 3001, so canceling the same id twice gives 0 and
            // then 3001.
            if (sessionId == null
                    || TextUtils.isEmpty(sessionId)
                    || !sessions.containsKey(sessionId)) {
                VisionLog.error(TAG, "session id is invalid or not contains is ctx map.");
                return 3001;
            }

            VisionLog.info(TAG, sessionId + "need cancel, session ctx map before cancel " + sessions.keySet().toString());
            SessionContext sessionCtx = sessions.get(sessionId);
            if (sessionCtx != null) {
                sessionCtx.releaseAll();
                sessions.remove(sessionId);
            }
            VisionLog.debug(TAG, "session ctx map after cancel " + sessions.keySet().toString());
            return 0;
        }
    }

    /**
     * 判定会话是否已经取消了
     *
     * @param sessionId 会话Id
     * @return 会话是否已取消
     */
    public synchronized boolean isCanceled(String sessionId) {
        VisionLog.debug(TAG, "is " + sessionId + " canceled, session ctx map " + sessions.keySet().toString());
        return !sessions.containsKey(sessionId);
    }

    /**
     * 删除会话
     *
     * @param sessionId 会话Id
     */
    public synchronized void removeSession(String sessionId) {
        // Unlike cancelSession, removal releases no latches, so threads waiting on that context
        // are not woken here.
        if (sessionId != null) {
            sessions.remove(sessionId);
        }
        VisionLog.debug(TAG, "remove " + sessionId + ", after remove " + sessions.keySet().toString());
    }
}
