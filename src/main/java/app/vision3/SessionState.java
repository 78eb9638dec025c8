/*
 * Lifecycle states of a session; SessionContext starts in CLOSED.
 */
package app.vision3;

import java.io.Serializable;

/**
 * 会话状态
 */
public enum SessionState implements Serializable {
    OPENED,
    STARTING,
    STARTED,
    STOPPING,
    CLOSED,
}
