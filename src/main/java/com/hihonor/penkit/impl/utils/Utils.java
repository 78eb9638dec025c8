/*
 * Static helpers for a stylus and handwriting module. They classify the device by its physical
 * screen diagonal, convert units and colors, look up platform classes by reflection, cache and
 * save images, and read or write small preference values. calculateDeviceSize caches the diagonal
 * in static fields; isPhoneOrPad and isPhoneOrPadorFold read through that cache, and their answer
 * steers getPenIsConnectedState and getPenStrokeInSP. getStylusModuleContext builds on
 * getSystemContext, whose result the systemContext field keeps from class initialization, and the
 * error-timestamp preferences go through that module context. readInSP and writeToSP route through
 * getCurrentContext, so access before user unlock lands in device-protected storage.
 * copyToImageCache and copyFromImageCache share one cache folder and index-based file names, and
 * both hand the byte copy to copyFile.
 */
package com.hihonor.penkit.impl.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.estimate.HnStrokeEstimateImpl;
import com.hihonor.penkit.impl.kitpaint.HnHandWritingCommon;
import com.hihonor.penkit.impl.note.data.ImageData;
import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.baselib.util.IoUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.UUID;

/**
 * The Utils class.
 */
public class Utils implements HnHandWritingCommon, WindowConstants {
    /**
     * Compared in getThemeColor with the whole Configuration.uiMode value, not with a masked part
     * of it.
     */
    private static final int UI_NIGHT_MODE = 33;
    /**
     * Longest side in pixels that checkImgSize leaves alone. The test is strictly less-than, so a
     * side of exactly 2000 already goes through the scaling branch.
     */
    private static final int MAX_SIDE_LENGTH = 2000;
    private static final String TAG = "Utils";
    private static final String COMMON = "common";
    private static final String ROD = "ROD-";
    /**
     * Diagonal threshold in inches. A calculateDeviceSize result at or below it counts as
     * phone-sized.
     */
    private static final double DEVICE_SIZE_80 = 8.0;
    /**
     * Codes returned by isPhoneOrPadorFold.
     */
    private static final int DEVICE_TYPE_PHONE = 0;
    private static final int DEVICE_TYPE_FOLD = 1;
    private static final int DEVICE_TYPE_PAD = 2;
    /**
     * Relevant constants for obtaining picture resources
     */
    private static final String IMG_CACHE_FOLDER = "penkit_img_cache";
    /**
     * File-name prefix inside the cache folder. The index and the original extension are appended
     * to it, giving for example img_cache3.png.
     */
    private static final String IMG_CACHE_FILENAME = "img_cache";
    private static final int COLOR_MAX = 255;
    /**
     * Serves as the hex-digit count per byte in bytesToString and as both the exponent and the
     * rounding scale in calculateDeviceSize.
     */
    private static final int DOUBLE = 2;
    /**
     * System Property containing name of oem
     */
    private static final String KEY_OEM_NAME = "msc.sys.oemName";
    public static final String RECG_EXTEND_A = "52870aa7335fded722c79020ad6270e1";

    /**
     * Request codes for launching the attachment view
     */
    public static final int REQUESTCODE_CLICKATTACHMENT = 100861;
    /**
     * Preference file shared by readInSP and writeToSP.
     */
    public static final String NAV_SHARED_PREFERENCE_NAME = "com.android.notepad";
    /**
     * Returned by getSystemColorIdFromIdentifier when it has no context or no resources to resolve
     * a color from.
     */
    public static final int SYSTEM_COLOR_DEFAULT = -1;
    public static final String WINDOW_MANAGER_EX_CLASS_NAME = "com.hihonor.android.app.WindowManagerEx";
    /**
     * Last result of isDarkTheme, kept so that only a change of value gets logged.
     */
    private static boolean sIsDarkTheme = true;
    /**
     * Cached screen diagonal in inches, where 0 means not yet computed. The cache is reused only
     * while the device reports itself as not foldable.
     */
    private static double sDeviceSize = 0.0f;
    /**
     * Refreshed on every calculateDeviceSize call before the cache is consulted.
     */
    private static boolean sIsFold = false;
    /**
     * System property whose trimmed text getPredictSwitchValue parses as a boolean.
     */
    private static String predictLogSwitchKey = "predict.log.switch";
    /**
     * Default for the stylus-support system property in getPenIsConnectedState; the two states
     * below are compared against the global pen connection setting.
     */
    private static final boolean MPEN_DEFAULT_DISABLE = false;
    private static final int PEN_NOT_CONNECTED_STATE = 0;
    private static final int PEN_CONNECTED_STATE = 2;
    /**
     * The Constant DISABLE_HANDWRITING.
     */
    private static final int DISABLE_HANDWRITING = 0;
    /**
     * The Constant ENABLE_HANDWRITING.
     */
    private static final int ENABLE_HANDWRITING = 1;
    /**
     * MIME types that isSupportPic rejects even though they start with image/.
     */
    private static String[] sNotSupportForm = {"image/svg+xml"};
    /**
     * Filled during class initialization. The field is still null during that first
     * getSystemContext call, so the reflection runs then; later calls return this value. If the
     * reflection fails, the field stays null and every later getSystemContext call repeats the
     * lookup.
     */
    private static Context systemContext = getSystemContext();

    /**
     * Private so the class serves only through its static members.
     */
    private Utils() {}

    /**
     * array to characters with a hexadecimal charac
     *
     * @param byteArray bytes are converted to a hexadecimal character.
     * @return array of characters.
     */
    public static String bytesToString(byte[] byteArray) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // Each byte becomes two lowercase hex digits, so the output is exactly twice the input
        // length; an empty array gives an empty string.
        char[] hexChars = new char[byteArray.length * DOUBLE];
        for (int i = 0; i < byteArray.length; i++) {
            // Masking turns the signed byte into 0–255, e.g. byte -1 becomes 255, which prints as
            // "ff".
            int iVal = byteArray[i] & 0xff;
            // The high nibble picks the first digit and the low nibble the second, so 0x0A gives
            // "0" then "a".
            hexChars[i * DOUBLE] = hexArray[iVal >>> 4];
            hexChars[i * DOUBLE + 1] = hexArray[iVal & 0x0f];
        }
        return new String(hexChars);
    }

    /**
     * calculateDeviceSize
     *
     * @param context context
     * @return the deviceSize;
     */
    private static double calculateDeviceSize(Context context) {
        // Foldables bypass the cache below, so their diagonal is recomputed on every call while
        // other devices compute it once.
        sIsFold = HwFoldScreenManagerEx.isFoldable();
        if (!sIsFold && sDeviceSize > 0) {
            return sDeviceSize;
        }
        // A null context yields 0, which isPhoneOrPad treats as phone-sized because 0 is at most
        // 8.
        if (context == null) {
            return 0.0d;
        }
        Object windowObj = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowObj instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) windowObj;
            DisplayMetrics dm = new DisplayMetrics();
            // Real metrics supply the physical dots per inch on each axis that turn pixels into
            // inches below.
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            Point p = new Point();
            try {
                if (isClassExist(WINDOW_MANAGER_EX_CLASS_NAME)) {
                    WindowManagerEx.getDisplaySize(0, 0, p);
                }
                // Diagonal in inches is sqrt((x/xdpi)^2 + (y/ydpi)^2), rounded half-up to two
                // decimals. For 1080x2340 at 400 dpi on both axes this is sqrt(2.7^2 + 5.85^2) ≈
                // 6.443, stored as 6.44.
                sDeviceSize = new BigDecimal(Math.sqrt(Math.pow(p.x / dm.xdpi, DOUBLE) + Math.pow(p.y / dm.ydpi,
                        DOUBLE))).setScale(DOUBLE, BigDecimal.ROUND_HALF_UP).doubleValue();
                return sDeviceSize;
            } catch (RemoteException exception) {
                Logger.e(TAG, "RemoteException while calculate device size");
                // Fallback uses the DisplayMetrics pixel size with the same formula when the
                // platform display-size call fails remotely.
                sDeviceSize = new BigDecimal(Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, DOUBLE) + Math.pow(
                        dm.heightPixels / dm.ydpi, DOUBLE))).setScale(DOUBLE, BigDecimal.ROUND_HALF_UP).doubleValue();
                return sDeviceSize;
            }
        }
        // Reached when the window service is not a WindowManager; this result is not cached.
        return 0.0d;
    }

    /**
     * checkImgSize
     *
     * @param imgWidth  width
     * @param imgHeight height
     * @return the deviceSize;
     */
    public static int[] checkImgSize(int imgWidth, int imgHeight) {
        int[] reValue;
        // Images with both sides under the limit come back unchanged in a new array.
        if (Math.max(imgWidth, imgHeight) < MAX_SIDE_LENGTH) {
            return new int[]{imgWidth, imgHeight};
        }
        // Width over height as a float, used to keep the aspect ratio while clamping the longer
        // side to 2000.
        float ratio = imgWidth * 1.0f / imgHeight;
        if (imgWidth > imgHeight) {
            // Landscape case: 4000x3000 has ratio 1.333, so the height becomes (int)(2000 / 1.333)
            // = 1500, giving {2000, 1500}.
            int resHeight = (int) (MAX_SIDE_LENGTH / ratio);
            reValue = new int[]{MAX_SIDE_LENGTH, resHeight};
        } else {
            // Portrait and square case: 1500x3000 has ratio 0.5, giving {1000, 2000}; 2500x2500
            // gives {2000, 2000}.
            int resWidth = (int) (MAX_SIDE_LENGTH * ratio);
            reValue = new int[]{resWidth, MAX_SIDE_LENGTH};
        }

        return reValue;
    }

    /**
     * clearImageCache by delete the directory
     *
     * @param cacheRoot cacheRoot
     */
    public static void clearImageCache(File cacheRoot) {
        // A missing root returns at once. Otherwise only the penkit_img_cache subfolder is deleted
        // and the root itself stays.
        if (!cacheRoot.exists()) {
            return;
        }
        String imgCacheDirectory = cacheRoot + File.separator + IMG_CACHE_FOLDER;
        File file = new File(imgCacheDirectory);
        DeleteFileUtil.deleteDirectory(file.toString());
    }

    /**
     * copy file from sourceFileName destination
     *
     * @param sourceFileName     source
     * @param destinationFileName destination
     */
    public static void copyFile(String sourceFileName, String destinationFileName) {
        File sourceFile = new File(sourceFileName);
        if (!sourceFile.exists()) {
            Log.e(TAG, "Source file does not exist.");
            return;
        }
        File destinationFile = new File(destinationFileName);
        // Removes any existing destination before the stream opens it again.
        if (destinationFile.exists()) {
            destinationFile.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destinationFileName);
            // java.nio.file.Files is available only from API 26, so older releases just log
            // instead of copying.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Files.copy(Paths.get(sourceFileName), out);
            } else {
                Log.e(TAG, "Copy failed, current version is too low.");
            }
        } catch (IOException ex) {
            Log.e(TAG, "copyFile causes IOException.");
        } finally {
            // Runs on every path, including when the stream constructor threw and out is still
            // null.
            IoUtils2.closeQuietly(out);
        }
    }

    /**
     * Pull the cropped image into the image cache directory that the
     * clipboard originally wants to save
     *
     * @param elementBean       Layout data
     * @param directory         The cache directory where the picture is saved
     * @param imgCacheFileIndex picture index
     */
    public static void copyFromImageCache(ElementBean elementBean, File directory, int imgCacheFileIndex) {
        // Only the first ImageData of the bean is read or changed here.
        if (elementBean.getImageData(0) == null) {
            Log.e(TAG, "ImageData in elementBean is null");
            return;
        }
        String generateImgName = elementBean.getImageData(0).getUuid();
        // Fresh identifier with its dashes replaced by '$'. It renames the image so that pasting
        // yields a separate file.
        String generateUuid = UUID.randomUUID().toString().replace("-", "$");
        String filePath = elementBean.getImageData(0).getFileName();
        elementBean.getImageData(0).setUuid(generateUuid);
        // Every occurrence of the old UUID inside the file name is replaced by the new one, and
        // the result becomes the bean's path.
        filePath = filePath.replace(generateImgName, generateUuid);
        elementBean.getImageData(0).setPath(filePath);
        String imgCacheDirectory = directory + File.separator + IMG_CACHE_FOLDER;
        File file = new File(imgCacheDirectory);

        // The bean has already been renamed by this point, so a missing cache folder returns with
        // the new UUID kept but nothing copied.
        if (!(file.exists() && file.isDirectory())) {
            Log.e(TAG, "Cache folder does not exist.");
            return;
        }
        // Reads the path back after setPath, so the copy targets the renamed file.
        String originPath = elementBean.getImageData(0).getPath();
        // Built exactly as in copyToImageCache, so the same index finds the file cached earlier.
        // The extension comes from the last '.', and a path without a dot makes substring throw.
        String cachePath = imgCacheDirectory + File.separator + IMG_CACHE_FILENAME + imgCacheFileIndex
                + originPath.substring(originPath.lastIndexOf('.'));
        // Copies from the cache into the image's new location, the reverse of copyToImageCache.
        copyFile(cachePath, originPath);
    }

    /**
     * Before sharing the picture, copy the picture to the
     * picture cache directory for later sharing with other applications
     * and pasting
     *
     * @param elementBean       Layout data
     * @param directory         The cache directory where the picture is saved
     * @param imgCacheFileIndex picture index
     */
    public static void copyToImageCache(ElementBean elementBean, File directory, int imgCacheFileIndex) {
        String imgCacheDirectory = directory + File.separator + IMG_CACHE_FOLDER;
        File file = new File(imgCacheDirectory);
        // The cache folder is created before the ImageData check, so it can exist even when
        // nothing is copied.
        if (!(file.exists() && file.isDirectory())) {
            file.mkdirs();
        }
        if (elementBean.getImageData(0) == null) {
            Log.e(TAG, "elementBean ImageData is null.");
            return;
        }
        String originPath = elementBean.getImageData(0).getPath();
        // With index 2 and an image at /a/b.png, the cache file is
        // <directory>/penkit_img_cache/img_cache2.png, overwritten on each copy with that index.
        String cachePath = imgCacheDirectory + File.separator + IMG_CACHE_FILENAME + imgCacheFileIndex
                + originPath.substring(originPath.lastIndexOf('.'));
        copyFile(originPath, cachePath);
    }

    /**
     * dip converted into px
     *
     * @param context context
     * @param dipValue Strokes need to convert the width
     * @return converted px.
     */
    public static int dipToPx(Context context, float dipValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates, e.g. 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) (dipValue * scale);
    }

    /**
     * drawRectToCanvas
     *
     * @param context context
     * @param canvas canvas
     * @param hitRectList hitRectList
     * @param drawScale drawScale
     */
    public static void drawRectToCanvas(Context context, Canvas canvas, List<RectF> hitRectList, float drawScale) {
        if (context == null || hitRectList == null || hitRectList.isEmpty()) {
            return;
        }
        SearchLogUtils.info(TAG, "hand writing hit rect list size :" + hitRectList.size());
        // Highlight color comes from the module's own resources; the Paint keeps its default fill
        // style.
        int highLightColor = context.getColor(R.color.magic_color_text_highlight);
        Paint highLightPaint = new Paint();
        highLightPaint.setColor(highLightColor);
        for (RectF rectF : hitRectList) {
            // Each rectangle's edges are scaled about the canvas origin, e.g. (10,20,30,40) at
            // scale 2 draws (20,40,60,80). The input list is not modified.
            canvas.drawRect(new RectF(rectF.left * drawScale, rectF.top * drawScale, rectF.right * drawScale,
                    rectF.bottom * drawScale), highLightPaint);
        }
    }

    /**
     * getActionBarHeight
     *
     * @param context context
     * @return StatusBarHeight.
     */
    public static int getActionBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int actionBarHeight = 0;
        TypedValue typedValue = new TypedValue();
        // attr ==> android.R.attr.actionBarSize
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    typedValue.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Get the activity based on the view, be used to bind the activity ,so
     * Ensure that the bound activity is not the top activity
     *
     * @param view This View
     * @return activity;
     */
    public static Activity getActivityByView(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Unwraps the ContextWrapper chain through base contexts. It stops with null at the first
        // context that is not a wrapper, so a view inflated with an application context yields
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * getActivityFromView
     *
     * @param view view
     * @return activity.
     */
    public static Activity getActivityFromView(View view) {
        // Walks up the view parents, checking each view's own context directly without unwrapping
        // it. It returns null once a parent is not a View, and a null view throws.
        while (true) {
            if (view.getContext() instanceof Activity) {
                return (Activity) view.getContext();
            }
            if (!(view.getParent() instanceof View)) {
                return null;
            }
            view = (View) view.getParent();
        }
    }

    /**
     * get CommonSet tings Preferences
     *
     * @param context context
     * @return SharedPreferences.
     */
    public static SharedPreferences getCommonSettingsPreferences(Context context) {
        if (context == null) {
            return null;
        }
        // Private preference file named "common", also used by the error-timestamp helpers.
        return context.getSharedPreferences(COMMON, Context.MODE_PRIVATE);
    }

    /**
     * Reflection to get window status
     *
     * @param activity activity
     * @return window mode, or -1 on failure
     */
    public static int getCurrentActivityWindowMode(Activity activity) {
        int windowMode = -1;
        try {
            // Looked up by reflection so the call can fail softly where the class or method is
            // absent; every such failure leaves the -1 default.
            Class clz = Class.forName("com.hihonor.android.app.ActivityManagerEx");
            Method method = clz.getMethod("getActivityWindowMode", Activity.class);
            Object result = method.invoke(null, activity);
            // Unboxes the Integer returned by the reflective call.
            windowMode = (int) result;
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                | IllegalAccessException | SecurityException exception) {
            Logger.e(TAG, "getCurrentActivityWindowMode reflect error");
        }
        return windowMode;
    }

    /**
     * getCurrentContext
     *
     * @return context.
     * @param context context
     */
    public static Context getCurrentContext(Context context) {
        Context current = context;
        if (context == null) {
            return current;
        }
        // Before the user unlocks, credential-protected storage cannot be read, so a
        // device-protected context is returned instead. A null context comes back as null.
        if (!userUnLockStatus(context)) {
            return context.createDeviceProtectedStorageContext();
        }
        return current;
    }

    /**
     * Bounds-checked read: {5, 6} with index 2 and default 9 returns 9, and a null array also
     * returns the default.
     */
    public static int getElementsFromArray(int[] elements, int index, int defaultValue) {
        int res = defaultValue;
        if (elements != null && index >= 0 && index < elements.length) {
            res = elements[index];
        }
        return res;
    }

    /**
     * Get the screen to shrink the offset. The 80% shrinking scale window is
     * offset down in the magent 6.0 split screen.
     *
     * @param context MainActivity
     * @param view RichTextRoot view
     * @return int
     */
    public static int getFloatWindowScaleOffectY(Context context, View view) {
        if (context == null || view == null) {
            return 0;
        }
        Optional<Activity> scanActivity;
        Activity activity;
        try {
            // scanForActivity returns an empty Optional when no Activity is found; get then
            // throws, and the catch turns that into 0.
            scanActivity = scanForActivity(context);
            activity = scanActivity.get();
        } catch (NoSuchElementException exception) {
            Logger.e(TAG, "getFloatWindowScaleOffectY error");
            return 0;
        }
        int mode = getCurrentActivityWindowMode(activity);
        // An offset is produced only when isMagic6 holds and the reflective window mode equals
        // 102; every other case returns 0.
        if (!isMagic6() || mode != 102) {
            return 0;
        }
        // RootView位置信息
        final int[] rect = new int[2];
        // rect[1] receives the root view's y position on screen.
        view.getRootView().getLocationOnScreen(rect);
        // Without the "ime_target_rect" entry, imeTarget stays an empty Rect with top 0, so the
        // offset is measured from the top of the screen. For example, a root at y 300 and a rect
        // top of 100 give (int)(200 / 0.79) = 253.
        Bundle bundle = ActivityManagerEx.getHwMultiWindowState();
        Rect imeTarget = new Rect();
        if (bundle != null) {
            if (bundle.get("ime_target_rect") instanceof Rect) {
                imeTarget = (Rect) bundle.get("ime_target_rect");
            }
        }
        if (imeTarget != null) {
            // 80% 缩放下的偏移再除0.79,得到实际的Y轴偏移量
            return (int) ((rect[1] - imeTarget.top) / 0.79);
        }
        return 0;
    }

    /**
     * The key is errorAction followed directly by cloudType, e.g. "fail" and "note" give
     * "failnote". It returns the millisecond time stored by setLastErrorCodeTime, or 0 if none was
     * stored or the preferences are unavailable.
     */
    public static long getLastErrorCodeTime(String cloudType, String errorAction) {
        long result = 0;
        SharedPreferences sharedPreference = getCommonSettingsPreferences(getStylusModuleContext());
        if (sharedPreference != null) {
            result = sharedPreference.getLong(errorAction + cloudType, 0);
        } else {
            Log.e(TAG, "getLastSyncErrorCodeTime preference is null ");
        }
        return result;
    }

    private static int getMagicVersionCode() {
            int versionCode = 0;
            try {
                // Reads the static MAGIC_SDK_INT field of the nested VERSION class. The argument
                // to field.get is ignored for a static field.
                final Class<?> buildCl = Class.forName("com.hihonor.android.os.Build" + "$VERSION");
                final Field field = buildCl.getDeclaredField("MAGIC_SDK_INT");
                AccessibleObject.setAccessible(new Field[]{field}, true);
                // 字段的类型为int,则返回int类型的对象
                final Object fieldVal = field.get(buildCl);
                if (fieldVal != null && fieldVal instanceof Integer) {
                    versionCode = (Integer) fieldVal;
                }
            } catch (final ClassNotFoundException e) {
                Logger.e(TAG, "ClassNotFoundException: ");
            } catch (final NoSuchFieldException e) {
                Logger.e(TAG, "NoSuchFieldException: ");
            } catch (final IllegalAccessException e) {
                Logger.e(TAG, "IllegalAccessException: ");
            } catch (ClassCastException e) {
                Logger.e(TAG, "ClassCastException: getMagicUIVersionCode is not a number");
            }
            // Stays 0 on any caught failure or a non-Integer value, which makes isMagic6 return
            // false.
            return versionCode;
    }

    public static boolean getPenIsConnectedState(Context context) {
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        // Devices up to 8 inches read the per-system "stylus_enable" switch. Its default is 1 or 0
        // depending on the boolean support property, and the result is true only for 1.
        if (isPhoneOrPad(context)) {
            return Settings.System.getInt(contentResolver, "stylus_enable",
                    (SystemPropertiesEx.getBoolean("ro.mpen.default.support", MPEN_DEFAULT_DISABLE))
                            ? ENABLE_HANDWRITING : DISABLE_HANDWRITING) == ENABLE_HANDWRITING;
        }
        // Larger devices instead count as connected only when the global connection state equals
        // 2; a missing setting counts as 0.
        return Settings.Global.getInt(contentResolver, "honor_bt_pencil_connection_state",
                PEN_NOT_CONNECTED_STATE) == PEN_CONNECTED_STATE;
    }

    /**
     * Default stroke value: 1 for a null context, 2 on devices up to 8 inches and 1 on larger
     * ones; an empty key skips the preference read and keeps that default.
     */
    public static int getPenStrokeInSP(Context context, String shareTypeForStrokeValue) {
        int rst = 1;
        if (context == null) {
            Logger.e(TAG, "context is null.");
            return rst;
        }
        if (isPhoneOrPad(context)) {
            if (shareTypeForStrokeValue.isEmpty()) {
                Logger.e(TAG, "key for phone is null.");
                rst = 2;
            } else {
                rst = readInSP(context, shareTypeForStrokeValue, 2);
            }
        } else {
            if (shareTypeForStrokeValue.isEmpty()) {
                Logger.e(TAG, "key for pad is null.");
            } else {
                rst = readInSP(context, shareTypeForStrokeValue, 1);
            }
        }
        return rst;
    }

    public static boolean getPredictSwitchValue() {
        String output = HnStrokeEstimateImpl.getSystemProp(predictLogSwitchKey);
        if (output == null || output.length() == 0) {
            return false;
        }
        // Boolean.valueOf is case-insensitive, so " TRUE " trims to true; any text other than
        // "true" gives false.
        return Boolean.valueOf(output.trim());
    }

    public static String getRecgExtendB() {
        Context c = getStylusModuleContext();
        if (c == null) {
            Logger.e(TAG, "getRecgExtendB stylus context is null");
            return null;
        }
        // The string comes from the stylus module's own resources through its package context, not
        // from the caller's resources.
        return c.getResources().getString(R.string.RECG_EXTEND_B);
    }

    /**
     * Gets the region from path.
     *
     * @param path the path
     * @return the region from path
     */
    public static Region getRegionFromPath(Path path) {
        if (path == null) {
            return null;
        }
        // Works on a copy, so the caller's path is never changed.
        Path linePath = new Path(path);
        RectF bounds = new RectF();
        linePath.computeBounds(bounds, true);
        Region r = new Region();
        // The clip region is the path bounds truncated to ints. Bounds (0.5, 0.5, 10.7, 10.7)
        // become (0, 0, 10, 10), so fractional edge areas fall outside the region.
        r.setPath(linePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return r;
    }

    /**
     * getStatusBarHeight
     *
     * @param context activity
     * @return StatusBarHeight.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int statusBarHeight = 0;
        Class<?> c = null;
        Object dimenInstance = null;
        Field field = null;
        int resourceId = 0;
        try {
            // The internal dimen class is reached by reflection. The field holds a resource id,
            // which is read through toString and parsed before the pixel size is looked up; any
            // caught failure leaves 0.
            c = Class.forName("com.android.internal.R$dimen");
            dimenInstance = c.newInstance();
            field = c.getField("status_bar_height");
            resourceId = Integer.parseInt(field.get(dimenInstance).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "getStatusBarHeight, cls not found");
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "getStatusBarHeight, illgal access");
        } catch (InstantiationException e) {
            Logger.e(TAG, "getStatusBarHeight, instantiation error");
        } catch (NoSuchFieldException e) {
            Logger.e(TAG, "getStatusBarHeight, no such field");
        } catch (NumberFormatException e) {
            Logger.e(TAG, "getStatusBarHeight, format error");
        }
        return statusBarHeight;
    }
    /**
     * Get the context of the stylus module
     *
     * @return Stylus context.
     */
    public static Context getStylusModuleContext() {
        try {
            if (getSystemContext() == null) {
                return null;
            }
            // Creates a new context for the stylus module package on each call, with its code
            // included. It gives null when there is no system context or the package is not
            // installed.
            return getSystemContext().createPackageContext("com.hihonor.featurelayer.sharedfeature.stylus",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.e(TAG, "createPackageContext error");
            return null;
        }
    }

    /**
     * getSystemColorIdFromIdentifier
     *
     * @param context activity
     * @param attrId Color Identifier
     * @return System ColorId.
     */
    public static int getSystemColorIdFromIdentifier(Context context, int attrId) {
        if (context == null) {
            Log.e(TAG, "getSystemColorIdFromIdentifier() context is null.");
            return SYSTEM_COLOR_DEFAULT;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            Log.e(TAG, "getSystemColorIdFromIdentifier() resourses is null.");
            return SYSTEM_COLOR_DEFAULT;
        }
        // A theme name that is not found gives id 0. Despite the method name, the value returned
        // below is a resolved color int, with 0 when the theme does not define the attribute.
        int id = resources.getIdentifier("androidhnext:style/Theme.Magic", null,  null);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, id);
        Resources.Theme theme = contextThemeWrapper.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(new int[] { attrId });
        int color = typedArray.getColor(0, 0);
        // Recycling hands the TypedArray back to the system pool; it must not be read after this.
        typedArray.recycle();
        return color;
    }

    /**
     * Get system context
     *
     * @return system Context.
     */
    public static Context getSystemContext() {
        Context context = null;
        Object systemContext = null;
        // Returns the value cached at class initialization when there is one.
        if (Utils.systemContext != null) {
            return Utils.systemContext;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null target;
            // getSystemContext is then invoked on the returned thread object.
            Object activityThread = currentActivityThreadMethod.invoke(null);
            Method getSystemContextMethod = activityThreadClass.getDeclaredMethod("getSystemContext");
            getSystemContextMethod.setAccessible(true);
            systemContext = getSystemContextMethod.invoke(activityThread);
        } catch (NoSuchMethodException exception) {
            Logger.e(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException exception) {
            Logger.e(TAG, "IllegalAccessException");
        } catch (InvocationTargetException exception) {
            Logger.e(TAG, "InvocationTargetException");
        } catch (ClassNotFoundException exception) {
            Logger.e(TAG, "ClassNotFoundException");
        }

        // The result is not stored here; only the static field initializer keeps it.
        if (systemContext instanceof Context) {
            context = (Context) systemContext;
        }
        return context;
    }

    /**
     * getThemeColor
     * No need for distinction to be black,white, only need to check if red==green==blue
     * protect (currentBgColor . A color of 0 in the case)
     * @param currentBgColor bgColor
     * @param context activity
     * @return themeColor.
     */
    public static int getThemeColor(int currentBgColor, Context context) {
        // Only grays, where red, green and blue are equal, are ever changed.
        boolean isGrayColor = Color.red(currentBgColor) == Color.blue(currentBgColor)
                && Color.blue(currentBgColor) == Color.green(currentBgColor);
        boolean isNightMode = (context.getApplicationContext().getResources().getConfiguration().uiMode == UI_NIGHT_MODE);
        // In night mode each color channel of a gray is inverted and alpha is kept, e.g.
        // 0xFFF0F0F0 becomes 0xFF0F0F0F (240 becomes 15). Non-gray colors such as 0xFFFF0000 are
        // returned unchanged.
        if (isNightMode && isGrayColor) {
            int alpha = Color.alpha(currentBgColor);
            int red = COLOR_MAX - Color.red(currentBgColor);
            int green = COLOR_MAX - Color.green(currentBgColor);
            int blue = COLOR_MAX - Color.blue(currentBgColor);
            return Color.argb(alpha, red, green, blue);
        } else {
            return currentBgColor;
        }
    }

    /**
     * isAppExist
     *
     * @param context activity
     * @param pkgName pkgName
     * @return appExist.
     */
    public static boolean isAppExist(Context context, String pkgName) {
        boolean appExist = false;
        if (context == null) {
            return appExist;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages uninstalled with their data kept. The
            // result is the enabled flag, so an installed but disabled app gives false.
            appExist = context.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_UNINSTALLED_PACKAGES).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, pkgName + " is not exist!");
        }
        Log.d(TAG, pkgName + " result = " + appExist);
        return appExist;
    }

    /**
     * The current phone is arabic, urdu, perside language
     *
     * @return If ture, is arabic, false, not is arabic.
     */
    public static boolean isArabicLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(language)) {
            // True for ar, fa, iw, ur and ug. Java reports Hebrew with the legacy code "iw", which
            // is why that code appears here.
            boolean isArabic = "ar".equals(language)
                    || "fa".equals(language);
            boolean isUrdu = "iw".equals(language)
                    || "ur".equals(language)
                    || "ug".equals(language);
            return isArabic || isUrdu;
        }
        return false;
    }

    /**
     *  Check if a full class name class exists in the current version
     * @param className class name
     * @return Whether the class exists
     */
    public static boolean isClassExist(String className) {
        try {
            // Class.forName also initializes the class when it is found.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, className + " class not found");
            return false;
        }
    }

    /**
     *   Check if in dark theme
     * @param context context
     * @return If it is a dark theme
     */
    public static boolean isDarkTheme(Context context) {
        if (context == null) {
            return false;
        }
        // Compares the module's magic_black color with a framework color given by a literal
        // resource id; the theme counts as dark when the two differ.
        boolean result = (context.getResources().getColor(R.color.magic_black)
                != context.getResources().getColor(33882500));
        // Logs only when the result differs from the previous call.
        if (result != sIsDarkTheme) {
            Logger.i(TAG, "isDarkTheme :" + result);
        }
        sIsDarkTheme = result;
        return sIsDarkTheme;
    }

    /**
     * isEmpty
     * the string
     *
     * @param str string
     * @return emptyStr
     */
    public static boolean isEmptyString(String str) {
        // Whitespace-only input counts as empty, so "  " returns true.
        return (str == null || "".equals(str.trim()));
    }

    /**
     * Is in path boolean.
     *
     * @param path the path
     * @param x    the x
     * @param y    the y
     * @return the boolean
     */
    public static boolean isInPath(Path path, float x, float y) {
        if (path == null) {
            return false;
        }
        // Builds the same truncated-bounds region as getRegionFromPath.
        Path linePath = new Path(path);
        RectF bounds = new RectF();
        linePath.computeBounds(bounds, true);
        Region r = new Region();
        r.setPath(linePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        // The point is truncated before the test, so (3.9, 4.2) is checked as (3, 4).
        return r.contains((int) x, (int) y);
    }

    /**
     * isJudgeContent
     *
     * @param uriImage uriImage
     * @return contentUri.
     */
    public static boolean isJudgeContent(UriImage uriImage) {
        if (uriImage == null) {
            return false;
        }
        Uri uri = uriImage.getUri();
        if (uri == null) {
            return false;
        }
        String imgStr = uri.toString();
        // A plain prefix test for the content scheme; any other scheme, such as file, gives false.
        return imgStr != null && imgStr.startsWith("content://");
    }

    /**
     * isJudgeType
     *
     * @param uriImage uriImage
     * @return imageType
     */
    public static boolean isJudgeType(UriImage uriImage) {
        if (uriImage == null) {
            return false;
        }
        String imgIdentifier = uriImage.getSrc();
        if (imgIdentifier == null) {
            return false;
        }
        // Case-insensitive suffix test on the source name, so "A.JPG" passes and ".png" does not.
        String imgType = imgIdentifier.toLowerCase(Locale.ENGLISH);
        return (imgType.endsWith(".jpg") || imgType.endsWith(".jpeg"));
    }
    /**
     * Is magic 6 or later.
     *
     * @return the boolean
     */
    public static boolean isMagic6() {
        // Compares the reflective version code with 33. A failed lookup gives 0, so the result is
        // then false.
        int versionCode = getMagicVersionCode();
        int magic6SdkInt = 33;
        return versionCode >= magic6SdkInt;
    }

    /**
     * Is phone or pad
     *
     * @param context activity
     * @return true if the screen is at most 8 inches.
     */
    public static boolean isPhoneOrPad(Context context) {
        // An uncomputable size of 0 also counts as phone-sized here.
        return calculateDeviceSize(context) <= DEVICE_SIZE_80;
    }

    /**
     * Is phone or pad, or fold
     *
     * @param context activity
     * @return is Pad.
     */
    public static int isPhoneOrPadorFold(Context context) {
        // Returns 0 for a non-foldable device up to 8 inches, 1 for a foldable one up to 8 inches,
        // and 2 above that; for example an 11-inch screen gives 2.
        int result = DEVICE_TYPE_PAD;
        if (calculateDeviceSize(context) <= DEVICE_SIZE_80) {
            if (HwFoldScreenManagerEx.isFoldable()) {
                result = DEVICE_TYPE_FOLD;
            } else {
                result = DEVICE_TYPE_PHONE;
            }
        }
        return result;
    }

    /**
     * is Rod Product
     *
     * @return Rod Product.
     */
    public static boolean isRodProduct() {
        // With the property missing, the empty default makes the prefix test false.
        String productNemae = SystemPropertiesEx.get(KEY_OEM_NAME, "");
        Log.i(TAG, "productName:" + productNemae);
        return productNemae.startsWith(ROD);
    }

    /**
     * isRtl
     *
     * @return judgt layout
     */
    public static boolean isRtl() {
        // A value of 1 equals View.LAYOUT_DIRECTION_RTL.
        return (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1);
    }

    /**
     * isSupportDoubleClick
     *
     * @param context activity
     * @return support DoubleClick.
     */
    public static boolean isSupportDoubleClick(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting defaults to 1, so double-tap is treated as supported unless it is
        // explicitly set otherwise.
        int isSupClick = Settings.Global.getInt(context.getContentResolver(), "key_double_tap_to_switch", 1);
        return (isSupClick == 1) ? true : false;
    }

    /**
     * @param uriImage uriImage
     * @return imageSupport
     */
    public static boolean isSupportPic(UriImage uriImage) {
        if (uriImage == null) {
            return false;
        }
        String imgType = uriImage.getContentType();
        // An octet-stream type together with a source name starting with ".com.google.chrome" is
        // accepted first, before any image type check.
        boolean isStartWithApp = imgType != null && imgType.startsWith("application/octet-stream");
        String imgTypeName = uriImage.getSrc();
        if (imgTypeName != null && isStartWithApp
                && imgTypeName.toLowerCase(Locale.ENGLISH).startsWith(".com.google.chrome")) {
            return true;
        }

        // For image/ types, HEIF is rejected below API 27 and listed types such as "image/svg+xml"
        // are rejected; all others are accepted.
        if (imgType != null && imgType.startsWith("image/")) {
            if (imgType.startsWith("image/heif") && !supportHeif()) {
                Log.d(TAG, "down version note support heif");
                return false;
            }
            for (int i = 0; i < sNotSupportForm.length; i++) {
                if (imgType.equals(sNotSupportForm[i])) {
                    return false;
                }
            }
            return true;
        }
        if (!isJudgeContent(uriImage)) {
            return false;
        }
        if (!isJudgeType(uriImage)) {
            return false;
        }
        return true;
    }

    /**
     * pxToDip
     *
     * @param context activity
     * @param pxValue pxValue
     * @return px converted dip.
     */
    public static int pxToDip(Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates: 27 px at density 2.75 gives 9.8, returned as 9.
        return (int) (pxValue / scale);
    }

    /**
     * quitSafely
     *
     * @param quit quit
     */
    public static void quitSafely(Closeable quit) {
        if (quit == null) {
            return;
        }
        try {
            quit.close();
        } catch (IOException ex) {
            // Swallows the close failure and only logs it, under a tag different from TAG.
            Log.e("MMSUtils", "quitSafely " + ex.getMessage());
        }
    }

    /**
     * readInSP
     *
     * @param context activity
     * @param key      key
     * @param defValue defValue
     * @return value.
     */
    public static  int readInSP(Context context, String key, int defValue) {
        // When the user is still locked, this reads the device-protected copy that writeToSP also
        // keeps up to date.
        Context current = getCurrentContext(context);
        SharedPreferences sp = current.getSharedPreferences(NAV_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    /**
     * saveImage
     *
     * @param parseId     parseId
     * @param parseName   parseName
     * @param uri         uri
     * @param directory   directory
     * @param context     activity
     * @return imageData.
     */
    public static ImageData saveImage(String parseId, String parseName, Uri uri, String directory, Context context) {
        // The image file is named by parseId inside directory, and the bitmap is decoded before
        // the file is created.
        File fileDir = new File(directory, parseId);
        Bitmap originalBitmap = ImageUtil.getResizeImageBytes(context, uri);
        if (!fileDir.exists()) {
            try {
                // Create the file.
                fileDir.createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        // When decoding gave no bitmap, nothing is written, yet the ImageData below is still
        // returned for the empty file.
        if (originalBitmap != null) {
            try (FileOutputStream fos = new FileOutputStream(fileDir)) {
                String imageType = ImageUtil.getImageType(uri, context);
                // Keeps PNG and WEBP formats at quality 100 and writes every other type as JPEG.
                switch (imageType) {
                    case "image/png":
                        originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        break;
                    case "image/webp":
                        originalBitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
                        fos.flush();
                        break;
                    default:
                        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        break;
                }
            } catch (IOException e) {
                Log.e(TAG, "saveImage failed");
                return null;
            }
        }
        // Returns null only when the file cannot be created or writing fails.
        return new ImageData(parseName, parseId, directory);

    }

    /**
     * Recursive form of getActivityByView that returns an Optional rather than null.
     */
    private static Optional<Activity> scanForActivity(Context context) {
        if (context == null) {
            return Optional.empty();
        } else if (context instanceof Activity) {
            return Optional.of((Activity) context);
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }

        return Optional.empty();
    }

    /**
     * setLastErrorCodeTime
     *
     * @param cloudType Cloud category
     * @param errorAction The type of error that action
     */
    public static void setLastErrorCodeTime(String cloudType, String errorAction) {
        SharedPreferences sharedPreference = getCommonSettingsPreferences(getStylusModuleContext());
        if (sharedPreference != null) {
            // Stores the current wall-clock milliseconds under errorAction followed by cloudType;
            // apply writes asynchronously.
            sharedPreference.edit().putLong(errorAction + cloudType, System.currentTimeMillis()).apply();
        } else {
            Log.e(TAG, "setLastSyncErrorCodeTime preference is null ");
        }
    }

    /**
     * supportHeif
     *
     * @return support Heif.
     */
    public static boolean supportHeif() {
        // HEIF decoding is treated as available from API 27.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    /**
     * Determine whether the phone has been unlocked
     *
     * @param context context.
     * @return Unlock status.
     */
    public static boolean userUnLockStatus(Context context) {
        // A false result makes getCurrentContext fall back to device-protected storage.
        if (context == null || context.getSystemService(UserManager.class) == null) {
            return false;
        }
        return context.getSystemService(UserManager.class).isUserUnlocked();
    }

    /**
     * writeToSP
     *
     * @param context activity
     * @param key    key
     * @param value value.
     */
    public static void writeToSP(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        Context current = getCurrentContext(context);
        SharedPreferences sp = current.getSharedPreferences(NAV_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Writes to the current context's file and then always to the device-protected file. A
        // value saved after unlock can then still be read before the next unlock; while locked,
        // both writes go to the same file.
        sp.edit().putInt(key, value).apply();
        context.createDeviceProtectedStorageContext().
                getSharedPreferences(NAV_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).
                edit().putInt(key, value).apply();
    }

    /**
     * getHandWritingScale
     *
     * @param percentageText float percentageText
     * @return float Scale
     */
    public static float getHandWritingScale(int percentageText) {
        float percentage = (float) percentageText;
        // The input is in thousandths, e.g. 1500 gives a scale of 1.5.
        return (percentage / 1000);
    }
}
