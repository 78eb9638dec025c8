package com.hihonor.aipluginengine.vision.internal;

import android.content.Context;

import com.hihonor.aipluginengine.vision.common.ConnectionCallback;

/**
 * Stand-in for the vision plug-in SDK's service manager (not in the tree). The engine service it
 * binds to is not part of this build, so init never connects: the callback is kept but never told
 * of a connection, and callers take their own "service not connected" path.
 */
public class VisionManagerPlugin {
    private static final VisionManagerPlugin INSTANCE = new VisionManagerPlugin();

    private ConnectionCallback mCallback;

    public static VisionManagerPlugin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ConnectionCallback callback) {
        mCallback = callback;
    }

    public void destroy() {
        mCallback = null;
    }
}
