/*
 * Holds the process-wide token cache, keyed by the current countries-or-areas value plus the
 * gateway, and mirrors each entry to preferences as JSON. Readers call isTokenValid or
 * getTokenInfo. loadFromSp pulls in a persisted entry, and putAndStoreToSp writes to both places.
 * Because the region is part of the key, a region change makes lookups use different entries.
 */
package com.hihonor.voiceaccess.auth.data;

import android.text.TextUtils;

import com.hihonor.voiceaccess.VoiceAccessService;
import com.hihonor.voiceaccess.url.AccessUrlManager;
import com.hihonor.voiceaccess.utils.log.RunLog;
import com.hihonor.voiceaccess.utils.tools.AccessConfigSpUtils;
import com.hihonor.voiceaccess.utils.tools.GsonUtils;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 访问云测token维护
 */
public class AccessTokenInfoHolder {
    private static final String TAG = "AccessTokenInfoHolder";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile AccessTokenInfoHolder accessTokenInfoHolder;

    private AccessTokenInfoHolder() {
    }

    /**
     * 单例
     *
     * @return AccessTokenInfoHolder
     */
    public static AccessTokenInfoHolder getInstance() {
        if (accessTokenInfoHolder == null) {
            synchronized (AccessTokenInfoHolder.class) {
                if (accessTokenInfoHolder == null) {
                    accessTokenInfoHolder = new AccessTokenInfoHolder();
                }
            }
        }
        return accessTokenInfoHolder;
    }

    /**
     * Static, so it is shared by every caller in the process.
     */
    private static ConcurrentHashMap<String, AccessTokenInfo> tokenMap = new ConcurrentHashMap<>();

    /**
     * Key is region + "_" + gateway; an empty gateway is replaced by the default, for example
     * region A with no gateway gives "A_" plus the default gateway.
     */
    private String getTokenKey(String gateWay) {
        if (TextUtils.isEmpty(gateWay)) {
            gateWay = VoiceAccessService.getInstance().getDefaultGateWay();
        }
        return AccessUrlManager.getInstance().getCountriesOrAreas() + "_" + gateWay;
    }

    public AccessTokenInfo getTokenInfo(String gateWay) {
        return tokenMap.get(getTokenKey(gateWay));
    }

    /**
     * 判断云侧token有效性.
     *
     * @return 有效性
     */
    public boolean isTokenValid(String gateWay) {
        if (tokenMap.isEmpty()) {
            return false;
        }
        AccessTokenInfo accessTokenInfo = tokenMap.get(getTokenKey(gateWay));
        if (accessTokenInfo == null) {
            return false;
        }
        // Expiry is inclusive, so a token is still valid at exactly its expiry millisecond.
        return accessTokenInfo.getToken() != null
            && System.currentTimeMillis() <= accessTokenInfo.getExpiredTime();
    }

    /**
     * 从SP加载token.
     */
    public void loadFromSp(String gateWay) {
        String key = getTokenKey(gateWay);
        RunLog.i(TAG, "loadFromSp_key:" + key);
        String storedToken = AccessConfigSpUtils.getAccessToken(key);
        // An empty or unparsable stored value leaves any in-memory entry untouched.
        if (TextUtils.isEmpty(storedToken)) {
            return;
        }
        Optional<AccessTokenInfo> optional = GsonUtils.parseStrToObject(storedToken,
            AccessTokenInfo.class);
        if (optional.isPresent()) {
            tokenMap.put(key, optional.get());
        }
    }

    /**
     * 放入token,并同步到sp中.
     */
    public void putAndStoreToSp(String accessToken, long tokenTime, String gateWay) {
        AccessTokenInfo accessTokenInfo = new AccessTokenInfo();
        accessTokenInfo.setToken(accessToken);
        accessTokenInfo.setExpiredTime(tokenTime);

        // A null or empty gateway is stored under the default gateway, as getTokenInfo and
        // isTokenValid also look it up.
        if(gateWay == null || TextUtils.isEmpty(gateWay)){
            gateWay = VoiceAccessService.getInstance().getDefaultGateWay();
        }
        String key = getTokenKey(gateWay);
        if (TextUtils.isEmpty(accessToken)) {
            RunLog.d(TAG, "clearInSp:" + key);
        } else {
            RunLog.d(TAG, "putAndStoreToSp:" + key);
        }
        // Empty-token entries are stored too, overwriting the previous token in memory and in
        // storage.
        tokenMap.put(key, accessTokenInfo);
        // Memory is updated even if serialization fails; storage is written only when a JSON
        // string is produced.
        GsonUtils.parseObjectToStr(accessTokenInfo)
            .ifPresent(token -> AccessConfigSpUtils.storeAccessToken(token, key));
    }

}
