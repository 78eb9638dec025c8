/*
 * Pairs an element layer with the undo/redo task manager that edits it, and answers queries over
 * the layer's elements: counts by type, uuid-to-path and uuid-to-description maps, and emptiness.
 * It also rewrites identifiers and attachment paths in place. deepCopy copies the layer's data but
 * leaves both copies sharing one task manager, so undo history stays common to them.
 */
package com.hihonor.penkit.impl.note.element.bean;

import android.text.TextUtils;

import com.hihonor.penkit.impl.note.data.ImageData;
import com.hihonor.penkit.impl.note.element.undoredo.UndoRedoTaskManager;
import com.hihonor.penkit.impl.note.element.undoredo.task.element.AbsElementUndoRedoTask;
import com.hihonor.penkit.impl.utils.FileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ElementLayerInfo {
    private ElementLayerBean elementLayerBean;

    private UndoRedoTaskManager<AbsElementUndoRedoTask> undoRedoTaskManager;

    public ElementLayerInfo() {
    }

    public ElementLayerInfo(ElementLayerBean layerBean,
        UndoRedoTaskManager<AbsElementUndoRedoTask> undoRedo) {
        elementLayerBean = layerBean;
        undoRedoTaskManager = undoRedo;
    }

    /**
     * Returns 0 when the layer or its list is absent or empty; otherwise each element whose type
     * equals attrType, such as ElementBean.IMAGE_VIEW, is counted.
     */
    public int countElementByType(int attrType) {
        if (elementLayerBean == null) {
            return 0;
        }
        int typeCount = 0;
        List<ElementBean> elementBeanList = elementLayerBean.getElements();
        if (elementBeanList == null || elementBeanList.isEmpty()) {
            return 0;
        }
        for (ElementBean elementBean : elementBeanList) {
            if (elementBean.getType() == attrType) {
                typeCount++;
            }
        }
        return typeCount;
    }

    public ElementLayerInfo deepCopy() {
        ElementLayerInfo copyObj = new ElementLayerInfo();
        if (elementLayerBean != null) {
            copyObj.elementLayerBean = elementLayerBean.deepCopy();
        }
        copyObj.undoRedoTaskManager = undoRedoTaskManager;

        return copyObj;
    }

    public Map<String, String> getElementAttachMap() {
        Map<String, String> elementAttachMap = new HashMap<>();
        // Unlike the other queries, this assumes a non-null layer and element list. Attachments
        // with an empty uuid or path are skipped, and a uuid seen twice keeps the path of its last
        // occurrence.
        for (ElementBean elementBean : elementLayerBean.getElements()) {
            List<ImageData> imageDataList = elementBean.getImageDataList();
            if (null == imageDataList) {
                continue;
            }
            for (ImageData imageData : imageDataList) {
                String key = imageData.getUuid();
                String value = imageData.getPath();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                elementAttachMap.put(imageData.getUuid(), imageData.getPath());
            }
        }
        return elementAttachMap;
    }

    /**
     * 获取元素描述与uuid的映射
     *
     * @return 元素描述与uuid的映射
     */
    public Map<String, String> getElementDescription() {
        Map<String, String> descriptionMap = new HashMap<>();
        if (elementLayerBean == null) {
            return descriptionMap;
        }
        List<ElementBean> list = elementLayerBean.getElements();
        if (list == null) {
            return descriptionMap;
        }
        for (ElementBean element : list) {
            // Elements sharing a uuid collapse into one entry holding the last description; a null
            // uuid becomes the HashMap's null key.
            descriptionMap.put(element.getUuid(), element.getDescription());
        }
        return descriptionMap;
    }

    public ElementLayerBean getElementLayerBean() {
        return elementLayerBean;
    }

    public UndoRedoTaskManager<AbsElementUndoRedoTask> getUndoRedoTaskManager() {
        return undoRedoTaskManager;
    }

    /**
     * 元素图层是否为空
     *
     * @return 空/非空
     */
    public boolean isElementEmpty() {
        // Requires a non-null layer and element list.
        return elementLayerBean.getElements().isEmpty();
    }

    public void updateElementUuid() {
        if (elementLayerBean != null) {
            for (ElementBean elementBean : elementLayerBean.getElements()) {
                // Every element gets a new random UUID and every attachment a new prefix from
                // FileUtil, so a copied layer no longer shares ids with its source; the element
                // list must be non-null whenever the layer is.
                elementBean.setUuid(UUID.randomUUID().toString());
                if (elementBean.getImageDataList() != null) {
                    for (ImageData imageData : elementBean.getImageDataList()) {
                        imageData.setUuid(FileUtil.getUniqueAttachmentPrefix());
                    }
                }
            }
        }
    }

    /**
     * 根据附件uuid更新对应附件的路径
     *
     * @param elementAttachID 附件id
     * @param imagePath 图片路径
     */
    public void updateImagePath(String elementAttachID, String imagePath) {
        if (elementLayerBean != null) {
            for (ElementBean elementBean : elementLayerBean.getElements()) {
                if (elementBean.getImageDataList() != null) {
                    for (ImageData imageData : elementBean.getImageDataList()) {
                        // The loop does not stop at the first match, so every attachment with this
                        // uuid gets the path; each attachment's uuid must be non-null, since
                        // equals is called on it.
                        if (imageData.getUuid().equals(elementAttachID)) {
                            imageData.setPath(imagePath);
                        }
                    }
                }
            }
        }
    }
}
