/*
 * Lazily created singleton that runs a synchronous PKI authentication for a gateway type through
 * IntelligentAccessService. The instance reads the service version once, and checks once whether
 * the product region property equals CN (a missing property counts as CN); it keeps both values
 * for its lifetime. authenticate asks isAuthV2Supported which flow to use. The V2 flow enables
 * auth V2 and passes the gateway's name, while the other flow sets only the gateway; both
 * initialise the shared service right before the auth call.
 */
package intelligence.access;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;

import app.vision.log.VisionLog;
import app.util.AccessServiceVersion;

/**
 * 统一接入 SDK 管理类
 */
public class UnifiedAccessManager {
    private static final String TAG = "AntiReplayCloudManager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile UnifiedAccessManager sInstance;

    private static final Object sLock = new Object();

    private final long mUnifiedaccessSDKVersion = AccessServiceVersion.getServiceVersion();

    // 判断是不是中国区域
    private final boolean mIsCnRegion = TextUtils.equals(SystemPropertiesEx.get("ro.product.locale.region", "CN"), "CN");

    private UnifiedAccessManager() {
        VisionLog.info(TAG,
                "unifiedaccessSDKVersion is : "
                + mUnifiedaccessSDKVersion
                + ", isChina is : "
                + mIsCnRegion);
    }

    public static UnifiedAccessManager getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                // The second check under the lock stops two threads that both saw null from
                // creating two instances.
                if (sInstance == null) {
                    sInstance = new UnifiedAccessManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * An unknown type logs an error and yields an empty name, which the V2 path still passes to
     * authSync.
     */
    private String gatewayName(int gatewayType) {
        switch (gatewayType) {
            case 0:
                return "businessGateway";
            case 1:
                return "openAiGateway";
            case 2:
                return "dataPlatformGateway";
            case 3:
                return "voiceGateway";
            default:
                VisionLog.error(TAG, "requestGateWay err: " + gatewayType);
                return "";
        }
    }

    /**
     * 发起鉴权请求
     */
    public IntelligentAccessAuthResp authenticate(Context context, int gatewayType) {
        IntelligentAccessAuthResp intelligentAccessAuthResp;
        if (isAuthV2Supported()) {
            // init runs on every call, immediately before each synchronous auth, with the caller's
            // context and gateway.
            IntelligentAccessService.getInstance().init(new IntelligentAccessConf.Builder(context).setRequestGateWay(gatewayType).setIsAuthV2(true).build());
            intelligentAccessAuthResp = IntelligentAccessService.getInstance().authSync(IntelligentAccessAuthType.PKI, gatewayName(gatewayType), true);
        } else {
            IntelligentAccessService.getInstance().init(new IntelligentAccessConf.Builder(context).setRequestGateWay(gatewayType).build());
            intelligentAccessAuthResp = IntelligentAccessService.getInstance().authSync(IntelligentAccessAuthType.PKI);
        }
        return intelligentAccessAuthResp;
    }

    public boolean isAuthV2Supported() {
        // The thresholds differ by region: CN needs version 9010 or more, and other regions need
        // 20015 or more. For example, version 10000 uses V2 only in CN.
        return (this.mIsCnRegion && this.mUnifiedaccessSDKVersion >= 9010)
        || (!this.mIsCnRegion && this.mUnifiedaccessSDKVersion >= 20015);
    }
}
