/*
 * Obtains an access token by signing a plain text with the key in CertChainStore and posting it,
 * along with the certificate chain, to the token endpoints. Each constructor schedules auth on a
 * thread pool. The overridden executeAuthRequest first applies a 6-hour throttle after a
 * certificate failure, then builds a chain and sends either a v1 request or a v2 request, which
 * fetches a challenge first. If the reply carries the CERTIFICATE_EXPIRATION code, one retry is
 * made with a newly generated chain, at most once per 6 hours. The last failure time and the last
 * retry time are cached in fields and persisted, and the inherited isCertInvalid flag records
 * certificate failures.
 */
package com.hihonor.intellianalytics.unifiedaccess.auth.pki;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intellianalytics.unifiedaccess.auth.AbstractAuthService;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessChallengeResp;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenAuthReqByPki;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.http.ConnectTimingEnum;
import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil;
import com.hihonor.intellianalytics.utils.encrypt.CertChainStore;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.terminal.AppUtil;
import com.hihonor.intellianalytics.utils.tools.AccessConfigSpUtils;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * auth by private key.
 * 1. v1: sign = sign(private key, traceId + timestamp)
 * 2. v2: a challenge is fetched first, then
 * sign = sign(private key, traceId + timestamp + udid + challenge)
 * 3. auth request info {
 * timestamp,
 * sign,
 * chain,
 * challenge (v2 only)
 * }
 */
public class AuthByPki extends AbstractAuthService {

    /**
     * Header key whose value is signed together with the challenge in v2 requests.
     */
    public static final String KEY_UDID = "x-udid";

    /**
     * Hours. This one value sets the window for both the certificate-failure throttle and the
     * retry throttle.
     */
    private static final int MIN_INTERVAL_CERT_TIME = 6;
    private static final String CERTIFICATE_EXPIRATION = "101103100203";
    private static final String TAG = "AuthByPki";
    /**
     * A value of 0 means the time is not loaded yet; the restrict methods read it lazily from
     * storage.
     */
    private long preCertInvalidTime = 0L;
    private long preSecReqTime = 0L;

    public AuthByPki(String routerUrl) {
        // Starts v1 auth asynchronously, since using is false.
        authAsync(routerUrl, false);
    }

    public AuthByPki(String routerUrl, boolean using) {
        authAsync(routerUrl, using);
    }

    private void authAsync(String routerUrl, boolean using) {
        // Runs on a pool thread, so the constructor returns before any request is sent.
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(() -> {
            this.auth(routerUrl, using, ConnectTimingEnum.DEFAULT);
        });
    }

    /**
     * Returns true only on the first call after the version changes, because it stores the new
     * version. With 5 stored and 6 current, it stores 6 and returns true; the next call returns
     * false. This lets an app update bypass the certificate-failure throttle once.
     */
    private boolean couldRetryBecauseOfAppUpdate() {
        long preAppVersion = AccessConfigSpUtils.getPreAppVersion();
        long currentVersionCode = AppUtil.getCurrentVersionCode(EnvironmentUtil.getAppContext());
        if (currentVersionCode != preAppVersion) {
            AccessConfigSpUtils.storePreAppVersion(currentVersionCode);
            return true;
        }
        return false;
    }

    private Optional<String> executeAuthV2Request(String timestamp, String routerUrl,
                                                  Map<String, String> headTagsMap, String certChain) {
        // The challenge request has an empty body and a 10-second timeout.
        Optional<String> challengeResponse = this.postSync(this.getAccessUrl(routerUrl),
                "/aicloud/auth/v1/challenge/get", 10000L, headTagsMap, "");
        if (!challengeResponse.isPresent()) {
            RunLog.e(TAG, "get challenge fail...");
            return Optional.empty();
        }
        try {
            // The reply is a JSON envelope whose respBody field holds the inner JSON. A missing
            // field throws JSONException, which is caught below and gives an empty result.
            JSONObject jsonObject = new JSONObject(challengeResponse.get());
            String respBody = jsonObject.getString("respBody");
            Gson instance = GsonUtils.createInstanceByDefault();
            AccessChallengeResp resp = instance.fromJson(respBody, AccessChallengeResp.class);
            // Only code "0" is accepted. The challenge itself is resp.getData() and is signed and
            // sent with the token request.
            if (resp == null || !"0".equals(resp.getCode())) {
                RunLog.e(TAG, "get challenge failed info:" + respBody);
                return Optional.empty();
            }
            Optional<String> signo = this.makeSignData(timestamp, headTagsMap.get("x-trace-id"),
                    headTagsMap.get(KEY_UDID), resp.getData());
            if (!signo.isPresent()) {
                RunLog.e(TAG, "executeAuthV2Request: sign plain code fail...");
                return Optional.empty();
            }
            String reqBody = GsonUtils.createInstanceByDefault().toJson(new AccessTokenAuthReqByPki(timestamp,
                    signo.get(), certChain, resp.getData()));
            Optional<String> infoOptional = this.postSync(this.getAccessUrl(routerUrl),
                    "/aicloud/auth/v2/token/get", 10000L, headTagsMap, reqBody);
            // The retry reuses the same challenge. The retry time is recorded whatever the retry's
            // outcome, which suppresses further retries for 6 hours.
            if (needSecAuth(infoOptional)) {
                infoOptional = executeSecAuthV2Request(routerUrl, resp.getData());
                preSecReqTime = System.currentTimeMillis();
                AccessConfigSpUtils.putPreSecReqTime(preSecReqTime);
            }
            return infoOptional;
        } catch (JSONException | JsonSyntaxException jsonException) {
            RunLog.e(TAG, "executeAuthV2Request jsonException:" + jsonException);
        }
        return Optional.empty();
    }

    /**
     * The v1 retry path uses a freshly generated chain, a new timestamp and new headers. If no
     * chain can be built, it records the failure time, which makes executeAuthRequest refuse auth
     * for the next 6 hours.
     */
    private Optional<String> executeSecAuthRequest(String routerUrl) {
        RunLog.i(TAG, "secExecuteAuthRequest: Delete Certificate Regenerate");
        Optional<String> chainOptional = CertChainStore.generateNewCertChain();
        if (!chainOptional.isPresent()) {
            RunLog.e(TAG, "secExecuteAuthRequest: get cert chain fail...");
            this.isCertInvalid = true;
            preCertInvalidTime = System.currentTimeMillis();
            AccessConfigSpUtils.putPreCertInvalidTime(preCertInvalidTime);
            return Optional.empty();
        }

        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> headTagsMap = commonAccessHeaders.toMap();
        Optional<String> signo = this.makeSignData(timestamp, headTagsMap.get("x-trace-id"),
                headTagsMap.get(KEY_UDID), "");
        if (!signo.isPresent()) {
            RunLog.e(TAG, "secExecuteAuthRequest: sign plain code fail...");
            return Optional.empty();
        }
        String reqBody = GsonUtils.createInstanceByDefault().toJson(
                new AccessTokenAuthReqByPki(timestamp, signo.get(), chainOptional.get()));
        return this.postSync(this.getAccessUrl(routerUrl), "/aicloud/auth/v1/token/get", 10000L,
                headTagsMap, reqBody);
    }

    /**
     * Same as the v1 retry, but the challenge is both signed and placed in the request body.
     */
    private Optional<String> executeSecAuthV2Request(String routerUrl, String challenge) {
        RunLog.i(TAG, "secExecuteAuthV2Request: Delete Certificate Regenerate");
        Optional<String> chainOptional = CertChainStore.generateNewCertChain();
        if (!chainOptional.isPresent()) {
            RunLog.e(TAG, "secExecuteAuthV2Request: get cert chain fail...");
            this.isCertInvalid = true;
            preCertInvalidTime = System.currentTimeMillis();
            AccessConfigSpUtils.putPreCertInvalidTime(preCertInvalidTime);
            return Optional.empty();
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> headTagsMap = commonAccessHeaders.toMap();
        Optional<String> signo = this.makeSignData(timestamp, headTagsMap.get("x-trace-id"),
                headTagsMap.get(KEY_UDID), challenge);
        if (!signo.isPresent()) {
            RunLog.e(TAG, "secExecuteAuthV2Request: sign plain code fail...");
            return Optional.empty();
        }
        String reqBody = GsonUtils.createInstanceByDefault().toJson(
                new AccessTokenAuthReqByPki(timestamp, signo.get(), chainOptional.get(), challenge));
        return this.postSync(this.getAccessUrl(routerUrl), "/aicloud/auth/v2/token/get",
                10000L, headTagsMap, reqBody);
    }

    /**
     * The plain text is traceId + timestamp when data is empty, and traceId + timestamp + miuiId +
     * data otherwise, joined with no separators. For example, "t1" and "1700" with empty data give
     * "t11700". The bytes use the platform default charset.
     */
    private Optional<String> makeSignData(String timestamp, String traceId, String miuiId,
                                          String data) {
        String plainCode = traceId + timestamp;
        if (!data.isEmpty()) {
            plainCode = traceId + timestamp + miuiId + data;
        }
        RunLog.d(TAG, "plain code: " + plainCode);
        return CertChainStore.sign(plainCode.getBytes());
    }

    /**
     * Returns true only when the parsed reply code equals CERTIFICATE_EXPIRATION and the last
     * retry was at least 6 hours ago. An empty reply never triggers a retry.
     */
    private boolean needSecAuth(Optional<String> infoOptional) {
        boolean errorNeedSecAuth = false;
        if (infoOptional.isPresent()) {
            Gson instance = GsonUtils.createInstanceByDefault();
            AccessTokenAuthResp resp = instance.fromJson(
                    infoOptional.get(), AccessTokenAuthResp.class);
            errorNeedSecAuth = resp != null && CERTIFICATE_EXPIRATION.equals(resp.getCode())
                    && !restrictSecReqIntervalTimeIsTooShort();
        }
        return errorNeedSecAuth;
    }

    /**
     * Lazily loads the stored failure time. If that time is still 0, the elapsed time is huge and
     * nothing is restricted. A failure at T checked at T+5h gives 5h < 6h, so auth is restricted.
     */
    private boolean restrictAuthBecauseOfCertInvalidTimeIsTooShort() {
        if (preCertInvalidTime == 0) {
            preCertInvalidTime = AccessConfigSpUtils.getPreCertInvalidTime();
        }
        return System.currentTimeMillis() - preCertInvalidTime
                < TimeUnit.HOURS.toMillis(MIN_INTERVAL_CERT_TIME);
    }

    /**
     * Works the same way as the failure throttle, using the time of the last retry.
     */
    private boolean restrictSecReqIntervalTimeIsTooShort() {
        if (preSecReqTime == 0) {
            preSecReqTime = AccessConfigSpUtils.getPreSecReqTime();
        }
        return System.currentTimeMillis() - preSecReqTime
                < TimeUnit.HOURS.toMillis(MIN_INTERVAL_CERT_TIME);
    }

    @Override
    protected Optional<String> executeAuthRequest(String routerUrl, boolean using) {
        // Reset on every attempt so that an earlier failure does not leave the flag set after a
        // later success.
        this.isCertInvalid = false;
        // Auth is refused within 6 hours of a certificate failure unless the app version has
        // changed since the last check.
        if (restrictAuthBecauseOfCertInvalidTimeIsTooShort() && !couldRetryBecauseOfAppUpdate()) {
            RunLog.w(TAG, "restrict auth becauseOf cert invalid");
            this.isCertInvalid = true;
            return Optional.empty();
        }

        // The first attempt uses generateCertChain; only the retry paths use generateNewCertChain.
        Optional<String> chainOptional = CertChainStore.generateCertChain();
        if (!chainOptional.isPresent()) {
            RunLog.e(TAG, "executeAuthRequest: get cert chain fail...");
            preCertInvalidTime = System.currentTimeMillis();
            AccessConfigSpUtils.putPreCertInvalidTime(preCertInvalidTime);
            this.isCertInvalid = true;
            return Optional.empty();
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> headTagsMap = commonAccessHeaders.toMap();
        // The using flag selects the challenge-based v2 flow.
        if (using) {
            RunLog.i(TAG, "request authV2...");
            return executeAuthV2Request(timestamp, routerUrl, headTagsMap, chainOptional.get());
        }
        Optional<String> signo = this.makeSignData(timestamp, headTagsMap.get("x-trace-id"),
                headTagsMap.get(KEY_UDID), "");
        if (!signo.isPresent()) {
            RunLog.e(TAG, "executeAuthRequest: sign plain code fail...");
            return Optional.empty();
        }
        String reqBody = GsonUtils.createInstanceByDefault().toJson(
                new AccessTokenAuthReqByPki(timestamp, signo.get(), chainOptional.get()));
        Optional<String> infoOptional = this.postSync(this.getAccessUrl(routerUrl),
                "/aicloud/auth/v1/token/get", 10000L, headTagsMap, reqBody);
        // The v1 reply gets the same single throttled retry with a new chain.
        if (needSecAuth(infoOptional)) {
            infoOptional = executeSecAuthRequest(routerUrl);
            preSecReqTime = System.currentTimeMillis();
            AccessConfigSpUtils.putPreSecReqTime(preSecReqTime);
        }
        return infoOptional;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

}
