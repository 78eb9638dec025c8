/*
 * Turns a Base64 string, taken from a string resource or passed in directly, into raw bytes. Every
 * empty or failed lookup is answered with an empty array rather than null.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;

import logging2.NotePadLog;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * KeyUtil
 */
public class KeyUtil {
    private static final String TAG = "KeyUtil";

    /**
     * 通过字符串资源ID获取base64字符串，
     * 进行base64解码获得最终字节
     *
     * @param context  Object
     * @param fileName 字符串资源ID
     * @return byte[]
     */
    public static byte[] getComponentFromResource(Context context, int fileName) {
        // Starts empty so that a null context or a missing resource falls through to
        // decodeBase64's empty-array path.
        String str = "";
        if (context != null) {
            try {
                str = context.getString(fileName);
            } catch (Resources.NotFoundException e) {
                NotePadLog.warn(TAG, "getComponentFromString resource not found");
            }
        }
        return decodeBase64(str);
    }

    /**
     * 对base64字符串解码，为空或出错时返回空数组
     *
     * @param str base64字符串
     * @return byte[]
     */
    public static byte[] decodeBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            NotePadLog.warn(TAG, "getComponentFromString str is empty");
            return new byte[0];
        }
        try {
            // DEFAULT flags accept line breaks in the input. Malformed Base64 throws
            // IllegalArgumentException, which is not caught here and reaches the caller.
            return Base64.decode(str.getBytes("UTF-8"),
                Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not expected in practice.
            NotePadLog.error(TAG, "String Exception1");
        }
        return new byte[0];
    }

    public static void closeQuietly(Closeable closeable) {
        // Follows the same contract as IoUtils2.closeQuietly: null is skipped and an IOException
        // is only logged.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                NotePadLog.error(TAG, "Stream io exception");
            }
        }
    }
}
