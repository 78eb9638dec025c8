/*
 * Converts list-tab settings to and from a flat string of comma-separated key:value pairs. The
 * writers always emit the keys in the order type, level, number, so a tab of type 1, level 2 and
 * number 3 becomes "type:1,level:2,number:3". toHnTab reads the same format back into an HnTab.
 */
package com.hihonor.notepad.notes.richedit;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.notes.richedit.helper.HtmlHelper;
import com.hihonor.penkit.impl.note.richedit.htmlconvert.HnBaseHtmlConverter;
import com.hihonor.notepad.notes.richedit.span.TabSpan;

import logging2.NotePadLog;

public class TabStringer {
    private static final int MAX_LENGTH = 2;
    private static final String TAG = "TabStringer";
    /**
     * Accumulates the output; each instance builds one string, which toString returns.
     */
    final StringBuilder out = new StringBuilder();

    /**
     * Pairs without a colon are skipped, unknown keys are ignored, and missing keys default to 0;
     * for "level:2", the result is type 0, level 2, number 0.
     */
    public static HnBaseHtmlConverter.HnTab toHnTab(String tabString) {
        String[] pairs = tabString.split(",");
        // String.split drops trailing empty strings, so only an input made entirely of commas
        // gives zero pieces here.
        if (pairs.length == 0) {
            return null;
        }
        int type = 0;
        int level = 0;
        int number = 0;
        for (String pair : pairs) {
            String[] keyValues = pair.split(":");
            if (keyValues.length < 2) {
                NotePadLog.error(TAG, "keyValues.length < 2 continue");
            } else {
                String key = keyValues[0];
                int value = CommonUtils2.parseIntSafe(keyValues[1]);
                if ("type".equals(key)) {
                    type = value;
                }
                if ("level".equals(key)) {
                    level = value;
                }
                if ("number".equals(key)) {
                    number = value;
                }
            }
        }
        return new HnBaseHtmlConverter.HnTab(type, level, number);
    }

    public static String toTabSpanString(TabSpan tabSpan) {
        TabStringer tabStringer = new TabStringer();
        tabStringer.write(tabSpan);
        return tabStringer.toString();
    }

    public TabStringer key(String key) {
        this.out.append(key);
        return this;
    }

    public TabStringer keyValue(String key, int value) {
        key(key);
        this.out.append(':');
        value(value);
        return this;
    }

    @Override
    public String toString() {
        return this.out.toString();
    }

    public TabStringer value(int value) {
        this.out.append(value);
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

    /**
     * A null span appends nothing, leaving the builder's text unchanged.
     */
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
