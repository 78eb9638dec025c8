package com.hihonor.notepad.notes.richedit;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.notes.richedit.helper.HtmlHelper;
import com.hihonor.penkit.impl.note.richedit.htmlconvert.HnBaseHtmlConverter;
import com.hihonor.notepad.notes.richedit.span.TabSpan;

import logging2.NotePadLog;

public class TabStringer {
    private static final int MAX_LENGTH = 2;
    private static final String TAG = "TabStringer";
    final StringBuilder out = new StringBuilder();

    /**
     * Parses "type:a,level:b,number:c" in any order; pairs without a colon are skipped and missing
     * keys stay 0. For example, "level:2,type:1" gives type 1, level 2, number 0.
     */
    public static HnBaseHtmlConverter.HnTab toHnTab(String str) {
        String[] split = str.split(",");
        if (split.length == 0) {
            return null;
        }
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        for (String str2 : split) {
            String[] split2 = str2.split(":");
            if (split2.length < 2) {
                NotePadLog.error(TAG, "keyValues.length < 2 continue");
            } else {
                String str3 = split2[0];
                int parseIntSafe = CommonUtils2.parseIntSafe(split2[1]);
                if ("type".equals(str3)) {
                    i = parseIntSafe;
                }
                if ("level".equals(str3)) {
                    i2 = parseIntSafe;
                }
                if ("number".equals(str3)) {
                    i3 = parseIntSafe;
                }
            }
        }
        return new HnBaseHtmlConverter.HnTab(i, i2, i3);
    }

    public static String toTabSpanString(TabSpan tabSpan) {
        TabStringer tabStringer = new TabStringer();
        tabStringer.write(tabSpan);
        return tabStringer.toString();
    }

    public TabStringer key(String str) {
        this.out.append(str);
        return this;
    }

    public TabStringer keyValue(String str, int i) {
        key(str);
        this.out.append(':');
        value(i);
        return this;
    }

    @Override
    public String toString() {
        return this.out.toString();
    }

    public TabStringer value(int i) {
        this.out.append(i);
        return this;
    }

    public void write(HnBaseHtmlConverter.HnTab hnTab) {
        if (hnTab == null) {
            return;
        }
        keyValue("type", hnTab.getType());
        this.out.append(',');
        keyValue("level", hnTab.getLevel());
        this.out.append(',');
        keyValue("number", hnTab.getNumber());
    }

    public void write(TabSpan tabSpan) {
        if (tabSpan == null) {
            return;
        }
        keyValue("type", HtmlHelper.getTabSpanType(tabSpan));
        this.out.append(',');
        keyValue("level", tabSpan.getLevel());
        this.out.append(',');
        keyValue("number", tabSpan.getNumber());
    }
}
