package com.hihonor.notes.pdfviewer.pdf;

import com.hihonor.baselib.utils.CollectionUtils;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * PDF lock by priority
 */
public class PdfLock {
    private static final String TAG = "PdfLock";

    private static final ReentrantLock LOCK = new ReentrantLock();

    /**
     * One Condition per priority, all bound to LOCK, so signal and await are valid only while LOCK
     * is held.
     */
    private static final Map<Integer, Condition> conditions = new ConcurrentHashMap<>();
    /**
     * Holds one entry per acquire call, so the same priority can appear more than once.
     */
    private static final List<Integer> priorityList = Collections.synchronizedList(new ArrayList<>());

    /**
     * await if need
     *
     * @param priority priority
     */
    public static void awaitIfNeed(int priority) {
        try {
            // Returns -1 when no waiting priority is strictly higher, and -1 never has a
            // Condition, so no wait happens.
            int highPriority = findHigherPriority(priority);
            Condition high = conditions.get(highPriority);
            Condition low = conditions.get(priority);
            if (high != null && low != null) {
                NotePadLog.info(TAG, "await" + priorityName(priority) +
                        "->" + priorityName(highPriority));
                // Wakes the higher-priority waiter, then gives up LOCK by awaiting until someone
                // signals this priority again.
                high.signal();
                low.await();
            }
        } catch (InterruptedException exception) {
            NotePadLog.error(TAG, "awaitIfNeed interrupt error");
        } catch (IllegalMonitorStateException exception) {
            NotePadLog.error(TAG, "awaitIfNeed Illegal error");
        }
    }

    private static int findHigherPriority(int priority) {
        if (CollectionUtils.isNotEmpty(priorityList)) {
            List<Integer> list = priorityList;
            // Sorts the shared list in place, highest first; element 0 is the top priority.
            list.sort(Collections.reverseOrder());
            int highPriority = list.get(0);
            if (highPriority > priority) {
                return highPriority;
            }
        }
        return -1;
    }

    private static String priorityName(int priority) {
        String name;
        switch (priority) {
            case PdfConstants.PRY_RENDER:
                name = "PRY_RENDER";
                break;
            case PdfConstants.PRY_INDEX_TEXT:
                name = "PRY_INDEX_TEXT";
                break;
            case PdfConstants.PRY_SEARCH:
                name = "PRY_SEARCH";
                break;
            case PdfConstants.PRY_IMPORT:
                name = "PRY_IMPORT";
                break;
            case PdfConstants.PRY_SAVE:
                name = "PRY_SAVE";
                break;
            default:
                name = "INVALID";
                break;
        }
        return " " + name + "-" + priority + " ";
    }

    /**
     * Registers the priority before blocking on LOCK, so the current holder can see it and yield
     * in awaitIfNeed.
     */
    public static void acquire(int priority) {
        priorityList.add(priority);
        conditions.computeIfAbsent(priority, key -> LOCK.newCondition());
        LOCK.lock();
        NotePadLog.info(TAG, "locked" + priorityName(priority) + ",priority list: " + priorityList);
    }

    public static void release(int priority) {
        // Casting to Integer removes one matching element, not the element at that index.
        priorityList.remove((Integer) priority);
        String unlockNotify;
        // Passing 0 picks the highest priority still registered, for example 50 when a render is
        // waiting.
        int high = findHigherPriority(0);
        Condition condition = conditions.get(high);
        if (condition != null) {
            condition.signal();
            unlockNotify = "->" + priorityName(high);
        } else {
            // When nobody is registered, every Condition is signalled, highest priority first.
            conditions.keySet().stream()
                    .sorted(Comparator.reverseOrder())
                    .forEach(key -> {
                        Condition conKey = conditions.get(key);
                        if (conKey != null) {
                            conKey.signal();
                        }
                    });
            unlockNotify = "->" + "all";
        }
        NotePadLog.info(TAG, "unLocked" + priorityName(priority) + unlockNotify);
        // Signals take effect only once LOCK is unlocked, so unlock must come last.
        LOCK.unlock();
    }
}
