/*
 * Static helpers that run a callback, measure how long it took and either return the duration or
 * log it through AppLogger as "<name> cost ms:<n>" or "<name> cost ns:<n>". Millisecond variants
 * use the wall clock (System.currentTimeMillis) and nanosecond variants use System.nanoTime. The
 * logging variants differ only in level: info for the of* methods, debug for the ofD* methods,
 * each with or without a tag. Supplier overloads also return the supplier's result. If the
 * callback throws, the exception propagates and nothing is logged or returned.
 */
package com.hihonor.smartsearch.dev.util;

import java.util.function.Supplier;

import logging3.AppLogger;

/**
 * 耗时统计工具类
 *
 */
public abstract class TimeTracker {

    /**
     * Wall-clock difference, so a system clock change during tracker.run() can skew the result or
     * even make it negative.
     */
    public static long ofMillis(Tracker tracker) {
        long start = System.currentTimeMillis();
        tracker.run();
        return System.currentTimeMillis() - start;
    }

    /**
     * nanoTime only makes sense as a difference between two readings, which is all that is
     * returned here.
     */
    public static long ofNanos(Tracker tracker) {
        long start = System.nanoTime();
        tracker.run();
        return System.nanoTime() - start;
    }

    public static void ofMillis(Tracker tracker, String tag, String name) {
        long costMs = ofMillis(tracker);
        AppLogger.infoTagged(tag, name + " cost ms:" + costMs);
    }

    public static void ofMillis(Tracker tracker, String name) {
        long costMs = ofMillis(tracker);
        AppLogger.info(name + " cost ms:" + costMs);
    }

    /**
     * Same measurement as ofMillis, but logged at debug level, so it is hidden when debug logging
     * is off.
     */
    public static void ofDMillis(Tracker tracker, String tag, String name) {
        long costMs = ofMillis(tracker);
        AppLogger.debugTagged(tag, name + " cost ms:" + costMs);
    }

    public static void ofNanos(Tracker tracker, String tag, String name) {
        long costNs = ofNanos(tracker);
        AppLogger.infoTagged(tag, name + " cost ns:" + costNs);
    }

    /**
     * Only supplier.get() is timed, not the logging; the result is passed back unchanged, so this
     * can wrap an expression inline.
     */
    public static <T> T ofMillis(Supplier<T> supplier, String tag, String name) {
        long start = System.currentTimeMillis();
        T result = supplier.get();
        long costMs = System.currentTimeMillis() - start;
        AppLogger.infoTagged(tag, name + " cost ms:" + costMs);
        return result;
    }

    public static <T> T ofMillis(Supplier<T> supplier, String name) {
        long start = System.currentTimeMillis();
        T result = supplier.get();
        long costMs = System.currentTimeMillis() - start;
        AppLogger.info(name + " cost ms:" + costMs);
        return result;
    }

    public static <T> T ofDMillis(Supplier<T> supplier, String tag, String name) {
        long start = System.currentTimeMillis();
        T result = supplier.get();
        long costMs = System.currentTimeMillis() - start;
        AppLogger.debugTagged(tag, name + " cost ms:" + costMs);
        return result;
    }

    public static <T> T ofDMillis(Supplier<T> supplier, String name) {
        long start = System.currentTimeMillis();
        T result = supplier.get();
        long costMs = System.currentTimeMillis() - start;
        AppLogger.debug(name + " cost ms:" + costMs);
        return result;
    }

    public static <T> T ofNanos(Supplier<T> supplier, String tag, String name) {
        long start = System.nanoTime();
        T result = supplier.get();
        long costNs = System.nanoTime() - start;
        AppLogger.infoTagged(tag, name + " cost ns:" + costNs);
        return result;
    }

    /**
     * Void, no-argument callback used by the overloads that only measure, not return a value.
     */
    @FunctionalInterface
    public interface Tracker {
        void run();
    }

}
