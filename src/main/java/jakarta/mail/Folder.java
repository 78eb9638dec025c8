/*
 * Abstract folder base that keeps an optional, lazily created list of connection listeners and
 * closes by delegating to a(true).
 */
package jakarta.mail;

import jakarta.mail.event.ConnectionListener;

import java.util.Vector;

public abstract class Folder implements AutoCloseable {
    private EventQueue a;
    /**
     * Stays null until the first listener is added; removing a listener while it is null does
     * nothing.
     */
    private volatile Vector<ConnectionListener> connectionListeners;

    public abstract void a(boolean z);

    public abstract String c();

    public synchronized void addConnectionListener(ConnectionListener listener) {
        if (this.connectionListeners == null) {
            this.connectionListeners = new Vector<>();
        }
        this.connectionListeners.addElement(listener);
    }

    @Override
    public void close() {
        a(true);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Stops the event queue's worker, if one was started, before the object is reclaimed;
            // super.finalize runs even if that call throws.
            this.a.b();
        } finally {
            super.finalize();
        }
    }

    public synchronized void removeConnectionListener(ConnectionListener listener) {
        Vector<ConnectionListener> vector = this.connectionListeners;
        if (vector != null) {
            vector.removeElement(listener);
        }
    }

    @Override
    public String toString() {
        String str = c();
        // Falls back to Object's default text when c() returns null.
        return str != null ? str : super.toString();
    }
}
