/*
 * Removes history cache directories under the app data directory and builds their root.
 * deleteHistoryEntries maps each note guid to a folder under the history directory and hands it to
 * deleteDirectory, which recurses depth first. deleteEmptySubdirectories prunes empty folders one
 * level below a root. getHistoryDir returns that root and creates it when absent.
 */
package com.hihonor.notes.cloudsync.honor.history;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * recursion delete history dir
 */
public class HistoryFileUtils {

    /**
     * delete history dir
     *
     * @param parentDir parentDir
     */
    public static void deleteDirectory(File parentDir) {
        String parentDirPath;
        try {
            // The canonical form resolves symbolic links and dot segments, so the /history/ guard
            // below is checked against the real location. A null parentDir makes this throw; the
            // catch logs it, and the null check further down ends the call.
            parentDirPath = parentDir.getCanonicalPath();
            if (!parentDirPath.contains("/history/")) {
                Log.e("HandWriteUtils", "deleteDirectory parentDir is not under /history/");
                return;
            }
        } catch (Exception e) {
            Log.e("HandWriteUtils", "Failed to get canonical path of parentDir");
        }
        if (parentDir != null && parentDir.exists()) {
            Log.i("HandWriteUtils", "deleteDir.");

            // delete child
            File[] files = parentDir.listFiles();
            if (files != null) {
                for (File childFile : files) {
                    try {
                        // Children go first because File.delete fails on a non-empty directory;
                        // each nested call repeats the /history/ guard on its own path.
                        if (childFile.isDirectory()) {
                            // recursion func
                            deleteDirectory(childFile);
                        } else {
                            childFile.delete();
                        }
                    } catch (Exception e) {
                        Log.e("HandWriteUtils", "Error deleting file.");
                    }
                }
            }

            // Deleting the current directory
            try {
                // A failure here, for example when a child could not be deleted, is only logged;
                // nothing is reported back to the caller.
                boolean result = parentDir.delete();
                if (result) {
                    Log.i("HandWriteUtils", "Deleted directory." + parentDir.getCanonicalPath());
                } else {
                    Log.w("HandWriteUtils", "Failed to delete directory.");
                }
            } catch (Exception e) {
                Log.e("HandWriteUtils", "Error deleting directory.");
            }
        } else {
            Log.w("HandWriteUtils", "Directory does not exist.");
        }
    }

    /**
     * delete empty subdirectories
     *
     * @param rootDir rootDir
     */
    public static void deleteEmptySubdirectories(File rootDir) {
        if (rootDir == null) {
            Log.i("HandWriteUtils", "Provided directory is null.");
            return;
        }

        if (!rootDir.exists()) {
            Log.i("HandWriteUtils", "Directory does not exist.");
            return;
        }

        if (!rootDir.isDirectory()) {
            Log.i("HandWriteUtils", "Provided path is not a directory.");
            return;
        }

        File[] files = rootDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Only direct children are examined, so a folder whose only contents are empty
                    // folders survives one pass.
                    if (file.listFiles() != null && file.listFiles().length == 0) {
                        file.delete(); // 删除空目录
                    }
                }
            }
        } else {
            Log.i("HandWriteUtils", "Failed to list files in directory.");
        }
    }

    /**
     * Delete user history version files
     *
     * @param context      context
     * @param noteGuidList noteGuidList
     */
    public static void deleteHistoryEntries(Context context, String[] noteGuidList) {
        if (context == null) {
            return;
        }
        if (noteGuidList == null || noteGuidList.length == 0) {
            return;
        }
        if (noteGuidList.length <= 0) {
            return;
        }
        for (int i = 0; i < noteGuidList.length; i++) {
            // Example: guid abc resolves to dataDir/history/abc, which then passes the /history/
            // guard in deleteDirectory.
            File file = new File(context.getDataDir(),
                    HistoryConstants.HISTORY_CACHE_DIR + noteGuidList[i]);
            deleteDirectory(file);
        }
    }

    /**
     * return history dir
     *
     * @param context context
     * @return file
     */
    public static File getHistoryDir(Context context) {
        File dir = null;
        if (context == null) {
            return dir;
        }
        dir = new File(context.getDataDir(), HistoryConstants.HISTORY_CACHE_DIR);
        // A failed mkdirs is only logged and the File is still returned; the result is null only
        // for a null context.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d("HandWriteUtils", "File cache dir mk failed");
            }
        }
        return dir;
    }
}
