/*
 * Serializable carrier of a URL and a value; it has setters only, no getters.
 */
package com.hihonor.notes.hyperlink;

import java.io.Serializable;

public class HyperSendBean implements Serializable {

    private String url;
    private String value;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
