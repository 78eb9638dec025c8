package com.hihonor.pelrivex.audio.entity;

import android.text.TextUtils;

public enum AudioType {
    /**
     * MP3 audio format
     */
    MP3("mp3"), // Type: MP3
    /**
     * M4A audio format
     */
    M4A("m4a"), // Type: M4A
    /**
     * WAV audio format
     */
    WAV("wav"), // Type: WAV
    /**
     * AAC audio format
     */
    AAC("aac"), // Type: AAC
    /**
     * AMR audio format
     */
    AMR("amr"); // Type: AMR

    private final String type;

    /**
     * Constructor for AudioType enum
     *
     * @param type Audio type string
     */
    AudioType(String type) {
        this.type = type;
    }

    /**
     * Determine the corresponding audio type based on the provided string
     *
     * @param type Audio type string
     * @return Returns the corresponding AudioType enum value
     */
    public static AudioType fromString(String type) {
        // Null and empty input both give null rather than throwing.
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        for (AudioType audioType : AudioType.values()) {
            // The match is exact and case-sensitive: "MP3" or ".mp3" give null, only "mp3"
            // matches.
            if (type.equals(audioType.type)) {
                return audioType;
            }
        }
        return null;
    }

    /**
     * Get the audio type string
     *
     * @return Returns the audio type string
     */
    @Override
    public String toString() {
        // Returns the lower-case extension, not the constant name, so it round-trips through
        // fromString.
        return type;
    }
}
