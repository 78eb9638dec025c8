/*
 * Wraps a versioned list of ElementBean objects for Gson and copies the whole layer on demand.
 */
package com.hihonor.penkit.impl.note.element.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ElementLayerBean {
    @SerializedName("version")
    private String mVersion;

    @SerializedName("elements")
    private List<ElementBean> mElements;

    public ElementLayerBean() {
    }

    public ElementLayerBean(List<ElementBean> list) {
        // Keeps the caller's list, so later changes to it show in this layer.
        mElements = list;
    }

    public ElementLayerBean deepCopy() {
        // mElements must be non-null here; null entries are dropped, and each other element is
        // deep-copied with ElementBean's copy constructor.
        ElementLayerBean copyObj = new ElementLayerBean();
        copyObj.mVersion = getVersion();
        List<ElementBean> copyList = new ArrayList<>();
        for (ElementBean e : mElements) {
            if (e == null) {
                continue;
            }
            copyList.add(new ElementBean(e));
        }
        copyObj.mElements = copyList;
        return copyObj;
    }

    public List<ElementBean> getElements() {
        return mElements;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setElements(List<ElementBean> list) {
        mElements = list;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
