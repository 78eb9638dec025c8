/*
 * Carries a pending continuation request between launches by storing it as Gson JSON through
 * SettingsUtils. savePrivacyContinueData serializes a bean. getPrivacyContinueIntent later reads
 * the stored string, clears it, and turns it into an explicit Intent for NoteEditorActivity.
 * isFromContinue recognizes intents that carry either of two handover actions. Gson maps the
 * private fields by name, so renaming a field stops already-stored JSON from filling it.
 */
package com.hihonor.notes.supercontinue;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.NoteEditorActivity;

import java.io.File;

import logging2.NotePadLog;

public class PrivacyContinueBean {
    private static final String TAG = "PrivacyContinueBean";
    private String action;
    private String nodeId;
    private String dataContent;
    private String filePath;

    public PrivacyContinueBean(String action, String nodeId) {
        this.action = action;
        this.nodeId = nodeId;
    }

    public static Intent getPrivacyContinueIntent() {
        String data = SettingsUtils.getPrivacyContinueData();
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        Intent intent = null;
        try {
            // The stored value is cleared before parsing, so the data is consumed once. Malformed
            // JSON is dropped rather than retried on the next call.
            SettingsUtils.setPrivacyContinueData(null);
            // Gson can still yield null, for example for the JSON literal null, which is why the
            // bean is checked next.
            PrivacyContinueBean bean = new Gson().fromJson(
                    data, PrivacyContinueBean.class);
            if (bean != null) {
                // The stored action becomes the intent action. setClass then makes the intent
                // explicit, so that action does not choose the target activity.
                intent = new Intent(bean.action);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(HnNotePadApplication.getAppContext(), NoteEditorActivity.class);
                intent.putExtra("iswebnote", true);
                intent.putExtra("mode", 2);
                intent.putExtra("nodeId", bean.nodeId);
                // Each of dataContent and filePath is attached independently, and only when
                // non-empty. A bean with neither yields an intent with just the fixed extras and
                // nodeId.
                if (!TextUtils.isEmpty(bean.dataContent) || !TextUtils.isEmpty(bean.filePath)) {
                    if (!TextUtils.isEmpty(bean.dataContent)) {
                        intent.putExtra("dataContent", bean.dataContent);
                    }
                    if (!TextUtils.isEmpty(bean.filePath)) {
                        // filePath becomes a file-scheme Uri set as the intent data, not an extra.
                        intent.setData(Uri.fromFile(new File(bean.filePath)));
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "privacy continue data parse error");
        }
        // Null is returned when nothing is stored, when parsing throws, or when Gson produced no
        // bean.
        return intent;
    }

    public static boolean isFromContinue(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Either handover action string counts. A null action matches neither, because equals is
        // called on the constants.
        if ("com.hihonor.handover.ACTION_LAUNCH_APP".equals(intent.getAction())
                || "com.hihonor.handover.ACTION_APP_DATA_HANDOVER".equals(intent.getAction())) {
            NotePadLog.info(TAG, "intent form continue");
            return true;
        }
        return false;
    }

    /**
     * A null bean leaves any previously stored data untouched. Otherwise the stored JSON is
     * overwritten, so only the latest bean is kept.
     */
    public static void savePrivacyContinueData(PrivacyContinueBean bean) {
        if (bean == null) {
            return;
        }
        SettingsUtils.setPrivacyContinueData(new Gson().toJson(bean));
    }

    public String getAction() {
        return action;
    }

    public String getDataContent() {
        return dataContent;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDataContent(String dataContent) {
        this.dataContent = dataContent;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
}
