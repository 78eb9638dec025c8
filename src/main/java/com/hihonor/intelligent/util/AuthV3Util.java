/*
 * Obtains an access token through a two-step challenge and token exchange against the URL from
 * AccessUrlUtil, then stores the token. authAsyncByPkiV3 first checks the local inputs on the
 * caller's thread. It then runs auth on the shared thread pool: auth fetches a challenge, signs it
 * with an HMAC-SHA256 key recovered by getKeySecret from a bundled asset, posts the signature for
 * a token, and hands the outcome to the callback. Each HTTP call goes through the five-argument
 * postSync, which submits the three-argument postSync to the same pool and waits up to a timeout.
 * The three-argument postSync wraps the response body and HTTP code into one JSON string. The
 * class is a singleton held by Holder.
 */
package com.hihonor.intelligent.util;

import com.dorbebex.docaikit.util.AccessUrlUtil;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessChallengeResp;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenInfoHolder;
import com.hihonor.intellianalytics.unifiedaccess.base.AccessHeader;
import com.hihonor.intellianalytics.unifiedaccess.http.HttpUtils;
import com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil;
import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;
import com.hihonor.intelligent.voicekit.VoiceKitContext;

import security.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import kd.ChangedPageHelper;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthV3Util {
    /**
     * Path appended to the access URL for the first step; the respBody of its reply is parsed as
     * AccessChallengeResp to get the challenge string.
     */
    private static final String CHALLENGE_URL = "/aicloud/auth/v1/challenge/get";

    /**
     * Path for the second step, which answers the signed challenge with an AccessTokenAuthResp
     * carrying the token and expiresIn.
     */
    private static final String ACCESS_TOKEN_URL = "/aicloud/auth/v3/token/get";

    private static final String TAG = "AuthV3Util";

    /**
     * Runs the whole exchange synchronously and blocks the calling thread for up to 10000 ms on
     * each of the two requests, which is why authAsyncByPkiV3 runs it on a pool thread. It returns
     * NET_DISCONNECT when offline or when the challenge request yields nothing. It returns
     * AUTH_SUCCESS once a token is stored. It returns AUTH_FAILED for an unparsable challenge, an
     * empty token result, or a response code other than "0".
     */
    private IntelligentAccessAuthResp auth(Context context) {
        IntelligentAccessAuthResp failedResp = checkAuth(context);
        if (failedResp != null) {
            return failedResp;
        }
        AccessHeader header = new AccessHeader();
        // The configured system version takes precedence and the device value is only the
        // fallback; the resolved value is sent as x-sys-version on both requests.
        String version = VoiceKitContext.getInstance().getSdkConfig().getSysVersion();
        if (StringUtil.isEmpty(version)) {
            version = DeviceUtil.getSysVersion();
        }
        Map<String, String> map = header.toMap();
        map.put("x-sys-version", version);
        // The challenge request has an empty string body. An absent result covers an empty URL, a
        // timeout, a task failure, a transport error, and a response without a body.
        Optional<String> challengeResult = getInstance().postSync(AccessUrlUtil.getAccessUrl(), CHALLENGE_URL, 10000L, map, "");
        if (!challengeResult.isPresent()) {
            LogUtil.error(TAG, "authAsyncByPkiV3 get challenge failed");
            return new IntelligentAccessAuthResp(AuthCodeDesc.NET_DISCONNECT);
        }
        LogUtil.info(TAG, "auth: challenge---" + challengeResult.get());
        String challengeStr;
        try {
            // postSync wraps the raw server text under respBody, so that wrapper is unwrapped
            // first and the inner text is then parsed into AccessChallengeResp.
            final JSONObject jsonObject = new JSONObject(challengeResult.get());
            String respBody = jsonObject.getString("respBody");
            AccessChallengeResp challengeResp =
                    GsonUtils.createInstanceByDefault().fromJson(respBody, AccessChallengeResp.class);
            if (challengeResp == null) {
                return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
            }
            challengeStr = challengeResp.getData();
        } catch (JSONException | JsonSyntaxException e) {
            return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
        }
        // makeSignData reads x-trace-id, x-udid and x-app-pkg from this fresh map. The same map
        // then goes out as the token request headers, so the signed values are the ones actually
        // sent.
        AccessHeader signHeader = new AccessHeader();
        // One timestamp string is used both in the signed text and as timeStamp in the body.
        long timestamp = System.currentTimeMillis();
        Map<String, String> headsMaps = signHeader.toMap();
        Optional<String> signData = getInstance().makeSignData(timestamp + "", headsMaps, challengeStr);
        headsMaps.put("x-auth-mode", "signMode");
        headsMaps.put("challenge", challengeStr);
        headsMaps.put("x-sys-version", version);
        JsonObject body = new JsonObject();
        body.addProperty("timeStamp", timestamp + "");
        // If no key was recovered, the body carries only timeStamp and the request is still sent.
        if (signData.isPresent()) {
            body.addProperty("sign", signData.get());
            LogUtil.info(TAG, "auth: map sign" + signData.get());
        }
        Optional<String> result = getInstance().postSync(AccessUrlUtil.getAccessUrl(), ACCESS_TOKEN_URL, 10000L, headsMaps,
                body.toString());
        if (result.isPresent()) {
            LogUtil.info(TAG, "auth: result is present");
            final JsonObject jsonObject = new Gson().fromJson(result.get(), JsonObject.class);
            String respBody = jsonObject.get("respBody").getAsString();
            AccessTokenAuthResp response;
            try {
                response = GsonUtils.createInstanceByDefault().fromJson(respBody, AccessTokenAuthResp.class);
            } catch (JsonSyntaxException e) {
                return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
            }
            // Expiry is stored as an absolute epoch-millis deadline 300 s ahead of the server's
            // lifetime. For example, expiresIn 3600 at time T gives (3600 - 300) * 1000 + T, which
            // is T + 3,300,000 ms.
            if (response != null && "0".equals(response.getCode())) {
                String token = response.getData().getAccessToken();
                long currentTimeMillis =
                        (response.getData().getExpiresIn() - 300L) * 1000L + System.currentTimeMillis();
                // Stored under openAiGateway, one of the two keys ClearTokenUtil resets when a
                // server reports an invalid token.
                AccessTokenInfoHolder.getInstance().putAndStoreToSp(token, currentTimeMillis,
                        "openAiGateway");
                return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_SUCCESS);
            } else {
                LogUtil.error(TAG, "auth: result failure :" + result.get());
                return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
            }
        } else {
            LogUtil.info(TAG, "auth: result is null");
            return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
        }
    }

    /**
     * Reads a whole asset into memory in 8192-byte chunks and returns null if the asset cannot be
     * opened or read. Both streams are closed in finally whatever the outcome, and close failures
     * are only logged.
     */
    protected static byte[] getImageByte(Context context, String pictureName) {
        InputStream i = null;
        ByteArrayOutputStream bos = null;
        try {
            i = context.getResources().getAssets().open(pictureName);
            bos = new ByteArrayOutputStream();

            byte[] b = new byte[8192]; // 从资源文件读取byte数组
            int len; // 读到的字节数
            while ((len = i.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            LogUtil.info(TAG, "get ImageByte IOException " + e.getMessage());
            return null;
        } finally {
            if (i != null) {
                try {
                    i.close();
                } catch (IOException e) {
                    LogUtil.info(TAG, "getImageByte InputStream IOException " + " " + e.getMessage());
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    LogUtil.info(TAG, "getImageByte ByteArrayOutputStream IOException " + e.getMessage());
                }
            }
        }
    }

    /**
     * Computes an HMAC of the UTF-8 bytes of content under the raw key bytes. algorithm names both
     * the key spec and the Mac, so "HmacSHA256" yields 32 bytes.
     */
    private static byte[] digest2Byte(String content, byte[] key, String algorithm)
            throws NoSuchAlgorithmException, InvalidKeyException {
        byte[] contentByte = content.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec mySearchKey = new SecretKeySpec(key, algorithm);
        Mac mac = Mac.getInstance(mySearchKey.getAlgorithm());
        mac.init(mySearchKey);
        return mac.doFinal(contentByte);
    }

    /**
     * Encodes bytes as upper-case hex, two characters per byte, so 32 HMAC bytes give 64
     * characters. Null input stays null and an empty array gives "".
     */
    private static String byte2HexStr(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        if (bytes.length == 0) {
            return "";
        }
        char[] sDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] digits = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff before the unsigned shift keeps negative bytes in range. Byte -1
            // gives index 15 for the high digit and 15 for the low digit, producing "FF".
            digits[i * 2] = sDigits[(bytes[i] & 0xff) >>> 4];
            digits[i * 2 + 1] = sDigits[(bytes[i] & 0xf)];

        }
        return new String(digits);
    }

    /**
     * Returns a NET_DISCONNECT response when offline and null otherwise; auth returns any non-null
     * value directly as its result.
     */
    private static IntelligentAccessAuthResp checkAuth(Context context) {
        if (!com.hihonor.intellianalytics.utils.terminal.NetworkUtil.isNetworkConnected(context)) {
            LogUtil.error(TAG, "auth: network is not connected");
            return new IntelligentAccessAuthResp(AuthCodeDesc.NET_DISCONNECT);
        }
        return null;
    }

    /**
     * Checks on the caller's thread the inputs the exchange depends on: the device udid, a system
     * version from config or device, and the configured public secret that makeSignData later
     * uses. The first missing input yields AUTH_FAILED. An empty Optional means all inputs are
     * present.
     */
    private static Optional<IntelligentAccessAuthResp> checkIsInvalid() {
        LogUtil.info(TAG, "checkIsInvalid...");
        if (StringUtil.isEmpty(DeviceUtil.getUdid())) {
            LogUtil.error(TAG, "未获得UNDID，参数缺失。");
            return Optional.of(new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED));
        }
        String version = VoiceKitContext.getInstance().getSdkConfig().getSysVersion();
        // Same fallback as in auth: the device version is checked only when the configured one is
        // empty.
        if (StringUtil.isEmpty(StringUtil.isEmpty(version) ? DeviceUtil.getSysVersion() : version)) {
            LogUtil.error(TAG, "未获得合法的系统版本号，参数缺失。");
            return Optional.of(new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED));
        }
        if (StringUtil.isEmpty(VoiceKitContext.getInstance().getSdkConfig().getPublicSecret())) {
            LogUtil.error(TAG, "未提供鉴权的参数，参数缺失。");
            return Optional.of(new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED));
        }
        return Optional.empty();
    }

    public static AuthV3Util getInstance() {
        return Holder.INSTANCE;
    }

    private AuthV3Util() {
    }

    /**
     * Logs and swallows IOException, so cleanup in postSync's finally block cannot replace the
     * result being returned.
     */
    private void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "close: close IOException", e);
        }
    }

    /**
     * Sends the request on the current thread and packs the body text and HTTP status into a JSON
     * object with respBody and httpCode. A non-2xx reply with a body is therefore still returned
     * as present. The result is empty when there is no response, no body, or an IOException or
     * JSONException. The response is closed on every path.
     */
    private Optional<String> postSync(String url, Map<String, String> headMap, Object body) {
        Response response = null;
        String result = null;

        try {
            LogUtil.info(TAG, "trace id: " + headMap.get(HeaderUtil.TRACE_ID_KEY));
            response = invokePost(url, headMap, body).orElse(null);
            if (response != null) {
                LogUtil.debug(TAG, "post complete, response: " + response);
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    JSONObject returnValue = new JSONObject();
                    // The body must be read here, because the response is closed in finally and
                    // its body cannot be read after that.
                    returnValue.put("respBody", responseBody.string());
                    returnValue.put("httpCode", response.code());
                    result = returnValue.toString();
                }
            }
        } catch (JSONException | IOException e) {
            LogUtil.error(TAG, "postSync " + e.getClass().getSimpleName(), e);
        } finally {
            close(response);
        }
        return Optional.ofNullable(result);
    }

    /**
     * Picks the HttpUtils call from the runtime type of requestBody: a String, a file request, or
     * a byte request. Any other type, including null, gives empty without sending anything.
     */
    private Optional<Response> invokePost(String url, Map<String, String> headerMaps, Object requestBody)
            throws IOException {
        if (requestBody instanceof String) {
            return Optional.ofNullable(HttpUtils.getInstance().post(url,
                    headerMaps, (String) requestBody));
        } else if (requestBody instanceof IntelliAccessFileRequest) {
            return Optional.ofNullable(HttpUtils.getInstance().postFiles(url,
                    headerMaps, (IntelliAccessFileRequest) requestBody));
        } else if (requestBody instanceof IntelliAccessByteRequest) {
            return Optional.ofNullable(HttpUtils.getInstance().postBytes(url,
                    headerMaps, (IntelliAccessByteRequest) requestBody));
        } else {
            LogUtil.warning(TAG, "unsupported request type when invokePost");
            return Optional.empty();
        }
    }

    /**
     * Builds the full URL by plain concatenation of url and path, runs the three-argument postSync
     * on the shared pool, and waits at most timeout milliseconds. An empty url, a timeout, an
     * interruption, or an exception inside the task all give empty.
     */
    private Optional<String> postSync(final String url, final String path, final long timeout,
            final Map<String, String> headMap, final Object requestBody) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.error(TAG, "postSync: postSync url should not be empty");
            return Optional.empty();
        }
        LogUtil.info(TAG, "accessUrl: " + url);
        String postSyncUrl = url + path;
        final Callable<Optional<String>> callable = () -> AuthV3Util.this.postSync(postSyncUrl, headMap, requestBody);
        final Future<Optional<String>> future =
                ThreadPoolExecutorUtil.getInstance().getThreadPool().submit(callable);
        try {
            // The future is not cancelled on timeout, so the request can still finish in the
            // background after empty has been returned.
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            LogUtil.error(TAG, "postSync " + e.getClass().getSimpleName(), e);
            return Optional.empty();
        }
    }

    /**
     * Validation failures reach the callback synchronously on the caller's thread. Otherwise the
     * callback runs later on a pool thread with auth's result.
     */
    public void authAsyncByPkiV3(Context context, IntelliAccessAuthCallback callback) {
        LogUtil.info(TAG, "authAsyncByPkiV3...");
        final Optional<IntelligentAccessAuthResp> result = checkIsInvalid();
        if (result.isPresent()) {
            callback.onResult(result.get());
            return;
        }
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(() -> {
            IntelligentAccessAuthResp resp = AuthV3Util.this.auth(context);
            callback.onResult(resp);
        });
    }

    /**
     * INSTANCE is created once, when getInstance first loads this nested class.
     */
    private static class Holder {
        private static final AuthV3Util INSTANCE = new AuthV3Util();
    }

    /**
     * Recovers the HMAC key. The hex publicSecret is turned into bytes, the bundled asset is read
     * through getImageByte, and both go with the UTF-8 package name to ChangedPageHelper.decrypt.
     * The returned bytes are decoded with the platform default charset. Each checked crypto
     * exception is rethrown unchecked, and auth does not catch it, so the callback is not invoked
     * in that case.
     */
    private Optional<String> getKeySecret(Context context, String publicSecret, String appPkg) {
        byte[] hexBytesOfKey = HexUtil.fromHexString(publicSecret);
        byte[] byteArray = getImageByte(context, "honordevs.png");
        try {
            byte[] value = ChangedPageHelper.decrypt(byteArray, hexBytesOfKey,
                    appPkg.getBytes(StandardCharsets.UTF_8));
            LogUtil.info(TAG, "value decrypted");
            return Optional.of(new String(value));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException(e);
        } catch (IllegalBlockSizeException e) {
            throw new RuntimeException(e);
        } catch (BadPaddingException e) {
            throw new RuntimeException(e);
        } catch (NoSuchProviderException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the plain text by concatenating traceId, timeStamp, udid, challenge and appPkg with
     * no separators. For example, "t", "1", "u", "c" and "p" give "t1ucp". It returns the
     * HMAC-SHA256 of that text as upper-case hex, keyed by the UTF-8 bytes of the string from
     * getKeySecret.
     */
    private Optional<String> makeSignData(String timeStamp, Map<String, String> headsMaps, String challengeString) {
        String traceId = headsMaps.get("x-trace-id");
        String udid = headsMaps.get("x-udid");
        String appPkg = headsMaps.get("x-app-pkg");
        String plainTextCode = traceId + timeStamp;
        if (!plainTextCode.isEmpty()) {
            plainTextCode = traceId + timeStamp + udid + challengeString + appPkg;
        }
        LogUtil.debug(TAG, "plain code: " + plainTextCode);
        try {
            String mainSecretData = VoiceKitContext.getInstance().getSdkConfig().getPublicSecret();
            LogUtil.info(TAG, "makeSignData");
            Optional<String> keySecret = getKeySecret(VoiceKitContext.getInstance().getContext(), mainSecretData,
                    appPkg);
            LogUtil.info(TAG, "mainSecretData present: " + keySecret.isPresent());
            if (keySecret.isPresent()) {
                final byte[] bytes = digest2Byte(plainTextCode, keySecret.get().getBytes(StandardCharsets.UTF_8),
                        "HmacSHA256");
                return Optional.of(byte2HexStr(bytes));
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
        return Optional.empty();
    }
}
