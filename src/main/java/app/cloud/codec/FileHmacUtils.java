/*
 * Computes an HMAC-SHA256 over a file's bytes, keyed with a string constant from the code, and
 * returns it as a lowercase hex string. The file is read in 2048-byte blocks, so memory use stays
 * bounded whatever the file size.
 */
package app.cloud.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import logging2.NotePadLog;

public class FileHmacUtils {
    private static final String TAG = "FileSafeCode";

    public static String hmacSha256File(File file) {
        String result = "";
        // A null or missing file returns null, while a crypto or read failure further on returns
        // "", so callers can tell the two cases apart.
        if (file == null || !file.exists()) {
            NotePadLog.e(TAG, "file is null or not exist.");
            return null;
        }
        FileInputStream fis = null;
        try {
            Mac sha256 = Mac.getInstance("HmacSHA256");
            sha256.init(new SecretKeySpec("HMAC_KEY_PLACEHOLDER".getBytes(), sha256.getAlgorithm()));
            byte[] bytes = new byte[2048];
            int numRead = 0;
            fis = new FileInputStream(file);
            // read returns -1 at end of file; the loop stops on any value of 0 or less.
            while ((numRead = fis.read(bytes)) > 0) {
                sha256.update(bytes, 0, numRead);
            }
            byte[] mac_data = sha256.doFinal();
            StringBuilder sb = new StringBuilder("");
            for (byte b : mac_data) {
                // Masking with 0xFF maps a negative byte into 0..255, so byte -1 becomes "ff". A
                // single-digit result such as "a" gets a leading zero, so each byte yields exactly
                // two characters and the 32-byte MAC yields 64.
                String tmp = Integer.toHexString(b & 0xFF);
                if (tmp.length() == 1) {
                    tmp = "0" + tmp;
                }
                sb.append(tmp);
            }
            result = sb.toString().trim();
        } catch (NoSuchAlgorithmException | IOException | InvalidKeyException e) {
            NotePadLog.e(TAG, "fileSha256 fail has exception");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    NotePadLog.e(TAG, "fileSha256 fail finally exception");
                }
            }
        }
        return result;
    }
}
