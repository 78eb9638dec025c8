package com.hihonor.notes.note.edit.webview;

/**
 * js load time-consuming reporting model
 */
public class WebViewDfx {
    /**
     * Prefix for the JavaScript-load error keys in this load-time report.
     */
    public static final String PRE_JS_LOAD_ERROR = "load_js_";

    /**
     * Timeout value for the report; its unit is not stated here.
     */
    public static final int DFX_TIMEOUT = 500;

    private String uuid;

    private String source;

    private String elements;

    private int progress;

    /**
     * init
     *
     * @param uuid      uuid
     * @param source    source
     * @param elements  elements
     */
    public WebViewDfx(String uuid, String source, String elements) {
        this.uuid = uuid;
        this.source = source;
        this.elements = elements;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * set progress
     *
     * @param progress progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
