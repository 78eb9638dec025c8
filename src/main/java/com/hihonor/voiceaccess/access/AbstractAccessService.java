/*
 * Sends requests to a cloud gateway on behalf of a caller, with each public execute method taking
 * the same path. It first obtains a token through VoiceAccessService.authSync for the subclass's
 * auth type and the context's gateway. It then posts the body with merged headers and turns the
 * outcome into a VoiceAccessResponse. The inherited accessTokenInfoHolder is shared with the auth
 * side. Writing an entry with an already-past expiry, either on request or when the cloud reports
 * the token invalid, forces the next auth to fetch a new one.
 */
package com.hihonor.voiceaccess.access;

import android.text.TextUtils;

import com.hihonor.voiceaccess.VoiceAccessAuthType;
import com.hihonor.voiceaccess.VoiceAccessService;
import com.hihonor.voiceaccess.auth.AuthCodeDesc;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthResp;
import com.hihonor.voiceaccess.base.AbstractAccessMethod;
import com.hihonor.voiceaccess.utils.log.RunLog;
import com.hihonor.voiceaccess.utils.tools.GsonUtils;

import java.util.Map;
import java.util.Optional;

public abstract class AbstractAccessService extends AbstractAccessMethod {
    /**
     * Cloud business code, compared as a string with CommonCloudResponseBody.getCode, that marks
     * the sent token as rejected by the server.
     */
    private static final String INVALID_TOKEN_CODE = "101103100200";
    /**
     * Any current time in milliseconds is greater than -1, so isTokenValid reports an entry stored
     * with this expiry as invalid.
     */
    private static final long TOKEN_EXPIRED_TIME = -1;

    /**
     * clear token
     *
     * @param requestGateWay requestGateWay
     */
    public void clearToken(String requestGateWay) {
        // Overwrites both the cached and the persisted entry for the gateway instead of removing
        // them.
        accessTokenInfoHolder.putAndStoreToSp("", TOKEN_EXPIRED_TIME, requestGateWay);
    }

    /**
     * execute user defined request
     *
     * @param context     user context
     * @param requestBody request body
     * @return response result
     */
    public VoiceAccessResponse execute(VoiceAccessContext context, String requestBody) {
        // The three execute methods differ only in the request object handed on to postSync.
        return executeRequestSyncWith(context, requestBody);
    }

    /**
     * execute upload bytes
     *
     * @param context     user context
     * @param accessBytes request body
     * @return upload bytes result
     */
    public VoiceAccessResponse executeUploadBytes(VoiceAccessContext context,
        VoiceAccessByteRequest accessBytes) {
        return executeRequestSyncWith(context, accessBytes);
    }

    /**
     * execute upload files
     *
     * @param context      user context
     * @param accessFiles request body
     * @return upload files result
     */
    public VoiceAccessResponse executeUploadFiles(VoiceAccessContext context,
        VoiceAccessFileRequest accessFiles) {
        return executeRequestSyncWith(context, accessFiles);
    }

    /**
     * Decides which auth flow authSync runs, and so where the token comes from.
     */
    protected abstract VoiceAccessAuthType getAuthType();

    /**
     * Auth always runs before the post, and an empty token ends the call without any network
     * request.
     */
    private VoiceAccessResponse executeRequestSyncWith(VoiceAccessContext context, Object request) {
        VoiceAccessAuthResp voiceAccessAuthResp = VoiceAccessService.getInstance()
            .authSync(getAuthType(), context.getRequestGateWay());
        String accessToken = voiceAccessAuthResp.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            // Only a PKI certificate failure gets its own result code; every other empty-token
            // case becomes AUTH_FAILED.
            if (AuthCodeDesc.GET_CERT_FAILED_OF_PKI.getCode() == voiceAccessAuthResp.getCode()) {
                return new VoiceAccessResponse(AccessCodeDesc.GET_CERT_FAILED_OF_PKI);
            } else {
                return new VoiceAccessResponse(AccessCodeDesc.AUTH_FAILED);
            }
        } else {
            Optional<String> responseOpt = postSync(getAccessUrl(context.getRequestGateWay()),
                context.getPath(), context.getTimeOut(),
                genHttpHeaders(context.getHeaders(), accessToken), request);
            if (responseOpt.isPresent()) {
                // A response is checked for a rejected token before being treated as success; the
                // call is not retried here, so the caller gets ACCESS_FAILED together with the
                // body.
                if (isAccessResponseTokenExpired(responseOpt.get())) {
                    RunLog.w(getLogTag(), "cloud token expired and clear native token");
                    accessTokenInfoHolder.putAndStoreToSp("", TOKEN_EXPIRED_TIME, context.getRequestGateWay());
                    return new VoiceAccessResponse(AccessCodeDesc.ACCESS_FAILED, responseOpt.get());
                }
                return new VoiceAccessResponse(AccessCodeDesc.ACCESS_SUCCESS, responseOpt.get());
            }
            // An empty Optional from postSync yields a response with no body.
            return new VoiceAccessResponse(AccessCodeDesc.ACCESS_FAILED);
        }
    }

    /**
     * Caller headers are put after the unified ones, so on a shared key the caller's value wins;
     * headers must be non-null or entrySet throws.
     */
    private Map<String, String> genHttpHeaders(Map<String, String> headers, String accessToken) {
        Map<String, String> result = genUnifiedHttpHeaders(accessToken);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private boolean isAccessResponseTokenExpired(String response) {
        VoiceAccessResponse.CommonCloudResponseBody commonResponseBody = GsonUtils.parseStrToObject(
            response, VoiceAccessResponse.CommonCloudResponseBody.class).orElse(null);
        // Bodies that do not parse, or that lack a code, count as not expired and fall through to
        // ACCESS_SUCCESS.
        return commonResponseBody != null && INVALID_TOKEN_CODE.equals(commonResponseBody.getCode());
    }
}
