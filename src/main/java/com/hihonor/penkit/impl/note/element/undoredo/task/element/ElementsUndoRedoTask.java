/*
 * Batch form of the element swap, working with two element layer beans instead of single beans.
 * Redo removes every live element whose uuid appears in the old layer and then adds an element
 * parsed from each bean in the new layer. Undo removes by the new layer's uuids and then re-adds
 * the old beans. A null layer makes the step a pure add or a pure delete of a group, and the class
 * also implements ISelectionUndoRedoTask.
 */
package com.hihonor.penkit.impl.note.element.undoredo.task.element;

import com.hihonor.penkit.impl.note.ISelectionUndoRedoTask;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.core.DataOperator;
import com.hihonor.penkit.impl.note.element.core.ElementParser;

/**
 * 主要用于未进入编辑模式，上层View 增删元素
 */
public class ElementsUndoRedoTask extends AbsElementUndoRedoTask implements ISelectionUndoRedoTask {
    private final ElementLayerBean mNewElements;
    private final ElementLayerBean mOldElements;

    private final DataOperator mDataOperator;

    public ElementsUndoRedoTask(ElementLayerBean oldElements, ElementLayerBean newElements, DataOperator dataOperator) {
        this.mOldElements = oldElements;
        this.mNewElements = newElements;
        this.mDataOperator = dataOperator;
    }

    /**
     * 重做
     */
    @Override
    public void redo() {
        // All removals finish before any add, so when elements A and B are moved they are both
        // taken out in their old form and then both put back in their new form, even though the
        // uuids are unchanged.
        if (mOldElements != null) {
            mOldElements.getElements().forEach(item -> {
                String uuid = item.getUuid();
                AbsElement oldElement = mDataOperator.getElementById(uuid);
                mDataOperator.removeElement(oldElement);
            });
        }
        if (mNewElements != null) {
            mNewElements.getElements().forEach(item -> {
                AbsElement newElement = ElementParser.getElement(item);
                mDataOperator.addElement(newElement);
            });
        }
    }

    /**
     * 撤销
     */
    @Override
    public void undo() {
        // Each layer is walked in list order; undo swaps which layer is removed and which is
        // re-added, but it does not reverse the order within a layer.
        if (mNewElements != null) {
            mNewElements.getElements().forEach(item -> {
                String uuid = item.getUuid();
                AbsElement newElement = mDataOperator.getElementById(uuid);
                mDataOperator.removeElement(newElement);
            });
        }
        if (mOldElements != null) {
            mOldElements.getElements().forEach(item -> {
                AbsElement oldElement = ElementParser.getElement(item);
                mDataOperator.addElement(oldElement);
            });

        }
    }
}
