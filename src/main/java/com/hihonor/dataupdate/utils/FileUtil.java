/*
 * Decides which directory a resource package should be read from by comparing version strings
 * found in candidate names and in a preset config.json. Candidates are names starting with
 * "<type>-<branch>-RSC". System candidates are listed from /data/res/<type>, and vendor candidates
 * come from DataUpdateApi. Versions compare by the first four-part number, packed into a long,
 * with ties broken by a trailing "M". The five-argument getUpdateResPath chooses between the
 * newest update and presetDir.
 */
package com.hihonor.dataupdate.utils;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.dataupdate.DataUpdateApi;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部资源文件文件操作工具类
 */
public class FileUtil {
    private static final String INSTALL_VENDOR_PARENT_PATH = "/data/vendor/res/";

    private static final String INSTALL_SYSTEM_PARENT_PATH = "/data/res/";

    private static final String VERSION_NAME_SUFFIX = "RSC";

    private static final String VERSION_LINE = "-";

    private static final String CONFIG_FILE = "config.json";

    private static final Pattern REGEX_PATTERN = Pattern.compile("\\d+.\\d+.\\d+.\\d+");

    /**
     * 获取最新的资源更新路径
     *
     * @param type     资源更新包的type字段
     * @param branch   资源更新包的branch字段
     * @param isVendor 是否是vendor分区更新包
     * @param context  上下文对象,非vendor分区无需该参数
     * @return 返回最新的资源更新路径
     */
    public static String getUpdateResPath(String type, String branch, boolean isVendor, Application context) {
        // The name prefix needs both values, so an empty type or branch gives "".
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(branch)) {
            return "";
        }

        // Prefix that candidate names must start with, e.g. type "font" and branch "cn" give
        // "font-cn-RSC".
        String versionName =
                type + VERSION_LINE + branch + VERSION_LINE + VERSION_NAME_SUFFIX;
        if (isVendor) {
            return getVendorUpdatePath(type, context, versionName);
        }
        // Only subdirectories of /data/res/<type> whose names start with the prefix count as
        // system candidates.
        String path = INSTALL_SYSTEM_PARENT_PATH + type;
        File pathFile = new File(path);
        if (!pathFile.exists() || !pathFile.isDirectory()) {
            return "";
        }
        File[] files = pathFile.listFiles();
        if (files == null || files.length == 0) {
            return "";
        }
        List<File> fileList = new ArrayList<>();
        for (File file : files) {
            if (file != null && file.isDirectory() && file.getName().startsWith(versionName)) {
                fileList.add(file);
            }
        }
        if (fileList.isEmpty()) {
            return "";
        }

        // The sort is ascending by versionCompare, so the last element holds the highest version.
        Collections.sort(fileList, (f1, f2) -> versionCompare(f1.getName(), f2.getName()));
        File max = fileList.get(fileList.size() - 1);
        // Returned as a canonical path; an IOException there gives "".
        return getCanonicalPath(max);
    }

    /**
     * 获取vendor分区更新包路径
     *
     * @param type        更新包type
     * @param context     上下文对象
     * @param versionName 用于匹配的versionName
     * @return 返回最新的资源更新路径
     */
    private static String getVendorUpdatePath(String type, Application context, String versionName) {
        if (context == null) {
            Log.e("DataUpdateApi", "getUpdateResPath application is null");
            return "";
        }
        String path = INSTALL_VENDOR_PARENT_PATH + type;
        // Vendor candidates are names from DataUpdateApi, not a directory listing. The result is
        // /data/vendor/res/<type> joined with the chosen name and is not canonicalised.
        List<String> pathList = DataUpdateApi.getInstance(context).getVendorVersionList(type);
        if (pathList == null || pathList.isEmpty()) {
            return "";
        }
        List<String> fileNameList = new ArrayList<>();
        for (String file : pathList) {
            if (file.startsWith(versionName)) {
                fileNameList.add(file);
            }
        }
        if (fileNameList.isEmpty()) {
            return "";
        }
        Collections.sort(fileNameList, (f1, f2) -> versionCompare(f1, f2));
        String max = fileNameList.get(fileNameList.size() - 1);
        return path + File.separator + max;
    }

    /**
     * 判断是否内置包版本高于更新包版本
     *
     * @param preinstalledVerString 内置包版本
     * @param updateString          更新包版本
     * @return true:内置包版本高; false:更新包版本高
     */
    private static boolean isPreinstalledVersionHigher(String preinstalledVerString, String updateString) {
        // Both strings are reduced to packed longs, and a string with no four-part number becomes
        // 0.
        String preinstalledVersion = getNumVersion(preinstalledVerString);
        long preinstalledVer = versionToLong(preinstalledVersion);

        String version = getNumVersion(updateString);
        long ver = versionToLong(version);
        if (preinstalledVer > ver) {
            return true;
        } else if (preinstalledVer == ver) {
            // At equal numbers, a preset without a trailing M beats an update that has one. Every
            // other equal case counts as not higher.
            if (!preinstalledVerString.endsWith("M") && updateString.endsWith("M")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据版本号获取内置包版本信息
     *
     * @param presetDir presetDir字段
     * @param isVendor  是否是vendor分区更新包
     * @param context   上下文对象，非vendor分区无需该参数
     * @return 返回内置包版本信息
     */
    private static String getPresetVersion(String presetDir, boolean isVendor, Application context) {
        if (TextUtils.isEmpty(presetDir)) {
            Log.e("DataUpdateApi", "getPresetVersion presetVersionDir is null");
            return "";
        }

        try {
            // 读取presetDir目录下config.json文件内容
            String presetConfigJsonText = "";
            // Vendor presets are read through DataUpdateApi. System presets are read directly from
            // presetDir/config.json, and a missing file gives empty text.
            if (isVendor) {
                if (context == null) {
                    Log.e("DataUpdateApi", "getPresetVersion application is null");
                    return "";
                }
                presetConfigJsonText = DataUpdateApi.getInstance(context).readVendorConfigJson(presetDir);
            } else {
                String presetConfigJsonPath = presetDir + File.separator + CONFIG_FILE;
                File configJsonFile = new File(presetConfigJsonPath);
                if (configJsonFile.exists()) {
                    presetConfigJsonText = readFromFile(configJsonFile);
                }
            }
            if (TextUtils.isEmpty(presetConfigJsonText)) {
                Log.e("DataUpdateApi", "getPresetVersion config.json content is null");
                return "";
            }
            JSONObject presetJsonObject = new JSONObject(presetConfigJsonText);
            // getString throws JSONException when "version" is absent; the catch turns that into
            // "".
            return presetJsonObject.getString("version");
        } catch (JSONException e) {
            Log.e("DataUpdateApi", "getPresetVersion " + e.getMessage());
        }
        return "";
    }

    /**
     * 获取最新的资源更新路径,取预置/Data目录里(或Vendor更新包)和升级版本里(或Vendor更新版本)的高版本路径
     *
     * @param type      资源更新包的type字段
     * @param branch    资源更新包的branch字段
     * @param presetDir presetDir字段
     * @param isVendor  是否是vendor分区更新包
     * @param context   上下文对象，非vendor分区无需该参数
     * @return 返回最新的资源更新路径
     */
    public static String getUpdateResPath(String type, String branch,
                                          String presetDir, boolean isVendor, Application context) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(branch)) {
            return "";
        }

        // 获取内置资源版本号
        String presetVersion = getPresetVersion(presetDir, isVendor, context);
        String versionName = type + VERSION_LINE + branch + VERSION_LINE + VERSION_NAME_SUFFIX;
        // A preset version that lacks the prefix is treated as no preset, so any matching update
        // wins.
        if (!presetVersion.contains(versionName)) {
            presetVersion = "";
        }

        // 若/data/res/<type>、/data/vendor/res/<type>下有升级包且版本不低于内置版本，则返回升级目录
        String updateResPath = getUpdateResPath(type, branch, isVendor, context);
        if (!TextUtils.isEmpty(updateResPath)) {
            String updateVersion = "";
            int pathIndex = updateResPath.lastIndexOf(File.separator);
            if (pathIndex > 0) {
                updateVersion = updateResPath.substring(pathIndex + 1);
            }
            if (updateVersion.contains(versionName)) {
                // The update is chosen when there is no usable preset or the preset is not
                // strictly higher. Equal versions therefore favour the update unless only the
                // update ends in M.
                if (TextUtils.isEmpty(presetVersion) || !isPreinstalledVersionHigher(presetVersion, updateVersion)) {
                    return updateResPath;
                }
            }
        }
        // Falls back to presetDir when no update matches or the preset version is higher.
        return presetDir;
    }

    /**
     * 利用正则表达式提取版本号
     *
     * @param strVersion strVersion字段
     * @return 返回数值型版本号
     */
    private static String getNumVersion(String strVersion) {
        if (TextUtils.isEmpty(strVersion)) {
            return "";
        }
        // find() takes the first match anywhere in the string, so text before and after the number
        // is ignored.
        Matcher matcher = REGEX_PATTERN.matcher(strVersion);
        if (matcher.find()) {
            return matcher.toMatchResult().group();
        }

        return "";
    }

    /**
     * 通过File对象获取canonical Path
     *
     * @param file file字段
     * @return 返回canonical Path
     */
    private static String getCanonicalPath(File file) {
        String path = "";
        try {
            if (file != null) {
                path = file.getCanonicalPath();
            }
        } catch (IOException e) {
            Log.e("DataUpdateApi", "IOException getCanonicalPath error!");
        }
        return path;
    }

    /**
     * 版本比较
     *
     * @param strVersion1 版本字符串1
     * @param strVersion2 版本字符串2
     * @return 返回strVersion1 > strVersion2 ? 1 : (strVersion1 < strVersion2 ? -1 : 0)
     */
    private static int versionCompare(String strVersion1, String strVersion2) {
        String version1 = getNumVersion(strVersion1);
        long ver1 = versionToLong(version1);
        String version2 = getNumVersion(strVersion2);
        long ver2 = versionToLong(version2);
        if (ver1 > ver2) {
            return 1;
        } else if (ver1 < ver2) {
            return -1;
        } else {
            if (!strVersion1.endsWith("M") && strVersion2.endsWith("M")) {
                return 1;
            }
            if (strVersion1.endsWith("M") && !strVersion2.endsWith("M")) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * 数字型版本号转long类型
     *
     * @param strVersion strVersion字段
     * @return 转换后的long类型版本号
     */
    private static long versionToLong(String strVersion) {
        // Only exactly four parts are accepted; anything else maps to 0 and sorts level with
        // 0.0.0.0.
        String[] digtalVerNum = strVersion.split("\\.");
        if (digtalVerNum.length != 4) {
            return 0;
        }
        StringBuilder subVersion = new StringBuilder();
        try {
            for (String num : digtalVerNum) {
                subVersion.append(String.format(Locale.ENGLISH, "%03d", Integer.parseInt(num)));
            }
            return Long.parseLong(subVersion.toString());
        } catch (NumberFormatException e) {
            Log.e("DataUpdateApi", "versionToLong: ", e);
        }
        return 0;
    }

    /**
     * 读取文件内容，如config.json
     *
     * @param file file字段
     * @return 返回文件内容
     */
    public static String readFromFile(File file) {
        // Gives the whole file decoded as UTF-8, or "" for a null file, a file that cannot be
        // opened, or a failed read.
        if (file == null) {
            Log.e("DataUpdateApi", "readFromFile file is null");
            return "";
        }
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            return readFromBuffer(bufferedReader);
        } catch (FileNotFoundException fileNotFoundException) {
            Log.e("DataUpdateApi", "readFromFile FileNotFoundException");
        } finally {
            // All three are closed in finally, which also runs after the return inside the try.
            closeStreamS(inputStream, "readFromFile inputStream");
            closeStreamS(inputStreamReader, "readFromFile inputStreamReader");
            closeStreamS(bufferedReader, "readFromFile bufferedReader");
        }
        return "";
    }

    /**
     * 获取BufferedReader中内容
     *
     * @param bufferedReader bufferedReader字段
     * @return 返回内容
     */
    private static String readFromBuffer(BufferedReader bufferedReader) {
        int reader;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Reads one char at a time until -1; on an IOException, any partly read text is
            // dropped.
            while ((reader = bufferedReader.read()) != -1) {
                stringBuilder.append((char) reader);
            }
        } catch (IOException ioException) {
            Log.e("DataUpdateApi", "readLineFromBuffer Exception " + ioException.getMessage());
            return "";
        }
        return stringBuilder.toString();
    }

    /**
     * 关闭文件流
     *
     * @param closeable 待关闭的流
     * @param tag       日志前缀
     */
    private static void closeStreamS(Closeable closeable, String tag) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioException) {
            Log.e("DataUpdateApi", tag + ",closeStreamS IOException:", ioException);
        }
    }
}
