/*
 * Holds the time and phone strings found by AutoLinkManager. toString serializes the object to
 * JSON through JsonUtils2, and a list that was never set stays null.
 */
package com.hihonor.notes.note.edit.linktext;

import com.hihonor.baselib.utils.JsonUtils2;

import java.util.List;

public class JsLink {
    private List<String> times;
    private List<String> phones;

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public void setTimes(List<String> times) {
        this.times = times;
    }

    @Override
    public String toString() {
        return JsonUtils2.toJson2(this);
    }
}
