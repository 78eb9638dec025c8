package com.hihonor.baselib.fusionauth;

/**
 * The texts of a lock dialog and the state it was made for: code 3 means the device has no
 * lock-screen PIN yet, so confirming leads to the lock-screen settings.
 */
public class FusionAuthInfo {
    private final int code;
    private final String title;
    private final String description;

    public FusionAuthInfo(int code, String title, String description) {
        this.code = code;
        this.title = title;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
