/*
 * Asks a cloud service to label the events in a JSON text, and blocks the caller until the
 * asynchronous OkHttp callback answers or 10 seconds pass. getEventLabel builds the URL from the
 * AccessUrlUtil base plus a fixed path, posts the JSON with the configured headers, and waits on a
 * CountDownLatch. NluCallback shares that latch and an AtomicReference with the waiting thread and
 * counts the latch down on both its failure and response paths. The reference holds the string
 * "data" field only when the response's "code" field parses to 0. On every other path the caller
 * gets "". getEventExtraction never contacts the cloud.
 */
package com.hihonor.intelligent.nlu.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.nlu.interfaces.ICommonNluAbility;
import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.StringUtil;

import util.JsonUtils2;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CloudNluAbilityImpl implements ICommonNluAbility {
    private static final String TAG = "CloudNluAbilityImpl";

    private static final long TIME_OUT = 10L;

    private static final String REQUEST_EVENT_LABEL_URL = "/aicloud/nlu/getEventLabel";

    private Map<String, String> requestHeaders;

    public CloudNluAbilityImpl() {}

    public CloudNluAbilityImpl(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    /**
     * Returns the string stored under key, or "" when the object is null, lacks the key, or holds
     * JSON null, an object, an array or a non-string primitive. For example {"code":0} gives ""
     * for "code" because 0 is a number, while {"code":"0"} gives "0".
     */
    private static String getJsonValue(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            LogUtil.warning(TAG, "jsonObject is null");
            return "";
        }
        if (!jsonObject.has(key)) {
            LogUtil.warning(TAG, String.format(Locale.ENGLISH, "jsonObject is not has key: %s",
                key));
            return "";
        }

        JsonElement jsonElement = jsonObject.get(key);
        if ((jsonElement == null) || jsonElement.isJsonNull()) {
            LogUtil.warning(TAG, "jsonElement is null");
            return "";
        }

        if (!jsonElement.isJsonPrimitive()) {
            return "";
        }
        JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();
        if (!jsonPrimitive.isString()) {
            return "";
        }
        return jsonPrimitive.getAsString();
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, "", non-digits and values beyond int
     * range, and all of these fall back to defValue. For example "0" gives 0, while "" gives -1
     * when defValue is -1.
     */
    private static int parseStrToInt(String parseStr, int defValue) {
        int value;
        try {
            value = Integer.parseInt(parseStr);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, String.format(Locale.ENGLISH,
                "parseStrToInt happen NumberFormatException and parseStr is: %s", parseStr));
            value = defValue;
        }
        return value;
    }

    @Override
    public String getEventExtraction(String jsonText) {
        // Extraction has no cloud route here, so callers always get "".
        return "";
    }

    @Override
    public String getEventLabel(String jsonText) {
        // Both guards run before any network work, so empty text or missing headers return "" at
        // once.
        if (StringUtil.isEmpty(jsonText)) {
            LogUtil.error(TAG, "JsonText is empty");
            return "";
        }
        if (requestHeaders == null) {
            LogUtil.error(TAG, "RequestHeaders is null");
            return "";
        }

        // The reference starts as "", so a failure, a timeout or a rejected response all hand ""
        // back. A latch count of 1 lets this thread block until one callback call finishes.
        AtomicReference<String> responseRef = new AtomicReference<>("");
        CountDownLatch latch = new CountDownLatch(1);

        LogUtil.debug(TAG, String.format(Locale.ENGLISH, "GetAccessUrl is: %s",
            AccessUrlUtil.getAccessUrl()));
        String url = AccessUrlUtil.getAccessUrl() + REQUEST_EVENT_LABEL_URL;
        // requestHeaders is non-null here. Instances built with the no-argument constructor return
        // "" above and cannot send this request.
        OkHttpUtils.getInstance().postWithJson(url, jsonText, Headers.of(requestHeaders),
            new NluCallback(latch, responseRef));
        try {
            // await returns false after TIME_OUT (10) seconds. The method then still returns
            // whatever the reference holds at that moment.
            if (!latch.await(TIME_OUT, TimeUnit.SECONDS)) {
                LogUtil.warning(TAG, "Request timeout occurred");
            }
            String result = responseRef.get();
            LogUtil.debug(TAG, String.format(Locale.ENGLISH, "GetEventLabel from cloud is: %s",
                result));
            return result;
        } catch (InterruptedException e) {
            LogUtil.error(TAG, "Request interrupted");
            // Restores the interrupt flag that await cleared, so code further up the stack can
            // still see the interruption.
            Thread.currentThread().interrupt();
            return "";
        }
    }

    /**
     * Runs on an OkHttp thread and passes its outcome back to the blocked getEventLabel call
     * through the shared latch and reference.
     */
    private static class NluCallback implements Callback {
        private final CountDownLatch mLatch;

        private final AtomicReference<String> mResponseRef;

        NluCallback(final CountDownLatch latch, final AtomicReference<String> responseRef) {
            mLatch = latch;
            mResponseRef = responseRef;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Only logs the error and leaves the reference at "". The finally block still releases
            // the waiting thread.
            try {
                LogUtil.error(TAG, "Network request failed", e);
            } finally {
                mLatch.countDown();
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    LogUtil.error(TAG, "Response body is null");
                    // This early return still runs the finally block below, so the waiting thread
                    // is released.
                    return;
                }

                // The body is read before the status check so that an error body can be logged.
                // string() may throw IOException, which the catch below handles.
                String bodyStr = responseBody.string();
                if (!response.isSuccessful()) {
                    LogUtil.error(TAG, String.format(Locale.ENGLISH,
                        "Request failed with code is: %s,body is:%s", response.code(), bodyStr));
                    return;
                }
                JsonObject jsonObject = JsonUtils2.parseJsonObject(bodyStr);
                if (jsonObject == null) {
                    LogUtil.error(TAG, String.format(Locale.ENGLISH,
                        "jsonObject is null and bodyStr is:%s", bodyStr));
                    return;
                }

                String result = "";
                String code = getJsonValue(jsonObject, "code");
                // The code must arrive as a JSON string. "0" means success; a missing code, a
                // numeric code or any other text becomes -1 or a non-zero value and takes the
                // error branch.
                if (parseStrToInt(code, -1) == 0) {
                    result = getJsonValue(jsonObject, "data");
                } else {
                    String message = getJsonValue(jsonObject, "message");
                    LogUtil.error(TAG, String.format(Locale.ENGLISH,
                        "GetEventlabel form cloud is error and message is: %s", message));
                }
                LogUtil.debug(TAG,
                    String.format(Locale.ENGLISH, "ResponseResult is: %s", result));
                // In the error branch result is still "", so this stores "" and the caller sees no
                // label.
                mResponseRef.set(result);
            } catch (IOException e) {
                LogUtil.error(TAG, "Error processing response body", e);
            } finally {
                // This finally runs on every path, including the early returns. It closes the
                // response and counts the latch down, so the caller is not left waiting the full
                // timeout for a response that already arrived.
                if (response != null) {
                    response.close();
                }
                mLatch.countDown();
            }
        }
    }
}
