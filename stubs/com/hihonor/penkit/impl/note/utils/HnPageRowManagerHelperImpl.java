/*
 * Stand-in for the pen kit's page row helper (outside code, not in the tree). The row data of recognized handwriting
 * is kept by the pen engine, which does not ship with the app; without it no row data is kept, so there is none to
 * drop.
 */
package com.hihonor.penkit.impl.note.utils;

import android.util.Log;

import com.hihonor.featurelayer.sharedfeature.note.utils.IPageRowManagerHelper;

public class HnPageRowManagerHelperImpl implements IPageRowManagerHelper {
    private static final String TAG = "HnPageRowManagerHelperImpl";

    @Override
    public void clearPageRowData(String noteId) {
        Log.i(TAG, "clearPageRowData: no pen engine, no row data kept");
    }
}
