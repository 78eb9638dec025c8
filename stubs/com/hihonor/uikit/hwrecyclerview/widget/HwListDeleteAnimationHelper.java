/* Stand-in for the device UI kit's HwListDeleteAnimationHelper (outside code, not served): while deleted rows animate
 * out, the adapter still shows them though its data no longer holds them. The helper records the removed ranges
 * (adapter positions, first and last inclusive) and maps between adapter positions and data indexes. */
package com.hihonor.uikit.hwrecyclerview.widget;

import java.util.ArrayList;
import java.util.List;

public class HwListDeleteAnimationHelper {
    /** Direction of updateItemPosition: from an adapter position to the index in the data. */
    public static final int ADAPTER_TO_DATA = 1;

    private final List<int[]> removedRanges = new ArrayList<>();

    public HwListDeleteAnimationHelper() {
    }

    public void recordRemovedItemRange(HwPositionPair<Integer, Integer> range) {
        if (range == null || range.first == null || range.second == null) {
            return;
        }
        int start = Math.min(range.first, range.second);
        int end = Math.max(range.first, range.second);
        removedRanges.add(new int[] {start, end});
    }

    public void clearRemovedItemsRecord() {
        removedRanges.clear();
    }

    /** The number of rows the adapter shows for {@code dataCount} data items: the data plus the rows still animating out. */
    public int updateItemCount(int dataCount) {
        int count = dataCount;
        for (int[] range : removedRanges) {
            count += range[1] - range[0] + 1;
        }
        return count;
    }

    /**
     * With {@link #ADAPTER_TO_DATA}: the data index shown at adapter position {@code position}, or -1 for a row that is
     * animating out. Otherwise: the adapter position of data index {@code position}.
     */
    public int updateItemPosition(int position, int direction) {
        if (direction == ADAPTER_TO_DATA) {
            int removedBefore = 0;
            for (int[] range : removedRanges) {
                if (position >= range[0] && position <= range[1]) {
                    return -1;
                }
                if (range[1] < position) {
                    removedBefore += range[1] - range[0] + 1;
                }
            }
            return position - removedBefore;
        }
        int adapterPosition = position;
        List<int[]> sorted = new ArrayList<>(removedRanges);
        sorted.sort((a, b) -> Integer.compare(a[0], b[0]));
        for (int[] range : sorted) {
            if (range[0] <= adapterPosition) {
                adapterPosition += range[1] - range[0] + 1;
            }
        }
        return adapterPosition;
    }
}
