package com.hihonor.penkit.impl.note.element.classify.builder;

import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.EditTextElement;
import com.hihonor.penkit.impl.note.element.classify.ImageElement;
import com.hihonor.penkit.impl.note.element.classify.InvalidElement;

/**
 * Element kinds. ALL is a filter value only and cannot be built.
 */
public enum EnumElement {

    INVALID,

    EDIT_TEXT,

    IMAGE_VIEW,

    ALL;

    /**
     * Whether an element is matched with this type.
     *
     * @param element The element.
     * @return Whether an element is matched with this type.
     */
    public boolean isMatched(AbsElement element) {
        switch (this) {
            case INVALID:
                return element instanceof InvalidElement;
            case EDIT_TEXT:
                return element instanceof EditTextElement;
            case IMAGE_VIEW:
                return element instanceof ImageElement;
            default:
                // ALL matches every element that is not an InvalidElement, and null is matched
                // too.
                return !(element instanceof InvalidElement);
        }
    }
}
