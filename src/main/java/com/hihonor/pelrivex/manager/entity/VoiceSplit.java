/*
 * Holds a divider text and the next voice name, marked @RemoteMethod, with no accessors or
 * setters.
 */
package com.hihonor.pelrivex.manager.entity;

import annotation.RemoteMethod;

@RemoteMethod
public class VoiceSplit {
    private String dividerText;
    private String nextVoiceName;

    public VoiceSplit(String dividerText, String nextVoiceName) {
        this.dividerText = dividerText;
        this.nextVoiceName = nextVoiceName;
    }
}
