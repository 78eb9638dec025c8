/*
 * getTimeStamp returns the epoch milliseconds of the current local time minus the given number of
 * days, as a decimal string; days = 0 gives now.
 */
package com.hihonor.fileservice.global.Utils;

import android.util.Log;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

public class TimeUtils {
    private static final String TAG = "TimeUtils";

    public static String getTimeStamp(int days) {
        long result = LocalDateTime.now()
            .minus(days, ChronoUnit.DAYS)
            .atZone(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli();
        Log.i(TAG, "getTimeStamp :" + result);
        return String.valueOf(result);
    }
}
