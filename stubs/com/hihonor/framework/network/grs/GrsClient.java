/* Stand-in for the device framework's GRS GrsClient (outside code, not served): looks up a service's server address by
 * country from the global route service. That remote service is not rebuilt: no address is known (empty answer, or the
 * fail callback with ERROR_NOT_AVAILABLE). */
package com.hihonor.framework.network.grs;

import android.content.Context;

public class GrsClient {
    /** Error code of a lookup the route service could not answer. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
    }

    public String synGetGrsUrl(String serviceName, String key) {
        return "";
    }

    public void ayncGetGrsUrl(String serviceName, String key, IQueryUrlCallBack callBack) {
        if (callBack != null) {
            callBack.onCallBackFail(ERROR_NOT_AVAILABLE);
        }
    }
}
