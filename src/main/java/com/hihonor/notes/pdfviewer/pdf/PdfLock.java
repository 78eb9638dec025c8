package com.hihonor.notes.pdfviewer.pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * Guards the shared PDF SDK. One thread holds it at a time (the holder may take it again).
 * The number given is the caller's priority: a higher number goes first, and a long holder
 * calls awaitIfNeed in its loop to let a waiting caller of higher priority run in between.
 */
public final class PdfLock {
    private static final Object MONITOR = new Object();
    private static final List<Integer> WAITING = new ArrayList<>();
    private static Thread owner;
    private static int holdCount;

    private PdfLock() {
    }

    public static void acquire(int priority) {
        Thread current = Thread.currentThread();
        synchronized (MONITOR) {
            if (owner == current) {
                holdCount++;
                return;
            }
            WAITING.add(priority);
            boolean interrupted = false;
            while (owner != null || hasWaiterAbove(priority)) {
                try {
                    MONITOR.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            WAITING.remove(Integer.valueOf(priority));
            owner = current;
            holdCount = 1;
            if (interrupted) {
                current.interrupt();
            }
        }
    }

    public static void release(int priority) {
        synchronized (MONITOR) {
            if (owner != Thread.currentThread()) {
                return;
            }
            holdCount--;
            if (holdCount <= 0) {
                owner = null;
                holdCount = 0;
                MONITOR.notifyAll();
            }
        }
    }

    public static void awaitIfNeed(int priority) {
        Thread current = Thread.currentThread();
        synchronized (MONITOR) {
            if (owner != current || !hasWaiterAbove(priority)) {
                return;
            }
            int savedCount = holdCount;
            owner = null;
            holdCount = 0;
            MONITOR.notifyAll();
            boolean interrupted = false;
            while (owner != null || hasWaiterAbove(priority)) {
                try {
                    MONITOR.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            owner = current;
            holdCount = savedCount;
            if (interrupted) {
                current.interrupt();
            }
        }
    }

    private static boolean hasWaiterAbove(int priority) {
        for (Integer waiting : WAITING) {
            if (waiting > priority) {
                return true;
            }
        }
        return false;
    }
}
