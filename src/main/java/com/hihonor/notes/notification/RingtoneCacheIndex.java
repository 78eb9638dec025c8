/*
 * Keeps a string-to-string map in memory and stores it on disk as an XML map file, using a sibling
 * file with a .bak suffix to recover from an interrupted write. The single instance, created by
 * getInstance with the first path given, loads the file once; a backup found at load replaces the
 * main file. put and get only touch the memory map, and nothing reaches disk until commit, which
 * moves the old file to the backup, writes and syncs the new one, then deletes the backup. Reading
 * and writing the XML go through reflection on an Android internal XmlUtils class.
 */
package com.hihonor.notes.notification;

import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import com.hihonor.android.os.FileUtilsEx;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class RingtoneCacheIndex {
    private static RingtoneCacheIndex instance;

    private Map<String, String> map;

    private String filePath;

    private RingtoneCacheIndex(String filePath) {
        if (filePath == null) {
            return;
        }
        this.filePath = filePath;
        loadFromDisk();
    }

    /**
     * Tries to open the file directly; if that fails it creates only the immediate parent
     * directory (mkdir, not mkdirs), gives it owner and group rwx plus execute for others, and
     * tries once more. Null comes back when the directory or the second open fails, and commit
     * then returns false.
     */
    private static FileOutputStream openOutputStream(File file) {
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            // parent directory may be missing; create it and retry below
        }
        File parent = file.getParentFile();
        if (!parent.mkdir()) {
            Log.e("HwRingtoneCacheFile", "Couldn't create directory for SharedPreferences file " + file);
            return null;
        }
        FileUtilsEx.setPermissions(
                parent.getPath(),
                FileUtilsEx.getSIRWXU() | FileUtilsEx.getSIRWXG() | FileUtilsEx.getSIXOTH(),
                -1, -1);
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Log.e("HwRingtoneCacheFile", "Couldn't create SharedPreferences file " + file);
        }
        return null;
    }

    /**
     * Forces the written bytes to storage through the file descriptor, so commit deletes the
     * backup only once the new file is durable; a null stream counts as success.
     */
    public static boolean syncStream(FileOutputStream str) {
        if (str != null) {
            try {
                str.getFD().sync();
            } catch (IOException e) {
                Log.e("HwRingtoneCacheFile", "fileSync stream IOException ");
                return false;
            }
        }
        return true;
    }

    /**
     * The path matters only on the first call; later calls get the existing instance whatever path
     * they pass.
     */
    public static synchronized RingtoneCacheIndex getInstance(String path) {
        if (instance == null) {
            instance = new RingtoneCacheIndex(path);
        }
        return instance;
    }

    private void loadFromDisk() {
        FileInputStream str = null;
        File file = new File(filePath);
        File backup = backupFile(file);
        Log.w("HwRingtoneCacheFile", "loadFromDisk file " + file);
        // A backup still present means the last commit did not reach its final step, so the
        // backup, which holds the earlier complete file, takes the main file's place before
        // reading.
        if (backup.exists()) {
            if (!file.delete()) {
                Log.w("HwRingtoneCacheFile", "file delete failed");
            }
            if (!backup.renameTo(file)) {
                Log.w("HwRingtoneCacheFile", "file renameTo failed");
            }
        }
        if (file.exists() && !file.canRead()) {
            Log.w("HwRingtoneCacheFile", "Attempt to read preferences file " +
                    file + " without permission");
        }
        Map readMap = null;
        try {
            // Os.stat throws ErrnoException when the file does not exist, which lands in the catch
            // below and leaves the cache empty.
            Os.stat(file.getPath());
            // For an unreadable file nothing has been opened yet, so readMap stays null and the
            // map starts empty.
            if (!file.canRead()) {
                if (str != null) {
                    try {
                        str.close();
                    } catch (IOException ignored) {
                        Log.e("HwRingtoneCacheFile", "loadFromDisk close file IOException:");
                    }
                }
            } else {
                str = new FileInputStream(file);
                // The file is read through a 16 KB buffer.
                Map map = readMapXml(new BufferedInputStream(str, 16 * 1024));
                readMap = map;
                if (str != null) {
                    try {
                        str.close();
                    } catch (IOException ignored) {
                        Log.e("HwRingtoneCacheFile", "loadFromDisk close file IOException:");
                    }
                }
            }
        } catch (IOException | ErrnoException e) {
            Log.e("HwRingtoneCacheFile", "loadFromDisk IO error");
            if (str != null) {
                try {
                    str.close();
                } catch (IOException ignored) {
                    Log.e("HwRingtoneCacheFile", "loadFromDisk close file IOException:");
                }
            }
        } catch (Throwable th) {
            if (str != null) {
                try {
                    str.close();
                } catch (IOException ignored) {
                    Log.e("HwRingtoneCacheFile", "loadFromDisk close file IOException:");
                }
            }
            throw th;
        }
        map = readMap;
        // Every failed read path leaves readMap null, so the cache becomes an empty HashMap rather
        // than null.
        if (readMap == null) {
            map = new HashMap(16);
        }
    }

    static File backupFile(File file) {
        return new File(file.getPath() + ".bak");
    }

    /**
     * Calls XmlUtils.readMapXml by reflection. A missing class or method, an access failure, an
     * exception thrown by the parser or a result that is not a Map all give an empty map, so
     * callers cannot tell an empty file from a failed read.
     */
    private static Map readMapXml(InputStream str) {
        try {
            Class mClass = Class.forName("com.android.internal.util.XmlUtils");
            Log.i("HwRingtoneCacheFile", "readMapXml mClass= " + mClass);
            Method method = mClass.getMethod("readMapXml", InputStream.class);
            Log.i("HwRingtoneCacheFile", "readMapXml Method= " + method);
            method.setAccessible(true);
            Object result = method.invoke(null, str);
            if (result instanceof Map) {
                return (Map) result;
            }
            return new HashMap();
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.e("HwRingtoneCacheFile", "readMapXml ClassNotFoundException:");
        } catch (IllegalAccessException e2) {
            Log.e("HwRingtoneCacheFile", "readMapXml IllegalAccessException:");
        } catch (InvocationTargetException e3) {
            Log.e("HwRingtoneCacheFile", "readMapXml InvocationTargetException:");
        }
        return new HashMap();
    }

    /**
     * Failures are logged and reported as an IllegalStateException, so commit stops before it
     * syncs and drops the backup.
     */
    private static void writeMapXml(Map val, OutputStream str) {
        try {
            Class mClass = Class.forName("com.android.internal.util.XmlUtils");
            Log.i("HwRingtoneCacheFile", "writeMapXml mClass= " + mClass);
            Method method = mClass.getMethod("writeMapXml", Map.class, OutputStream.class);
            Log.i("HwRingtoneCacheFile", "writeMapXml method= " + mClass);
            method.setAccessible(true);
            // Writes into the stream commit opened; closing it is left to commit.
            method.invoke(null, val, str);
            return;
        } catch (ClassNotFoundException e) {
            Log.e("HwRingtoneCacheFile", "writeMapXml ClassNotFoundException:");
        } catch (NoSuchMethodException e2) {
            Log.e("HwRingtoneCacheFile", "writeMapXml NoSuchMethodException:");
        } catch (IllegalAccessException e3) {
            Log.e("HwRingtoneCacheFile", "writeMapXml IllegalAccessException:");
        } catch (InvocationTargetException e4) {
            Log.e("HwRingtoneCacheFile", "writeMapXml InvocationTargetException:");
        }
        throw new IllegalStateException("writeMapXml failed");
    }

    /**
     * The main file is moved to the backup only when no backup exists yet; if one is left from an
     * earlier unfinished commit, it is kept as the last complete version and the main file is
     * simply overwritten.
     */
    public synchronized boolean commit() {
        File file = new File(filePath);
        File backup = backupFile(file);
        if (file.exists()) {
            if (!backup.exists()) {
                if (!file.renameTo(backup)) {
                    Log.e("HwRingtoneCacheFile", "Couldn't rename file " + file
                            + " to backup file " + backup);
                    return false;
                }
            }
        }
        // When no stream can be opened, commit returns false and any backup stays for the next
        // load to restore.
        FileOutputStream str = openOutputStream(file);
        if (str != null) {
            try {
                writeMapXml(map, str);
                if (!syncStream(str)) {
                    throw new IllegalStateException("syncStream failed");
                }
                // The backup is removed only after a successful sync, so at each moment either a
                // backup or a fully synced main file exists on disk.
                if (!backup.delete()) {
                    Log.w("HwRingtoneCacheFile", "backupFile delete failed");
                }
                try {
                    str.close();
                } catch (IOException ignored) {
                    Log.e("HwRingtoneCacheFile", "loadFromDisk IOException:");
                }
                return true;
            } catch (IllegalStateException e) {
                Log.i("HwRingtoneCacheFile", " commit IllegalStateException !!");
                if (str != null) {
                    try {
                        str.close();
                    } catch (IOException ignored) {
                        Log.e("HwRingtoneCacheFile", "loadFromDisk IOException:");
                    }
                }
            } catch (Throwable th) {
                if (str != null) {
                    try {
                        str.close();
                    } catch (IOException ignored) {
                        Log.e("HwRingtoneCacheFile", "loadFromDisk IOException:");
                    }
                }
                throw th;
            }
        } else {
            if (str != null) {
                try {
                    str.close();
                } catch (IOException ignored) {
                    Log.e("HwRingtoneCacheFile", "loadFromDisk IOException:");
                }
            }
            return false;
        }
        // Reached only after a write or sync failure: the partly written file is removed so that
        // the next load restores the backup, and false is returned. Other throwables are rethrown
        // above and skip this cleanup.
        if (file.exists() && !file.delete()) {
            Log.e("HwRingtoneCacheFile", "Couldn't clean up partially-written file " + file);
        }
        return false;
    }

    public synchronized Map<String, String> getAll() {
        // Hands out a copy, so callers cannot change the cache map or race with put.
        return new HashMap(map);
    }

    public String get(String key) {
        synchronized (this) {
            boolean hasKey = map.containsKey(key);
            if (!hasKey) {
                return null;
            }
            return map.get(key);
        }
    }

    public synchronized void put(String key, String value) {
        // Null keys or values are dropped without notice, so put never stores a null in the map
        // that commit writes.
        if (key == null || value == null) {
            return;
        }
        map.put(key, value);
    }
}
