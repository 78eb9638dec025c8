/*
 * Gates and runs stroke prediction. `getEstimateEvent` first checks `isFeatureEnable`, then runs
 * `HnPredictAlg.predictPoint` over the queue into the caller's list and logs how long it took. It
 * then posts a one-way binder call to SurfaceFlinger on `CommonThread`'s handler, at most once per
 * 200 ms. `isFeatureEnable` reads the manufacturer and API-level system properties through
 * reflection and caches a positive answer in a static flag shared by every instance; a negative
 * answer is worked out again on the next call. Both refresh-rate setters pass straight to
 * `HnPredictAlg`.
 */
package com.hihonor.penkit.impl.estimate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.penkit.impl.utils.Logger;
import com.hihonor.penkit.impl.utils.ReporterTool;
import com.hihonor.stylus.penengine.estimate.HnMotionEventInfo;
import com.hihonor.stylus.penengine.estimate.IHnRecycleQueue;
import com.hihonor.stylus.penengine.estimate.IHnStrokeEstimate;
import com.hihonor.stylus.penengine.feature.IFeature;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class HnStrokeEstimateImpl implements IHnStrokeEstimate, IFeature {

    private static final String TAG = HnStrokeEstimateImpl.class.getSimpleName();

    // 获取系统属性的key，品牌
    private static final String MANUFACTURER_PROP = "ro.product.manufacturer";

    // 获取系统属性的key，能力版本
    private static final String APILEVEL_PROP = "ro.build.magic_api_level";

    private static final int MSG_SURFACE = 5000;

    // 最小能力版本
    private static final String MIN_APILEVEL = "20";

    private static final int SEND_TIME_DIVIDE = 200;

    private static final int RET_ERROR = -1;

    private static final List<String> SUPPORTED_BRANDS = Arrays.asList("HONOR");

    /**
     * Only ever set to true, so after the first successful check no instance reads the properties
     * again.
     */
    private static boolean sIsEnable = false;

    private Handler mHandler;

    private IBinder mSFService;

    private boolean mIsUsePredict = true;

    private long mLastSendTime = 0L;

    /**
     * Sends transaction 5000 with the interface token and one int, using flag 1 (one-way), so the
     * handler thread does not wait for a reply; the service is looked up again on each run while
     * it is still null, and the parcel is recycled in every case.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken("android.ui.ISurfaceComposer");
            data.writeInt(1);
            if (mSFService == null) {
                mSFService = ServiceManagerEx.getService("SurfaceFlinger");
            }
            try {
                if (mSFService != null) {
                    mSFService.transact(MSG_SURFACE, data, null, 1);
                }
            } catch (RemoteException e) {
                Logger.e(TAG, "transact fail");
            } finally {
                data.recycle();
            }
        }
    };

    /**
     * Reads the process name through `ActivityThread` by reflection; on a reflection failure the
     * empty string is returned.
     */
    private String getCurrentProcessName() {
        String processName = "";
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod =
                    activityThreadClass.getMethod("currentActivityThread");
            Object activityThread = currentActivityThreadMethod.invoke(null);
            processName =
                    activityThreadClass.getMethod("getProcessName").invoke(activityThread).toString();
        } catch (ClassNotFoundException | IllegalAccessException
                | InvocationTargetException | NoSuchMethodException e) {
            Logger.e(TAG, "get process name failed");
        }
        return processName;
    }

    /**
     * getSystemProp: 获取系统属性.
     *
     * @param key : String类, 系统属性key值
     * @return 系统属性key值所对应的信息
     */
    public static String getSystemProp(String key) {
        // Stays null when reflection fails or the property value is not a String;
        // `isFeatureEnable` treats null as unsupported.
        String systemProp = null;
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            Object value = get.invoke(c, key);
            if (value != null && value instanceof String) {
                systemProp = (String) value;
            }
        } catch (NoSuchMethodException | InvocationTargetException
                | IllegalAccessException | IllegalArgumentException |
                ClassNotFoundException e) {
            Logger.e(TAG, "getSystemProp has " + e.getMessage());
        }

        return systemProp;
    }

    private void noticeSurface() {
        if (mHandler == null) {
            mHandler = CommonThread.getHandler();
        }
        long currentTime = SystemClock.elapsedRealtime();

        // 每200ms最多通知一次SurfaceFlinger
        if ((currentTime - mLastSendTime) > SEND_TIME_DIVIDE) {
            mLastSendTime = currentTime;
            if (mHandler != null) {
                mHandler.post(runnable);
            }
        }
    }

    @Override
    public int getEstimateEvent(IHnRecycleQueue recycleQueue,
            List<HnMotionEventInfo> estimateMotionEventInfos) {
        // Every call made while unsupported reports a monitor event with the process name and
        // returns -1 without running the algorithm.
        if (!isFeatureEnable()) {
            Logger.e(TAG, "Estimate Not support");
            ReporterTool.reportMonitorInfo(getCurrentProcessName(), 907550003, 7, 215);
            return RET_ERROR;
        }
        long startTime = System.nanoTime();
        int result = HnPredictAlg.predictPoint(recycleQueue, estimateMotionEventInfos);
        long endTime = System.nanoTime();
        Logger.d(TAG, "estimate Algo cost:" + (endTime - startTime));

        noticeSurface();

        return result;
    }

    @Override
    public boolean isFeatureEnable() {
        if (!sIsEnable) {
            String keyBrand = getSystemProp(MANUFACTURER_PROP);
            String keyMagicVersion = getSystemProp(APILEVEL_PROP);
            // A missing property returns false without caching, so later calls check again.
            if (keyBrand == null || keyMagicVersion == null) {
                Logger.e(TAG, "getSystemProp keyBrand or keyMagicVersion is  null");
                return false;
            }
            Logger.d(TAG, "brand:" + keyBrand + "," + "api level:" + keyMagicVersion);
            // The API level is compared as a number; a value that is not a number is unsupported.
            if (SUPPORTED_BRANDS.contains(keyBrand) && isApiLevelSupported(keyMagicVersion)) {
                // Limits the predict report to one per instance, sent in the call that turns the
                // feature on.
                if (mIsUsePredict) {
                    ReporterTool.reportPredictInfo(getCurrentProcessName());
                    mIsUsePredict = false;
                }
                setEnable(true);
            }
        }
        return sIsEnable;
    }

    /**
     * 设置刷新率
     *
     * @param refreshRate 刷新率
     */
    @Override
    public void setRefreshRate(float refreshRate) {
        Logger.d(TAG, "setRefreshRate:" + String.valueOf(refreshRate));
        // This overload passes a null context to the algorithm.
        HnPredictAlg.setRefreshRate(refreshRate, (Context) null);
    }

    @Override
    public void setRefreshRate(float refreshRate, Context context) {
        Logger.d(TAG, "setRefreshRate:" + String.valueOf(refreshRate));
        HnPredictAlg.setRefreshRate(refreshRate, context);
    }

    private static void setEnable(boolean isEnable) {
        sIsEnable = isEnable;
    }

    /**
     * Trims before parsing, so " 21 " is accepted as 21 ≥ 20, while "19" fails.
     */
    private static boolean isApiLevelSupported(String apiLevel) {
        try {
            return Integer.parseInt(apiLevel.trim()) >= Integer.parseInt(MIN_APILEVEL);
        } catch (NumberFormatException e) {
            Logger.e(TAG, "api level is not a number");
            return false;
        }
    }
}
