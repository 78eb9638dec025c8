/*
 * Sends one operation event through HiViewFwk. It converts the content map to a JSONObject and
 * reports it with the context held by VoiceKitContext. This is the reporter object that
 * OperationReportFactory returns.
 */
package com.hihonor.intelligent.util.report;

import com.hihonor.intelligent.util.HiViewFwk;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class HiViewOperationReport implements OperationReportInterface {
    private static final String TAG = HiViewOperationReport.class.getSimpleName();

    @Override
    public void reportEvent(int eventId, Map<String, Object> contents) {
        // Only null is rejected here; an empty map still produces a report with an empty JSON
        // object.
        if (contents == null) {
            LogUtil.info(TAG, "contents is empty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        contents.forEach((key, value) ->{
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                LogUtil.error(TAG, "json put exception: " + key + " : " + value);
            }
        });
        HiViewFwk.report(eventId, jsonObject, VoiceKitContext.getInstance().getContext());
    }
}
