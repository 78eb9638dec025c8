/*
 * Holds two read-only strings, data5 and an origin title, exposed only through getters.
 */
package com.hihonor.notepad.db.data;

public class Data7Entry {
    private String data5;
    private String originTitle;

    public String getData5() {
        return data5;
    }

    public String getOriginTitle() {
        return originTitle;
    }
}
