/*
 * Asks the distribution endpoint for this device's gray-release information and reports the
 * outcome through a GrayReleaseTestHandle. It reads app and device details from GrayReleaseConfig
 * and takes the shared JWT from ServiceAuthUtils. It then posts the JSON body with that token in
 * the Authorization header. A reply that parses as a JSON object goes to loadSuccess, and every
 * other outcome ends in loadError. call always returns null, so results travel only through the
 * handle.
 */
package com.hihonor.grayrelease.util.restful;

import android.util.Log;

import com.hihonor.grayrelease.util.GrayReleaseConfig;
import com.hihonor.grayrelease.util.GrayReleaseTest;
import com.hihonor.grayrelease.util.HttpReqUtils;
import com.hihonor.grayrelease.util.HttpRsqUtils;
import com.hihonor.grayrelease.util.JsonUtils;
import com.hihonor.grayrelease.util.ServiceAuthUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class GrayReleaseDistributionSyncCallable implements Callable<Void> {
    public static final String TAG = "GrayReleaseDistributionSyncCallable";
    private final GrayReleaseConfig config;
    private final String distributeUrl;

    private final GrayReleaseTest.GrayReleaseTestHandle grayReleaseTestHandle;

    public GrayReleaseDistributionSyncCallable(String url, GrayReleaseConfig config,
        GrayReleaseTest.GrayReleaseTestHandle handle) {
        this.config = config;
        this.distributeUrl = url;
        this.grayReleaseTestHandle = handle;
    }

    @Override
    public Void call() {
        Log.i(TAG, "GrayReleaseDistributionSyncCallable call start");

        // apiVersion is fixed at 2. The other values are read from config when call runs, not when
        // the task is built.
        Map<String, Object> param = new HashMap<>();
        {
            param.put("appPackage", config.getAppPackageName());
            param.put("appVersion", config.getAppVersionCode());
            param.put("systemVersion", config.getMagicOsDetailVersion());
            param.put("oceanSn", config.getSnBase64());
            param.put("portraySn", config.getSnHex());
            param.put("productName", config.getProductName());
            param.put("userType", config.getUserLogType());
            param.put("address", config.getAddress());
            param.put("apiVersion", 2);
        }

        // 分发接口信息
        Log.i(TAG, "GrayReleaseDistributionSyncCallable param end");

        Log.i(TAG, "ServiceAuthUtils.getJwtToken start");
        // May wait on the ServiceAuthUtils class lock while another thread fetches the token. It
        // may return null, and that value is passed to addHeader unchanged.
        String jwtToken = ServiceAuthUtils.getJwtToken();
        Log.i(TAG, "ServiceAuthUtils.getJwtToken end");

        Log.i(TAG, "postData toString start");
        String postData = JsonUtils.toJsonString(param);
        Log.i(TAG, "postData toString end");

        Log.i(TAG, "post start");
        HttpRsqUtils post =
            HttpReqUtils.builder().setUrl(distributeUrl).addHeader("Content-Type", "application/json")
                        .addHeader("JwtModel", "JwtModel").addHeader("Authorization", jwtToken)
                        .setAddPostStrData(postData).post();
        Log.i(TAG, "post end");
        // Only status 200 counts as success; any other status, or a null response from post, falls
        // through to loadError.
        if (post != null && post.getResponseCode() == 200) {
            Log.i(TAG, "post success,loadSuccess,get resultData");
            String resultData = post.getText();
            if (resultData != null && !resultData.isEmpty()) {
                try {
                    Log.i(TAG, "post success,loadSuccess callback");
                    // A body that is not a JSON object is reported through loadError in the catch,
                    // and the method returns at once.
                    grayReleaseTestHandle.loadSuccess(new JSONObject(resultData));
                    return null;
                } catch (JSONException e) {
                    Log.i(TAG, "Request grayscale information exception, interface request exception");
                    grayReleaseTestHandle.loadError();
                    return null;
                }
            } else {
                // A 200 reply with an empty body is also treated as a failure.
                Log.i(TAG, "Request grayscale information exception, response body is empty");
            }
        } else {
            if (post != null) {
                Log.i(TAG, "Request grayscale information exception:" + post.getResponseMessage());
            } else {
                Log.i(TAG, "Request grayscale information exception, response is empty");
            }
        }

        Log.i(TAG, "post error,loadError callback");
        grayReleaseTestHandle.loadError();
        return null;
    }
}
