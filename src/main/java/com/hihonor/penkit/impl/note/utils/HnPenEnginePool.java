/*
 * Stores a core size, keep-alive time, Context and task id given to its constructor, and starts
 * both current-count fields at zero.
 */
package com.hihonor.penkit.impl.note.utils;

import android.content.Context;

public class HnPenEnginePool {
    private static final String TAG = "HnPenEnginePool";

    private final int mCoreSize;

    private final long mKeepAliveTime;

    private final Context mContext;

    private int mCurrentCoreSize;

    private int mCurrentNonSize;

    private int mTaskId;

    public HnPenEnginePool(int coreSize, long keepAliveTime, Context context, int taskId) {
        mCoreSize = coreSize;
        mKeepAliveTime = keepAliveTime;
        mCurrentCoreSize = 0;
        mCurrentNonSize = 0;
        mContext = context;
        mTaskId = taskId;
    }
}
