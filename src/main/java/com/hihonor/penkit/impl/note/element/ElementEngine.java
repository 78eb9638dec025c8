/*
 * Bundles the element layer's operators around one shared CanvasOperator. DataOperator holds
 * committed elements, EditOperator holds elements being edited in DragViews along with the
 * undo/redo tasks, DrawOperator renders, ElementParser converts elements to and from beans and
 * JSON files, and SelectOperator works over edit, data and canvas. Elements come in through load,
 * replaceAllElement and addElementByDragView and go out through drawing, getLayerInfo and save.
 * Drawing sees committed visible elements only, while getLayerInfo and save also take those still
 * in DragViews. The canvas size must be set before thumbnails are drawn, since their scale is
 * computed from it.
 */
package com.hihonor.penkit.impl.note.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.penkit.impl.note.HnNoteUndoRedoTask;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerBean;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerInfo;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.builder.ElementBuilder;
import com.hihonor.penkit.impl.note.element.classify.builder.EnumElement;
import com.hihonor.penkit.impl.note.element.core.CanvasOperator;
import com.hihonor.penkit.impl.note.element.core.DataOperator;
import com.hihonor.penkit.impl.note.element.core.DrawOperator;
import com.hihonor.penkit.impl.note.element.core.EditOperator;
import com.hihonor.penkit.impl.note.element.core.ElementParser;
import com.hihonor.penkit.impl.note.element.core.IRefreshListener;
import com.hihonor.penkit.impl.note.element.core.SelectOperator;
import com.hihonor.penkit.impl.note.element.exception.InvalidDragViewException;
import com.hihonor.penkit.impl.note.element.undoredo.UndoRedoTaskManager;
import com.hihonor.penkit.impl.note.element.undoredo.task.element.AbsElementUndoRedoTask;
import com.hihonor.penkit.impl.note.element.view.DragView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ElementEngine {
    private final CanvasOperator mCanvasOperator;
    private final DataOperator mDataOperator;
    private final EditOperator mEditOperator;
    private final DrawOperator mDrawOperator;
    private final ElementParser mElementParser;
    private final SelectOperator mSelectOperator;
    private Context mContext;

    public ElementEngine(Context context) {
        mContext = context;

        // Built in dependency order: the canvas operator first, since every other operator except
        // the parser takes it, and the edit operator before the select operator that uses it.
        mCanvasOperator = new CanvasOperator();
        mDataOperator = new DataOperator(mCanvasOperator);
        mEditOperator = new EditOperator(mContext, mCanvasOperator, mDataOperator);
        mDrawOperator = new DrawOperator(mContext, mCanvasOperator);
        mElementParser = new ElementParser(mContext);
        mSelectOperator = new SelectOperator(mContext, mEditOperator, mDataOperator, mCanvasOperator);
    }

    /**
     * 获取Element列表（包括正在编辑的）
     */
    private List<AbsElement> getAllElement() {
        // Committed elements come first, then those still held in DragViews, so a save includes
        // elements not yet recycled back.
        List<AbsElement> absElementList = new ArrayList<>();
        List<AbsElement> dataOperatorList = mDataOperator.getAllElement();
        Collection<AbsElement> dragViewList = mEditOperator.getEditingElement();
        absElementList.addAll(dataOperatorList);
        absElementList.addAll(dragViewList);
        return absElementList;
    }

    /**
     * 使用DragView对数据层进行新增
     *
     * @throws InvalidDragViewException
     */
    public void addElementByDragView(DragView dragView) throws InvalidDragViewException {
        // The DragView is turned back into an element; a null result adds nothing.
        AbsElement element = mEditOperator.recycleDragView(dragView);
        if (element == null) {
            return;
        }
        mDataOperator.addElement(element);
    }

    /**
     * 通过元素获取代替元素展示的View对象
     *
     * @param element 元素对象
     * @return View对象
     */
    public DragView createEditViewByElement(AbsElement element) {
        return mEditOperator.getEditViewByElement(element);
    }

    /**
     * 绘制图层,不会对DragView进行处理
     *
     * @param canvas 要被绘制的画布
     */
    public void drawOnLayer(Canvas canvas, List<String> showTextList, List<String> picIdList) {
        // Only visible committed elements are drawn; the text and picture id lists, which
        // PageEditor fills from its search manager, go to the draw operator unchanged.
        List<AbsElement> absElementList = mDataOperator.getVisibleElement();
        mDrawOperator.drawOnLayer(canvas, absElementList, showTextList, picIdList);
    }

    /**
     * 绘制图层,不会对DragView进行处理
     *
     * @param bitmap 用于绘制的画布
     */
    public void drawThumbnail(Bitmap bitmap, List<String> showTextList, List<String> picIdList) {
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int srcWidth = mCanvasOperator.getCanvasWidth();
        int srcHeight = mCanvasOperator.getCanvasHeight();
        Canvas canvas = new Canvas(bitmap);
        // Axes scale independently: a 720x1280 canvas drawn into a 180x320 bitmap gives 0.25 on
        // both, while a 200x200 bitmap would give 0.278 and 0.156, stretching the page.
        float scaleX = width * 1.0f / srcWidth;
        float scaleY = height * 1.0f / srcHeight;
        // Scaling about the origin maps canvas coordinates straight onto bitmap pixels before the
        // shared layer drawing runs.
        canvas.scale(scaleX, scaleY, 0f, 0f);
        drawOnLayer(canvas, showTextList, picIdList);
    }

    /**
     * 获取画布操作类
     *
     * @return CanvasOperator对象
     */
    public CanvasOperator getCanvasOperator() {
        return mCanvasOperator;
    }

    /**
     * 获取数据操作类
     *
     * @return DataOperator对象
     */
    public DataOperator getDataOperator() {
        return mDataOperator;
    }

    /**
     * 获取编辑操作类
     *
     * @return EditOperator对象
     */
    public EditOperator getEditOperator() {
        return mEditOperator;
    }

    /**
     * 通过类型获取ElementBuilder
     *
     * @param enumElement 要绘制元素类型
     * @return ElementBuilder对象
     */
    public ElementBuilder getElementBuilder(EnumElement enumElement) {
        // A new builder each call, sized by the canvas width at that moment.
        return new ElementBuilder(mContext, enumElement, mCanvasOperator.getCanvasWidth());
    }

    /**
     * 获取界面上的图层及其数据
     */
    public ElementLayerInfo getLayerInfo() {
        List<AbsElement> absElementList = getAllElement();
        ElementLayerBean elementLayerBean = mElementParser.parseToBean(absElementList);
        // The edit operator's current undo/redo manager travels with the bean, so
        // replaceAllElement can restore history as well as elements.
        UndoRedoTaskManager<AbsElementUndoRedoTask> undoRedoTaskManager = mEditOperator.getUndoRedoTask();
        return new ElementLayerInfo(elementLayerBean, undoRedoTaskManager);
    }

    /**
     * 获取选择操作类
     */
    public SelectOperator getSelectOperator() {
        return mSelectOperator;
    }

    /**
     * 获取缩略图
     */
    public Bitmap getThumbnail(int width, int height) {
        // Non-positive sizes yield null; otherwise a fresh ARGB_8888 bitmap is drawn with no
        // search marks.
        if (width <= 0 || height <= 0) {
            return null;
        }
        int srcWidth = mCanvasOperator.getCanvasWidth();
        int srcHeight = mCanvasOperator.getCanvasHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float scaleX = width * 1.0f / srcWidth;
        float scaleY = height * 1.0f / srcHeight;
        canvas.scale(scaleX, scaleY, 0f, 0f);
        drawOnLayer(canvas, null, null);
        return bitmap;
    }

    /**
     * 从json文件中恢复图层
     *
     * @param dirPath       附件文件夹（父目录）
     * @return 加载是否成功
     */
    public boolean load(String layerJsonPath, String dirPath) {
        List<AbsElement> absElementList = mElementParser.load(layerJsonPath, dirPath);
        // A null parse leaves the current elements in place and reports failure.
        if (absElementList == null) {
            return false;
        }
        mDataOperator.replaceAllElement(absElementList);
        return true;
    }

    /**
     * 使用ElementLayerInfo对上下文进行更新
     */
    public void replaceAllElement(ElementLayerInfo elementLayerInfo) {
        ElementLayerBean elementLayerBean = elementLayerInfo.getElementLayerBean();
        List<AbsElement> absElementList = mElementParser.parseToElement(elementLayerBean);
        mDataOperator.replaceAllElement(absElementList);
        // Besides swapping the elements, the undo/redo manager carried by the info replaces the
        // edit operator's own.
        mEditOperator.setUndoRedoTask(elementLayerInfo.getUndoRedoTaskManager());
    }

    /**
     * 将图层及其所有数据保存到文件中
     *
     * @return 保存是否成功
     */
    public boolean save(String layerJsonFile) {
        // Built through getLayerInfo, so what is saved includes elements still being edited.
        ElementLayerInfo layerInfo = getLayerInfo();
        return mElementParser.save(layerJsonFile, layerInfo);
    }

    /**
     * 设置获取PageId的监听器
     */
    public void setGetPageIdListener(EditOperator.GetPageIdListener getPageIdListener) {
        // From here on the setters only forward to the operator that owns the listener, task or
        // path.
        mEditOperator.setGetPageIdListener(getPageIdListener);
    }

    public void setHnNoteUndoRedoTask(HnNoteUndoRedoTask hnNoteUndoRedoTask) {
        mEditOperator.setHnNoteUndoRedoTask(hnNoteUndoRedoTask);
    }

    /**
     * 设置监听图片编辑回调的监听器
     */
    public void setOnImageEditListener(OnImageEditListener onImageEditListener) {
        mEditOperator.setOnImageEditListener(onImageEditListener);
    }

    /**
     * 设置刷新监听的监听器
     */
    public void setRefreshListener(IRefreshListener refreshListener) {
        // Refresh callbacks come from the data operator, which holds the committed elements.
        mDataOperator.setRefreshListener(refreshListener);
    }

    /**
     * 设置eleEngin的工作空间
     */
    public void setWorkSpace(String path) {
        mEditOperator.setWorkSpace(path);
    }
}
