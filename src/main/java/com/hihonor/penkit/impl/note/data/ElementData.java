/*
 * Holds a page's element layer together with the id and path of its JSON file, and builds
 * time-stamped file names for that file. Every field can be replaced through a setter. deepCopy
 * copies the layer itself, while isEmpty treats a missing layer as empty and otherwise defers to
 * the layer.
 */
package com.hihonor.penkit.impl.note.data;

import com.hihonor.penkit.impl.note.element.bean.ElementLayerInfo;

/**
 * elementLayerInfo数据封装类
 *
 */
public class ElementData {
    private static final int STRING_BUFFER_DEFAULT_CAPACITY = 16;

    private static final String IMAGE_NAME_SEPARATOR = "_";

    private static final String DATA_ELEMENT_FLAG = "element.json";

    private String jsonId;

    private ElementLayerInfo elements;

    private String jsonPath;

    public ElementData() {

    }

    /**
     * Joins uuid, the current epoch milliseconds and the fixed suffix with underscores, so uuid
     * "ab" at time 5 gives "ab_5_element.json". Two calls with the same uuid in the same
     * millisecond give the same name.
     */
    public String createElementFileName(CharSequence uuid) {
        StringBuffer buffer = new StringBuffer(STRING_BUFFER_DEFAULT_CAPACITY);
        buffer.append(uuid);
        buffer.append(IMAGE_NAME_SEPARATOR);
        buffer.append(System.currentTimeMillis());
        buffer.append(IMAGE_NAME_SEPARATOR);
        buffer.append(DATA_ELEMENT_FLAG);
        return buffer.toString();
    }

    /**
     * Id and path strings are shared, but the layer is copied through its own deepCopy, so edits
     * to the copy's layer stay out of this one. A null layer stays null.
     */
    public ElementData deepCopy() {
        ElementData data = new ElementData();
        data.jsonId = this.jsonId;
        data.jsonPath = this.jsonPath;
        if (this.elements != null) {
            data.elements = this.elements.deepCopy();
        }
        return data;
    }

    public ElementData(String jsonId, String jsonPath, ElementLayerInfo elements) {
        this.jsonId = jsonId;
        this.jsonPath = jsonPath;
        this.elements = elements;
    }

    public ElementLayerInfo getElements() {
        return this.elements;
    }

    public String getJsonId() {
        return this.jsonId;
    }

    public String getJsonPath() {
        return this.jsonPath;
    }

    public boolean isEmpty() {
        if (this.elements == null) {
            return true;
        }
        return this.elements.isElementEmpty();
    }

    public void setElements(ElementLayerInfo elements) {
        this.elements = elements;
    }

    public void setJsonId(String jsonId) {
        this.jsonId = jsonId;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }
}
