package com.hihonor.notes.quicknote;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks on the recording of a note.
 */
public class RecordUtils {
    private RecordUtils() {
    }

    /**
     * A recording is valid when its path names a file that exists and is not empty.
     */
    public static boolean isRecordValid(String recordPath) {
        if (TextUtils.isEmpty(recordPath)) {
            return false;
        }
        File file = new File(recordPath);
        return file.isFile() && file.length() > 0;
    }
}
