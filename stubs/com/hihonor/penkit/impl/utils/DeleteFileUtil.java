/* Stand-in for the pen kit's file deletion helper (outside code, not in the tree): deletes a file, or a directory with everything in it; true when nothing is left. */
package com.hihonor.penkit.impl.utils;

import java.io.File;

public class DeleteFileUtil {
    private DeleteFileUtil() {
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || (file.isFile() && file.delete());
    }

    public static boolean deleteDirectory(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
