/*
 * Clears a note's page-row data by building a new HnPageRowManagerHelperImpl on each call and
 * passing it the note id.
 */
package com.hihonor.featurelayer.sharedfeature.note.utils;

import com.hihonor.penkit.impl.note.utils.HnPageRowManagerHelperImpl;

/**
 * HnPageRowManagerHelper
 */
public class HnPageRowManagerHelper {
    public static void clearPageRowData(String noteId) {
        IPageRowManagerHelper pageRowManagerHelper = new HnPageRowManagerHelperImpl();
        pageRowManagerHelper.clearPageRowData(noteId);
    }
}
