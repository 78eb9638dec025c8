/*
 * Validates a client id against the current business and builds the headers and identifiers that a
 * workflow request needs. create accepts the id only when it matches whichever business AuthUtil
 * reports. It then picks the access key, booth code and package name for that business and makes
 * sure an x-trace-id exists. Finally it sets the client id and access key headers and returns a
 * context holding the built headers and the chosen values.
 */
package com.dorbebex.docaikit.impl;

import android.text.TextUtils;

import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;
import com.dorbebex.docaikit.util.AuthUtil;
import com.dorbebex.docaikit.util.HeaderUtil;

import okhttp3.Headers;

public final class WorkflowRequestContext {
    public static final String ASSISTNOTE_CLIENT_ID = "assistnote.app.mobile";

    public static final String NOTE_CLIENT_ID = "note.app.mobile";

    private static final String NOTES_PACKAGE_NAME = "com.hihonor.notepad";

    private static final String ASSISTNOTE_PACKAGE_NAME = "com.hihonor.recordassistant";

    private static final String NOTE_AK = "note_app_mobile";

    private static final String ASSISTNOTE_AK = "assistnote_app_mobile";

    private static final String NOTE_BOOTH_CODE = "NOTE_APP_MOBILE";

    private static final String ASSISTNOTE_BOOTH_CODE = "ASSISTNOTE_APP_MOBILE";

    /**
     * Built in create from the caller's builder, with trace id, client id and access key set.
     */
    public final Headers headers;

    public final String traceId;

    public final String boothCode;

    public final String pkgName;

    private static final Logger LOG = LoggerFactoryImpl.getLogger(WorkflowRequestContext.class);

    private WorkflowRequestContext(Headers headers, String traceId, String boothCode, String pkgName) {
        this.headers = headers;
        this.traceId = traceId;
        this.boothCode = boothCode;
        this.pkgName = pkgName;
    }

    /**
     * Mutates the given builder; the returned headers are built from it here, so later changes to
     * the builder do not reach this context.
     */
    public static WorkflowRequestContext create(Headers.Builder headerBuilder, String clientId) {
        // The client id must belong to the current business
        if ((!(AuthUtil.isNoteBusiness() && TextUtils.equals(clientId, NOTE_CLIENT_ID))) && (!(AuthUtil.isAssistNoteBusiness() && TextUtils.equals(clientId, ASSISTNOTE_CLIENT_ID)))) {
            // Reached when neither pair matches, for example note business with the assist note
            // id, or neither business active; the exception propagates to the caller.
            LOG.error("clientId auth failed");
            throw new IllegalArgumentException("clientId auth failed");
        }
        // Starts with the assist note key, which the note branch replaces; that branch reassigns
        // clientId to the value the check already required.
        String ak = ASSISTNOTE_AK;
        if (AuthUtil.isNoteBusiness()) {
            clientId = NOTE_CLIENT_ID;
            ak = NOTE_AK;
        }
        String boothCode = AuthUtil.isNoteBusiness() ? NOTE_BOOTH_CODE : ASSISTNOTE_BOOTH_CODE;
        String pkgNameTemp = AuthUtil.isNoteBusiness() ? NOTES_PACKAGE_NAME : ASSISTNOTE_PACKAGE_NAME;

        // A non-empty trace id already in the caller's builder is kept and reused as this
        // context's traceId.
        String traceId = headerBuilder.get("x-trace-id");

        if (TextUtils.isEmpty(traceId)) {
            traceId = HeaderUtil.getTraceIdValue();
            headerBuilder.add("x-trace-id", traceId);
        }
        LOG.info("WorkflowRequestContext create Header traceId: " + traceId);
        // set leaves exactly one x-trace-id value, even if the builder held several.
        headerBuilder.set("x-trace-id", traceId);
        headerBuilder.set("X-Client-ID", clientId);
        headerBuilder.set("X-HMAC-ACCESS-KEY", ak);

        return new WorkflowRequestContext(headerBuilder.build(), traceId, boothCode, pkgNameTemp);
    }
}
