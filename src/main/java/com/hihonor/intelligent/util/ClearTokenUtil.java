/*
 * Invalidates both stored gateway tokens when a failed response reports an invalid token, by
 * overwriting each with an empty token and expiry -1.
 */
package com.hihonor.intelligent.util;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenInfoHolder;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;
import com.hihonor.intelligent.bean.ErrorResponse;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;

import java.util.Optional;

public class ClearTokenUtil {
    private static final int HTTP_TOKEN_ERROR_VOICE = 400;
    private static final String INVALID_TOKEN_CODE_VOICE = "101103100200";
    private static final int HTTP_TOKEN_ERROR_AI = 401;
    private static final String INVALID_TOKEN_CODE_AI = "101112100105";
    private static final int SOCKET_TOKEN_ERROR_CODE = 4001;

    private static final Logger LOG = LoggerFactoryImpl.getLogger(ClearTokenUtil.class);

    /**
     * Passes two gates. First, the status must be 400, 401 or the socket code 4001. Second, the
     * body must parse as ErrorResponse carrying one of the two invalid-token codes. Anything else,
     * including an empty body or a parse exception, leaves the tokens untouched.
     */
    public static void clearToken(int code, String body) {
        LOG.info("clearToken, code:" + code);
        if (HTTP_TOKEN_ERROR_VOICE != code && HTTP_TOKEN_ERROR_AI != code
            && SOCKET_TOKEN_ERROR_CODE != code) {
            return;
        }
        if (TextUtils.isEmpty(body)) {
            LOG.info("clearToken, body isEmpty");
            return;
        }
        LOG.info("clearToken, body:" + body);
        try {
            Optional<ErrorResponse> errorResponseOpt =
                GsonUtils.parseStrToObject(body, ErrorResponse.class);

            String respCode = "";
            if (errorResponseOpt.isPresent()) {
                respCode = errorResponseOpt.get().getCode();
            }

            if (INVALID_TOKEN_CODE_VOICE.equals(respCode)
                || INVALID_TOKEN_CODE_AI.equals(respCode)) {
                LOG.info("request local token expired");
                // Both the openAiGateway token, written by AuthV3Util, and the voiceGateway token
                // are reset, whichever code matched.
                AccessTokenInfoHolder.getInstance().putAndStoreToSp("", -1L,
                    "openAiGateway");
                AccessTokenInfoHolder.getInstance().putAndStoreToSp("", -1L,
                    "voiceGateway");
            }
        } catch (Exception e) {
            LOG.error("parse response body error");
        }
    }

}
