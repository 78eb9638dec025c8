package com.hihonor.nb.searchmanager.client;

import android.content.Context;

/**
 * Stand-in for the system search service client's helpers: the device search service is not
 * part of this build, so it is reported as not supported and callers take their own
 * "not support SearchService" path.
 */
public class SearchClientUtils {
    public static boolean isSupportHnSearchService(Context context) {
        return false;
    }
}
