package com.hihonor.penkit.impl.note.element.core.parser;

import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;

/**
 * Interface of parser
 * Control the conversion between elementbean and element
 *
 */
public interface IElementParser {

    /**
     * Converts an element to its serializable bean.
     */
    ElementBean getBean(AbsElement element);

    /**
     * Builds an element from a bean.
     */
    AbsElement getElement(ElementBean bean);
}
