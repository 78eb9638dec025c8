/*
 * Maps text elements to beans of type 1 and back. Rich text is stored as HTML wrapped in a note
 * envelope, along with a plain-text description. getBean writes the content, base text size and
 * description. getElement reads the content back through Html.fromHtml and restores the base text
 * size, but ignores the description. getElement accepts only type 1 and throws for any other type.
 */
package com.hihonor.penkit.impl.note.element.core.parser;

import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.EditTextElement;
import com.hihonor.penkit.impl.note.richedit.Html;

/**
 * Convert between ElementBean and EditTextElement
 *
 */
public class TextElementParser implements IElementParser {

    /**
     * Plain text of the spanned content, stored beside the HTML. Converting a bean back to an
     * element never reads it.
     */
    private static String getDescription(EditTextElement editTextElement) {
        return editTextElement.getSpanned().toString();
    }

    /**
     * For spanned text "Hi", the result is <note><element type="text"> followed by Html.toHtml of
     * that text, then </element></note>.
     */
    private static String getEditTextContent(EditTextElement editTextElement) {
        StringBuffer sb = new StringBuffer();
        sb.append("<note>");
        sb.append("<element").append(" type=\"").append("text").append("\">");
        sb.append(Html.toHtml(editTextElement.getSpanned()));
        sb.append("</element>");
        sb.append("</note>");
        return sb.toString();
    }

    private static EditTextElement getEditTextElement(ElementBean elementBean) {
        PositionBean positionBean = new PositionBean(elementBean.getPositionBean());
        EditTextElement editTextElement = new EditTextElement(positionBean);
        editTextElement.setSortWeight(elementBean.getSortWeight());
        editTextElement.setUuid(elementBean.getUuid());
        // The whole stored content, envelope included, is passed to Html.fromHtml.
        editTextElement.setSpanned(Html.fromHtml(elementBean.getContent()));
        editTextElement.setBaseTextSize(elementBean.getTextSize());
        return editTextElement;
    }

    /**
     * Convert to ElementBean
     */
    @Override
    public ElementBean getBean(AbsElement element) {
        if (!(element instanceof EditTextElement)) {
            throw new RuntimeException("Unrecognized type:" + element.getClass().getSimpleName());
        }
        ElementBean bean = new ElementBean();
        bean.setUuid(element.getUuid());
        bean.setSortWeight(element.getSortWeight());

        bean.setPositionBean(new PositionBean(element.getPosition()));
        bean.setType(1);
        EditTextElement editTextElement = (EditTextElement) element;
        bean.setContent(getEditTextContent(editTextElement));
        bean.setTextSize(editTextElement.getBaseTextSize());
        bean.setDescription(getDescription(editTextElement));
        return bean;
    }

    @Override
    public AbsElement getElement(ElementBean bean) {
        int type = bean.getType();
        switch (type) {
            case 1:
                return getEditTextElement(bean);
            default:
                throw new RuntimeException("Unrecognized type:" + type);
        }
    }

}
