/*
 * Holds per-note sync data that Gson maps to snake_case JSON keys through @SerializedName. Every
 * field carries @Expose, so a Gson built to skip unexposed fields still reads and writes all of
 * them.
 */
package com.hihonor.notes.aigc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.hihonor.notes.alerts.AlertData3Entity;
import com.hihonor.notes.cloudsync.honor.bean.HistorySyncBean;

import java.util.HashMap;
import java.util.Map;

/**
 * AigcSyncInfo
 *
 */
public class AigcSyncInfo {
    /**
     * Stays 0 when the JSON has no edit_device key, because Gson leaves the primitive default
     * untouched.
     */
    @Expose
    @SerializedName("edit_device")
    private int editDevice;

    @Expose
    @SerializedName("conversation_id")
    private String conversationId;

    @Expose
    @SerializedName("history_info")
    private HistorySyncBean historyInfo;

    @Expose
    @SerializedName("alert_info")
    private AlertData3Entity alertInfo;

    /**
     * Created empty and final, so it is never null even when the JSON omits aigc_summary. No
     * getter or setter here reaches it, so only Gson's reflection fills or reads it.
     */
    @Expose
    @SerializedName("aigc_summary")
    private final Map<String, Map<String, String>> aigcSummary = new HashMap<>();

    public AlertData3Entity getAlertInfo() {
        return alertInfo;
    }

    public String getConversationId() {
        return conversationId;
    }

    public int getEditDevice() {
        return editDevice;
    }

    public HistorySyncBean getHistoryInfo() {
        return historyInfo;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setEditDevice(int editDevice) {
        this.editDevice = editDevice;
    }

    public void setAlertInfo(AlertData3Entity alertInfo) {
        this.alertInfo = alertInfo;
    }

    public void setHistoryInfo(HistorySyncBean historyInfo) {
        this.historyInfo = historyInfo;
    }
}
