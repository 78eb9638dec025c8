package com.hihonor.intellianalytics.unifiedaccess.auth;

import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.base.AbstractAccessMethod;
import com.hihonor.intellianalytics.unifiedaccess.http.ConnectTimingEnum;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Optional;

/**
 * Stand-in for the unified access SDK's sign-in base (not in the tree). An auth runs the subclass's token request
 * (executeAuthRequest: for AuthByPki the signed, attested request to the gateway's sign-in) and reads its answer:
 * code "0" grants the token, which comes back with the common request headers and the token's (x-token,
 * genUnifiedHttpHeaders); no answer gives GET_CERT_FAILED_OF_PKI
 * when the subclass marked its certificate invalid, else AUTH_FAILED, as does a refused request.
 */
public abstract class AbstractAuthService extends AbstractAccessMethod {
    /**
     * Set by subclasses when their certificate chain can't be had.
     */
    protected boolean isCertInvalid = false;

    /**
     * Builds and sends the token request of the subclass; its answer (postSync's httpCode and respBody), or empty.
     */
    protected abstract Optional<String> executeAuthRequest(String routerUrl, boolean using);

    public IntelligentAccessAuthResp auth(String requestGateWay, boolean using, ConnectTimingEnum timing) {
        Optional<String> answer = executeAuthRequest(requestGateWay, using);
        if (!answer.isPresent()) {
            return new IntelligentAccessAuthResp(isCertInvalid ? AuthCodeDesc.GET_CERT_FAILED_OF_PKI
                    : AuthCodeDesc.AUTH_FAILED);
        }
        AccessTokenAuthResp resp;
        try {
            JSONObject wrapped = new JSONObject(answer.get());
            resp = GsonUtils.createInstanceByDefault().fromJson(wrapped.optString("respBody", answer.get()),
                    AccessTokenAuthResp.class);
        } catch (JSONException | RuntimeException e) {
            RunLog.e(getLogTag(), "auth: unreadable token answer " + e.getClass().getSimpleName());
            resp = null;
        }
        if (resp == null || !"0".equals(resp.getCode()) || resp.getData() == null) {
            RunLog.w(getLogTag(), "auth: refused " + (resp == null ? null : resp.getCode()));
            return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
        }
        return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_SUCCESS, resp.getData().getAccessToken(),
                genUnifiedHttpHeaders(resp.getData().getAccessToken()));
    }
}
