package com.hihonor.smartsearch.dev.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import logging3.AppLogger;

/**
 * 耗时记录器
 *
 */
public class TimeRecorder {

    private final String tag;

    /**
     * Synchronized so concurrent recordMillis calls can add safely. Iterating over it in printLog
     * is guarded by the list lock.
     */
    private final List<Record> records = Collections.synchronizedList(new ArrayList<>());

    public TimeRecorder() {
        this(null);
    }

    public TimeRecorder(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<Record> getRecords() {
        return records;
    }

    /**
     * Logs each record as "name:cost; " followed by the summed total. For example, a:5 and b:7
     * give "cost: a:5; b:7; total: 12".
     */
    public void printLog() {
        StringBuilder sb = new StringBuilder("cost: ");
        long total = 0L;
        synchronized (records) {
            for (Record record : records) {
                sb.append(record.name).append(":").append(record.cost).append("; ");
                total += record.cost;
            }
        }
        sb.append("total: ").append(total);
        String crs = sb.toString();
        // A null or empty tag logs without a tag.
        if (TextUtils.isEmpty(tag)) {
            AppLogger.info(crs);
        } else {
            AppLogger.infoTagged(tag, crs);
        }

    }

    public void reset() {
        records.clear();
    }

    /**
     * Runs the tracker and records its duration in milliseconds.
     *
     * @param tracker work to time
     * @param name    record name
     */
    public void recordMillis(TimeTracker.Tracker tracker, String name) {
        long time = TimeTracker.ofMillis(tracker);
        records.add(new Record(name, time));
    }

    /**
     * Runs the supplier and records its duration in milliseconds.
     *
     * @param supplier work to time
     * @param name     record name
     * @return the supplier's result
     */
    public <T> T recordMillis(Supplier<T> supplier, String name) {
        // Wall-clock millis, so the cost can be skewed if the system clock changes during the
        // call.
        long start = System.currentTimeMillis();
        T res = supplier.get();
        long cost = System.currentTimeMillis() - start;
        // If the supplier throws, nothing is recorded.
        records.add(new Record(name, cost));
        return res;
    }

    public static class Record {

        private final String name;

        private final long cost;

        public Record(String name, long cost) {
            this.name = name;
            this.cost = cost;
        }

        /**
         * getter cost
         *
         * @return cost
         */
        public long getCost() {
            return cost;
        }

        /**
         * getter name
         *
         * @return name
         */
        public String getName() {
            return name;
        }

    }
}
