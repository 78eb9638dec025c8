/*
 * Serializable holder for a hyperlink's URL, its display value and a supported flag, read and
 * written through plain getters and setters; toString reports only the supported flag.
 */
package com.hihonor.notes.hyperlink;

import java.io.Serializable;

public class HyperlinkBean implements Serializable {
    private String url;
    private String value;
    private boolean isSupported;

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }

    public boolean isSupported() {
        return isSupported;
    }

    public void setSupported(boolean supported) {
        isSupported = supported;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "HyperBean{" +
                ", isSupported=" + isSupported +
                '}';
    }
}
