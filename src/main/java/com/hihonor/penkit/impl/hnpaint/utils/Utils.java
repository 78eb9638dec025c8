/*
 * Gathers static helpers for device and system queries: system properties, settings, package
 * features, theme colors, dip conversion, free-form window state, a broadcast to the floating task
 * bar, a preference flag and removal of empty files. Class initialization reads several system
 * properties once and probes fold support in a static block, and those results stay fixed for the
 * process. The free-form status and the task id list are mutable static state, with no
 * synchronization around them. Every method that takes a Context returns 0 or false, or returns
 * early, when that context is null.
 */
package com.hihonor.penkit.impl.hnpaint.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.penkit.impl.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Prefix that isVeyron matches, case-sensitively, at the start of the oem name property.
     */
    private static final String VEYRON = "VER-";
    private static final String TAG = "Utils";
    private static final String HW_SCREEN_HIGH_FREQ = "hw_screen_high_freq";
    /**
     * Tolerance of 1e-7 for isFloatValueEquals, equal to JUDGE_FLOAT_EQUAL in
     * HnGraffitiCommonContent but declared separately.
     */
    private static final double TWO_FLOAT_MIN_VALUE = 0.0000001;
    /**
     * Free-form status values; setFreeFormWindowStatus stores any int, not only these three.
     */
    public static final int FREE_FORM_NONE = 0;
    public static final int FREE_FORM_WIN = 1;
    public static final int FREE_FORM_DOCK_BALL = 16;
    private static final int VALUE_NUMBER_EIGHT = 8;
    private static final int VALUE_NUMBER_FOUR = 4;
    private static final int VALUE_NUMBER_SIX = 6;
    // 高频刷新标准
    private static final int SCREEN_REFRESH_STANDARD = 60;
    private static final String PARAMETER_FULLSCREEN = "immersiveFullScreen";
    private static final String ACTION_FLOAT_VIEW_STATUSBAR_STATE_CHANGED
            = "hihonor.action.floattasks.STATUS_BAR_STATE_CHANGED";
    private static final String PERMISSION_FLOATTASKS_READ
            = "com.hihonor.android.FloatTasks.readPermission";
    private static final String PKG_FLOATTASKS = "com.hihonor.android.FloatTasks";
    private static final String KEY_OEM_NAME = "msc.sys.oemName";
    public static final int DEFAULT_ARRAY_LIST_SIZE = 10;
    public static final float VIEW_HALF_ALPHA = 0.38f;
    public static final float VIEW_OPACITY_ALPHA = 1.0f;
    /**
     * Read once at class initialization, with false when the property is missing; later property
     * changes are not seen.
     */
    public static final boolean IS_MAGIC_LITE =
            SystemPropertiesEx.getBoolean("ro.build.magic_lite.enable", false);
    private static final int DOCK_AUTO_HIDE_DELAY = 600;
    public static final String ACTION_DOCK_SHOW_CLOSE = "com.hihonor.hndockbar.dock.operation.action";

    public static final String ACTION_DOCK_AUTO_HIDE = "com.hihonor.hndockbar.dock.autohide.action";

    public static final String ACTION_DOCK_DRAG_DROP = "com.hihonor.hndockbar.dock.drag.action";

    // 标记当前窗口具备自由窗口，提供给dockbar使用
    public static final String KEY_HAS_FREE_FORM_WINDOW = "hasFreeFormWindow";

    private static final int TIMEOUT = -1;

    public static final String DOCK_START_PERMISSION = "com.hihonor.hndockbar.permission.START_DOCK";

    private static final String MULTI_PREFERENCE_XML = "multi_screenshot_pref";

    private static final String MULTI_SCREEN_SHOT_USED = "multi_screenshot_used";

    private static final int TOAST_SHOW_TIME = 2000;

    public static final String ACTION_MULTISCREENSHOT = "com.hihonor.HnMultiScreenShot.SEND_INFO";

    private static final int DEFALT_MARGIN = 24;

    private static final int TOAST_HEIGHT = 36;

    /**
     * Written only by the static block; stays false if the fold-screen class cannot be loaded or
     * the query throws.
     */
    private static boolean sIsTahitiProduct = false;

    /**
     * Holds the last value given to setFreeFormWindowStatus; starts at 0, the same as
     * FREE_FORM_NONE.
     */
    private static int sFreeFromWindowStatus = 0;

    /**
     * Evaluated once at class init: true only if the region property is CN in any letter case. A
     * missing property yields the empty default, giving false.
     */
    private static final boolean IS_CHINA =
            "CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));

    /**
     * Stack ids of free-form tasks found by the latest getFreeFormWindow call, which clears the
     * list before filling it.
     */
    private static List<Integer> sTaskIdList = new ArrayList<>(5);

    static {
        try {
            // Class.forName either returns a Class or throws, so whenever the class loads, the
            // flag comes from isFoldable.
            Class<?> valmeBexObject = Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            if (valmeBexObject != null) {
                sIsTahitiProduct = HwFoldScreenManagerEx.isFoldable();
            }
            Logger.i(TAG, "Is tahiti product:" + sIsTahitiProduct);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "HwFoldScreenManagerEx ClassNotFoundException:");
        } catch (Exception e) {
            // Any other failure, including one thrown by isFoldable, is logged by class name only
            // and leaves the flag false.
            Logger.e(TAG, "HwFoldScreenManagerEx Exception:" + e.getClass());
        }
    }

    /**
     * Not instantiable; every member is static.
     */
    private Utils() {
    }

    /**
     * 获取系统颜色值
     *
     * @param context 上下文
     * @param id      系统颜色ID
     * @return 颜色值
     */
    public static int getSystemColorId(Context context, int id) {
        // Returns 0 for a null context, and also when the theme does not resolve the attribute to
        // a color, since getColor falls back to its default of 0.
        int color = 0;
        if (context == null) {
            return color;
        }
        int[] attrs = {id};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        color = ta.getColor(0, 0);
        // Recycling hands the TypedArray back to the framework, so it must not be read after this
        // line.
        ta.recycle();
        return color;
    }

    /**
     * The float difference is widened to double and compared with 1e-7. Near 1.0, neighbouring
     * floats lie about 1.19e-7 apart, so there only identical values compare equal.
     */
    public static boolean isFloatValueEquals(float x, float y) {
        return Math.abs(x - y) < TWO_FLOAT_MIN_VALUE;
    }

    /**
     * 判断系统是否支持高频
     *
     * @param context
     * @return true 支持 false 不支持
     */
    public static boolean isSupportHighFreq(Context context) {
        if (context == null) {
            return false;
        }
        // An unset setting reads as 60, which is not above 60, so the result is false. A stored 90
        // gives true.
        int screenHighFreq =
                Settings.Global.getInt(context.getContentResolver(), HW_SCREEN_HIGH_FREQ, SCREEN_REFRESH_STANDARD);
        Logger.i(TAG, "isSupportHighFreq screenHighFreq:" + screenHighFreq);
        return screenHighFreq > SCREEN_REFRESH_STANDARD;
    }

    public static boolean isTablet() {
        // Exact, case-sensitive match against the whole property value; a missing property yields
        // default and so false.
        return "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"));
    }

    private static boolean isSupportThirdPencilDevice() {
        // True for a foldable device or a tablet; the fold state is queried again here rather than
        // read from sIsTahitiProduct.
        if (HwFoldScreenManagerEx.isFoldable() || isTablet()) {
            return true;
        }
        return false;
    }

    public static boolean isChina() {
        return IS_CHINA;
    }

    public static int dipToPx(Context context, float dip) {
        if (context == null) {
            return 0;
        }
        // The cast truncates toward zero: 10 dip at density 2.75 gives 27.5, returned as 27.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density);
    }

    /**
     * 全面屏手势
     *
     * @return 是否是手势导航模式
     */
    public static boolean isGestureNavMode(Context context) {
        if (context == null) {
            return false;
        }
        // Only the value 1 counts as gesture mode; an absent setting reads as 0 and gives false.
        return Settings.Secure.getInt(context.getContentResolver(), "secure_gesture_navigation", 0) == 1;
    }

    public static boolean isSupportStylus(Context context) {
        boolean isSupportStylus = false;
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.hihonor.stylus.action.HANDWRITING_INTRODUCE_PAGE");
            PackageManager pm = context.getPackageManager();
            // The result rests only on this feature check, which uses the same string as
            // STYLUS_FEATURE.
            isSupportStylus = pm.hasSystemFeature("hihonor.android.hardware.stylus");
        }

        return isSupportStylus;
    }

    public static boolean isVeyron() {
        // A missing property yields the empty string, which does not start with VER-, so the
        // result is false; each call also logs the product name.
        String productName = SystemPropertiesEx.get(KEY_OEM_NAME, "");
        Logger.i(TAG, "productName:" + productName);
        return productName.startsWith(VEYRON);
    }

    public static boolean isAllSupportStylus() {
        // Returns exactly what isVeyron returns.
        if (isVeyron()) {
            return true;
        }
        return false;
    }

    /**
     * 发送广播通知浮动任务栏组件想更新状态栏可用态
     *
     * @param context    context
     * @param fullScreen immerse or not
     */
    public static void disableFloatTask(Context context, boolean fullScreen) {
        if (context == null) {
            Logger.e(TAG, "disableFloatTask failed with null context");
            return;
        }

        Intent intent = new Intent(ACTION_FLOAT_VIEW_STATUSBAR_STATE_CHANGED);
        intent.putExtra(PARAMETER_FULLSCREEN, fullScreen);
        intent.putExtra("notShowToast", true);
        intent.setPackage(PKG_FLOATTASKS);
        // Sending with a receiver permission delivers only to receivers holding
        // PERMISSION_FLOATTASKS_READ, and setPackage further limits delivery to PKG_FLOATTASKS.
        context.sendBroadcast(intent, PERMISSION_FLOATTASKS_READ);
    }

    /**
     * 是否是自由窗口
     *
     * @return 绑定参数
     */
    public static Bundle getFreeFormWindow() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasFreeFromWindow", false);
        // Clearing first makes the list reflect only this call, even if the query below fails.
        sTaskIdList.clear();
        try {
            int focusWinStackId = ActivityManagerEx.getFocusedStackId();
            List<ActivityManager.RunningTaskInfo> taskInfoList = ActivityManagerEx.getVisibleTasks();
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                // getField finds only public fields; if either field is absent, the
                // NoSuchFieldException ends the whole loop.
                int windowMode = taskInfo.getClass().getField("windowMode").getInt(taskInfo);
                float stackScale = taskInfo.getClass().getField("stackScale").getFloat(taskInfo);
                Logger.e(TAG, "getFreeFormWindow windowMode:" + windowMode + " stackScale:" + stackScale);

                // 102 为自由窗口模式
                if (windowMode == 102) {
                    // With several free-form tasks, stackScale and isFocusedWindow are overwritten
                    // in turn, so the bundle describes the last one, while sTaskIdList collects
                    // every stack id.
                    bundle.putBoolean("hasFreeFormWindow", true);
                    bundle.putFloat("stackScale", stackScale);
                    int winStackId = ActivityManagerEx.getStackId(taskInfo);
                    bundle.putBoolean("isFocusedWindow", winStackId == focusWinStackId);
                    sTaskIdList.add(winStackId);
                    Logger.i(TAG, "getFreeFormWindow winStackId=" + winStackId);
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException | RemoteException e) {
            // These three exceptions never reach the caller; the bundle and list keep whatever
            // tasks were handled before the failure.
            Logger.e(TAG, "getFreeFormWindow exception:" + e.getClass());
        }
        Logger.i(TAG, "getFreeFormWindow tasks=" + sTaskIdList);
        return bundle;
    }

    public static void setFreeFormWindowStatus(int status) {
        // Stored without validation; getFreeFromWindowStatus returns it unchanged.
        sFreeFromWindowStatus = status;
    }

    public static int getFreeFromWindowStatus() {
        return sFreeFromWindowStatus;
    }

    /**
     * 标记已经使用过多屏截图
     *
     * @param context context
     */
    public static void setHasUsedMultiScreenshot(Context context) {
        if (context == null) {
            return;
        }
        // MODE_PRIVATE restricts the preference file to the calling app.
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(MULTI_PREFERENCE_XML, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null) {
            // commit writes synchronously on the calling thread, and its boolean result is not
            // checked.
            editor.putBoolean(MULTI_SCREEN_SHOT_USED, true).commit();
        }
    }

    public static void deleteEmptyFile(File file) {
        // Deletes only an existing file of length 0; a null or non-empty file is left alone, and a
        // failed delete only skips the log line.
        if (file != null && file.exists()) {
            if (file.length() == 0L) {
                boolean flag = file.delete();
                if (flag) {
                    Log.i(TAG, "deleteEmptyFile  delete size is 0 file: " + file.getName());
                }
            }
        }
    }
}
