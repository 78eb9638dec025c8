/*
 * Obtains a JWT from the endpoint configured under auth_url and caches it in a static field for
 * the rest of the process. getJwtToken is the entry point: under the class lock it returns the
 * cached token, or it calls getAuth. getAuth makes two random 64-byte values, sends them through
 * JwtSyncCallable on RequestHelper's executor, blocks for the reply and stores the token via
 * saveJwtToken. The checked failures caught in getJwtToken reach its callers only as a null token.
 */
package com.hihonor.grayrelease.util;

import android.util.Log;

import com.hihonor.grayrelease.exception.DataInvalidException;
import com.hihonor.grayrelease.util.restful.JwtSyncCallable;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAuthUtils {

    public static final String TAG = "ServiceAuthUtils";

    private static final String SHARED_PREFS_FILE = "secure_prefs";
    private static final String JWT_KEY = "jwt_token";

    /**
     * Cached token shared by every caller. Null means no auth has succeeded yet, so the next
     * getJwtToken call requests one; it is written only through saveJwtToken, under the class
     * monitor.
     */
    private static String JWT_TOKEN;

    /**
     * Returns the data string from a reply whose code is 0, or null when the callable gave no body
     * or the code differs. A reply without an integer code or a string data field throws
     * JSONException, and a missing or empty auth_url or no strong SecureRandom throws
     * DataInvalidException.
     */
    private static String getAuth() throws DataInvalidException, InterruptedException, ExecutionException, JSONException {
        Log.i(TAG, "ServiceAuthUtils getAuth start");
        String authUrl = PropertiesUtils.get("auth_url");
        if (authUrl == null || authUrl.isEmpty()) {
            Log.i(TAG, "ServiceAuthUtils getAuth error,url is invalid");
            throw new DataInvalidException("Config Read Error");
        }

        long startTime = System.currentTimeMillis();
        Log.i(TAG, "SecureRandom start");
        // Both arrays are 64 bytes, so each Base64 string below is 88 characters ending in two
        // padding characters; new values are drawn on every getAuth call.
        byte[] privateKeyBytes = new byte[64];
        byte[] publicKeyBytes = new byte[64];
        SecureRandom secureRandom;
        try {
            secureRandom = SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException e) {
            Log.i(TAG, "ServiceAuthUtils init SecureRandom error", e);
            throw new DataInvalidException("ServiceAuthUtils init SecureRandom error");
        }

        secureRandom.nextBytes(privateKeyBytes);
        secureRandom.nextBytes(publicKeyBytes);
        Log.i(TAG, "SecureRandom end,time is:" + (System.currentTimeMillis() - startTime));

        Log.i(TAG, "Base64.getEncoder().encodeToString start");
        String privateKeyBase64 = Base64.getEncoder().encodeToString(privateKeyBytes);
        String publicKeyBase64 = Base64.getEncoder().encodeToString(publicKeyBytes);
        Log.i(TAG, "Base64.getEncoder().encodeToString end");

        Log.i(TAG, "new JwtSyncCallable");
        JwtSyncCallable jwtSyncCallable = new JwtSyncCallable(authUrl, privateKeyBase64, publicKeyBase64);
        Log.i(TAG, "submit JwtSyncCallable");
        Future<String> jwtSyncCallableFuture = RequestHelper.submit(jwtSyncCallable);
        Log.i(TAG, "waiting JwtSyncCallable result");
        // Blocks the calling thread until the request finishes, and that thread still holds the
        // class lock taken in getJwtToken, so concurrent callers wait here instead of sending a
        // second auth request.
        String result = jwtSyncCallableFuture.get();
        if (result != null) {
            JSONObject resultObject = new JSONObject(result);
            if (0 == resultObject.getInt("code")) {
                String jwtToken = resultObject.getString("data");
                // Called while getJwtToken already holds the class monitor; Java monitors are
                // reentrant, so this does not deadlock.
                saveJwtToken(jwtToken);

                Log.i(TAG, "ServiceAuthUtils getAuth success end");
                return jwtToken;
            }
        }

        Log.i(TAG, "ServiceAuthUtils getAuth error end");
        // A null result is not stored, so the next getJwtToken call tries the request again.
        return null;
    }

    /**
     * 获取鉴权的Token，如果已保存JWT_Token就直接返回，没有保存就请求鉴权接口拿到Token再获取
     * @return Token
     */
    public static String getJwtToken() {
        synchronized (ServiceAuthUtils.class) {
            Log.i(TAG, "ServiceAuthUtils getJwtToken start");
            try {
                String jwtToken = JWT_TOKEN;
                // Once a token is stored, every later call returns it without contacting the
                // server until saveJwtToken replaces it.
                if (jwtToken == null) {
                    jwtToken = getAuth();
                }

                Log.i(TAG, "ServiceAuthUtils getJwtToken success");
                return jwtToken;
            } catch (DataInvalidException | InterruptedException | ExecutionException | JSONException e) {
                Log.e(TAG, "ServiceAuthUtils getJwtToken exception", e);
                if (e instanceof InterruptedException) {
                    // Future.get cleared the interrupt flag by throwing, so it is set again here
                    // for the caller's thread to see.
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }
    }

    /**
     * A static synchronized method locks ServiceAuthUtils.class, the same monitor getJwtToken
     * locks, so reads and writes of JWT_TOKEN are serialized.
     */
    public static synchronized void saveJwtToken(String jwtToken) {
        JWT_TOKEN = jwtToken;
    }
}
