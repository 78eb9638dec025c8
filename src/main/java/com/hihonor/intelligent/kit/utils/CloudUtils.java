/*
 * Builds request ids as "llm-tag-" plus the last 12 characters of a random UUID, a dash, and the
 * current time in milliseconds modulo 100000.
 */
package com.hihonor.intelligent.kit.utils;

import com.hihonor.intelligent.util.LogUtil;

import java.util.UUID;

/**
 * 云侧请求Utils
 *
 */
public class CloudUtils extends BaseUtils {
    private static final String TAG = "CloudUtils";

    private static final int INTERCEPT_TIMESTAMP_LEN = 100000;

    private static final String REQUEST_ID_PREFIX = "llm-tag-";

    private static final int INTERCEPT_UUID_LEN = 12;

    /**
     * 随机请求事件
     *
     * @return request id
     */
    public static String genRandomRequestId() {
        String id = String.valueOf(UUID.randomUUID());
        // A UUID string is 36 characters, so the last 12 are its final hex group.
        if (!BaseUtils.isEmpty(id) && id.length() >= INTERCEPT_UUID_LEN) {
            int idLen = id.length();
            id = id.substring(idLen - INTERCEPT_UUID_LEN, idLen);
        }
        // A clock ending in ...1234567 gives the suffix 34567; this part repeats every 100
        // seconds, so uniqueness rests on the UUID part.
        String timeStamp = REQUEST_ID_PREFIX + id + "-" + System.currentTimeMillis()
            % INTERCEPT_TIMESTAMP_LEN;
        LogUtil.debug(TAG, "requestId[note|text_summary]:" + timeStamp);
        return timeStamp;
    }
}
