package com.hihonor.notes.scan;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;

import java.io.File;

import logging2.NotePadLog;

/**
 * Hands out the image of a card scan (attach type 6) for export: the card image file of the
 * attach, which the scan saved with its watermark, beside its no-watermark original.
 */
public final class CardWaterMarkManager {
    private static final String TAG = "CardWaterMarkManager";

    private CardWaterMarkManager() {
    }

    /**
     * The content uri of the attach's card image, or null when the file is missing.
     */
    public static Uri getUriForWaterMark(String waterMark, EntityAttach attach, boolean isShare) {
        if (attach == null) {
            return null;
        }
        File file = NotesUtils.getAttachFile(attach.parentUuid, attach);
        if (!file.exists()) {
            NotePadLog.warn(TAG, "card image missing");
            return null;
        }
        return FileProvider.getUriForFile(HnNotePadApplication.getInstance(), "com.hihonor.notepad", file);
    }
}
