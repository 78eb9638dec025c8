/*
 * Holds a title node as a heading level, a type string and a list of text runs, each run carrying
 * a bold flag, a font size and its text. Both types are marked with RemoteMethod and offer no
 * accessors.
 */
package com.hihonor.notes.aigc.summary;

import annotation.RemoteMethod;

import java.util.List;

/**
 * Title node of a summary, holding its text children
 */
@RemoteMethod
public class TitleChild {
    private int hLevel;
    private String type;
    private List<Children> children;

    public TitleChild(List<Children> children, int hLevel, String type) {
        this.children = children;
        this.hLevel = hLevel;
        this.type = type;
    }

    /**
     * Shortcut constructor that fixes the level at 2 and the type at "paragraph"; the given list
     * is stored as is, not copied.
     */
    public TitleChild(List<Children> list) {
        this.hLevel = 2;
        this.type = "paragraph";
        this.children = list;
    }

    /**
     * Text run inside a title
     */
    @RemoteMethod
    public static class Children {
        private boolean bold;
        private int fontSize;
        private String text;

        public Children(boolean bold, int fontSize, String text) {
            this.bold = bold;
            this.fontSize = fontSize;
            this.text = text;
        }

        /**
         * A text-only run defaults to bold at font size 16.
         */
        public Children(String text) {
            this.bold = true;
            this.fontSize = 16;
            this.text = text;
        }
    }
}
