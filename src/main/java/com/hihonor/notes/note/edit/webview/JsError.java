/*
 * Gathers details about an editor failure through setters and renders them with toString as
 * uppercase keys in braces, for example {VERSION:..., TEXT_SIZE:0, ...}.
 */
package com.hihonor.notes.note.edit.webview;

/**
 * Callback error message
 *
 */
public class JsError {
    private String version;
    private int textSize;
    private int imageSize;
    private int editorStatus;
    private int errorType;

    public void setVersion(String mEditorVersion) {
        this.version = mEditorVersion;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setEditorStatus(int editorStatus) {
        this.editorStatus = editorStatus;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        // version is not quoted, and a version that was never set prints as null.
        return "{" +
                "VERSION:" + version +
                ", TEXT_SIZE:" + textSize +
                ", IMAGE_SIZE:" + imageSize +
                ", EDITOR_STATUS:" + editorStatus +
                ", ERROR_TYPE:" + errorType +
                '}';
    }
}
