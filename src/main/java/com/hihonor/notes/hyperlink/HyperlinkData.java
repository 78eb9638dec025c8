/*
 * Serializable pair of URL and display value, with setters only, which HyperlinkDialog fills and
 * Gson turns into the hyperlink JSON.
 */
package com.hihonor.notes.hyperlink;

import java.io.Serializable;

public class HyperlinkData implements Serializable {
    private String url;

    private String value;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
