/*
 * Computes keyed HMAC-SHA256 values over files and byte arrays, all with one fixed string key, and
 * converts between byte arrays and lowercase hex. fileSha256 streams a file through the MAC and
 * hex-encodes the 32-byte result with byteToHex. getFEK chains fileSha256FromBytes and getSRandom
 * to derive a 32-byte value from its input plus fresh random bytes. Failures are logged through
 * LogUtil.
 */
package com.hihonor.android.hncloud.sync.util;

import com.hihonor.android.hncloud.StringBuilderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FileSha256Util {
    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, with a leading zero
     * below 16, so {-1, 10} becomes "ff0a". An empty array gives an empty string.
     */
    public static String byteToHex(byte[] buf) {
        String stmp;
        StringBuilder hex = new StringBuilder("");
        for (int n = 0; n < buf.length; n++) {
            stmp = Integer.toHexString(buf[n] & 255);
            hex.append(stmp.length() == 1 ? "0" + stmp : stmp);
        }
        return hex.toString().trim();
    }

    /**
     * Returns null when the path does not exist, an empty string when the MAC can't be set up or
     * reading fails, and otherwise 64 hex characters for the 32-byte MAC.
     */
    public static String fileSha256(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        Mac mac;
        FileInputStream inputStream = null;
        try {
            mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("hnCloud".getBytes(), mac.getAlgorithm()));
            inputStream = new FileInputStream(file);
            // The file is fed in 2048-byte chunks so it is never held whole in memory; a read of 0
            // or -1 ends the loop.
            byte[] buffer = new byte[2048];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                mac.update(buffer, 0, read);
            }
            inputStream.close();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("FileSha256Util", "fileSha256 fail:" + e.getMessage());
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    LogUtil.e("FileSha256Util", StringBuilderFactory.newStringBuilder("fileSha256 fail:").append(closeException.getMessage()).toString());
                }
            }
            return "";
        } catch (FileNotFoundException e) {
            LogUtil.e("FileSha256Util", "fileSha256 fail:" + e.getMessage());
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    LogUtil.e("FileSha256Util", StringBuilderFactory.newStringBuilder("fileSha256 fail:").append(closeException.getMessage()).toString());
                }
            }
            return "";
        } catch (IOException e) {
            LogUtil.e("FileSha256Util", "fileSha256 fail:" + e.getMessage());
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    LogUtil.e("FileSha256Util", StringBuilderFactory.newStringBuilder("fileSha256 fail:").append(closeException.getMessage()).toString());
                }
            }
            return "";
        } catch (InvalidKeyException e) {
            LogUtil.e("FileSha256Util", "fileSha256 fail:" + e.getMessage());
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    LogUtil.e("FileSha256Util", StringBuilderFactory.newStringBuilder("fileSha256 fail:").append(closeException.getMessage()).toString());
                }
            }
            return "";
        } catch (Throwable t) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    LogUtil.e("FileSha256Util", StringBuilderFactory.newStringBuilder("fileSha256 fail:").append(closeException.getMessage()).toString());
                }
            }
            throw t;
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            LogUtil.e("FileSha256Util", StringBuilderFactory.newStringBuilder("fileSha256 fail:").append(e.getMessage()).toString());
        }
        return byteToHex(mac.doFinal());
    }

    /**
     * Uses the same key and algorithm as fileSha256 but returns the raw 32 bytes, and lets setup
     * exceptions reach the caller.
     */
    public static byte[] fileSha256FromBytes(byte[] originBytes) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("hnCloud".getBytes(), mac.getAlgorithm()));
        mac.update(originBytes, 0, originBytes.length);
        return mac.doFinal();
    }

    /**
     * Uses the strong SecureRandom when the platform has one, else a default SecureRandom. A
     * negative size gives an empty array instead of an exception, as does size 0.
     */
    public static byte[] getSRandom(int size) {
        if (size < 0) {
            return new byte[0];
        }
        byte[] salt = new byte[size];
        try {
            SecureRandom.getInstanceStrong().nextBytes(salt);
        } catch (NoSuchAlgorithmException ignored) {
            // No strong source available: fall back to the default secure generator
            new SecureRandom().nextBytes(salt);
        }
        return salt;
    }

    /**
     * The MAC is 32 bytes, so 64 - 32 = 32 random bytes are requested. The buffer holds the MAC of
     * info followed by those random bytes, and its own 32-byte MAC is returned, so two calls with
     * the same info give different results.
     */
    public static byte[] getFEK(byte[] info) throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] keySalt = fileSha256FromBytes(info);
        byte[] sRandom = getSRandom(64 - keySalt.length);
        byte[] fekContent = new byte[64];
        System.arraycopy(keySalt, 0, fekContent, 0, keySalt.length);
        System.arraycopy(sRandom, 0, fekContent, keySalt.length, sRandom.length);
        return fileSha256FromBytes(fekContent);
    }

    /**
     * Decodes each pair of characters as a 0x-prefixed number narrowed to a byte, so "ff" gives
     * -1. An odd last character is dropped (length 5 gives 2 bytes), and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToByte(String hex) {
        int len = hex.length();
        byte[] result = new byte[len / 2];
        for (int i = 0; i < len / 2; i++) {
            result[i] = (byte) Integer.decode(StringBuilderFactory.newStringBuilder("0x").append(hex.substring(i * 2, (i * 2) + 1)).append(hex.substring((i * 2) + 1, (i * 2) + 2)).toString()).intValue();
        }
        return result;
    }
}
