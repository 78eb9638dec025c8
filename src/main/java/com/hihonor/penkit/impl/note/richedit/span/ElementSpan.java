/*
 * Holds an element kind, mapped from a type name to one of three constants.
 */
package com.hihonor.penkit.impl.note.richedit.span;

/**
 * 描述:span的元素类型标记类
 */
public class ElementSpan {
    public static final int TYPE_ATTACHMENT = 2;
    public static final int TYPE_BULLET = 3;
    public static final int TYPE_TEXT = 1;
    public int mType;
    private int mSpanStart;

    public ElementSpan(String type) {
        // Names match ignoring case; any other name, including null, leaves mType at 0.
        if ("Text".equalsIgnoreCase(type)) {
            this.mType = 1;
        } else if ("Attachment".equalsIgnoreCase(type)) {
            this.mType = 2;
        } else if ("Bullet".equalsIgnoreCase(type)) {
            this.mType = 3;
        }
    }

    public int getSpanStart() {
        return this.mSpanStart;
    }
}
