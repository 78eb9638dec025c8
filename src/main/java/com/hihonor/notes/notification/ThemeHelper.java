/*
 * Static helpers for theme and device paths: a path check built on NFKC normalization, a builder
 * for candidate theme config file locations, lookups of internal and external storage volumes, and
 * small readers of settings, navigation bar state and accessibility. The methods share no mutable
 * state, and the static tables are filled once by static initializers when the class loads.
 * getOuterSdPaths calls getSdcardPath, which goes through findStoragePath. Both storage lookups
 * pass each candidate path through isPathSafe before returning it.
 */
package com.hihonor.notes.notification;

import android.content.ContentResolver;
import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.storage.StorageManagerEx;
import com.hihonor.android.os.storage.StorageVolumeEx;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThemeHelper {
    private static final String TAG = "ThemeHelper";

    private static final List<String> protectedIconNames = new ArrayList<>();

    private static final Set<String> supportedLanguages = new HashSet<>();

    private static final Map<String, Integer> densityCache;

    /**
     * Maps a stock package icon file name to its branded replacement, for example
     * "com.android.email.png" to "com.hihonor.email.png". Keys and values both keep the .png
     * suffix.
     */
    private static final Map<String, String> iconRemapTable;

    /**
     * Maps a resolution name to a pixel width held as a String, not an int, so callers must parse
     * it; for example "QHD" gives "960". Different names can share a width: FHD and WUXGA both
     * give "1920".
     */
    private static HashMap<String, String> resolutionWidths;

    static {
        protectedIconNames.add("hw_recents_lock.png");
        protectedIconNames.add("ic_allapps.png");
        protectedIconNames.add("ic_allapps_pressed.png");
        protectedIconNames.add("ic_arrow.png");
        protectedIconNames.add("ic_sysbar_docked_hihonor.png");
    }

    static {
        supportedLanguages.add("bo-cn");
        supportedLanguages.add("en-us");
        supportedLanguages.add("ug-cn");
        supportedLanguages.add("zh-cn");
        supportedLanguages.add("zh-hk");
        supportedLanguages.add("zh-tw");
    }

    static {
        densityCache = new HashMap<>();
    }

    static {
        iconRemapTable = new HashMap<>();
        iconRemapTable.put("com.android.calendar.png", "com.hihonor.calendar.png");
        iconRemapTable.put("com.android.contacts.png", "com.hihonor.contacts.png");
        iconRemapTable.put("com.android.email.png", "com.hihonor.email.png");
        iconRemapTable.put("com.example.android.notepad.png",
                "com.hihonor.notepad.png");
    }

    static {
        resolutionWidths = new HashMap<>();
        resolutionWidths.put("FHD", "1920");
        resolutionWidths.put("HD", "1280");
        resolutionWidths.put("HVGA", "480");
        resolutionWidths.put("WUXGA", "1920");
        resolutionWidths.put("SQQVGA", "128");
        resolutionWidths.put("WXGA", "1280");
        resolutionWidths.put("QHD", "960");
        resolutionWidths.put("FWVGA", "854");
        resolutionWidths.put("WVGA", "800");
    }

    /**
     * Returns false for null or empty input and for any path whose NFKC form contains "../"; every
     * other path passes. Normalizing first turns compatibility characters such as the fullwidth
     * dot and slash into plain ASCII before the substring test. For example "/storage/a/../b" is
     * rejected and "/storage/a/b/" passes.
     */
    public static boolean isPathSafe(String realPath) {
        if (TextUtils.isEmpty(realPath)) {
            Log.e(TAG, "checkPathSecurity fail --> path is empty");
            return false;
        } else {
            String canonicalPath = Normalizer.normalize(realPath, Normalizer.Form.NFKC);
            if (TextUtils.isEmpty(canonicalPath)
                    || canonicalPath.contains("../")) {
                Log.e(TAG, "This theme path:" + realPath + "is check error!");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * For each directory from HwCfgFilePolicy.getCfgPolicyDir(1), adds two entries in order: the
     * canonical directory joined with fileName, then the same path under "/data/hn_init". For
     * example "/system/etc" with "theme.xml" gives "/system/etc/theme.xml" and then
     * "/data/hn_init/system/etc/theme.xml", so the list holds two entries per directory.
     */
    public static ArrayList<String> buildThemePaths(String fileName) {
        ArrayList<String> paths = new ArrayList<>();
        String[] cfgDirs = HwCfgFilePolicy.getCfgPolicyDir(1);
        int i = 0;
        for (int length = cfgDirs.length; i < length; i++) {
            String canonicalPath;
            try {
                canonicalPath = new File(cfgDirs[i]).getCanonicalPath();
            } catch (IOException e) {
                Log.e(TAG, "getCfgDirs create new File Exception");
                canonicalPath = "";
            }
            paths.add(canonicalPath + File.separator + fileName);
            paths.add("/data/hn_init" + canonicalPath + File.separator + fileName);
        }

        return paths;
    }

    /**
     * Only a missing setting (null) falls back to defaultValue; a stored empty string is returned
     * as it is.
     */
    public static String getSystemSettingOrDefault(ContentResolver resolver, String name, String defaultValue) {
        String value = Settings.System.getString(resolver, name);
        return value == null ? defaultValue : value;
    }

    public static String getSettingValueOrDefault(ContentResolver resolver, String name, String defaultValue) {
        String value = Settings.System.getString(resolver, name);
        return value == null ? defaultValue : value;
    }

    /**
     * Takes the first emulated volume through findStoragePath. Returns null only for a null
     * context, and "" when no usable volume is found.
     */
    public static String getSdcardPath(Context context) {
        return findStoragePath(context, true);
    }

    /**
     * A null context counts as minimized. Otherwise the global flag is read with default 0, so an
     * unset flag means not minimized and any nonzero value means minimized.
     */
    public static boolean isNavigationBarMinimized(Context context) {
        if (context == null) {
            return true;
        }
        int navBarMinStatus = Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_is_min", 0);
        return navBarMinStatus != 0;
    }

    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            Log.e(TAG, " getNavigationBarHeight context is null!");
            return 0;
        }
        // getIdentifier returns 0 when the framework has no such dimension, and the check below
        // turns that into a height of 0.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Collects each volume path that differs from the internal storage path. Both sides end in a
     * separator, so the comparison is like for like. Returns an empty list for a null context or
     * when the volume list is unavailable.
     */
    public static List<String> getOuterSdPaths(Context context) {
        List<String> outerSDPaths = new ArrayList<>();
        if (context == null) {
            Log.e(TAG, "getOuterSDPaths fail --> context is null");
            return outerSDPaths;
        }
        StorageManager storageManager = context.getSystemService(StorageManager.class);
        String innerSDPath = getSdcardPath(context);
        StorageVolume[] allStorageVolumes = StorageManagerEx.getVolumeList(storageManager);
        if (allStorageVolumes == null) {
            Log.e(TAG, "getOuterSDPaths fail --> volumes is null");
            return new ArrayList<>();
        }
        int i = 0;
        int length = allStorageVolumes.length;
        while (i < length) {
            String sdCovertPath = StorageVolumeEx.getPath(allStorageVolumes[i]);
            // A path that already ends in a separator fails this test and is not added. Other
            // paths get a separator appended before the comparison.
            if (sdCovertPath != null && sdCovertPath.length() > 0 && !sdCovertPath.endsWith(File.separator)) {
                sdCovertPath = sdCovertPath + File.separator;
                // If no internal volume was found, innerSDPath is "" and matches nothing, so every
                // volume that passes isPathSafe is added.
                if (innerSDPath != null && !innerSDPath.equals(sdCovertPath) && isPathSafe(sdCovertPath)) {
                    outerSDPaths.add(sdCovertPath);
                }
            }
            i++;
        }
        return outerSDPaths;
    }

    /**
     * Returns the path of the first volume that is not at "/mnt/usb" and whose emulated flag
     * equals internal, with a trailing separator. Returns null for a null context. Returns "" when
     * the volume list is null, when no volume matches, or when the chosen path fails isPathSafe; a
     * null or empty path also fails it.
     */
    private static String findStoragePath(Context context, boolean internal) {
        if (context == null) {
            Log.e(TAG, "getSdcardPath context is null");
            return null;
        }
        StorageManager storageManager = context.getSystemService(StorageManager.class);
        String sdCard = null;
        StorageVolume[] allStorageVolumes = StorageManagerEx.getVolumeList(storageManager);
        if (allStorageVolumes == null) {
            Log.e(TAG, "getSdcardPath volumes is null");
            return "";
        }
        int i = 0;
        int length = allStorageVolumes.length;
        while (true) {
            if (i >= length) {
                break;
            } else if (!"/mnt/usb".equals(StorageVolumeEx.getPath(allStorageVolumes[i]))
                    && allStorageVolumes[i].isEmulated() == internal) {
                sdCard = StorageVolumeEx.getPath(allStorageVolumes[i]);
                if (sdCard != null && sdCard.length() > 0) {
                    if (!sdCard.endsWith(File.separator)) {
                        sdCard = sdCard + File.separator;
                    }
                }
                // The first matching volume ends the search even if its path is rejected here;
                // later volumes are not tried.
                if (!isPathSafe(sdCard)) {
                    return "";
                }
                return sdCard;
            } else {
                i++;
            }
        }
        // Reached only when no volume matched, so sdCard is still null and the result is "".
        if (sdCard == null) {
            Log.i(TAG, "ThemeHelperget sdcard path is null");
            sdCard = "";
        }
        return sdCard;
    }

    /**
     * Uses the folder prefix property as the top folder, or "Honor" when it is empty or unset,
     * giving for example "Honor/Themes". The result is relative, with no leading separator.
     */
    public static String getThemeDirectory() {
        String myCatalogName = SystemPropertiesEx.get("mscw.system.folderPrefix");
        if (TextUtils.isEmpty(myCatalogName)) {
            myCatalogName = "Honor";
        }
        return myCatalogName + File.separator + "Themes";
    }

    public static boolean isThemeSupported() {
        return true;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // The instanceof test also covers a null service, so the method returns false instead of
        // throwing.
        Object accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager instanceof AccessibilityManager) {
            return ((AccessibilityManager) accessibilityManager).isEnabled();
        }
        return false;
    }
}
