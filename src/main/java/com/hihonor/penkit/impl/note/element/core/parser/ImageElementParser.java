/*
 * Maps image elements to beans of type 2 and back. It copies the uuid, the sort weight and a new
 * PositionBean, so the bean and the element do not share a position object. getElement accepts
 * only type 2 and throws for anything else, so callers must route by type first, as
 * ElementParser.getElement does.
 */
package com.hihonor.penkit.impl.note.element.core.parser;

import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.ImageElement;

/**
 * Parser of ImageElement
 * Used to convert between ElementBean and ImageElement
 *
 */
public class ImageElementParser implements IElementParser {

    private static ImageElement getImageElement(ElementBean bean) {
        PositionBean positionBean = new PositionBean(bean.getPositionBean());
        ImageElement imageElement = new ImageElement(positionBean);
        imageElement.setSortWeight(bean.getSortWeight());
        imageElement.setUuid(bean.getUuid());
        // Only the image data at index 0 of the bean is carried into the element.
        imageElement.setImageData(bean.getImageData(0));
        return imageElement;
    }

    /**
     * Change ImageElement to ElementBean
     */
    @Override
    public ElementBean getBean(AbsElement element) {
        if (!(element instanceof ImageElement)) {
            throw new RuntimeException("Unrecognized type:" + element.getClass().getSimpleName());
        }
        ElementBean bean = new ElementBean();
        bean.setUuid(element.getUuid());
        bean.setSortWeight(element.getSortWeight());
        bean.setPositionBean(new PositionBean(element.getPosition()));
        bean.setType(2);
        bean.setImageData(((ImageElement) element).getImageData());
        return bean;
    }

    @Override
    public AbsElement getElement(ElementBean bean) {
        int type = bean.getType();
        switch (type) {
            case 2 :
                return getImageElement(bean);
            default:
                throw new RuntimeException("Unrecognized type:" + type);
        }
    }
}
