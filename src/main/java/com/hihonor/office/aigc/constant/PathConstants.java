/*
 * Builds paths under external storage for the "my files" folder and the HONOR Docs folder inside
 * it. getMyDocumentPath picks the Chinese-named folder if it exists as a directory, then the
 * English-named one. If neither exists, it picks by the default locale's language, and both Docs
 * getters append to its result. The two folder fields are computed once, at class load.
 */
package com.hihonor.office.aigc.constant;

import android.os.Environment;

import com.hihonor.office.aigc.util.LogUtils;

import java.io.File;
import java.util.Locale;

/**
 * 路径常量类。
 */
public class PathConstants {
    // 内容 Url 请求
    public static final String SCHEME_CONTENT = "content";

    public static String EMULATED_MY_FILE_CHINESE_PATH = Environment.getExternalStorageDirectory().getPath() + "/ 我的文件";

    public static String EMULATED_MY_FILE_ENGLISH_PATH = Environment.getExternalStorageDirectory().getPath() + "/ MyDocuments";

    private static final String TAG = "PathConstants";

    private PathConstants() {}

    /**
     * 获取荣耀文档系统文件夹根目录路径。
     * @return 返回荣耀文档Docs目录
     */
    public static String getDocsPath() {
        return getMyDocumentPath() + "/HONOR Docs";
    }

    /**
     * 获取荣耀文档系统文件夹根目录路径。
     * @return 返回荣耀文档Docs目录
     */
    public static String getHonorDocsPath() {
        // Same as getDocsPath but with a trailing slash, for callers that append a file name
        // directly.
        return getMyDocumentPath() + "/HONOR Docs/";
    }


    /**
     * 获取我的文件目录路径。
     * @return 我的文档目录
     */
    public static String getMyDocumentPath() {
        try {
            File chineseFile = new File(EMULATED_MY_FILE_CHINESE_PATH);
            if (chineseFile.exists() && chineseFile.isDirectory()) {
                return EMULATED_MY_FILE_CHINESE_PATH;
            }
            File englishFile = new File(EMULATED_MY_FILE_ENGLISH_PATH);
            if (englishFile.exists() && englishFile.isDirectory()) {
                return EMULATED_MY_FILE_ENGLISH_PATH;
            }
            // Neither folder exists yet, so the device language decides which name to use.
            return isChineseLanguage() ? EMULATED_MY_FILE_CHINESE_PATH : EMULATED_MY_FILE_ENGLISH_PATH;
        } catch (Exception e) {
            // file 未授权读取手机目录
            LogUtils.error(TAG, "before external storage permission.");
            // On any exception the result is "", so getDocsPath then returns just "/HONOR Docs".
            return "";
        }
    }

    private static boolean isChineseLanguage() {
        // The language code is lowercased and then checked with endsWith: "zh" gives true and "en"
        // gives false.
        return Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH).endsWith("zh");
    }
}
