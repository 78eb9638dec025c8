/*
 * Gson data holder for two optional display names, read from and written to the JSON keys audioAI
 * and watch.
 */
package com.hihonor.notes.folder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FolderExpandEntity {
    public static final String AUDIO_KEY = "audioAI";
    public static final String WATCH_KEY = "watch";
    @Expose
    @SerializedName(AUDIO_KEY)
    private String audioAIName;
    @Expose
    @SerializedName(WATCH_KEY)
    private String watchName;

    public String getAudioAIName() {
        return audioAIName;
    }

    public String getWatchName() {
        return watchName;
    }

    public void setAudioAIName(String audioAIName) {
        this.audioAIName = audioAIName;
    }

    public void setWatchName(String watchName) {
        this.watchName = watchName;
    }
}
