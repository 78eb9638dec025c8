/*
 * Two switch strings that Gson fills by field name from a config file's "switch" text; the loader
 * counts only the exact string "1" as on.
 */
package com.hihonor.notes.offlinecollect.config;

import java.io.Serializable;

public class NoteFunctionSwitchInfo implements Serializable {
    private String aiConfig;
    private String asrTrans;

    public String getAiConfig() {
        return this.aiConfig;
    }

    public String getAsrTrans() {
        return this.asrTrans;
    }

    @Override
    public String toString() {
        return "note function switch {aiConfig=" + this.aiConfig + ", asrTrans=" + this.asrTrans + '}';
    }
}
