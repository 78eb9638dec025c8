/*
 * Computes a file's SHA-256 digest as a hex string. getFileHash turns a path into a File and
 * hashes it in lowercase through hashFile; computeSha256 reads the file and bytesToHex formats the
 * digest. An empty path, a missing file, a path that is not a regular file and a read error all
 * give null.
 */
package app.update.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Locale;

public class FileUtil2 {
    /**
     * Read chunk size in bytes: 16384, or 16 KiB, read per call.
     */
    private static final int CALCULATE_BUF_SIZE = 16384;

    private static final String LOG_TAG = "FileUtil";

    public static String getFileHash(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File destFile = new File(filePath);
        return getFileHashLowerCase(destFile);
    }

    /**
     * Integer.toHexString sign-extends a negative byte, so -1 gives "ffffffff" and substring(6)
     * keeps "ff". A value from 0 to 15, such as 5, gives "5" and is padded to "05". Every byte
     * therefore adds exactly two lowercase characters.
     */
    private static String bytesToHex(byte[] digest) {
        if (digest == null || digest.length == 0) {
            return null;
        }
        StringBuilder result = new StringBuilder(2 * digest.length);
        for (byte b : digest) {
            String strHex = Integer.toHexString(b);
            if (strHex.length() == 1) {
                result.append("0");
            } else if (strHex.length() == 8) {
                strHex = strHex.substring(6);
            }
            result.append(strHex);
        }
        return result.toString();
    }

    /**
     * Returns null for a directory or any other path that is not a regular file. Read errors are
     * logged and also give null, so callers cannot tell a failure from a non-file.
     */
    private static byte[] computeSha256(File file) {
        if (!file.isFile()) {
            return null;
        }
        byte[] buf = new byte[CALCULATE_BUF_SIZE];
        MessageDigest sha256;
        try (FileInputStream rbc = new FileInputStream(file)) {
            sha256 = MessageDigest.getInstance("SHA-256");
            int len;
            while ((len = rbc.read(buf, 0, CALCULATE_BUF_SIZE)) != -1) {
                sha256.update(buf, 0, len);
            }
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(LOG_TAG, "getFileHash: error ", e);
            return null;
        }
        return sha256.digest();
    }

    public static String hashFile(final File file, final boolean isLowerCase) {
        if (!file.exists()) {
            return null;
        }
        String fileHash = null;
        try {
            fileHash = bytesToHex(computeSha256(file));
            if (null == fileHash) {
                return null;
            }
            // bytesToHex already produces lowercase, so only the uppercase branch changes the
            // text.
            if (isLowerCase) {
                fileHash = fileHash.toLowerCase(Locale.ENGLISH);
            } else {
                fileHash = fileHash.toUpperCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(LOG_TAG, "get file code: error ", e);
        }
        return fileHash;
    }

    public static String getFileHashLowerCase(final File file) {
        return hashFile(file, true);
    }
}
