package com.hihonor.notes.aigc.summary;

import annotation.RemoteMethod;

import java.util.List;

/**
 * Title node of a summary, holding its text children
 */
@RemoteMethod
public class TitleChild {
    /**
     * Heading level of the title node; the list-only constructor fixes it at 2.
     */
    private int hLevel;
    private String type;
    private List<Children> children;

    public TitleChild(List<Children> list, int i, String str) {
        this.children = list;
        this.hLevel = i;
        this.type = str;
    }

    /**
     * Shorthand for a level-2 node of type "paragraph" that wraps the given runs.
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

        public Children(boolean z, int i, String str) {
            this.bold = z;
            this.fontSize = i;
            this.text = str;
        }

        /**
         * Shorthand for a bold run at font size 16.
         */
        public Children(String str) {
            this.bold = true;
            this.fontSize = 16;
            this.text = str;
        }
    }
}
