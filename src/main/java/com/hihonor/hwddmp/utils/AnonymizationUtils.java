/*
 * Turns MAC addresses, IP addresses, ports and other strings into masked forms for log output,
 * keeping only a few characters at the edges. The hex variant hex-encodes its input and then uses
 * toAnonymizedStr; the MAC-list variant masks each entry with the single-MAC method.
 */
package com.hihonor.hwddmp.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class AnonymizationUtils {
    /**
     * MAC地址长度
     */
    private static final int MAC_LEN = 17;
    
    private AnonymizationUtils() {}
    
    /**
     * HEX字符串匿名化，原先是字节对应的ASC字符，转成HEX后都是能显示的
     *
     * @param content 原字符
     * @return 匿名化的内容
     */
    public static String toAnonymizedHexStr(String content) {
        if (TextUtils.isEmpty(content)){
            return "empty";
        }
        // The UTF-8 bytes are hex-encoded first, so the kept edges are hex digits; a 1-byte string
        // gives 2 hex characters and so just "*".
        return toAnonymizedStr(CommonUtils.bytesToHexString(content.getBytes(StandardCharsets.UTF_8)));
    }
    
    /**
     * IP匿名化
     *
     * @param content IP
     * @return 匿名化的内容
     */
    public static String toAnonymizedIpStr(String content) {
        if (TextUtils.isEmpty(content)){
            return "***";
        }
        int index = content.lastIndexOf(".");
        if (index < 0) {
            return "***";
        }
        // Keeps the last dot and everything after it, so "x.y.z.42" gives "******.42"; input with
        // no dot is fully masked.
        return "******" + content.substring(index);
    }
    
    /**
     * mac地址匿名化，只显示前2个字节，后1个字节
     *
     * @param mac MAC地址
     * @return 匿名化的内容
     */
    public static String toAnonymizedMACStr(String mac) {
        if (TextUtils.isEmpty(mac)){
            return "empty";
        }
        if (mac.length() != MAC_LEN) {
            return "invalid mac";
        }
        // Expects the 17-character colon form and keeps characters 0-1, 3-4 and the last two, so
        // "AA:BB:CC:DD:EE:FF" gives "AA:BB*FF".
        return mac.substring(0, 2) + ":" + mac.substring(3, 5) + "*" + mac.substring(mac.length() - 2);
    }
    
    /**
     * 端口号匿名化
     *
     * @param port 端口号
     * @return 匿名化处理后的数值
     */
    public static String toAnonymizedPortStr(int port) {
        if (port == 0){
            return "";
        }
        String text = Integer.toString(port);
        // Keeps the first length/2+1 characters, but never all of them, e.g. 8080 gives "808***" and 80 gives "8***".
        return text.substring(0, Math.min((text.length()/2) + 1, text.length() - 1)) + "***";
    }
    
    
    /**
     * 除电话号码、银行卡号之外的日志匿名化工具方法
     *
     * @param content 明文
     * @return 匿名化后的内容
     */
    public static String toAnonymizedStr(String content) {
        if (TextUtils.isEmpty(content)){
            return "empty";
        }
        // Length decides how much is kept: 12 or more keeps 4 at each end ("abcdefghijkl" gives
        // "abcd*ijkl"), 6 to 11 keeps 2, 3 to 5 keeps 1, and 1 or 2 characters become "*".
        String out = "*";
        if(content.length() >= 12){
            out = content.substring(0,4) + "*" + content.substring(content.length() - 4);
        }else if(content.length() >= 6){
            out = content.substring(0,2) + "*" + content.substring(content.length() - 2);
        }else if(content.length() >= 3){
            out = content.charAt(0) + "*" + content.substring(content.length() - 1);
        }
        return out;
    }
    
    /**
     * mac list 匿名化
     *
     * @param macs MAC地址列表
     * @return 匿名化的内容
     */
    public static String toAnonymizedMACStr(List<String> macs) {
        if (macs == null) {
            return "null";
        }
        StringBuilder r = new StringBuilder("[");
        // Every entry, the last included, is followed by ", ", and null entries show as "empty".
        for (String m : macs) {
            r.append(toAnonymizedMACStr(m));
            r.append(", ");
        }
        r.append("]");
        return r.toString();
    }
}
