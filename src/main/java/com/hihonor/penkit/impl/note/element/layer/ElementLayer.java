/*
 * A FrameLayout view that draws one page's note elements, text boxes and images, through an
 * ElementEngine it owns, and moves an element into a separate EditModeLayer when it is
 * long-pressed, selected by id or pasted. The engine calls back into this view to invalidate and
 * to read the current page id, so setPageId should be called before the engine needs the id. Each
 * paste first stops any running text edit for the note, and image pastes first check the per-page
 * image cap. The path then creates the element, switches the note's toolbox mode to match the
 * element's type, and hands the element to the edit layer. setEditLayer must be called before any
 * paste or edit call, since those use mEditModeLayer directly.
 */
package com.hihonor.penkit.impl.note.element.layer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.hihonor.featurelayer.sharedfeature.note.view.ILayerView;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.note.HnNoteUndoRedoTask;
import com.hihonor.penkit.impl.note.data.ImageData;
import com.hihonor.penkit.impl.note.element.ElementEngine;
import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerInfo;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.EditTextElement;
import com.hihonor.penkit.impl.note.element.classify.ImageElement;
import com.hihonor.penkit.impl.note.element.classify.builder.EnumElement;
import com.hihonor.penkit.impl.note.element.core.CanvasOperator;
import com.hihonor.penkit.impl.note.element.core.DataOperator;
import com.hihonor.penkit.impl.note.element.core.EditOperator;
import com.hihonor.penkit.impl.note.manager.ElementEditManager;
import com.hihonor.penkit.impl.note.manager.ToolBoxManager;
import com.hihonor.penkit.impl.note.manager.ZoomManager;
import com.hihonor.penkit.impl.utils.DeleteFileUtil;
import com.hihonor.penkit.impl.utils.FileUtil;
import com.hihonor.penkit.impl.utils.UriImage;
import com.hihonor.penkit.impl.utils.Utils;

import java.util.List;

public class ElementLayer extends FrameLayout implements ILayerView, EditOperator.GetPageIdListener {
    /**
     * Per-page cap on image elements: new images are refused once the count reaches it, so with 50
     * images already present the 51st is refused.
     */
    private static final int MAXIMUM_VALUE_PER_PAGE = 50;

    private static final String TAG = "ElementLayer";

    private final String mNoteId;

    private final ElementEngine mElementEngine;

    private EditModeLayer mEditModeLayer;

    private String mPageId;

    private List<String> mSearchHitTexts;

    private List<String> mSearchHitPics;

    public ElementLayer(Context context, String id) {
        super(context);
        mNoteId = id;
        // Expects a zoom layout registered for this note id, and prefers its activity as the
        // engine's context, falling back to the given context when there is none.
        Activity activity = ZoomManager.getInstance().getZoomLayoutByNoteId(mNoteId).getActivity();
        Context layoutContext = activity != null ? activity : context;
        mElementEngine = new ElementEngine(layoutContext);
        init();
    }

    /**
     * Returns true while fewer than MAXIMUM_VALUE_PER_PAGE image elements exist; otherwise it
     * shows a short toast and returns false, and every caller then returns without pasting.
     */
    private boolean checkImageCapacityAvailable() {
        int result = countElementByClass(EnumElement.IMAGE_VIEW);
        if (result < MAXIMUM_VALUE_PER_PAGE) {
            return true;
        } else {
            Toast.makeText(getContext(), R.string.Toast_EditNote_ImageMaximum, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
    }

    private void init() {
        // FrameLayout skips onDraw by default; clearing this flag lets onDraw paint the elements.
        setWillNotDraw(false);
        // The engine asks for redraws through invalidate and reads the page id from this view
        // through getCurrentPageId.
        mElementEngine.setRefreshListener(this::invalidate);
        mElementEngine.setGetPageIdListener(this);
    }

    /**
     * Maps the element's class to a toolbox layer mode for this note; a null element, or a class
     * other than text or image, leaves the mode unchanged.
     */
    private void setNoteLayerMode(AbsElement element) {
        LayerMode layerMode = null;
        if (element == null) {
            return;
        } else if (element instanceof EditTextElement) {
            layerMode = LayerMode.EDIT_TEXT;
        } else if (element instanceof ImageElement) {
            layerMode = LayerMode.IMAGE_VIEW;
        }

        if (layerMode != null) {
            ToolBoxManager.getInstance().setLayerMode(mNoteId, layerMode);
        }
    }

    /**
     * get the quantity of an element.
     *
     * @param type type of the element
     * @return count of the element
     */
    public int countElementByClass(EnumElement type) {
        return mElementEngine.getDataOperator().countElementByType(type);
    }

    @Override
    public String getCurrentPageId() {
        return mPageId;
    }

    /**
     * Get element engine。
     *
     * @return ElementEngine
     */
    public ElementEngine getElementEngine() {
        return mElementEngine;
    }

    public ElementLayerInfo getElementLayerInfo() {
        return mElementEngine.getLayerInfo();
    }

    public String getPageId() {
        return mPageId;
    }

    public String getWorkSpace() {
        return mElementEngine.getEditOperator().getWorkSpace();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Search hits are passed as last given to setSearchHits, and are null until that is
        // called.
        mElementEngine.drawOnLayer(canvas, mSearchHitTexts, mSearchHitPics);
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        Log.d(TAG, "onLongPress");
        DataOperator dataOperator = mElementEngine.getDataOperator();
        // Hit-tests every element type at the touch point in view coordinates.
        AbsElement element = dataOperator.getElementByTouch(e.getX(), e.getY(), EnumElement.ALL);
        dataOperator.removeElement(element); // 长按开始编辑时临时剔除元素
        // Returns true only when an element was hit and handed to the edit layer.
        if (element != null) {
            setNoteLayerMode(element);
            mEditModeLayer.setVisibility(View.VISIBLE);
            mEditModeLayer.addElementView(mElementEngine, element);
            return true;
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        CanvasOperator canvasOperator = mElementEngine.getCanvasOperator();
        // Both canvas size and visible size follow the view size on every size change.
        canvasOperator.setCanvasSize(w, h);
        canvasOperator.setVisibleSize(w, h);
    }

    /**
     * paste element action.
     *
     * @param x       the x position of pasted element
     * @param y       the y position of pasted element
     * @param element the pasted element
     */
    public void pasteElement(float x, float y, ElementBean element) {
        // Only beans of type 2 go through the image cap check; other types paste without it.
        if (element.getType() == 2) {
            if (!checkImageCapacityAvailable()) {
                return;
            }
        }
        // 粘贴时，如果编辑框处于编辑状态，直接回退编辑框状态，将粘贴内容渲染在页面上。
        ElementEditManager.getInstance().stopEditing(mNoteId);
        // A null result from the edit operator means nothing is shown in the edit layer.
        AbsElement absElement = mElementEngine.getEditOperator().pasteElement(x, y, element);
        if (absElement != null) {
            mEditModeLayer.setVisibility(View.VISIBLE);
            setNoteLayerMode(absElement);
            mEditModeLayer.addElementView(mElementEngine, absElement);
        }
    }

    /**
     * paste image which from system to the position (x, y).
     *
     * @param x   x positions of image
     * @param y   y positions of image
     * @param uri the uri of the image
     */
    public void pasteSystemImage(float x, float y, Uri uri) {
        if (!checkImageCapacityAvailable()) {
            return;
        }
        // 当粘贴时页面上存在正在编辑的ExitText时，将编辑内容渲染好再进行粘贴。
        ElementEditManager.getInstance().stopEditing(mNoteId);
        String workSpace = getWorkSpace();
        // The unique prefix is used both to build the file name and as an argument to saveImage.
        String timeStamp = FileUtil.getUniqueAttachmentPrefix();
        String imageName = FileUtil.constructImageFileName(timeStamp);

        // Copies the image behind the uri into the note's workspace; on a null result the file at
        // workspace/imageName is removed and nothing is pasted.
        ImageData imageData = Utils.saveImage(imageName, timeStamp, uri, workSpace, getContext());
        if (imageData == null) {
            DeleteFileUtil.deleteFile(workSpace + "/" + imageName);
            Log.e(TAG, "saveImage fail");
            return;
        }
        UriImage uriImage = new UriImage(getContext(), uri);
        // Dimensions are read from the uri; if either is 0, the saved copy is deleted using the
        // path saveImage reported, and nothing is pasted.
        int imageWidth = uriImage.getWidth();
        int imageHeight = uriImage.getHeight();
        if (imageWidth == 0 || imageHeight == 0) {
            String path = imageData.getPath();
            DeleteFileUtil.deleteFile(path);
            Log.e(TAG, "image height or width is 0.");
            return;
        }
        // The edit layer builds an image element at (x, y) from the saved data and the measured
        // size.
        AbsElement absElement = mEditModeLayer.createImageFromSystemShare(mElementEngine, x, y,
                imageData, imageWidth, imageHeight);
        if (absElement != null) {
            mEditModeLayer.setVisibility(View.VISIBLE);
            setNoteLayerMode(absElement);
            mEditModeLayer.addElementView(mElementEngine, absElement);
        }
    }

    /**
     * paste text action.
     *
     * @param x the x-coordinate of the down action of paste operation
     * @param y the y-coordinate of the down action of paste operation
     * @param t the pasted text
     */
    public void pasteText(float x, float y, String t) {
        // 粘贴时，如果编辑框处于编辑状态，直接回退编辑框状态，将粘贴内容渲染在页面上。
        ElementEditManager.getInstance().stopEditing(mNoteId);
        // The edit layer creates a text element holding t at (x, y).
        AbsElement element = mEditModeLayer.createEditText(mElementEngine, x, y, t);
        if (element != null) {
            mEditModeLayer.setVisibility(View.VISIBLE);
            setNoteLayerMode(element);
            mEditModeLayer.addElementView(mElementEngine, element);
        }
    }

    /**
     * redo last undo-operation.
     */
    public void redo() {
        mElementEngine.getEditOperator().redo();
    }

    /**
     * replace mine elements by elementLayerInfo.
     *
     * @param layerInfo layer information.
     */
    public void replaceByLayerInfo(ElementLayerInfo layerInfo) {
        // The engine replaces all current elements with those described by layerInfo.
        mElementEngine.replaceAllElement(layerInfo);
    }

    /**
     * set the edit-mode layer and bind the element engine to it.
     *
     * @param editLayer edit-layer
     */
    public void setEditLayer(EditModeLayer editLayer) {
        this.mEditModeLayer = editLayer;
        // The edit layer is bound to this same engine, so both work on one set of element data.
        mEditModeLayer.setElementEngine(mElementEngine);
    }

    /**
     * set element edit by id.
     *
     * @param id id of element.
     */
    public void setElementEdit(String id) {
        Log.d(TAG, "setElementEdit");
        DataOperator dataOperator = mElementEngine.getDataOperator();
        // If no element has this id, nothing is shown for editing.
        AbsElement element = dataOperator.getElementById(id);
        dataOperator.removeElement(element); // 开始编辑时临时剔除元素
        if (element != null) {
            setNoteLayerMode(element);
            mEditModeLayer.setVisibility(View.VISIBLE);
            mEditModeLayer.addElementView(mElementEngine, element);
        }
    }

    /**
     * set object of HnNoteUndoRedoTask.
     *
     * @param task object of HnNoteUndoRedoTask.
     */
    public void setHnNoteUndoRedoTask(HnNoteUndoRedoTask task) {
        mElementEngine.setHnNoteUndoRedoTask(task);
    }

    public void setPageId(String id) {
        this.mPageId = id;
    }

    /**
     * set the information of search hits.
     *
     * @param hitTexts the information of text search hits
     * @param hitPics  the information of picture search hits
     */
    public void setSearchHits(List<String> hitTexts, List<String> hitPics) {
        // The lists are kept by reference and used on the next draw; this method does not
        // invalidate by itself.
        mSearchHitTexts = hitTexts;
        mSearchHitPics = hitPics;
    }

    /**
     * undo last operation.
     */
    public void undo() {
        mElementEngine.getEditOperator().undo();
    }
}
