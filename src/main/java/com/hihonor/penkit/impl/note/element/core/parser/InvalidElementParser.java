/*
 * Keeps elements of unknown type intact. The bean's type and raw content are copied onto an
 * InvalidElement and written back unchanged, so a type such as 5 read from a file is saved again
 * as 5. Unlike the other parsers, getElement accepts any type and never throws, while getBean
 * rejects anything but an InvalidElement.
 */
package com.hihonor.penkit.impl.note.element.core.parser;

import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.InvalidElement;

/**
 * Convert between ElementBean and InvalidElement
 *
 */
public class InvalidElementParser implements IElementParser {
    /**
     * Convert to ElementBean
     */
    @Override
    public ElementBean getBean(AbsElement element) {
        if (!(element instanceof InvalidElement)) {
            throw new RuntimeException("Unrecognized type:" + element.getClass().getSimpleName());
        }
        ElementBean bean = new ElementBean();
        bean.setUuid(element.getUuid());
        bean.setSortWeight(element.getSortWeight());
        bean.setPositionBean(new PositionBean(element.getPosition()));
        InvalidElement invalidElement = (InvalidElement) element;
        bean.setType(invalidElement.getType());
        bean.setContent(invalidElement.getContent());
        return bean;
    }

    @Override
    public AbsElement getElement(ElementBean bean) {
        PositionBean positionBean = new PositionBean(bean.getPositionBean());
        InvalidElement invalidElement = new InvalidElement(positionBean);
        invalidElement.setSortWeight(bean.getSortWeight());
        invalidElement.setUuid(bean.getUuid());
        invalidElement.setType(bean.getType());
        invalidElement.setContent(bean.getContent());
        return invalidElement;
    }
}
