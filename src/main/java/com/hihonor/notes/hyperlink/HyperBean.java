/*
 * Serializable carrier of a hyperlink URL, a value and a supported flag; it has getters only, no
 * setters.
 */
package com.hihonor.notes.hyperlink;

import java.io.Serializable;

public class HyperBean implements Serializable{

    private boolean isSupported;
    private String url;
    private String value;

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }

    public boolean isSupported() {
        return isSupported;
    }
}
