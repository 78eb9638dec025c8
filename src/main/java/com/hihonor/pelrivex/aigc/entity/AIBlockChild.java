/*
 * Holds one text block: a block type, a heading level, an indent and a list of styled text runs.
 * With no getters or setters, every value is fixed once a constructor returns.
 */
package com.hihonor.pelrivex.aigc.entity;

import annotation.RemoteMethod;

import java.util.List;

@RemoteMethod
public class AIBlockChild {
    /**
     * type : paragraph
     * children : [{"text":"AI 深度捏捏","bold":true,"fontSize":16},{"text":"试试前端吧吧吧","bold":true,"fontSize":16}]
     */

    private String type = "paragraph";
    private List<Children> children;
    /**
     * No constructor or setter writes hLevel, so every instance keeps 2.
     */
    private int hLevel = 2;
    private int indent;

    /**
     * Replaces the "paragraph" default with the given type, null included; hLevel stays 2.
     */
    public AIBlockChild(List<Children> children, int indent, String type) {
        this.children = children;
        this.indent = indent;
        this.type = type;
    }

    /**
     * Keeps type "paragraph" and indent 0.
     */
    public AIBlockChild(List<Children> children) {
        this.children = children;
    }

    @RemoteMethod
    public static class Children {
        /**
         * text : AI 深度捏捏
         * bold : true
         * fontSize : 16
         */

        private String text;
        private boolean bold = true;
        private int fontSize = 16;

        public Children(boolean bold, int fontSize, String text) {
            this.bold = bold;
            this.fontSize = fontSize;
            this.text = text;
        }

        /**
         * Leaves the run bold at font size 16.
         */
        public Children(String text) {
            this.text = text;
        }
    }
}
