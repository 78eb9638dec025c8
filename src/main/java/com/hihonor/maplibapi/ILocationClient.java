/*
 * Location client contract: init with a Context, configure it through setLocationOption and
 * setLocationListener, start and stop updates, unregister a listener, and call onDestroy to
 * finish.
 */
package com.hihonor.maplibapi;

import android.content.Context;

import com.hihonor.maplibapi.location.HnMapLocationClientOption;
import com.hihonor.maplibapi.location.HnMapLocationListener;

/**
 * HnMapLocationClient的location client 接口
 */
public interface ILocationClient {

    void init(Context context);

    void onDestroy();

    void setLocationListener(HnMapLocationListener listener);

    void setLocationOption(HnMapLocationClientOption option);

    void startLocation();

    void stopLocation();

    void unRegisterLocationListener(HnMapLocationListener listener);
}
