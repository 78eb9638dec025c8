/*
 * Keeps one access token per router URL in a static concurrent map and mirrors each token to
 * storage through AccessConfigSpUtils as JSON, so it can be restored later. getInstance lazily
 * creates the single holder with double-checked locking. putAndStoreToSp writes to both the map
 * and storage, while loadFromSp copies a stored token into the map. getTokenInfo and isTokenValid
 * read only the map, so a lookup finds nothing until a load or put has happened for that URL.
 */
package com.hihonor.intellianalytics.unifiedaccess.auth.data;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.utils.tools.AccessConfigSpUtils;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * token info
 */
public class AccessTokenInfoHolder {
    /**
     * Volatile so that the unlocked read in getInstance never sees a partly constructed holder.
     */
    private static volatile AccessTokenInfoHolder accessTokenInfoHolder;

    /**
     * token info per router url
     */
    private static ConcurrentHashMap<String, AccessTokenInfo> tokenMap = new ConcurrentHashMap<>();

    private AccessTokenInfoHolder() {

    }

    /**
     * get singleton instance
     *
     * @return AccessTokenInfoHolder singleton instance
     */
    public static AccessTokenInfoHolder getInstance() {
        // The outer check skips locking once the holder exists; the inner check stops two threads
        // that both saw null from each creating an instance.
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
     * token Info
     *
     * @return tokenInfo
     */
    public AccessTokenInfo getTokenInfo(String routerUrl) {
        return tokenMap.get(routerUrl);
    }

    /**
     * judge token is valid
     *
     * @return valid or not
     */
    public boolean isTokenValid(String routerUrl) {
        if (tokenMap.isEmpty()) {
            return false;
        }

        AccessTokenInfo accessTokenInfo = tokenMap.get(routerUrl);
        if (accessTokenInfo == null) {
            return false;
        }

        // Expiry is an absolute epoch-millisecond time and the bound is inclusive: with
        // expiredTime 1000, a check at 1000 is valid and one at 1001 is not.
        return accessTokenInfo.getToken() != null
            && System.currentTimeMillis() <= accessTokenInfo.getExpiredTime();
    }

    /**
     * load token info from sp
     */
    public void loadFromSp(String routerUrl) {
        String targetRouterUrl = routerUrl;
        String tokenInfo = AccessConfigSpUtils.getAccessToken(targetRouterUrl);
        // A missing or empty stored string, or JSON that fails to parse, leaves any existing map
        // entry for this URL untouched.
        if (!TextUtils.isEmpty(tokenInfo)) {
            Optional<AccessTokenInfo> tokenInfoOptional = GsonUtils.parseStrToObject(tokenInfo,
                    AccessTokenInfo.class);
            tokenInfoOptional.ifPresent(accessTokenInfo -> tokenMap.put(targetRouterUrl, accessTokenInfo));
        }

    }

    /**
     * put token to cache
     *
     * @param token        token
     * @param expiredTime  expire time
     */
    public void putAndStoreToSp(String token, long expiredTime, String routerUrl) {
        AccessTokenInfo accessTokenInfo = new AccessTokenInfo();
        accessTokenInfo.setToken(token);
        accessTokenInfo.setExpiredTime(expiredTime);

        String targetRouterUrl = routerUrl;
        // A null or empty URL is replaced by the default gateway. The other methods use their key
        // as given, so such a token is found only under the gateway URL.
        if (routerUrl == null || TextUtils.isEmpty(routerUrl)) {
            targetRouterUrl = IntelligentAccessService.getInstance().getDefaultGateWay();
        }
        // The map is updated before serialization, so if serialization yields nothing the token is
        // usable in memory but is not persisted.
        tokenMap.put(targetRouterUrl, accessTokenInfo);
        Optional<String> tokenStr = GsonUtils.parseObjectToStr(accessTokenInfo);
        if (tokenStr.isPresent()) {
            AccessConfigSpUtils.storeAccessToken(tokenStr.get(), targetRouterUrl);
        }
    }

}
