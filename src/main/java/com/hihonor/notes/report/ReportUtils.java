package com.hihonor.notes.report;

import android.content.Context;

/**
 * Reports of the editor's menu; final, so it cannot be subclassed.
 */
public final class ReportUtils {
    private ReportUtils() {
    }

    /**
     * The editor's favourite item was tapped: type 0 sets the favourite, 1 clears it (from 2, the editor).
     */
    public static void reportFavoriteClick(Context context, boolean isFavorite) {
        NotePadReporter.reportFavorite(context, isFavorite ? 0 : 1, 2, 1);
    }
}
