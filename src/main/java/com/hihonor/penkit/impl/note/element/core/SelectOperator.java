/*
 * Holds the current selection on the note canvas as a list of element ids, and turns selection
 * actions into calls on the edit, data and canvas operators. A path selection or a paste replaces
 * the id list, and copy, cut, delete, move and color changes then act on those ids. Moves are
 * bracketed: startSelectAction(3) takes a snapshot of the selected elements, and doMove may then
 * run any number of times. stopSelectAction hands the snapshot back to the edit operator and
 * resets the action state.
 */
package com.hihonor.penkit.impl.note.element.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Editable;

import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.EditTextElement;
import com.hihonor.penkit.impl.utils.TextStyleUtil;
import com.hihonor.penkit.impl.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SelectOperator {
    private final Context mContext;

    private final EditOperator mEditOperator;

    private final DataOperator mDataOperator;

    private final CanvasOperator mCanvasOperator;

    /**
     * Snapshot from startMoveElements, held only between startSelectAction(3) and
     * stopSelectAction.
     */
    private ElementLayerBean mOldElements;

    /**
     * Ids of the selected elements. Every selection operation reads this list, and only
     * doElementSelect, doPaste and finishSelect change it.
     */
    private final List<String> mSelectedElement = new ArrayList<>();

    private int mLassoType;

    /**
     * Last action passed to startSelectAction, or 0 when no action is running.
     */
    private int mSelectAction = 0;

    public SelectOperator(Context context, EditOperator editOperator,
                          DataOperator dataOperator, CanvasOperator canvasOperator) {
        this.mContext = context;
        this.mEditOperator = editOperator;
        this.mDataOperator = dataOperator;
        this.mCanvasOperator = canvasOperator;
    }

    /**
     * Ids for which copyElement returns null are skipped. Image beans (type 2) also have their
     * files copied into the cache after it is cleared, each under its index among the images. With
     * a selection of text, image, image, the two images go in at indexes 0 and 1. Returns null
     * when nothing could be copied.
     */
    public ElementLayerBean doCopy() {
        List<ElementBean> elementBeans = new ArrayList<>();
        List<ElementBean> imageBeans = new ArrayList<>();
        for (String id : mSelectedElement) {
            ElementBean elementBean = mDataOperator.copyElement(id);
            if (elementBean == null) {
                continue;
            }
            elementBeans.add(elementBean);
            //To copy image bitmaps
            if (elementBean.getType() == 2) {
                imageBeans.add(elementBean);
            }
        }

        //Copy image files to the image cache
        if (!imageBeans.isEmpty()) {
            //Clear the image cache
            Utils.clearImageCache(mContext.getCacheDir());
            for (int i = 0; i < imageBeans.size(); i++) {
                Utils.copyToImageCache(imageBeans.get(i), mContext.getCacheDir(), i);
            }
        }

        if (elementBeans.isEmpty()) {
            return null;
        }
        return new ElementLayerBean(elementBeans);
    }

    public ElementLayerBean doCut() {
        return mEditOperator.cutElements(mSelectedElement);
    }

    public void doDelete() {
        mEditOperator.deleteElements(mSelectedElement);
    }

    /**
     * The old selection is cleared first, so a path that matches nothing leaves the selection
     * empty and returns false. mLassoType is passed to the data operator along with the path.
     */
    public boolean doElementSelect(Path rectPath) {
        mSelectedElement.clear();
        List<String> elementIds = mDataOperator.getElementByPath(
                mContext, rectPath, mLassoType);
        if (elementIds.isEmpty()) {
            return false;
        }
        mSelectedElement.addAll(elementIds);
        return true;
    }

    public void doMove(float dx, float dy) {
        mEditOperator.moveElements(dx, dy, mSelectedElement);
    }

    /**
     * The pasted elements become the new selection, so a following move or delete acts on them.
     */
    public void doPaste(float x, float y, ElementLayerBean pasteBean) {
        List<String> elementIds = mEditOperator.pasteElements(x, y, pasteBean);
        mSelectedElement.clear();
        mSelectedElement.addAll(elementIds);
    }

    public void finishSelect() {
        mSelectedElement.clear();
    }

    public int getCanvasWidth() {
        return mCanvasOperator.getCanvasWidth();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns beans from copyElement rather than live elements, and drops ids that yield none.
     */
    public List<ElementBean> getSelectedElements() {
        List<ElementBean> copiedElements = new ArrayList<>();
        for (String id : mSelectedElement) {
            ElementBean bean = mDataOperator.copyElement(id);
            if (bean != null) {
                copiedElements.add(bean);
            }
        }
        return copiedElements;
    }

    /**
     * Returns the shared color of all selected text elements, or opaque black (Color.BLACK,
     * 0xFF000000) when none are selected or their colors differ.
     */
    public int getSelectedTextColor() {
        // Black is both the fallback and the starting value, and elements that are not text are
        // skipped. With text colors red and red the result is red. With red then blue, the loop
        // returns black at the second element.
        int color = Color.BLACK;
        boolean initColor = false;
        for (String id : mSelectedElement) {
            AbsElement absElement = mDataOperator.getElementById(id);
            if (absElement instanceof EditTextElement) {
                EditTextElement editTextElement = (EditTextElement) absElement;
                Editable displayText = Editable.Factory.getInstance().newEditable(
                        editTextElement.getSpanned());
                if (!initColor) {
                    color = TextStyleUtil.getColor(displayText);
                    initColor = true;
                    continue;
                }

                if (color != TextStyleUtil.getColor(displayText)) {
                    return Color.BLACK;
                }
            }
        }
        return color;
    }

    public boolean hasTextElementSelected() {
        for (String id : mSelectedElement) {
            AbsElement absElement = mDataOperator.getElementById(id);
            if (absElement instanceof EditTextElement) {
                return true;
            }
        }
        return false;
    }

    public boolean isElementSelected() {
        return !mSelectedElement.isEmpty();
    }

    public String pasteEditTextElement(RectF rect, String text,
                                       float textSize, int color) {
        return mEditOperator.pasteEditTextElement(rect, text, textSize, color);
    }

    public void setLassoType(int lassoType) {
        this.mLassoType = lassoType;
    }

    public void setSelectedTextColor(int color) {
        mEditOperator.setSelectedTextColor(mSelectedElement, color);
    }

    /**
     * Only action 3 does work here. It returns true when the snapshot is null or holds no
     * elements, which tells the caller there is nothing to move. Any other action is only recorded
     * and returns false.
     */
    public boolean startSelectAction(int action) {
        mSelectAction = action;
        boolean isEmpty = false;
        // Action 3 moves the selected elements
        if (action == 3) {
            mOldElements = mEditOperator.startMoveElements(mSelectedElement);
            isEmpty = mOldElements == null || mOldElements.getElements().isEmpty();
        }
        return isEmpty;
    }

    /**
     * Meant to follow startSelectAction. For a move, the stored snapshot and the current selection
     * go to stopMoveElements. The state is then reset, so a second stop does nothing.
     */
    public void stopSelectAction() {
        if (mSelectAction == 3) {
            mEditOperator.stopMoveElements(mOldElements, mSelectedElement);
        }
        mSelectAction = 0;
        mOldElements = null;
    }

}
