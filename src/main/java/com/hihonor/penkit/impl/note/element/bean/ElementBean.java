/*
 * Holds one note element as a Gson-mapped record: its type, ordering weight, position, text
 * content, description, text size, image attachments and three spare string slots. The copy
 * constructor builds a deep copy through PositionBean's copy constructor and fresh ImageData
 * objects, which ElementLayerBean.deepCopy relies on to copy a whole layer. equals and hashCode
 * compare element state field by field, and the image-list helpers create or update attachments in
 * place.
 */
package com.hihonor.penkit.impl.note.element.bean;

import com.google.gson.annotations.SerializedName;
import com.hihonor.penkit.impl.note.data.ImageData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ElementBean {
    /**
     * Values stored in the type field; countElementByType in ElementLayerInfo counts elements by
     * comparing against them.
     */
    public static final int EDIT_TEXT = 1;
    public static final int IMAGE_VIEW = 2;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("type")
    private int type;

    @SerializedName("sortWeight")
    private float sortWeight = -1;

    @SerializedName("positionBean")
    private PositionBean positionBean;

    @SerializedName("content")
    private String content;

    @SerializedName("description")
    private String description = "";

    @SerializedName("status")
    private String status;

    @SerializedName("attachData")
    private List<ImageData> imageDataList;

    @SerializedName("textSize")
    private float textSize = 41.28f;

    @SerializedName("data1")
    private String data1;

    @SerializedName("data2")
    private String data2;

    @SerializedName("data3")
    private String data3;

    public ElementBean() {
    }

    public ElementBean(ElementBean elementBean) {
        uuid = elementBean.uuid;
        type = elementBean.type;
        sortWeight = elementBean.sortWeight;
        // The source's positionBean must be non-null, since PositionBean's copy constructor reads
        // its fields.
        positionBean = new PositionBean(elementBean.positionBean);
        content = elementBean.content;
        description = elementBean.description;
        textSize = elementBean.textSize;
        data1 = elementBean.data1;
        data2 = elementBean.data2;
        data3 = elementBean.data3;
        // The copy always gets its own list, empty when the source has none, so adding to it never
        // touches the source; each ImageData is rebuilt from its uuid, file name and workspace.
        imageDataList = new ArrayList<>();
        if (elementBean.imageDataList != null) {
            for (ImageData imageData : elementBean.imageDataList) {
                ImageData addData = new ImageData(imageData.getUuid(), imageData.getFileName(),
                        imageData.getWorkSpace());
                imageDataList.add(addData);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ElementBean m = (ElementBean) obj;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, and textSize
        // goes through Objects.equals on boxed Floats, which behaves the same way; a null list and
        // an empty list do not match.
        return type == m.type && Float.compare(m.sortWeight, sortWeight) == 0
                && Objects.equals(uuid, m.uuid)
                && Objects.equals(positionBean, m.positionBean)
                && Objects.equals(content, m.content)
                && Objects.equals(description, m.description)
                && Objects.equals(imageDataList, m.imageDataList)
                && Objects.equals(textSize, m.textSize)
                && Objects.equals(data1, m.data1)
                && Objects.equals(data2, m.data2)
                && Objects.equals(data3, m.data3);
    }

    public String getContent() {
        return content;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }

    public String getDescription() {
        return description;
    }

    public ImageData getImageData(int index) {
        // Returns null only when no list exists; an index outside the list throws
        // IndexOutOfBoundsException.
        return imageDataList != null ? imageDataList.get(index) : null;
    }

    public List<ImageData> getImageDataList() {
        return imageDataList;
    }

    public PositionBean getPositionBean() {
        return positionBean;
    }

    public float getSortWeight() {
        return sortWeight;
    }

    public String getStatus() {
        return status;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public int hashCode() {
        // content and status are left out, yet equal objects still hash alike because every hashed
        // field is also compared in equals.
        return Objects.hash(type, uuid, sortWeight, positionBean, description, imageDataList, textSize, data1,
                data2, data3);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Appends rather than replaces, creating the list on first use.
     */
    public void setImageData(ImageData addData) {
        if (imageDataList == null) {
            imageDataList = new ArrayList<>();
        }
        imageDataList.add(addData);
    }

    public void setPositionBean(PositionBean bean) {
        positionBean = bean;
    }

    public void setSortWeight(float sortWeight) {
        this.sortWeight = sortWeight;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWorkSpace(String space) {
        // Changes each attached ImageData in place, so a bean made by the copy constructor does
        // not affect its source's attachments; with no attachments nothing happens.
        if (imageDataList != null && !imageDataList.isEmpty()) {
            for (ImageData data : imageDataList) {
                data.setWorkSpace(space);
            }
        }
    }
}
