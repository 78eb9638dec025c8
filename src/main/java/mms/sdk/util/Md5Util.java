/*
 * Computes a file's MD5 by streaming it through a pooled ReadBuffer and renders digests as
 * lowercase hex. SignatureDigests reuses toHex for its own digest.
 */
package mms.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import selbetra.AppLogger;

public class Md5Util {
    public static String toHex(byte[] bytes) {
        char[] chars = "0123456789abcdef".toCharArray();
        // Each byte becomes two characters, high nibble first, so 0xA5 gives "a5". Masking with
        // 0xf after the shift keeps sign-extended negative bytes in the range 0..15.
        char[] result = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; ++i) {
            byte value = bytes[i];
            result[i * 2] = chars[(value >>> 4) & 0xf];
            result[i * 2 + 1] = chars[value & 0xf];
        }
        return new String(result);
    }

    /**
     * Returns null for a null file or on any I/O or algorithm failure. The channel and stream are
     * closed in finally on every path.
     */
    public static String fileMd5(File file) {
        if (file == null) {
            return null;
        }
        FileInputStream in = null;
        FileChannel channel = null;
        try {
            MessageDigest digest = newMd5Digest();
            in = new FileInputStream(file);
            channel = in.getChannel();
            ReadBuffer buffer = ReadBuffer.obtain();
            int size;
            while ((size = buffer.read(channel)) != -1) {
                digest.update(buffer.getArray(), 0, size);
            }
            // The buffer goes back to the pool only when reading ends normally; if an exception is
            // thrown, it is dropped instead.
            buffer.recycle();
            byte[] result = digest.digest();
            return Md5Util.toHex(result);
        } catch (NoSuchAlgorithmException | IOException e) {
            AppLogger.error("MD5Util", "getMd5 " + e.getMessage());
        } finally {
            PrefsUtil.closeQuietly(channel);
            PrefsUtil.closeQuietly(in);
        }
        return null;
    }

    public static MessageDigest newMd5Digest() throws NoSuchAlgorithmException {
            return MessageDigest.getInstance("MD5");
    }
}
