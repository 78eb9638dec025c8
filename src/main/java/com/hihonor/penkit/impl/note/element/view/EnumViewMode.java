package com.hihonor.penkit.impl.note.element.view;

/**
 * view模式枚举
 */
public enum EnumViewMode {
    /** 完全不可编辑模式 **/
    NONE,
    /** 编辑模式 **/
    EDIT,
    /** 弹出编辑模式 **/
    EDIT_POP,
    /** 子弹出编辑模式 **/
    EDIT_CHILD,
    /** 锁定模式 **/
    LOCK
}
