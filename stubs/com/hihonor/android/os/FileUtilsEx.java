/* Stand-in for the device's FileUtils extension (outside code, not served): file modes set through the platform's chmod/chown. */
package com.hihonor.android.os;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

public class FileUtilsEx {
    public static int getSIRWXU() {
        return OsConstants.S_IRWXU;
    }

    public static int getSIRWXG() {
        return OsConstants.S_IRWXG;
    }

    public static int getSIXOTH() {
        return OsConstants.S_IXOTH;
    }

    /** Sets the mode of path and, where uid or gid is not negative, its owner; returns 0 or the errno. */
    public static int setPermissions(String path, int mode, int uid, int gid) {
        try {
            Os.chmod(path, mode);
            if (uid >= 0 || gid >= 0) {
                Os.chown(path, uid, gid);
            }
            return 0;
        } catch (ErrnoException e) {
            return e.errno;
        }
    }
}
