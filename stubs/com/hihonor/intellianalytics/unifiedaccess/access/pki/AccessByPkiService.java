package com.hihonor.intellianalytics.unifiedaccess.access.pki;

import com.hihonor.intellianalytics.unifiedaccess.access.AccessCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;
import com.hihonor.intellianalytics.utils.log.RunLog;

/**
 * Stand-in for the unified access SDK's PKI-signed cloud access (not in the tree). Cloud access
 * needs a token from the sign-in service, which is not rebuilt and never grants one, so every
 * request, file upload and byte upload answers AUTH_FAILED through the callers' error path.
 */
public class AccessByPkiService {
    private static final String TAG = "AccessByPkiService";

    public IntelligentAccessResponse execute(IntelligentAccessContext context, String requestGateWay) {
        RunLog.w(TAG, "execute: no access token, cloud access not available");
        return new IntelligentAccessResponse(AccessCodeDesc.AUTH_FAILED);
    }

    public IntelligentAccessResponse executeUploadFiles(IntelligentAccessContext context,
                                                        IntelliAccessFileRequest request) {
        RunLog.w(TAG, "executeUploadFiles: no access token, cloud access not available");
        return new IntelligentAccessResponse(AccessCodeDesc.AUTH_FAILED);
    }

    public IntelligentAccessResponse executeUploadBytes(IntelligentAccessContext context,
                                                        IntelliAccessByteRequest request) {
        RunLog.w(TAG, "executeUploadBytes: no access token, cloud access not available");
        return new IntelligentAccessResponse(AccessCodeDesc.AUTH_FAILED);
    }
}
