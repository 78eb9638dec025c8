/*
 * Holds two strings, data5 and originTitle, which are exposed through getters only and are never
 * assigned in this class.
 */
package com.example.android.notepad.data;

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
