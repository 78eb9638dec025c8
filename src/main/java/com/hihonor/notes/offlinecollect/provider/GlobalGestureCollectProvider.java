/*
 * Lets other apps fetch gesture-collection URIs through the ContentProvider call entry point;
 * every table operation is a stub that returns null or zero. Only a call whose method and argument
 * both match the expected constants gets the bundle built by GestureCollectionManager. Anything
 * else goes to the base implementation.
 */
package com.hihonor.notes.offlinecollect.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.notes.offlinecollect.manager.GestureCollectionManager;

import logging2.NotePadLog;

/**
 * Gesture collection Content Provider class
 *
 */
public class GlobalGestureCollectProvider extends ContentProvider {
    private static final String TAG = "GlobalGestureCollectProvider";
    private static final String METHOD_GET_GLOBAL_GESTURE_COLLECTION = "getMhtUri";
    private static final String ARG_GET_GLOBAL_GESTURE_COLLECTION = "getMhtUriArg";

    @Override
    public boolean onCreate() {
        // Returns false, the value a provider gives when it did not load; call still serves
        // requests through the static manager method.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String
            sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle bundle) {
        // The raw method and argument are logged at info level before they are matched.
        NotePadLog.info(TAG, "global collection call method :" + method + " arg:" + arg);
        // Both values must match exactly; a null method or argument never equals these non-null
        // constants.
        if (TextUtils.equals(method, METHOD_GET_GLOBAL_GESTURE_COLLECTION) &&
            TextUtils.equals(arg, ARG_GET_GLOBAL_GESTURE_COLLECTION)) {
            return GestureCollectionManager.provideGestureUris(bundle);
        }
        return super.call(method, arg, bundle);
    }

}
