/*
 * Names an audio capture method by a display name and an id. The three id constants are "Mic",
 * "Sys", and those two joined with '&'.
 */
package com.hihonor.notes.note.voicecard.entity;

public class JsAudioMethodData {
    public static final String MIC_ID = "Mic";
    public static final String SYS_ID = "Sys";
    public static final String MIC_SYS_ID = "Mic&Sys";
    private String displayName;
    private String methodId;

    /**
     * Both values are stored as given, with no check that methodId matches one of the constants.
     */
    public JsAudioMethodData(String displayName, String methodId) {
        this.displayName = displayName;
        this.methodId = methodId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMethodId() {
        return methodId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }
}
