/*
 * Drives location requests through an ILocationClient delegate looked up from MapLibEntry,
 * forwarding listener registration, options, start, stop and teardown to it. The constructor calls
 * init with the given Context right after the lookup, so every later forwarded call reaches an
 * initialized client. If the lookup fails, mClient stays null and each method only logs and
 * returns. onDestroy hands the delegate back to MapLibEntry before calling its own onDestroy.
 */
package com.hihonor.maplibapi.location;

import android.content.Context;
import android.util.Log;

import com.hihonor.maplibapi.ILocationClient;
import com.hihonor.maplibapi.IMapLib;
import com.hihonor.maplibapi.MapLibEntry;

public class HnMapLocationClient {
    private static final String TAG = "HnMapLocationClient";

    private ILocationClient mClient;

    public HnMapLocationClient(Context context) {
        IMapLib obj = MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                ILocationClient.class.getCanonicalName());
        // The instanceof test guards the cast, so a lookup result of another type is handled like
        // no result at all.
        if (obj instanceof ILocationClient) {
            mClient = (ILocationClient) obj;
        }
        if (mClient == null) {
            Log.e(TAG, "error mClient is null");
            return;
        }
        // init is called only here, once per instance, before any listener, option or start call
        // can be forwarded.
        mClient.init(context);
    }

    /**
     * 注销方法
     */
    public void onDestroy() {
        if (mClient == null) {
            Log.e(TAG, "onDestroy error mClient is null");
            return;
        }
        // The release only happens when the delegate also implements IMapLib; mClient is not
        // cleared afterwards, so later calls on this instance still reach the destroyed delegate.
        if (mClient instanceof IMapLib){
            MapLibEntry.releaseFeature((IMapLib) mClient);
        }
        mClient.onDestroy();
    }

    /**
     * 设置位置监听
     *
     * @param locationListener 位置监听
     */
    public void setLocationListener(HnMapLocationListener locationListener) {
        if (mClient == null) {
            Log.e(TAG, "setLocationListener error mClient is null");
            return;
        }
        mClient.setLocationListener(locationListener);
    }

    /**
     * 设置定位配置选项
     *
     * @param mapLocationClientOption 定位参数配置
     */
    public void setLocationOption(HnMapLocationClientOption mapLocationClientOption) {
        if (mClient == null) {
            Log.e(TAG, "setLocationOption error mClient is null");
            return;
        }
        mClient.setLocationOption(mapLocationClientOption);
    }

    /**
     * 启动定位
     */
    public void startLocation() {
        if (mClient == null) {
            Log.e(TAG, "startLocation error mClient is null");
            return;
        }
        mClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (mClient == null) {
            Log.e(TAG, "stopLocation error mClient is null");
            return;
        }
        mClient.stopLocation();
    }

    /**
     * 移除位置监听事件
     *
     * @param locationListener 位置监听
     */
    public void unRegisterLocationListener(HnMapLocationListener locationListener) {
        if (mClient == null) {
            Log.e(TAG, "unRegisterLocationListener error mClient is null");
            return;
        }
        mClient.unRegisterLocationListener(locationListener);
    }

}
