/*
 * Layer states for a note, each mapped to the element type it targets and to the shared edit mode,
 * with EDIT_PDF falling back the same way as DEFAULT.
 */
package com.hihonor.penkit.impl.note.element.layer;

import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.penkit.impl.note.element.classify.builder.EnumElement;

/**
 * 图层的状态枚举
 */
public enum LayerMode {
    /**
     * 初始状态
     */
    DEFAULT,
    /**
     * 编辑文字状态
     */
    EDIT_TEXT,
    /**
     * 编辑图片状态
     */
    IMAGE_VIEW,
    /**
     * 编辑PDF状态
     */
    EDIT_PDF;

    /**
     * 获取Mode状态对应的元素类型
     *
     * @return {@link EnumElement}
     */
    public EnumElement getEnumElement() {
        // Only the text and image modes name a single element type; every other mode selects ALL.
        switch (this) {
            case EDIT_TEXT:
                return EnumElement.EDIT_TEXT;
            case IMAGE_VIEW:
                return EnumElement.IMAGE_VIEW;
            case DEFAULT:
            case EDIT_PDF:
            default:
                return EnumElement.ALL;
        }
    }

    /**
     * 获取当前mode对应的编辑模式
     *
     * @return {@link EnumEditMode}
     */
    public EnumEditMode getEnumEditMode() {
        // EDIT_PDF has no edit mode of its own and reports DEFAULT.
        switch (this) {
            case EDIT_TEXT:
                return EnumEditMode.EDIT_TEXT;
            case IMAGE_VIEW:
                return EnumEditMode.IMAGE_VIEW;
            case DEFAULT:
            case EDIT_PDF:
            default:
                return EnumEditMode.DEFAULT;
        }
    }
}
