/*
 * Serializable record of a voice card: uuid, name, model string, a list of integer times, a
 * version string and whether ASR contents are absent. The static values give the model strings
 * "card" and "text" and the two meanings of noAsrContents: true for none and false for kept.
 */
package com.hihonor.notes.note.voicecard.entity;

import java.io.Serializable;
import java.util.List;

public class VoiceCardInfo implements Serializable {
    /**
     * These statics are not final, so assigning one changes it for every user of the class.
     */
    public static String MODAL_CARD = "card";
    public static boolean NO_ASR_CONTENTS = true;
    public static boolean REMAIN_ASR_CONTENTS = false;
    public static String MODAL_TEXT = "text";

    private String model;
    /**
     * True matches NO_ASR_CONTENTS and false matches REMAIN_ASR_CONTENTS.
     */
    private boolean noAsrContents;
    private List<Integer> timeList;
    private String uuid;
    private String version;
    private String voiceCardName;

    public String getModel() {
        return model;
    }

    public List<Integer> getTimeList() {
        return timeList;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVoiceCardName() {
        return voiceCardName;
    }

    public boolean isNoAsrContents() {
        return noAsrContents;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNoAsrContents(boolean noAsrContents) {
        this.noAsrContents = noAsrContents;
    }

    public void setTimeList(List<Integer> timeList) {
        this.timeList = timeList;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVoiceCardName(String voiceCardName) {
        this.voiceCardName = voiceCardName;
    }

    /**
     * Includes only uuid, timeList and version; model, name and the ASR flag are left out.
     */
    @Override
    public String toString() {
        return "VoiceCardInfo{"
                + "uuid='"
                + this.uuid
                + '\''
                + ", timeList="
                + this.timeList
                + ", version="
                + this.version
                + '}';
    }
}
