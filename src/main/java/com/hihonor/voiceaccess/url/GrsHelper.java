/*
 * Looks up gateway URLs from the GRS service for a country code and caches each result per code
 * for a short time. getGrsServing serialises all callers on one static lock, reuses a cached entry
 * until it expires, and otherwise calls getUrlByGrs. That method starts an asynchronous GRS query
 * and blocks on a latch until a callback fires or ten seconds pass. A successful callback sets one
 * URL for all four gateways and stamps an expiry; a failed, empty or timed-out query leaves the
 * expiry at zero, so that result is returned but not cached.
 */
package com.hihonor.voiceaccess.url;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.framework.network.grs.GrsApp;
import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;
import com.hihonor.framework.network.grs.IQueryUrlCallBack;
import com.hihonor.voiceaccess.utils.EnvironmentUtil;
import com.hihonor.voiceaccess.utils.log.RunLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 处理与GRS服务器的交互
 */
public class GrsHelper {

    /**
     * 180,000 ms, so a successful lookup is reused for three minutes.
     */
    private static final long VALID_TIME_ONE_DAY = 3 * 60 * 1000;

    private static final String TAG = "GrsHelper";

    /**
     * business-type-key: OPENAI
     */
    private static final String KEY_OPEN_AI = "OPENAI";

    private static final long POST_TIME_OUT = 10 * 1000;

    /**
     * businessType
     */
    private static final String SERVICE_NAME_SER_COUNTRY = "com.dorbebex.voiceKit.serPolicyConfig";

    /**
     * Guards GRS_SERVING_MAP, a plain HashMap shared by every GrsHelper instance; it is held
     * across the blocking fetch, so other callers can wait up to the timeout.
     */
    private static final Object GRS_LOCK = new Object();

    /**
     * countryCode-> url
     */
    private static final Map<String, GrsServing> GRS_SERVING_MAP = new HashMap<>();

    /**
     * 使用countryCode 获取url
     *
     * @param countryCode 国家代码
     * @return GrsServing
     */
    public GrsServing getGrsServing(String countryCode) {
        Context context = EnvironmentUtil.getAppContext();
        if (context == null) {
            RunLog.w(TAG, "context is null");
            return null;
        }
        String countryCodeForGrs = countryCode;
        if (TextUtils.isEmpty(countryCode)) {
            // Only the request uses the resolved code; the cache stays keyed by the argument as
            // given.
            countryCodeForGrs = GrsApp.getInstance().getIssueCountryCode(context);
        }
        synchronized (GRS_LOCK) {
            GrsServing grsServing = GRS_SERVING_MAP.get(countryCode);
            // An entry stamped at 1,000,000 ms expires at 1,180,000 ms; a call at 1,200,000 ms
            // removes it and queries again.
            if (grsServing == null || grsServing.getValidTime() < System.currentTimeMillis()) {
                // invalided
                GRS_SERVING_MAP.remove(countryCode);
                grsServing = getUrlByGrs(context, countryCodeForGrs);
                // A failed query keeps validTime 0, which is never in the future, so the next call
                // retries.
                if (grsServing.getValidTime() > System.currentTimeMillis()) {
                    GRS_SERVING_MAP.put(countryCode, grsServing);
                }
            }
            return grsServing;
        }
    }

    /**
     * 从grs 异步获取
     */
    private GrsServing getUrlByGrs(Context context, String countryCode) {
        RunLog.i(TAG, "CountryOrArea:" + countryCode);
        long beginTime = System.currentTimeMillis();
        final GrsServing serving = new GrsServing();

        try {
            GrsBaseInfo baseInfo = new GrsBaseInfo(context, true);
            baseInfo.setSerCountry(countryCode);
            GrsClient client = new GrsClient(context, baseInfo);
            // A count of one lets whichever callback runs first release the waiting thread.
            CountDownLatch count = new CountDownLatch(1);
            client.ayncGetGrsUrl(SERVICE_NAME_SER_COUNTRY, KEY_OPEN_AI, new IQueryUrlCallBack() {
                @Override
                public void onCallBackSuccess(String url) {
                    if (TextUtils.isEmpty(url)) {
                        RunLog.w(TAG, "onCallBackSuccess url isEmpty");
                    } else {
                        serving.setAccessUrl(url);
                        serving.setOpenAccessUrl(url);
                        serving.setVoiceUrl(url);
                        serving.setDataPlatformAccessUrl(url);
                        // Expiry counts from when the callback runs, not from when the request
                        // began.
                        serving.setValidTime(System.currentTimeMillis() + VALID_TIME_ONE_DAY);
                    }
                    count.countDown();
                }

                @Override
                public void onCallBackFail(int errorCode) {
                    RunLog.i(TAG, "onCallBackFail:" + errorCode);
                    count.countDown();
                }
            });

            // 阻塞等待，并判断超时时间
            if (!count.await(POST_TIME_OUT, TimeUnit.MILLISECONDS)) {
                // On timeout the unfilled serving is still returned; its validTime 0 keeps it out
                // of the cache.
                RunLog.w(TAG, "waiting time elapsed");
            }
        } catch (InterruptedException e) {
            RunLog.e(TAG, "getUrlByGrs InterruptedException", e);
            // Restores the interrupt flag that await cleared, so callers further up can still see
            // it.
            Thread.currentThread().interrupt();
        }

        long endTime = System.currentTimeMillis();
        RunLog.i(TAG, "Grs cost:" + (endTime - beginTime));
        return serving;
    }

    /**
     * 同一个countryCode下的GrsServing可以复用，以减少GRS服务器的访问次数
     */
    public static class GrsServing {
        /**
         * All four URLs stay null until a successful callback sets them, and validTime stays 0,
         * which reads as already expired.
         */
        private String accessUrl;
        private String openAccessUrl;
        private String voiceUrl;
        private String dataPlatformAccessUrl;
        /**
         * 有效时间
         */
        private long validTime;

        public String getAccessUrl() {
            return accessUrl;
        }

        public String getDataPlatformAccessUrl() {
            return dataPlatformAccessUrl;
        }

        public String getOpenAccessUrl() {
            return openAccessUrl;
        }

        public long getValidTime() {
            return validTime;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public void setAccessUrl(String accessUrl) {
            this.accessUrl = accessUrl;
        }

        public void setDataPlatformAccessUrl(String dataPlatformAccessUrl) {
            this.dataPlatformAccessUrl = dataPlatformAccessUrl;
        }

        public void setOpenAccessUrl(String openAccessUrl) {
            this.openAccessUrl = openAccessUrl;
        }

        public void setValidTime(long validTime) {
            this.validTime = validTime;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }
    }
}
