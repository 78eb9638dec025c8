/*
 * Builds a map from each sentence id to its [start, end] seconds, where end is the next sentence's
 * start and the last sentence ends at total; a null or empty list returns null.
 */
package com.hihonor.notes.aigc.overview;

import java.util.HashMap;
import java.util.List;

public class AsrTimeMapBuilder {

    public static HashMap<Integer, int[]> buildTimeMap(List<AsrJsonContent> oriList, String total) {
        HashMap<Integer, int[]> map = null;
        if (oriList != null && !oriList.isEmpty()) {
            map = new HashMap<>();
            for (int i = 0; i < oriList.size(); i++) {
                AsrJsonContent item = oriList.get(i);
                int id = item.getId();
                String currentTime = item.getTime();
                String nextTime;
                if (i < oriList.size() - 1) {
                    nextTime = oriList.get(i + 1).getTime();
                } else {
                    nextTime = total;
                }
                int[] timeArray = new int[2];
                // Non-numeric times throw NumberFormatException to the caller; times "0" and "9"
                // with total "9" give [0,9] and [9,9].
                timeArray[0] = Integer.parseInt(currentTime);
                timeArray[1] = Integer.parseInt(nextTime);
                map.put(id, timeArray);
            }
        }
        return map;
    }
}
