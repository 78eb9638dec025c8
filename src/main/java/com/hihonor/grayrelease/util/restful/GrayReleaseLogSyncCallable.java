/*
 * Uploads a batch of LogInfo records, serialized by JsonUtils, to the log endpoint with the shared
 * JWT, and reports the reply through a GrayReleaseTestHandle. It empties the list it was given
 * once the post returns, whatever the outcome. The caller's list therefore serves as a buffer that
 * this task drains.
 */
package com.hihonor.grayrelease.util.restful;

import android.util.Log;

import com.hihonor.grayrelease.bean.dto.LogInfo;
import com.hihonor.grayrelease.util.GrayReleaseTest;
import com.hihonor.grayrelease.util.HttpReqUtils;
import com.hihonor.grayrelease.util.HttpRsqUtils;
import com.hihonor.grayrelease.util.JsonUtils;
import com.hihonor.grayrelease.util.ServiceAuthUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class GrayReleaseLogSyncCallable implements Callable<JSONObject> {
    public static final String TAG = "GrayReleaseLogSyncCallable";
    /**
     * Holds the caller's list by reference, so clearing it in call empties the caller's list as
     * well.
     */
    private final List<LogInfo> logInfos;
    private final String logUrl;

    private final GrayReleaseTest.GrayReleaseTestHandle grayReleaseTestHandle;

    public GrayReleaseLogSyncCallable(String logUrl, List<LogInfo> logInfos,
        GrayReleaseTest.GrayReleaseTestHandle handle) {
        this.logInfos = logInfos;
        this.logUrl = logUrl;
        this.grayReleaseTestHandle = handle;
    }

    @Override
    public JSONObject call() throws JSONException {
        Log.i(TAG, "GrayReleaseLogSyncCallable call start");

        Log.i(TAG, "ServiceAuthUtils.getJwtToken start");
        String jwtToken = ServiceAuthUtils.getJwtToken();
        Log.i(TAG, "ServiceAuthUtils.getJwtToken end");

        Log.i(TAG, "postData toString start");
        String postData = JsonUtils.toJsonString(logInfos);
        Log.i(TAG, "postData toString end");

        Log.i(TAG, "post start");
        HttpRsqUtils post =
            HttpReqUtils.builder().setUrl(logUrl).addHeader("Content-Type", "application/json")
                        .addHeader("JwtModel", "JwtModel").addHeader("Authorization", jwtToken)
                        .setAddPostStrData(postData).post();
        Log.i(TAG, "post end");

        // 清空缓存队列中数据
        logInfos.clear();

        if (post != null && post.getResponseCode() == 200) {
            Log.i(TAG, "post success,loadSuccess,get resultData");
            String resultData = post.getText();
            if (resultData != null && !resultData.isEmpty()) {
                Log.i(TAG, "post success,loadSuccess callback");
                // A body that does not parse throws JSONException out of call, and neither
                // callback is invoked.
                JSONObject jo = new JSONObject(resultData);
                grayReleaseTestHandle.loadSuccess(jo);
                return jo;
            }
        } else {
            if (post != null) {
                Log.i(TAG, "send logs exception:" + post.getResponseMessage());
            } else {
                Log.i(TAG, "send logs exception, response is empty");
            }
        }

        // Reached for a non-200 status, a null response, or a 200 reply with an empty body.
        Log.i(TAG, "post error,loadError callback");
        grayReleaseTestHandle.loadError();
        return null;
    }
}
