/*
 * Coordinates lasso selection on one note page across two collaborators: an IHnSelection for
 * handwriting strokes and a SelectOperator for layered elements. Each copy, cut, delete, move,
 * paste, recolour or transform request is dispatched to whichever of the two is set. Before
 * changes that can be undone, it pushes an HnSelectionUndoRedoTask onto the shared
 * HnNoteUndoRedoTask, so the undo task, the operator and the page id need to be set before those
 * actions run. Copy and cut fill the shared mSelectCopyData with element data right away, while
 * handwriting data is stored only through onPathCopied. Either route recomputes the combined
 * bounds and republishes the whole bean to HnClipboardManager, and paste reads it back and shifts
 * both parts so their joint centre lands on the requested point.
 */
package com.hihonor.penkit.impl.note.select;

import android.content.ClipData;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.penkit.impl.note.AbsUndoRedoBaseTask;
import com.hihonor.penkit.impl.note.HnNoteUndoRedoTask;
import com.hihonor.penkit.impl.note.HnSelectionUndoRedoTask;
import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerBean;
import com.hihonor.penkit.impl.note.element.bean.LengthType;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.core.SelectOperator;
import com.hihonor.penkit.impl.note.manager.clip.ClipDataFactory;
import com.hihonor.penkit.impl.note.manager.clip.HnClipboardManager;

import java.util.ArrayList;

/**
 * select adapter
 *
 */
public class HnPageSelectAdapter {
    /**
     * Lasso type flags: each value here and LASSO_TYPE_TEXT below is a distinct single bit, and
     * setLassoType stores and forwards whatever value it gets without checking it.
     */
    public static final int LASSO_TYPE_FORMULA = 0b10000;
    public static final int LASSO_TYPE_HAND_WRITING = 0b1;
    public static final int LASSO_TYPE_IMAGE = 0b10;
    public static final int LASSO_TYPE_SHAPE = 0b1000;

    /**
     * Action codes passed unchanged to IHnSelection.doSelectAction and
     * SelectOperator.startSelectAction; this class branches only on ACTION_MOVE and
     * ACTION_SCALE_AND_ROTATE, and itself sends ACTION_DUPLICATE, ACTION_CUT, ACTION_DELETE and
     * ACTION_PASTE to the handwriting side.
     */
    public static final int ACTION_NULL = 0;
    public static final int ACTION_SELECT = 1;
    public static final int ACTION_COPY = 2;
    public static final int ACTION_MOVE = 3;
    public static final int ACTION_DELETE = 4;
    public static final int ACTION_SCALE = 5;
    public static final int ACTION_PASTE = 6;
    public static final int ACTION_ROTATE = 7;
    public static final int ACTION_CUT = 8;
    public static final int ACTION_DUPLICATE = 9;
    public static final int ACTION_SCALE_AND_ROTATE = 10;

    /**
     * Results of getSelectObjectType, decided by whether handwriting paths and elements are
     * currently selected.
     */
    public static final int TYPE_MIXED = 1;
    public static final int TYPE_HAND_WRITING = 2;
    public static final int TYPE_ELEMENTS = 3;
    public static final int TYPE_NULL = 0;

    public static final int LASSO_TYPE_TEXT = 0b100;
    /**
     * One reused copy buffer: doCopy, doCut and finishSelect clear its content parts, and this
     * same instance is what every publish hands to the clipboard.
     */
    private final HnSelectCopyDataBean mSelectCopyData = new HnSelectCopyDataBean();
    private IHnSelection mHandWritingSelection;
    private HnNoteUndoRedoTask mUndoRedoTask;
    private String mPageId;
    private SelectOperator mSelectOperator;
    /**
     * Last value given to setLassoType, also mirrored into the operator.
     */
    private int mLassoType;

    /**
     * Stores an unrotated pixel PositionBean covering every copied element's rect and the
     * handwriting rect. Starting from an empty RectF works because RectF.union skips an empty
     * argument and replaces an empty receiver: element rect (10,10,50,40) plus handwriting rect
     * (30,0,80,20) gives (10,0,80,40). With nothing copied the rect stays (0,0,0,0).
     */
    private void computeSelectCopyDataPosition() {
        PositionBean position = new PositionBean(mSelectOperator.getContext(),
                mSelectOperator.getCanvasWidth());

        RectF rectF = new RectF();
        ElementLayerBean elementLayerBean = mSelectCopyData.getElementLayerBean();
        if (elementLayerBean != null) {
            for (ElementBean elementBean : elementLayerBean.getElements()) {
                rectF.union(elementBean.getPositionBean().getRectOnCanvas(LengthType.PX));
            }
        }
        HandWritingDataBean handWritingDataBean = mSelectCopyData.getHandWritingDataBean();
        if (handWritingDataBean != null) {
            rectF.union(handWritingDataBean.getPosition().getRectOnCanvas(LengthType.PX));
        }
        position.setWithRectAndRotate(rectF, 0, LengthType.PX);
        mSelectCopyData.setPosition(position);
    }

    /**
     * A null list and an empty list both mean no handwriting is selected.
     */
    private boolean isPathEmpty(ArrayList<ArrayList<MotionEvent.PointerCoords>> pathList) {
        return pathList == null || pathList.isEmpty();
    }

    /**
     * Converts the selected handwriting into a text element placed at the selection bounds,
     * then deletes the selected handwriting.
     *
     * @param text textContent of convert text
     * @param size text size
     * @return result of pasting the text element
     */
    public String convertToTextElement(String text, float size) {
        // Placement uses the handwriting origin rect; when that is null, the bounds of the lasso
        // path are used instead.
        RectF rectF = getOriginRect();
        if (rectF == null) {
            rectF = new RectF();
            getSelectPath().computeBounds(rectF, false);
        }
        // The undo snapshot is recorded before either the text paste or the handwriting delete
        // changes the page.
        mUndoRedoTask.addUndoTask(new HnSelectionUndoRedoTask());
        // The text takes the handwriting's selected colour, or black when no handwriting selection
        // is set.
        int color = Color.BLACK;
        if (mHandWritingSelection != null) {
            color = mHandWritingSelection.getSelectedColor();
        }
        String res = "";
        if (mSelectOperator != null) {
            res = mSelectOperator.pasteEditTextElement(rectF, text, size, color);
        }
        // The handwriting is removed only after the text element has been pasted at its bounds.
        if (mHandWritingSelection != null) {
            mHandWritingSelection.doSelectAction(ACTION_DELETE);
        }
        return res;
    }

    /**
     * 执行复制操作
     *
     * @param touchPath 触点路径
     * @return 是否成功复制
     */
    public boolean doCopy(HnPath touchPath) {
        // Both content parts are cleared first so data from an earlier copy can't carry over; the
        // touch path is deep-copied, so later edits to the caller's path leave the stored one
        // unchanged.
        mSelectCopyData.setElementLayerBean(null);
        mSelectCopyData.setHandWritingDataBean(null);
        mSelectCopyData.setTouchPath(new HnPath(touchPath));
        if (mHandWritingSelection != null) {
            // The handwriting side is asked to duplicate, but its data is not read here;
            // handwriting data enters the bean only through onPathCopied.
            mHandWritingSelection.doSelectAction(ACTION_DUPLICATE);
        }
        if (mSelectOperator != null) {
            ElementLayerBean bean = mSelectOperator.doCopy();
            // With no elements copied, nothing is published from this method and the result is
            // still true.
            if (bean == null) {
                return true;
            }
            mSelectCopyData.setElementLayerBean(bean);
            // Bounds are recomputed before publishing so the clipboard copy carries the position
            // that doPaste centres on.
            computeSelectCopyDataPosition();
            HnClipboardManager.getInstance().setMixtureClip(mSelectCopyData);
        }
        return true;
    }

    /**
     * 执行剪切操作
     *
     * @param touchPath 触点路径
     * @return 是否成功剪切
     */
    public boolean doCut(HnPath touchPath) {
        // Same clearing as doCopy; the undo snapshot, tagged with this page id, is pushed before
        // either side removes anything.
        mSelectCopyData.setElementLayerBean(null);
        mSelectCopyData.setHandWritingDataBean(null);
        mSelectCopyData.setTouchPath(new HnPath(touchPath));
        AbsUndoRedoBaseTask baseTask = new HnSelectionUndoRedoTask();
        baseTask.setPageId(mPageId);
        mUndoRedoTask.addUndoTask(baseTask);
        if (mHandWritingSelection != null) {
            mHandWritingSelection.doSelectAction(ACTION_CUT);
        }
        if (mSelectOperator != null) {
            ElementLayerBean bean = mSelectOperator.doCut();
            if (bean == null) {
                return true;
            }
            mSelectCopyData.setElementLayerBean(bean);
            computeSelectCopyDataPosition();
            HnClipboardManager.getInstance().setMixtureClip(mSelectCopyData);
        }
        // Returns true, matching doCopy's constant true.
        return true;
    }

    /**
     * do delete current selected handwriting and element.
     */
    public boolean doDelete() {
        // The snapshot is recorded before either the handwriting or the element side deletes.
        AbsUndoRedoBaseTask baseTask = new HnSelectionUndoRedoTask();
        baseTask.setPageId(mPageId);
        mUndoRedoTask.addUndoTask(baseTask);
        if (mHandWritingSelection != null) {
            mHandWritingSelection.doSelectAction(ACTION_DELETE);
        }
        if (mSelectOperator != null) {
            mSelectOperator.doDelete();
        }
        return true;
    }

    /**
     * 执行手写对象和元素对象移动操作
     *
     * @param x 移动的x位移量
     * @param y 移动的y位移量
     */
    public void doMove(float x, float y) {
        if (mSelectOperator != null) {
            mSelectOperator.doMove(x, y);
        }
    }

    /**
     * do paste action.
     *
     * @param x paste location x
     * @param y paste location y
     * @return result of paste data
     */
    public boolean doPaste(float x, float y) {
        // Returns false only when the clipboard is empty; a clip that does not decode to
        // HnSelectCopyDataBean returns true without changing the page.
        HnClipboardManager clipboardManager = HnClipboardManager.getInstance();
        // 剪贴板无数据,不进行粘贴
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null) {
            return false;
        }
        Object dataObj = ClipDataFactory.fromClipData(clipData);
        if (!(dataObj instanceof HnSelectCopyDataBean)) {
            return true;
        }
        AbsUndoRedoBaseTask baseTask = new HnSelectionUndoRedoTask();
        baseTask.setPageId(mPageId);
        mUndoRedoTask.addUndoTask(baseTask);
        HnSelectCopyDataBean dataBean = (HnSelectCopyDataBean) dataObj;
        // The operator's context is set on the decoded position before any rect is read in pixels.
        dataBean.getPosition().setContext(mSelectOperator.getContext());
        RectF selectCopyDataRect = dataBean.getPosition().getRectOnCanvas(LengthType.PX);
        // One offset moves the whole copied union so its centre lands on (x, y): a union centred
        // at (100,50) pasted at (300,200) gives offset (200,150), applied to handwriting and
        // elements alike so their layout relative to each other is kept.
        float offsetX = x - selectCopyDataRect.centerX();
        float offsetY = y - selectCopyDataRect.centerY();
        HandWritingDataBean handWritingDataBean = dataBean.getHandWritingDataBean();
        if (handWritingDataBean != null) {
            handWritingDataBean.getPosition().setContext(mSelectOperator.getContext());
            RectF rectF = handWritingDataBean.getPosition().getRectOnCanvas(LengthType.PX);
            // The handwriting rect is shifted by the shared offset and its new centre becomes the
            // paste location: with offset (200,150), rect (60,20,140,80) becomes
            // (260,170,340,230), centre (300,200).
            rectF.offset(offsetX, offsetY);
            if (mHandWritingSelection != null) {
                mHandWritingSelection.setCopyData(handWritingDataBean.getSelectData());
                mHandWritingSelection.setPasteLocation(rectF.centerX(), rectF.centerY());
                // Copy data and paste location are set before ACTION_PASTE is dispatched, which
                // then uses them.
                mHandWritingSelection.doSelectAction(ACTION_PASTE);
            }
        }
        ElementLayerBean elementLayerBean = dataBean.getElementLayerBean();
        if (elementLayerBean != null) {
            mSelectOperator.doPaste(offsetX, offsetY, elementLayerBean);
        }
        return true;
    }

    /**
     * 执行元素选择操作
     *
     * @param path 选择的路径
     */
    public void doSelectByPath(Path path) {
        if (mSelectOperator != null) {
            mSelectOperator.doElementSelect(path);
        }
    }

    /**
     * Ends selection on both sides and drops both content parts from the shared bean; its touch
     * path and position are left as they were.
     */
    void finishSelect() {
        if (mHandWritingSelection != null) {
            mHandWritingSelection.clear();
            mHandWritingSelection.finishSelect();
        }
        if (mSelectOperator != null) {
            mSelectOperator.finishSelect();
        }
        mSelectCopyData.setHandWritingDataBean(null);
        mSelectCopyData.setElementLayerBean(null);
    }

    /**
     * get canvas width.
     *
     * @return width
     */
    public int getCanvasWidth() {
        return mSelectOperator.getCanvasWidth();
    }

    /**
     * get last action lasso type.
     *
     * @return lasso type
     */
    public int getLassoType() {
        return mLassoType;
    }

    /**
     * 获取当前被套索的手写区域边界矩形
     *
     * @return 矩形
     */
    public RectF getOriginRect() {
        if (mHandWritingSelection != null) {
            return mHandWritingSelection.getOriginRect();
        }
        return null;
    }

    /**
     * 获取当前被套索的路径
     *
     * @return 路径点集
     */
    protected ArrayList<ArrayList<MotionEvent.PointerCoords>> getPathList() {
        // Returns an empty list rather than null when no handwriting selection is set.
        if (mHandWritingSelection != null) {
            return mHandWritingSelection.getPathList();
        }
        return new ArrayList<>();
    }

    public HnSelectCopyDataBean getSelectCopyData() {
        return mSelectCopyData;
    }
    /**
     * Union of every selected element's pixel rect plus, for a handwriting or mixed selection, the
     * handwriting origin rect or the lasso path bounds, using the same RectF.union rules as
     * computeSelectCopyDataPosition.
     */
    public RectF getSelectObjectRect() {
        RectF rectF = new RectF();
        for (ElementBean elementBean : mSelectOperator.getSelectedElements()) {
            rectF.union(elementBean.getPositionBean().getRectOnCanvas(LengthType.PX));
        }
        if (getSelectObjectType() == TYPE_HAND_WRITING || getSelectObjectType() == TYPE_MIXED) {
            RectF handwritingRectF = getOriginRect();
            if (handwritingRectF == null) {
                handwritingRectF = new RectF();
                getSelectPath().computeBounds(handwritingRectF, false);
            }
            rectF.union(handwritingRectF);
        }
        return rectF;
    }

    /**
     * when add new feature, please update this method.
     *
     * @return type of selected object
     */
    public int getSelectObjectType() {
        // Two flags decide the type: a non-empty handwriting path list and an element selection
        // give MIXED, handwriting only gives HAND_WRITING, elements only give ELEMENTS, and
        // neither gives NULL.
        ArrayList<ArrayList<MotionEvent.PointerCoords>> hwPathList = mHandWritingSelection.getPathList();
        if (!isPathEmpty(hwPathList) && mSelectOperator.isElementSelected()) {
            //mixed
            return TYPE_MIXED;
        } else if (!isPathEmpty(hwPathList) && !mSelectOperator.isElementSelected()) {
            //hand-writing
            return TYPE_HAND_WRITING;
        } else if (isPathEmpty(hwPathList) && mSelectOperator.isElementSelected()) {
            //element
            return TYPE_ELEMENTS;
        }
        return TYPE_NULL;
    }

    /**
     * 获取当前用户选择的轨迹
     *
     * @return 轨迹
     */
    public Path getSelectPath() {
        return mHandWritingSelection.getSelectPath();
    }

    /**
     * return the selected object color.
     *
     * @return selected color
     */
    public int getSelectedColor() {
        // The handwriting colour wins whenever handwriting is selected, even in a mixed selection;
        // the text colour applies only without handwriting; otherwise black.
        int penColor = Color.BLACK;
        if (mHandWritingSelection != null) {
            penColor = mHandWritingSelection.getSelectedColor();
        }
        int elementColor = mSelectOperator.getSelectedTextColor();

        if (hasHandWritingObjectSelected()) {
            return penColor;
        } else if (hasTextElementSelected()) {
            return elementColor;
        }
        return Color.BLACK;
    }

    /**
     * is there any selected handwriting
     *
     * @return true is has selected handwriting
     */
    public boolean hasHandWritingObjectSelected() {
        ArrayList<ArrayList<MotionEvent.PointerCoords>> pathList = getPathList();
        return !isPathEmpty(pathList);
    }

    /**
     * 是否有文本元素被选中
     *
     * @return true 有文本元素被选中
     */
    public boolean hasTextElementSelected() {
        return mSelectOperator.hasTextElementSelected();
    }

    /**
     * whether the current clip can be pasted.
     *
     * @return true if the clip holds selection copy data
     */
    public boolean isPasteAvailable() {
        // 是否粘贴数据
        ClipData clipData = HnClipboardManager.getInstance().getPrimaryClip();
        // Runs the same clipboard checks that doPaste makes before it pastes, so a true result
        // means doPaste will get past them.
        if (clipData == null) {
            return false;
        }
        Object dataObj = ClipDataFactory.fromClipData(clipData);
        return dataObj instanceof HnSelectCopyDataBean;
    }

    /**
     * Stores handwriting copy data next to any element data already in the bean, recomputes the
     * combined bounds and republishes the whole bean to the clipboard.
     */
    public void onPathCopied(HandWritingDataBean selectCopyBean) {
        mSelectCopyData.setHandWritingDataBean(selectCopyBean);
        computeSelectCopyDataPosition();
        HnClipboardManager.getInstance().setMixtureClip(mSelectCopyData);
    }

    /**
     * set element select operator
     *
     * @param selectOperator SelectOperator
     */
    public void setElementSelectOperator(SelectOperator selectOperator) {
        mSelectOperator = selectOperator;
    }

    public void setHandWritingSelection(IHnSelection selection) {
        mHandWritingSelection = selection;
    }

    public void setHnNoteUndoRedoTask(HnNoteUndoRedoTask hnNoteUndoRedoTask) {
        mUndoRedoTask = hnNoteUndoRedoTask;
    }

    /**
     * set the selected object color
     *
     * @param color      color
     * @param colorStyle color display strategy
     */
    public void setLassoObjectColor(int color, int colorStyle) {
        // Undo is recorded before recolouring; the same colour goes to the handwriting (with
        // colorStyle) and to the selected text elements.
        mUndoRedoTask.addUndoTask(new HnSelectionUndoRedoTask());
        if (mHandWritingSelection != null) {
            mHandWritingSelection.setSelectedColor(color, colorStyle);
        }
        mSelectOperator.setSelectedTextColor(color);
    }

    /**
     * set last action lasso type.
     *
     * @param lassoType lasso type
     */
    public void setLassoType(int lassoType) {
        // Stored for getLassoType and forwarded to the operator.
        mLassoType = lassoType;
        mSelectOperator.setLassoType(mLassoType);
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    /**
     * Only move and scale-and-rotate push an undo snapshot here, taken before the gesture starts;
     * the action is then forwarded to both sides, and the result is true.
     */
    public boolean startSelectAction(int action) {
        if (action == ACTION_MOVE || action == ACTION_SCALE_AND_ROTATE) {
            AbsUndoRedoBaseTask baseTask = new HnSelectionUndoRedoTask();
            baseTask.setPageId(mPageId);
            mUndoRedoTask.addUndoTask(baseTask);
        }
        if (mHandWritingSelection != null) {
            mHandWritingSelection.doSelectAction(action);
        }
        if (mSelectOperator != null) {
            mSelectOperator.startSelectAction(action);
        }
        return true;
    }

    /**
     * Tells the element operator that the current action has ended.
     */
    public void stopSelectAction() {
        if (mSelectOperator != null) {
            mSelectOperator.stopSelectAction();
        }
    }

}
