/*
 * Abstract connected service that tracks a connected flag and notifies connection listeners
 * through an event queue. close clears the flag and sends event type 3, which also stops the
 * queue's worker once that event is queued. toString prints the value from a(), which strips two
 * fields from the url when either is set.
 */
package jakarta.mail;

import jakarta.mail.event.ConnectionEvent;
import jakarta.mail.event.ConnectionListener;
import jakarta.mail.event.MailEvent;

import java.util.EventListener;
import java.util.Vector;

public abstract class Service implements AutoCloseable {
    private Vector<ConnectionListener> connectionListeners = new Vector<>();
    private EventQueue d;
    private boolean connected;
    protected volatile v_2 url;

    public void addConnectionListener(ConnectionListener connectionListener) {
        this.connectionListeners.addElement(connectionListener);
    }

    public synchronized void close() throws MessagingException {
        setConnected(false);
        notifyConnectionListeners(3);
    }

    public synchronized boolean isConnected() {
        return this.connected;
    }

    protected void finalize() throws Throwable {
        try {
            this.d.b();
        } finally {
            super.finalize();
        }
    }

    protected void notifyConnectionListeners(int i) {
        if (this.connectionListeners.size() > 0) {
            // No event is queued without listeners, so no worker thread is started for a service
            // nobody listens to.
            queueEvent(new ConnectionEvent(this, i), this.connectionListeners);
        }
        if (i == 3) {
            // Type 3 is the close event; b queues the terminator behind it, so listeners still
            // receive the close event before the worker ends.
            this.d.b();
        }
    }

    protected void queueEvent(MailEvent mailEvent, Vector<? extends EventListener> vector) {
        // The list is cloned so listeners added or removed after queuing do not change who
        // receives this event.
        Vector vector2 = (Vector) vector.clone();
        this.d.enqueue(mailEvent, vector2);
    }

    protected synchronized void setConnected(boolean z) {
        this.connected = z;
    }

    public v_2 a() {
        v_2 u = this.url;
        // Returns the url unchanged when it is null or when both g() and d() are null; otherwise
        // it builds a new instance from the other parts and passes null in those two positions.
        return (u == null || (u.g() == null && u.d() == null)) ? u : new v_2(u.i(), u.e(), u.h(), null, u.j(), null);
    }

    public void removeConnectionListener(ConnectionListener connectionListener) {
        this.connectionListeners.removeElement(connectionListener);
    }

    public String toString() {
        v_2 u = a();
        return u != null ? u.toString() : super.toString();
    }
}
