package security;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Hex utility
 */
public final class HexUtil {
    private static final String TAG = "HexUtil";

    /**
     * Byte array to hex string
     *
     * @param byteArray byte array to transfer
     * @return string after transferred from byte array
     */
    public static String toHexString(byte[] byteArray) {
        // Null and empty input both give an empty string.
        if (byteArray == null || byteArray.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < byteArray.length; index++) {
            // Masking with 0xFF makes negative bytes positive, so -1 becomes ff rather than
            // ffffffff.
            String hexString = Integer.toHexString(byteArray[index] & 0xFF);
            // Pads single-digit values so every byte takes two characters, e.g. 10 becomes 0a.
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * Hex string to byte array
     *
     * @param hexString string to be transferred
     * @return byte array
     */
    public static byte[] fromHexString(String hexString) {
        // Null and empty input both give an empty array.
        if (TextUtils.isEmpty(hexString)) {
            return new byte[0];
        }
        String upperHexString = hexString.toUpperCase(Locale.ENGLISH);
        // An odd length drops the last character, e.g. five characters give two bytes.
        byte[] result = new byte[upperHexString.length() / 2];
        try {
            byte[] listByte = upperHexString.getBytes("UTF-8");
            for (int i = 0; i < result.length; i++) {
                // The high nibble is shifted left four and combined with the low nibble; since the
                // low nibble is below 16 the XOR equals an OR.
                result[i] = (byte) (((Byte.decode("0x" + new String(new byte[]{listByte[i * 2]}, "UTF-8")))
                    << 4) ^ Byte.decode("0x" + new String(new byte[]{listByte[i * 2 + 1]}, "UTF-8")));
            }
        } catch (UnsupportedEncodingException | NumberFormatException exp) {
            // On a non-hex character the loop stops and the array is returned with the bytes
            // decoded so far and zeros after them.
            SecurityLog.logError(TAG, "hex string 2 byte array exception : " + exp.getMessage());
        }
        return result;
    }
}
