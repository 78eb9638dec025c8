/*
 * Supplies the base URL for the store API calls. getHost asks GrsClient for the ROOT URL of a
 * fixed service name for the device's country, and caches the last successful host together with
 * that country in two volatile statics. If the lookup fails or returns empty, a fixed fallback
 * host is used instead, and that fallback is not cached. When the feature switch is on, one host
 * prefix is swapped for another in the result. All fixed host strings are decoded once, at class
 * load, by xorDecode.
 */
package app.appmarket;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;

import config.FeatureSwitch;

import app.update.util.DeviceInfo2;
import app.update.util.Logger2;

public class AppStoreHostResolver {

    /**
     * Paired with cachedHost; the cached host is reused only while the current country equals this
     * value.
     */
    private static volatile String cachedCountry = null;

    private static volatile String cachedHost = null;

    /**
     * Returned whenever GRS resolution yields nothing, and never stored in the cache.
     */
    private static final String fallbackHost = xorDecode(new byte[]{});

    private static final String secondaryHost = xorDecode(new byte[]{});

    private static final String tertiaryHost = xorDecode(new byte[]{});

    private static final String probeHost = xorDecode(new byte[]{});

    private static final String oldHostPrefix = xorDecode(new byte[]{});

    private static final String newHostPrefix = xorDecode(new byte[]{});


    public static String getHost(Context context) {
        String host = resolveGrsHost(context);
        // With the switch off, the resolved or fallback host is returned unchanged.
        if (!isHostReplaceEnabled()) {
            return host;
        }
        // 替换主机前缀
        return host.replace(oldHostPrefix, newHostPrefix);
    }

    /** 使用循环XOR密钥解码主机地址 */
    private static String xorDecode(byte[] data) {
        // XORs each byte in place with the key, restarting at the key's first byte after its last
        // one; a 5-byte input uses key positions 0,1,2,0,1. The caller's array is overwritten, and
        // the bytes are decoded with the platform default charset.
        final byte[] key = {(byte) 0x00, (byte) 0x00, (byte) 0x00};
        int keyIdx = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ key[keyIdx++]);
            if (keyIdx == key.length) {
                keyIdx = 0;
            }
        }
        return new String(data);
    }

    /** 检查是否启用主机替换 */
    private static boolean isHostReplaceEnabled() {
        return FeatureSwitch.isEnabled();
    }

    private static String resolveGrsHost(final Context context) {
        String serCountry = DeviceInfo2.getCountry(context);
        // A cache hit needs a non-empty cached country and host and an exact country match, so a
        // country change forces a fresh lookup.
        if (!TextUtils.isEmpty(cachedCountry) &&!TextUtils.isEmpty(cachedHost)
                &&cachedCountry.equals(serCountry)) {
            return cachedHost;
        }

        String resolvedHost = null;
        try {
            Logger2.logInfo("HostRequest",
                    "get grs host for appstore api, " + serCountry);
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo(context);
            grsBaseInfo.setAppName("systemappsupdater");
            grsBaseInfo.setSerCountry(serCountry);

            GrsClient grsClient = new GrsClient(context, grsBaseInfo);
            String grsServiceName = "com.hihonor.upsdk.appmarket.server";
            resolvedHost = grsClient.synGetGrsUrl(grsServiceName, "ROOT");
        } catch (Throwable throwable) {
            Logger2.logWarning("HostRequest", "get grs host error " + throwable);
        }
        // Only non-empty results are cached, so after a failure every call retries the lookup.
        if (!TextUtils.isEmpty(resolvedHost)) {
            cachedHost = resolvedHost;
            cachedCountry = serCountry;
            return cachedHost;
        }

        Logger2.logWarning("HostRequest", "grs host is empty");
        return fallbackHost;
    }
}
