/*
 * Splits a list into consecutive sublists of at most 100 items, preserving order; a null input
 * yields an empty list.
 */
package com.hihonor.android.hncloud;

import java.util.ArrayList;
import java.util.List;

public final class BatchSplitter {

    private static final int DEFAULT_BATCH_SIZE = 100;

    public static List splitIntoBatches(List syncDataList) {
        List<List> result = new ArrayList<List>();
        if (syncDataList == null) {
            return result;
        }

        List<Object> current = new ArrayList<Object>(DEFAULT_BATCH_SIZE);
        for (Object item : syncDataList) {
            // Full batches flush only when another item arrives: 250 items give 100, 100, 50.
            if (current.size() == DEFAULT_BATCH_SIZE) {
                result.add(current);
                current = new ArrayList<Object>();
            }
            current.add(item);
        }
        if (!current.isEmpty()) {
            result.add(current);
        }
        return result;
    }
}
