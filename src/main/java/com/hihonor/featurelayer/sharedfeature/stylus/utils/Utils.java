/*
 * Static helpers for telling device types apart and for stylus platform checks. isPhoneOrPadorFold
 * measures the physical screen diagonal in inches through calculateDeviceSize, which caches the
 * result in sDeviceSize, and combines it with fold-screen queries to pick one of the DEVICE_TYPE
 * constants. The other helpers probe for classes by reflection before they touch platform APIs,
 * and they hand element id updates to ElementFileUtil.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.penkit.impl.functionRegister.HnStylusInterfaceManager;
import com.hihonor.penkit.impl.note.element.update.ElementFileUtil;

import java.math.BigDecimal;
import java.util.Map;

public class Utils {

    public static final int DEVICE_TYPE_PHONE = 0;

    public static final int DEVICE_TYPE_FOLD = 1;

    public static final int DEVICE_TYPE_PAD = 2;

    public static final int DEVICE_TYPE_LITTLE_FOLD = 3;

    public static final String WINDOW_MANAGER_EX_CLASS_NAME =
            "com.hihonor.android.app.WindowManagerEx";

    private static final String TAG = "Utils";

    private static final int DOUBLE = 2;

    /**
     * Refreshed from the fold-screen manager on every calculateDeviceSize call, and a true value
     * makes that call skip the cache.
     */
    private static boolean sIsFold;

    /**
     * Diagonal threshold in inches: screens at or below it count as phone or fold, and larger ones
     * count as pad.
     */
    private static final double DEVICE_SIZE_80 = 8.0;

    /**
     * Cached diagonal in inches, where zero means it has not been computed yet and forces a fresh
     * measurement.
     */
    private static double sDeviceSize;

    private Utils() {}

    private static double calculateDeviceSize(Context context) {
        sIsFold = HwFoldScreenManagerEx.isFoldable();
        // Non-foldable devices reuse the cached diagonal once it is positive, while foldable
        // devices measure again on each call.
        if (!sIsFold && sDeviceSize > 0) {
            return sDeviceSize;
        }
        if (context == null) {
            return 0.0;
        }
        Object object = context.getSystemService(Context.WINDOW_SERVICE);
        if (object instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) object;
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            Point point = new Point();
            try {
                if (isClassExist(WINDOW_MANAGER_EX_CLASS_NAME)) {
                    WindowManagerEx.getDisplaySize(0, 0, point);
                }
                // The diagonal in inches is the hypotenuse of width over xdpi and height over
                // ydpi. For example, 1080 by 2400 pixels at 400 dpi gives 2.7 and 6.0, and
                // sqrt(7.29 + 36) rounds to 6.58.
                double number1 = Math.pow(point.x / metrics.xdpi, DOUBLE);
                double number2 = Math.pow(point.y / metrics.ydpi, DOUBLE);

                sDeviceSize =
                        new BigDecimal(Math.sqrt(number1 + number2))
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                .doubleValue();
                return sDeviceSize;
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException while calculate device size");
                double number1 = Math.pow(metrics.widthPixels / metrics.xdpi, DOUBLE);
                double number2 = Math.pow(metrics.heightPixels / metrics.ydpi, DOUBLE);

                sDeviceSize =
                        new BigDecimal(Math.sqrt(number1 + number2))
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                .doubleValue();
                return sDeviceSize;
            }
        } else {
            return 0.0;
        }
    }

    public static boolean checkFuntionValid(String modName, String funcName) {
        boolean result = false;
        if (modName != null && funcName != null) {
            try {
                // The class is checked by reflection first, and a missing class, a null instance
                // or a null name all give false.
                Class.forName("com.hihonor.penkit.impl.functionRegister.HnStylusInterfaceManager");
                if (HnStylusInterfaceManager.getInstance() != null) {
                    result = HnStylusInterfaceManager.getInstance().checkFunctionValid(modName,
                            funcName);
                } else {
                    Log.e(TAG, "HnStylusInterfaceManager instance is null");
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "com.hihonor.penkit.impl.functionRegister.HnStylusInterfaceManager not FOUND");
            }
        } else {
            Log.e(TAG, "modName or funcName is null");
        }
        return result;
    }

    public static boolean isClassExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, className + " class not found");
        }
        return false;
    }

    /**
     * judge device type.
     * @param context for get device size
     * @return int typeId of device
     */
    public static int isPhoneOrPadorFold(Context context) {

        // A null context gives 0.0 and so lands in the phone or fold branch. A 6.58-inch screen
        // goes on to check the fold state, while an 11-inch screen returns DEVICE_TYPE_PAD.
        if (calculateDeviceSize(context) <= DEVICE_SIZE_80) {
            if (HwFoldScreenManagerEx.isFoldable()) {
                if (HwFoldScreenManagerEx.isVerticalInwardFoldDevice()) {
                    return DEVICE_TYPE_LITTLE_FOLD;
                }
                return DEVICE_TYPE_FOLD;
            }
            return DEVICE_TYPE_PHONE;
        }
        return DEVICE_TYPE_PAD;
    }

    public static boolean updateElementId(String fileName, Map<String, String> elementIdMap) {
        return new ElementFileUtil().updateElementId(fileName, elementIdMap);
    }
}
