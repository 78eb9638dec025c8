/*
 * Delivers mail events to listeners on one background worker. enqueue creates the queue lazily and
 * starts run either on the given executor or on a daemon thread, then adds the event together with
 * its listener list. run takes entries in order and calls each event's a once per listener,
 * ignoring any throwable other than an interrupt. b ends the worker by queuing a TerminatorEvent
 * and dropping the queue, so the next enqueue starts a fresh worker.
 */
package jakarta.mail;

import jakarta.mail.event.MailEvent;

import java.util.EventListener;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

class EventQueue implements Runnable {
    /**
     * run reads this once when it starts, so a running worker keeps its own queue even after b
     * sets the field to null.
     */
    private volatile BlockingQueue<a_2> q;
    private Executor executor;

    static class a_2 {
        a_2(MailEvent queuedEvent, Vector<? extends EventListener> vector) {
            this.event = queuedEvent;
            this.b = vector;
        }

        MailEvent event;
        Vector<? extends EventListener> b;
    }

    EventQueue(Executor executor) {
        this.executor = executor;
    }

    synchronized void enqueue(MailEvent mailEvent, Vector<? extends EventListener> vector) {
        BlockingQueue<a_2> blockingQueue = this.q;
        if (blockingQueue == null) {
            blockingQueue = new LinkedBlockingQueue<>();
            this.q = blockingQueue;
            if (this.executor != null) {
                this.executor.execute(this);
            } else {
                Thread thread = new Thread(this, "Jakarta-Mail-EventQueue");
                thread.setDaemon(true);
                thread.start();
            }
        }
        blockingQueue.add(new a_2(mailEvent, vector));
    }

    synchronized void b() {
        BlockingQueue<a_2> blockingQueue = this.q;
        if (blockingQueue != null) {
            Vector vector = new Vector();
            // setSize(1) gives a single null element, so the loop in run calls the terminator's a
            // exactly once.
            vector.setSize(1);
            blockingQueue.add(new a_2(new TerminatorEvent(), vector));
            this.q = null;
        }
    }

    public void run() {
        // If b has already cleared the field before the worker starts, run finds null and returns
        // without delivering anything.
        BlockingQueue<a_2> blockingQueue = this.q;
        if (blockingQueue != null) {
            try {
                while (true) {
                    // Entries queued before the terminator are still delivered first; once the
                    // terminator sets the interrupt flag, the next take throws and the worker
                    // leaves through the outer catch.
                    a_2 take = blockingQueue.take();
                    MailEvent mailEvent = take.event;
                    Vector<? extends EventListener> vector = take.b;
                    for (int i = 0; i < vector.size(); i++) {
                        try {
                            mailEvent.a(vector.elementAt(i));
                        } catch (Throwable th) {
                            if (th instanceof InterruptedException) {
                                return;
                            }
                        }
                    }
                }
            } catch (InterruptedException unused) {
            }
        }
    }

    static class TerminatorEvent extends MailEvent {
        private static final long serialVersionUID = -2481895000841664111L;

        TerminatorEvent() {
            super(new Object());
        }

        @Override
        public void a(Object obj) {
            // Sets the worker thread's interrupt flag, which makes its next take throw and ends
            // run.
            Thread.currentThread().interrupt();
        }
    }
}
