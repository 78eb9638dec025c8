/*
 * Performs PKI device authentication: construction queues the inherited auth flow on the thread
 * pool, and that flow calls the overridden executeAuthRequest. Each attempt obtains a certificate
 * chain and fetches a server challenge when none is held. It then signs trace id, timestamp, UDID
 * and challenge, and posts them as JSON. An expired-certificate reply triggers one retry with a
 * new chain. Failure and retry times are kept in fields and in preferences so the throttling
 * checks can space out chain regeneration and retries.
 */
package com.hihonor.voiceaccess.auth.pki;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.voiceaccess.auth.AbstractAuthService;
import com.hihonor.voiceaccess.auth.data.AccessTokenAuthReqByPki;
import com.hihonor.voiceaccess.auth.data.AccessTokenAuthResp;
import com.hihonor.voiceaccess.auth.data.AccessTokenChallengeResp;
import com.hihonor.voiceaccess.base.AccessHeader;
import com.hihonor.voiceaccess.utils.EnvironmentUtil;
import com.hihonor.voiceaccess.utils.ThreadPoolExecutorUtil;
import com.hihonor.voiceaccess.utils.encrypt.CertChainStore;
import com.hihonor.voiceaccess.utils.log.RunLog;
import com.hihonor.voiceaccess.utils.terminal.AppUtil;
import com.hihonor.voiceaccess.utils.tools.AccessConfigSpUtils;
import com.hihonor.voiceaccess.utils.tools.GsonUtils;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * VoiceAccess 鉴权PKI策略实现
 */
public class AuthByPki extends AbstractAuthService {
    private static final String TAG = AuthByPki.class.getSimpleName();

    /**
     * Blocking starts when certInvalidTimes exceeds this, so at the fourth failure inside the
     * reset window.
     */
    private static final int MAX_RETRY_CERT_TIMES = 3;

    /**
     * Used as six hours for resetting the failure counter and as six seconds for the minimum gap
     * after a failure or a retry.
     */
    private static final int MIN_INTERVAL_CERT_TIME = 6;

    private static final String CERTIFICATE_EXPIRATION = "101103100203";

    /**
     * Last chain-generation failure in epoch ms; 0 means not yet loaded from preferences, and a
     * stored 0 lets every gap check pass.
     */
    private long preCertInvalidTime = 0L;

    private long preSecReqTime = 0L;

    /**
     * Kept only in memory, so a new instance starts at 0 although the failure time persists.
     */
    private int certInvalidTimes = 0;

    // 服务端下发的挑战值
    private String challenge;

    public AuthByPki(String accessType) {
        authAsync(accessType);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    private void authAsync(String accessType) {
        ThreadPoolExecutorUtil.getInstance()
                .getThreadPool()
                .execute(
                        () -> {
                            auth(accessType);
                        });
    }

    @Override
    protected Optional<String> executeAuthRequest(String accessType) {
        // Cleared so the inherited flag reflects only this attempt.
        isCertInvalid = false;
        // 应用升级时放行本次鉴权
        if (restrictAuthBecauseOfCertInvalidTimeIsTooShort() && !couldRetryBecauseOfAppUpdate()) {
            // Throttled with an unchanged app version. Because of &&, the version check, which
            // stores the new version, runs only while throttled, so just one throttled auth per
            // update gets through.
            RunLog.w(TAG, "restrict auth becauseOf cert invalid");
            isCertInvalid = true;
            return Optional.empty();
        }

        Optional<String> resPonse = executeAuthRequest(accessType, false);

        // The retry reuses the challenge from the first attempt, which is still set here.
        if (needSecAuth(resPonse)) {
            // 删除证书重新生成证书
            resPonse = executeAuthRequest(accessType, true);
            // Stamped after the retry so another retry is refused for six seconds.
            preSecReqTime = System.currentTimeMillis();
            AccessConfigSpUtils.putPreSecReqTime(preSecReqTime);
        }
        challenge = null;
        return resPonse;
    }

    private boolean couldRetryBecauseOfAppUpdate() {
        long prVersionCodeOfApp = AccessConfigSpUtils.getPreAppVersion();
        Context context = EnvironmentUtil.getAppContext();
        long versionCode = AppUtil.getCurrentVersionCode(context);
        // Any difference counts, a downgrade too; storing the new code makes later calls return
        // false.
        if (versionCode != prVersionCodeOfApp) {
            AccessConfigSpUtils.storePreAppVersion(versionCode);
            return true;
        }
        return false;
    }

    private AccessTokenChallengeResp executeChallengeRequest(String accessType, Map<String, String> headersMap) {
        // Posts an empty body with a 10000 ms wait. A missing, empty or unparsable reply, or a
        // code other than "0", yields null.
        Optional<String> challengeResponseOptional =
                postSync(getAccessUrl(accessType), getChallengeUrl(), 10000, headersMap, "");

        String challengeResponse = challengeResponseOptional.orElse("");
        if (TextUtils.isEmpty(challengeResponse)) {
            RunLog.e(TAG, "get challenge failed, challengeResponse is empty");
            return null;
        }
        AccessTokenChallengeResp accessTokenChallengeResp =
                GsonUtils.parseStrToObject(challengeResponse, AccessTokenChallengeResp.class).orElse(null);
        if (accessTokenChallengeResp == null || !"0".equals(accessTokenChallengeResp.getCode())) {
            RunLog.w(TAG, "get challenge failed:" + challengeResponse);
            return null;
        }
        return accessTokenChallengeResp;
    }

    private Optional<String> executeAuthRequest(String accessType, boolean isNeedDeleteCert) {
        // 1、生成证书
        Optional<String> certChain;
        if (isNeedDeleteCert) {
            RunLog.i(TAG, "executeAuthRequest: Delete Certificate Regenerate");
            certChain = CertChainStore.generateNewCertChain();
        } else {
            certChain = CertChainStore.generateCertChain();
        }
        // This failure path sets isCertInvalid, persists the failure time and bumps the counter
        // read by the throttling check.
        if (!certChain.isPresent()) {
            RunLog.e(TAG, "executeAuthRequest: generate cert chain failed");
            isCertInvalid = true;
            preCertInvalidTime = System.currentTimeMillis();
            AccessConfigSpUtils.putPreCertInvalidTime(preCertInvalidTime);
            certInvalidTimes++;
            return Optional.empty();
        }
        // 2、生成时间戳和请求头
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The same map serves the challenge and auth posts, so both carry one trace id, which is
        // also part of the signed text.
        Map<String, String> headersMap = commonAccessHeaders.toMap();

        // 3、获取挑战值
        if (TextUtils.isEmpty(challenge)) {
            AccessTokenChallengeResp accessTokenChallengeResp = executeChallengeRequest(accessType, headersMap);
            if (accessTokenChallengeResp == null || TextUtils.isEmpty(accessTokenChallengeResp.getData())) {
                RunLog.e(TAG, "challengeResp is empty");
                return Optional.empty();
            }
            challenge = accessTokenChallengeResp.getData();
        }

        // 4、对国密明文进行签名
        Optional<String> base64Sign = makeSignData(
                headersMap.get(AccessHeader.KEY_TRACE_ID), timestamp, headersMap.get(AccessHeader.KEY_UDID),
                challenge);
        if (!base64Sign.isPresent()) {
            RunLog.e(TAG, "executeAuthRequest: sign plain code failed");
            return Optional.empty();
        }

        // 5、PKI鉴权
        String jsonAuthInfo = GsonUtils.createInstanceByDefault()
                .toJson(new AccessTokenAuthReqByPki(timestamp, base64Sign.get(), certChain.get(), challenge));
        return postSync(getAccessUrl(accessType), getAuthV2Url(), 10000, headersMap, jsonAuthInfo);
    }

    private Optional<String> makeSignData(String traceId, String timeStamp, String udid, String challenge) {
        String plainCode;
        // With traceId "t1", timeStamp "1700", udid "u9" and challenge "c5" the text is
        // "t11700u9c5". The caller always sets a challenge first, so the short form is not reached
        // from it.
        if (TextUtils.isEmpty(challenge)) {
            plainCode = traceId + timeStamp;
        } else {
            plainCode = traceId + timeStamp + udid + challenge;
        }
        RunLog.d(TAG, "plain code: " + plainCode);
        return CertChainStore.sign(plainCode.getBytes());
    }

    private boolean needSecAuth(Optional<String> accessAuthRespOptional) {
        if (!accessAuthRespOptional.isPresent()) {
            return false;
        }

        AccessTokenAuthResp accessTokenAuthResp =
                GsonUtils.createInstanceByDefault().fromJson(accessAuthRespOptional.get(), AccessTokenAuthResp.class);
        // Retry only for the expiration code and when at least six seconds have passed since the
        // last retry; an absent or null-parsed response gives false.
        return accessTokenAuthResp != null
                && CERTIFICATE_EXPIRATION.equals(accessTokenAuthResp.getCode())
                && !restrictSecReqIntervalTimeIsTooShort();
    }

    /**
     * 短时间内多次因为证书失效而生成证书，请求次数达到上限，等待下一启动周期
     *
     * @return 是否需要限制POST鉴权请求
     */
    private boolean restrictAuthBecauseOfCertInvalidTimeIsTooShort() {
        if (preCertInvalidTime == 0L) {
            preCertInvalidTime = AccessConfigSpUtils.getPreCertInvalidTime();
        }

        // 证书生成时间超过6小时，重置生成证书失败的次数
        if ((System.currentTimeMillis() - preCertInvalidTime)
                >= TimeUnit.HOURS.toMillis(MIN_INTERVAL_CERT_TIME)) {
            // Six hours without a new failure restart the counter, lifting the hard limit below.
            certInvalidTimes = 0;
        }

        if (certInvalidTimes > MAX_RETRY_CERT_TIMES) {
            RunLog.e(TAG, "retry above " + MAX_RETRY_CERT_TIMES + " limits, " + AccessConfigSpUtils.getPreCertInvalidMsg());
            return true;
        }

        // Otherwise block only just after a failure: with the last failure at T, a call at T+3 s
        // is blocked and one at T+7 s proceeds.
        return (System.currentTimeMillis() - preCertInvalidTime) < TimeUnit.SECONDS.toMillis(MIN_INTERVAL_CERT_TIME);
    }

    /**
     * 判断外部两次秒鉴请求是否时间过短
     *
     * @return boolean
     */
    private boolean restrictSecReqIntervalTimeIsTooShort() {
        // Loaded lazily like preCertInvalidTime; a stored 0 lets the retry through.
        if (preSecReqTime == 0L) {
            preSecReqTime = AccessConfigSpUtils.getPreSecReqTime();
        }
        return (System.currentTimeMillis() - preSecReqTime) < TimeUnit.SECONDS.toMillis(MIN_INTERVAL_CERT_TIME);
    }
}
