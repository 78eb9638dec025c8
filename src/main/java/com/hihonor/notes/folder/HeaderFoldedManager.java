package com.hihonor.notes.folder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.Map;

import broadcast.LocalBroadcastHelper;

/**
 * keeps the folded state of list headers by adapter id
 */
public class HeaderFoldedManager {
    private static final String TAG = "HeaderFoldedManager";

    public static final String FOLDED_ADAPTER_ID = "folded_adapter_id";

    public static final String ACTION_FOLDED = "header_folded_action";

    /**
     * One shared instance holds the folded state for all adapters, kept in memory only.
     */
    private static HeaderFoldedManager mInstance = new HeaderFoldedManager();

    private Map<String, Boolean> mHeaderFoldedMap;

    private HeaderFoldedManager() {
        mHeaderFoldedMap = new HashMap<String, Boolean>();
    }

    /**
     * get the instance of the HeaderFoldedManager
     *
     * @return the instance of the HeaderFoldedManager
     */
    public static HeaderFoldedManager getInstance() {
        return mInstance;
    }

    /**
     * get the header actions status by ID
     *
     * @param adapterId adapterId
     * @return status of header-item
     */
    public boolean isHeaderFolded(String adapterId) {
        // Headers are treated as folded unless a state has been stored. This also applies to an
        // empty id.
        boolean result = true;
        if (TextUtils.isEmpty(adapterId)) {
            return result;
        }
        if (!mHeaderFoldedMap.containsKey(adapterId)) {
            return result;
        }
        // The map never holds null, because only primitive booleans are stored, so unboxing is
        // safe.
        return mHeaderFoldedMap.get(adapterId);
    }

    /**
     * save status by ID, then send the notification with broadcast
     *
     * @param context context
     * @param adapterId adapterId
     * @param isFolded is the header folded
     */
    public void setIsHeaderFolded(Context context, String adapterId, boolean isFolded) {
        if (!TextUtils.isEmpty(adapterId)) {
            // The broadcast is sent only when the state actually changes, comparing against the
            // folded default. The value is stored afterwards, so listeners should not depend on
            // reading the new state during delivery.
            if (isHeaderFolded(adapterId) != isFolded) {
                Intent intent = new Intent();
                intent.setAction(ACTION_FOLDED);
                intent.putExtra(FOLDED_ADAPTER_ID, adapterId);
                LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
            }
            mHeaderFoldedMap.put(adapterId, isFolded);
            NotePadLog.info(TAG, "edit adapter: " + adapterId + " , folded: " + isFolded);
        }
    }
}
