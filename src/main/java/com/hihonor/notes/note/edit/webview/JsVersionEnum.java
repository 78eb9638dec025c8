/*
 * Gives each enum constant an int max version. canEditMaxVersion equals CALENDAR's value of 20,
 * and canReadMaxVersion equals PDF's value of 2000.
 */
package com.hihonor.notes.note.edit.webview;

/**
 *js version enum
 */
public enum JsVersionEnum {
    DEFAULT(0),
    COLLECT(10),
    VIDEO(15),
    CALENDAR(20),
    PDF(2000),
    HANDWRITE(2010);

    private final int maxVersion;

    //scenario of modifying item
    public static final int canEditMaxVersion = 20;

    //maximum readable version
    public static final int canReadMaxVersion = 2000;

    /**
     * Same value as canReadMaxVersion; HANDWRITE's 2010 is above both.
     */
    public static final int DEFAULT_READ_MAX_VERSION = 2000;

    JsVersionEnum(int version) {
        maxVersion = version;
    }

    public int getVersion() {
        return maxVersion;
    }
}
