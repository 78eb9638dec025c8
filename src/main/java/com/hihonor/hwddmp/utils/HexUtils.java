/*
 * Converts between integers, byte arrays, strings and their hexadecimal text forms. The integer
 * helpers write two-digit groups in big-endian order, and intToHex is the building block for the
 * fixed-width and length encoders. The string helpers work either on UTF-8 bytes or on 4-digit
 * UTF-16 units. The time helpers map a decimal HHMM int to "H:M" text, or to an int with the hour
 * and minute in separate bytes.
 */
package com.hihonor.hwddmp.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

@SuppressLint("DefaultLocale")
@SuppressWarnings("ConstantConditions")
public class HexUtils {

    /**
     * Returns lowercase hex padded to an even length: 10 gives "0a" and 256 gives "0100". A
     * negative value keeps the low byte of its two's complement form, so -1 gives "ff".
     */
    public static String intToHex(int n) {
        if (n >= 0) {
            if (16 <= n) {
                String s = Integer.toHexString(n);
                if (s.length() % 2 != 0) {
                    return "0" + s;
                } else {
                    return s;
                }
            } else {
                return "0" + Integer.toHexString(n);
            }
        } else {
            String b = Integer.toHexString(n);
            return b.substring(b.length() - 2, b.length());
        }
    }

    /**
     * 将int 转为两个字节
     *
     * @param len 数值
     * @return 十六进制字符串
     */
    public static String intToUint16Hex(int len) {
        // Each byte is masked to 0..255, so the result is exactly four digits for the low 16 bits;
        // for example, 300 gives "012c".
        return intToHex((len >> 8) & 0Xff) + intToHex(len & 0Xff);
    }

    /**
     * 将long 转为4个字节
     *
     * @param length 数值
     * @return 十六进制字符串
     */
    public static String intToUint32Hex(long length) {
        // Uses the same scheme for four bytes and keeps only the low 32 bits of the long.
        return intToHex((int) ((length >> 24) & 0xff)) + intToHex((int) ((length >> 16) & 0xff))
                + intToHex((int) ((length >> 8) & 0xff)) + intToHex((int) (length & 0xff));
    }

    /**
     * 获取长度（总长度）
     *
     * @param totalLength 总长度
     * @return 十六进制字符串
     */
    public static String getTotalLengthHex(int totalLength) {
        // Values above 127 take two groups: totalLength >> 7 with the 0x80 bit set, then the low 7
        // bits, so 200 gives "81" + "48". The first group stays a single byte only while
        // totalLength is below 16384.
        if (totalLength > 0x7f) {
            return intToHex((totalLength >> 7) + 0x80) + intToHex(totalLength & 0x7f);
        } else {
            return intToHex(totalLength);
        }
    }

    /**
     * int转换为2字节16进制
     *
     * @param len 数值
     * @return 十六进制字符串
     */
    public static String int16ToHex(int len) {
        // Both halves are already in 0..255, so each gives two digits; bits above 16 are dropped.
        return int8ToHex((0xff00 & len) >> 8) + int8ToHex(0x00ff & len);
    }

    /**
     * 将int转成8位的byte
     *
     * @param data 数值
     * @return 十六进制字符串
     */
    public static String int8ToHex(int data) {
        return (data > 0x0f ? "" : "0") + Integer.toHexString(data & 0xff);
    }

    /**
     * 将字节数组转为为十六进制字符串
     *
     * @param data 字节数组
     * @return 十六进制字符串
     */
    public static String byteToHex(byte[] data) {
        if (null == data) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder("");
            int len = data.length;
            String item;
            for (int i = 0; i < len; i++) {
                // The & 0xFF maps a signed byte to 0..255, so -1 prints as "ff" before the whole
                // result is uppercased. An empty array gives "".
                item = Integer.toHexString(data[i] & 0xFF);
                if (item.length() == 1) {
                    sb.append("0" + item);
                } else {
                    sb.append(item);
                }
            }
            return sb.toString().toUpperCase(Locale.US).trim();
        }
    }

    /**
     * @param text 要转化的字符串
     * @return 转化完成以后的Asc对照值
     * @功能: 将单个字符或多个字符转化成 Asc对照值
     */
    public static int[] getAscOfStr(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        int length = text.length();
        int[] intList = new int[length];
        for (int i = 0; i < length; i++) {
            intList[i] = (int) text.charAt(i);
        }
        return intList;
    }

    /**
     * 字符串转16进制
     *
     * @param uart 字符串
     * @return 十六进制字符串
     */
    public static String stringToHex(String uart) {
        if (TextUtils.isEmpty(uart)) {
            return null;
        }
        char[] digital = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = new byte[0];
        try {
            // Each UTF-8 byte becomes two uppercase digits, high nibble first, so "é" (bytes C3
            // A9) gives "C3A9".
            bs = uart.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        int bit;
        for (int i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(digital[bit]);
            bit = bs[i] & 0x0f;
            sb.append(digital[bit]);
        }
        return sb.toString().trim();
    }

    /**
     * @param ascCodes 需要转化的字符串的16进制Asc值
     * @return 转化完成的字符串
     * @功能: 将字符串的16进制Asc值 转化为 字符串
     */
    public static String getStringByAsc(int[] ascCodes) {
        if (ascCodes != null && ascCodes.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ascCodes.length; i++) {
                // The cast keeps only the low 16 bits of each value.
                sb.append((char) ascCodes[i]);
            }
            return sb.toString();
        }
        return "";
    }


    /**
     * 字符串转换unicode
     */
    public static String stringToUnicode(String string) {
        if (string == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // Walks UTF-16 units, so a surrogate pair gives two groups, which unicodeToString joins
        // again.
        for (int i = 0; i < string.length(); i++) {

            // 取出每一个字符
            char c = string.charAt(i);

            // 转换为unicode
            String tempStr = Integer.toHexString(c);

            // 每个字符固定输出4位十六进制
            while (tempStr.length() < 4) {
                tempStr = "0" + tempStr;
            }
            sb.append(tempStr);
        }

        return sb.toString();
    }


    /**
     * unicode 转字符串
     */
    public static String unicodeToString(String hex) {

        if (hex == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // 每4位十六进制对应一个字符
        for (int i = 0; i < hex.length() / 4; i++) {
            // Only whole 4-digit groups are read, and leftover characters are ignored. "4e2d"
            // gives 0x4e00 + 0x2d = 0x4e2d, and a non-hex digit throws NumberFormatException.
            String item = hex.substring(i * 4, (i + 1) * 4);
            // 前2位为高字节，后2位为低字节
            String low = item.substring(2);
            int total = Integer.valueOf(item.substring(0, 2) + "00", 16) + Integer.valueOf(low, 16);
            char[] chars = Character.toChars(total);
            sb.append(new String(chars));

        }
        return sb.toString();
    }


    /**
     * hex转byte数组
     *
     * @param hexString 十六进制字符串
     * @return 字节数组
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null) {
            return null;
        } else {
            // Spaces are removed first, and an odd trailing digit is dropped, so "0A 1" gives
            // {0x0A}. Invalid digits throw NumberFormatException.
            hexString = hexString.replace(" ", "");
            int len = hexString.length();
            int index = 0;
            byte[] bytes = new byte[len / 2];
            while (index + 1 < len) {
                String sub = hexString.substring(index, index + 2);
                bytes[index / 2] = (byte) Integer.parseInt(sub, 16);
                index += 2;
            }
            return bytes;
        }
    }


    /**
     * 时间转换：将 int 型时间的时、分按十六进制拼接后转为 int
     *
     * @param time 时间
     * @return 转换后的数值
     */
    public static int timeTransfer_intToStr(int time) {

        // Reads time as decimal HHMM and puts the hour in the high byte: 1230 gives "0c" + "1e",
        // which is 0x0c1e = 3102.
        int pre = 0;
        int last = 0;
        if (time < 100) {
            pre = 0;
            last = time;
        } else {
            pre = time / 100;
            last = time % 100;
        }

        return Integer.parseInt(intToHex(pre) + intToHex(last), 16);
    }

    /**
     * int 转字符串时间
     *
     * @param time 时间
     * @return 时间字符串
     */
    public static String time_intToStr(int time) {

        int pre = 0;
        int last = 0;
        if (time < 100) {
            pre = 0;
            last = time;
        } else {
            pre = time / 100;
            last = time % 100;
        }

        // No zero padding is added, so 905 gives "9:5".
        return pre + ":" + last;
    }


    /**
     * Turns "H:M" text back into HHMM, so "9:05" gives 905; text with no colon makes substring
     * throw StringIndexOutOfBoundsException.
     */
    public static int time_StrToint(String time) {

        String pre = time.substring(0, time.indexOf(":"));
        String last = time.substring(time.indexOf(":") + 1, time.length());

        return Integer.parseInt(pre, 10) * 100 + Integer.parseInt(last, 10);

    }

    /* 十六进制转字符串
     */
    public static String hexToString(String hex) {

        if (hex == null) {
            return null;
        }

        String hexDigits = "0123456789ABCDEF";
        char[] hexs = hex.toCharArray();
        int len = hex.length() / 2;
        byte[] value = new byte[len];
        for (int i = 0; i < len; i++) {
            // Digits are looked up in an uppercase table, as stringToHex writes them. An odd last
            // character is ignored, and the bytes are decoded as UTF-8.
            value[i] = (byte) ((hexDigits.indexOf(hexs[i * 2]) * 16) + hexDigits.indexOf(hexs[i * 2 + 1]) & 0xFF);
        }
        try {
            return new String(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
