/* Stand-in for the updater install SDK's app status (outside code, not served): the state the install service reports for a package. */
package com.hihonor.updater.installsdk.api;

public class AppStatusInfo {
    private final int code;

    private final String message;

    private final int progress;

    public AppStatusInfo(int code, String message, int progress) {
        this.code = code;
        this.message = message;
        this.progress = progress;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getProgress() {
        return progress;
    }
}
