/*
 * Swaps a single element in the data operator between an old and a new element bean. Either bean
 * may be null, which turns the step into a pure add or a pure delete. Redo removes the live
 * element whose uuid matches the old bean and adds one built from the new bean by ElementParser;
 * undo does the reverse.
 */
package com.hihonor.penkit.impl.note.element.undoredo.task.element;

import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.core.DataOperator;
import com.hihonor.penkit.impl.note.element.core.ElementParser;

/**
 * 主要用于未进入编辑模式，上层View 增删元素
 */
public class ElementUndoRedoTask extends AbsElementUndoRedoTask {
    private final ElementBean mNewElement;

    private final ElementBean mOldElement;
    private final DataOperator mDataOperator;

    public ElementUndoRedoTask(ElementBean oldElement, ElementBean newElement, DataOperator dataOperator) {
        this.mOldElement = oldElement;
        this.mNewElement = newElement;
        this.mDataOperator = dataOperator;
    }

    /**
     * 重做
     */
    @Override
    public void redo() {
        // The element to remove is looked up by uuid instead of being held by the task, because
        // the instance now in the operator is whichever one the last undo or redo built through
        // ElementParser.
        if (mOldElement != null) {
            String uuid = mOldElement.getUuid();
            AbsElement oldElement = mDataOperator.getElementById(uuid);
            mDataOperator.removeElement(oldElement);
        }
        if (mNewElement != null) {
            AbsElement newElement = ElementParser.getElement(mNewElement);
            mDataOperator.addElement(newElement);
        }
    }

    /**
     * 撤销
     */
    @Override
    public void undo() {
        // Removing before adding means that, when both beans share a uuid, as in an edit in place,
        // the lookup finds the current element rather than the one about to be added.
        if (mNewElement != null) {
            String uuid = mNewElement.getUuid();
            AbsElement newElement = mDataOperator.getElementById(uuid);
            mDataOperator.removeElement(newElement);
        }
        if (mOldElement != null) {
            AbsElement oldElement = ElementParser.getElement(mOldElement);
            mDataOperator.addElement(oldElement);
        }
    }
}
