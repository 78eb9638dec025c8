/*
 * Posts two key strings to the given auth URL and returns the raw response body on status 200. It
 * returns null for any other status or when there is no response, and ServiceAuthUtils parses the
 * body.
 */
package com.hihonor.grayrelease.util.restful;

import android.util.Log;

import com.hihonor.grayrelease.util.HttpReqUtils;
import com.hihonor.grayrelease.util.HttpRsqUtils;

import java.util.concurrent.Callable;

public class JwtSyncCallable implements Callable<String> {
    public static final String TAG = "JwtSyncCallable";
    private String url;
    private String privateKey;
    private String publicKey;

    /**
     * Constructor
     *
     * @param url url
     * @param privateKey privateKey
     * @param publicKey publicKey
     */
    public JwtSyncCallable(String url, String privateKey, String publicKey) {
        this.url = url;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    @Override
    public String call() {
        Log.i(TAG, "JwtSyncCallable call start");
        HttpRsqUtils post =
            HttpReqUtils.builder().setUrl(url).addHeader("Content-Type", "application/json")
                        .addPostData("privateKey", privateKey).addPostData("publicKey", publicKey).post();
        Log.i(TAG, "JwtSyncCallable call end");

        // A non-200 reply logs its status message and returns null, which getAuth treats as a
        // failed auth and does not store.
        if (post != null && post.getResponseCode() == 200) {
            return post.getText();
        } else {
            if (post != null) {
                Log.i(TAG, "JwtSyncCallable exception:" + post.getResponseMessage());
            } else {
                Log.i(TAG, "JwtSyncCallable exception, response is empty");
            }
        }

        return null;
    }
}
