package com.hihonor.intellianalytics.unifiedaccess.auth;

import com.hihonor.intellianalytics.unifiedaccess.base.AbstractAccessMethod;
import com.hihonor.intellianalytics.unifiedaccess.http.ConnectTimingEnum;
import com.hihonor.intellianalytics.utils.log.RunLog;

import java.util.Optional;

/**
 * Stand-in for the unified access SDK's sign-in base (not in the tree). The cloud sign-in service
 * is not rebuilt: no token is ever granted, so every auth answers AUTH_FAILED (or
 * GET_CERT_FAILED_OF_PKI once a subclass has marked its certificate invalid) and the callers'
 * own failure path runs.
 */
public abstract class AbstractAuthService extends AbstractAccessMethod {
    /**
     * Set by subclasses when their certificate chain can't be had.
     */
    protected boolean isCertInvalid = false;

    /**
     * Builds and sends the token request of the subclass; not called by this stand-in.
     */
    protected abstract Optional<String> executeAuthRequest(String routerUrl, boolean using);

    public IntelligentAccessAuthResp auth(String requestGateWay, boolean using, ConnectTimingEnum timing) {
        RunLog.w(getLogTag(), "auth: sign-in service not available");
        return new IntelligentAccessAuthResp(isCertInvalid ? AuthCodeDesc.GET_CERT_FAILED_OF_PKI
                : AuthCodeDesc.AUTH_FAILED);
    }
}
