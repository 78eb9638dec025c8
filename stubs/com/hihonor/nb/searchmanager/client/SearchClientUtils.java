package com.hihonor.nb.searchmanager.client;

import android.content.Context;

/**
 * Stand-in for the system search service client's helpers: the device's search (index) service is there, as its
 * stand-in {@link SearchServiceProxy}.
 */
public class SearchClientUtils {
    public static boolean isSupportHnSearchService(Context context) {
        return true;
    }
}
