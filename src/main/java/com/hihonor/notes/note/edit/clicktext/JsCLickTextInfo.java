/*
 * Carries the range, text, link and type of a clicked piece of text, read through getters;
 * isLinkType is true only when type equals link, so a null type gives false.
 */
package com.hihonor.notes.note.edit.clicktext;

import android.text.TextUtils;

public class JsCLickTextInfo {
    private static final String URL_TYPE_LINK = "link";
    private String range;
    private String text;
    private String link;
    private String type;

    public String getLink() {
        return link;
    }

    public String getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    public boolean isLinkType() {
        return TextUtils.equals(URL_TYPE_LINK, type);
    }
}
