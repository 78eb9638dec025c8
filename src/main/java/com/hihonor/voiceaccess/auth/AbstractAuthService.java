/*
 * Supplies a valid access token per gateway, looking first in memory, then in stored preferences,
 * and only then asking the cloud. A cloud refresh runs under a fair single-permit semaphore and
 * calls the subclass's executeAuthRequest. The reply is parsed, and the token is stored with its
 * expiry cut by five minutes. auth wraps the outcome in a VoiceAccessAuthResp. The URL helpers add
 * the oversea prefix when AccessUrlManager reports oversea.
 */
package com.hihonor.voiceaccess.auth;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.hihonor.voiceaccess.auth.data.AccessTokenAuthResp;
import com.hihonor.voiceaccess.auth.data.AccessTokenInfo;
import com.hihonor.voiceaccess.base.AbstractAccessMethod;
import com.hihonor.voiceaccess.url.AccessUrlManager;
import com.hihonor.voiceaccess.utils.log.RunLog;
import com.hihonor.voiceaccess.utils.tools.GsonUtils;

import java.util.Optional;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * auth service abstract class.
 */
public abstract class AbstractAuthService extends AbstractAccessMethod {
    public static final String PATH_AUTH_V2 = "/aicloud/auth/v2/token/get";
    protected static final String RESP_CODE_SUCCESS = "0";
    protected static final String PATH_CHALLENGE = "/aicloud/auth/v1/challenge/get";

    /**
     * A waiting thread waits POST_TIME_OUT plus this, 10000 + 500 = 10500 ms, before giving up on
     * the lock.
     */
    private static final long ADDITIONAL_THREAD_TIME = 500;
    protected static final long POST_TIME_OUT = 10 * 1000;
    private static final long SECONDS_2_MILL = 1000;
    /**
     * Safety margin of 300 seconds taken off the server's expiry.
     */
    private static final long FIVE_MINUTE_2_SECONDS = 5 * 60L;
    protected static final String PATH_PREFIX_OVERSEA = "/open-access";
    /**
     * One permit lets only one thread refresh at a time; fairness hands the permit to waiters in
     * arrival order.
     */
    private final Semaphore lock = new Semaphore(1, true);
    /**
     * Read only when auth fails, to report a PKI certificate failure instead of a generic one.
     */
    protected boolean isCertInvalid = false;

    /**
     * Returns true as soon as memory or stored preferences hold a valid token; only otherwise does
     * it contend for the lock and refresh.
     */
    private boolean checkAccessToken(String requestGateWay) {
        if (accessTokenInfoHolder.isTokenValid(requestGateWay)) {
            return true;
        } else {
            if (checkAccessTokenBySp(requestGateWay)) {
                RunLog.d(getLogTag(), "token valid by sp");
                return true;
            }
        }
        RunLog.d(getLogTag(), "The token expires before requesting authentication");
        try {
            // If the wait times out, no refresh is attempted and the final check below decides,
            // since another thread may have filled the cache meanwhile.
            if (lock.tryAcquire(POST_TIME_OUT + ADDITIONAL_THREAD_TIME, TimeUnit.MILLISECONDS)) {
                // Re-check after acquiring, because the previous holder may already have refreshed
                // the token.
                if (accessTokenInfoHolder.isTokenValid(requestGateWay)) {
                    RunLog.i(getLogTag(), "token valid, no need cloud authentication");
                    lock.release();
                    return true;
                }
                RunLog.i(getLogTag(), "begin requesting cloud authentication");
                updateAccessTokenInfo(requestGateWay);
                lock.release();
            }
        } catch (InterruptedException e) {
            RunLog.e(getLogTag(), "checkAccessToken InterruptedException", e);
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
        }
        if (accessTokenInfoHolder.isTokenValid(requestGateWay)) {
            RunLog.d(getLogTag(), "token valid by authentication");
            return true;
        } else {
            RunLog.d(getLogTag(), "The token expires after requesting authentication");
            return false;
        }
    }

    /**
     * loadFromSp changes memory only when a stored entry exists and parses.
     */
    private boolean checkAccessTokenBySp(String requestGateWay) {
        accessTokenInfoHolder.loadFromSp(requestGateWay);
        return accessTokenInfoHolder.isTokenValid(requestGateWay);
    }

    /**
     * Returns null on a null parse or any code other than "0"; malformed JSON throws
     * JsonSyntaxException, which the caller catches.
     */
    private AccessTokenAuthResp.TokenData parseTokenDataBy(String result) {
        AccessTokenAuthResp tokenAuthResp = GsonUtils.createInstanceByDefault().fromJson(result, AccessTokenAuthResp.class);
        if (tokenAuthResp == null) {
            RunLog.e(getLogTag(), "isInvalidAuthResp: auth resp is null!");
            return null;
        } else {
            String code = tokenAuthResp.getCode();
            if (!RESP_CODE_SUCCESS.equals(code)) {
                RunLog.e(getLogTag(), "updateAccessTokenInfo code is: " + code);
                return null;
            }
            return tokenAuthResp.getData();
        }
    }

    private synchronized void updateAccessTokenInfo(String requestGateWay) {
        try {
            Optional<String> optional = executeAuthRequest(requestGateWay);
            // Each failure path returns without touching the cache, so the old entry stays as it
            // was.
            if (!optional.isPresent()) {
                RunLog.e(getLogTag(), "result of post request is empty");
                return;
            }
            AccessTokenAuthResp.TokenData tokenData = parseTokenDataBy(optional.get());
            if (tokenData == null) {
                RunLog.e(getLogTag(), "tokenData is null when request success");
                return;
            }
            String accessToken = tokenData.getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                RunLog.e(getLogTag(), "accessToken is empty when request success");
                return;
            }
            // Example: expireTime 3600 s gives now + (3600 - 300) * 1000 = now + 3,300,000 ms; an
            // expireTime under 300 yields an already-past expiry.
            long tokenTime =
                System.currentTimeMillis() + (tokenData.getExpireTime() - FIVE_MINUTE_2_SECONDS)
                    * SECONDS_2_MILL;
            accessTokenInfoHolder.putAndStoreToSp(accessToken, tokenTime, requestGateWay);
        } catch (JsonSyntaxException e) {
            RunLog.e(getLogTag(), "updateAccessTokenInfo: " + JsonSyntaxException.class.getSimpleName(),
                e);
        }
    }

    protected abstract Optional<String> executeAuthRequest(String requestGateWay);

    /**
     * auth function
     *
     * @param requestGateWay gateway
     * @return auth result
     */
    public VoiceAccessAuthResp auth(String requestGateWay) {
        if (checkAccessToken(requestGateWay)) {
            // Reads the entry that checkAccessToken just found valid for the same gateway key.
            AccessTokenInfo accessTokenInfo = accessTokenInfoHolder.getTokenInfo(requestGateWay);
            String token = accessTokenInfo.getToken();
            return new VoiceAccessAuthResp(AuthCodeDesc.AUTH_SUCCESS, token,
                genUnifiedHttpHeaders(token));
        } else {
            if (isCertInvalid) {
                return new VoiceAccessAuthResp(AuthCodeDesc.GET_CERT_FAILED_OF_PKI);
            }
            return new VoiceAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
        }
    }

    /**
     * get auth v2 url
     *
     * @return url
     */
    public String getAuthV2Url() {
        if (AccessUrlManager.getInstance().isOversea()) {
            // Oversea example: "/open-access/aicloud/auth/v2/token/get".
            return PATH_PREFIX_OVERSEA + PATH_AUTH_V2;
        }
        return PATH_AUTH_V2;
    }

    /**
     * get challenge url
     *
     * @return url
     */
    public String getChallengeUrl() {
        if (AccessUrlManager.getInstance().isOversea()) {
            return PATH_PREFIX_OVERSEA + PATH_CHALLENGE;
        }
        return PATH_CHALLENGE;
    }
}
