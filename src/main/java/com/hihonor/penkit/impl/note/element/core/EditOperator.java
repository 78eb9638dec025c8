/*
 * Connects the static note elements held by DataOperator with the draggable edit-mode views used
 * to change them, and records each change as an undo/redo step. getEditViewByElement turns an
 * element into a DragView and tracks it in mEditViewMap; recycleDragView turns the view back into
 * an element and records a step comparing it with the original. Steps made inside an edit session
 * go to an unbounded edit-mode manager, while committed element changes go to
 * mUndoRedoTaskManager, and undo and redo try the edit-mode manager first. Cut, copy and paste
 * move ElementBean snapshots through HnClipboardManager, with image data staged in an indexed
 * image cache under the app cache directory. Listeners installed on both managers pass newly added
 * tasks, stamped with the current page id, to the shared HnNoteUndoRedoTask.
 */
package com.hihonor.penkit.impl.note.element.core;

import android.content.Context;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.ImageView;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.penkit.impl.note.AbsUndoRedoBaseTask;
import com.hihonor.penkit.impl.note.HnNoteUndoRedoTask;
import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerBean;
import com.hihonor.penkit.impl.note.element.bean.LengthType;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.EditTextElement;
import com.hihonor.penkit.impl.note.element.classify.ImageElement;
import com.hihonor.penkit.impl.note.element.classify.builder.ElementBuilder;
import com.hihonor.penkit.impl.note.element.classify.builder.EnumElement;
import com.hihonor.penkit.impl.note.element.exception.InvalidDragViewException;
import com.hihonor.penkit.impl.note.element.undoredo.UndoRedoTaskManager;
import com.hihonor.penkit.impl.note.element.undoredo.task.edit.AbsEditModeUndoRedoTask;
import com.hihonor.penkit.impl.note.element.undoredo.task.edit.CreateEditViewTask;
import com.hihonor.penkit.impl.note.element.undoredo.task.element.AbsElementUndoRedoTask;
import com.hihonor.penkit.impl.note.element.undoredo.task.element.ElementUndoRedoTask;
import com.hihonor.penkit.impl.note.element.undoredo.task.element.ElementsUndoRedoTask;
import com.hihonor.penkit.impl.note.element.view.DragView;
import com.hihonor.penkit.impl.note.element.view.edittext.DragEditTextView;
import com.hihonor.penkit.impl.note.element.view.edittext.OnEditTextActionListener;
import com.hihonor.penkit.impl.note.element.view.edittext.image.DragImageView;
import com.hihonor.penkit.impl.note.element.view.edittext.image.OnImageCopyListener;
import com.hihonor.penkit.impl.note.manager.clip.HnClipboardManager;
import com.hihonor.penkit.impl.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * 编辑层
 */
public class EditOperator {
    private static final String TAG = "EditOperator";

    private static final String IMG_CACHE_FOLDER = "penkit_img_cache";

    private static final String IMG_CACHE_FILENAME = "img_cache";

    private final Context mContext;

    private final CanvasOperator mCanvasOperator;

    private final DataOperator mDataOperator;

    /**
     * 编辑态控件与其对应的原始元素的映射
     */
    private final Map<DragView, AbsElement> mEditViewMap = new HashMap<>();

    /**
     * Handed to each DragImageView created after it is set, so setting it later does not reach
     * image views that already exist.
     */
    private OnImageEditListener onImageEditListener;

    /**
     * 设置或获取页码回调
     */
    private GetPageIdListener getPageIdListener;

    /**
     * 非编辑态添加、删除、移动、改变大小旋转控件 的撤销回撤任务管理器，仅有两种情况—— 1，将文字、图片添加到canvas
     * 2，从canvas中删除、裁剪文字、图片
     */
    private UndoRedoTaskManager<AbsElementUndoRedoTask> mUndoRedoTaskManager = new UndoRedoTaskManager<>(this, 50);

    /**
     * 用于编辑态的添加、删除、从文字转或图片、移动、改变大小旋转撤回的撤回回撤任务管理器 范围无限
     */
    private final UndoRedoTaskManager<AbsEditModeUndoRedoTask> mEditUndoRedoTaskManager =
            new UndoRedoTaskManager<>(this, Integer.MAX_VALUE);

    /**
     * Assigned to every pasted bean, so pasted elements resolve their resources against the
     * current workspace.
     */
    private String mWorkSpace;

    /**
     * Receives tasks forwarded by the managers' change listeners; those listeners dereference it,
     * so setHnNoteUndoRedoTask must be called before any task reaches option 3.
     */
    private HnNoteUndoRedoTask mHnNoteUndoRedoTask;

    public EditOperator(Context context, CanvasOperator canvasOperator, DataOperator dataOperator) {
        mContext = context;
        mCanvasOperator = canvasOperator;
        mDataOperator = dataOperator;
    }

    /**
     * Builds the view type that matches the element's class and returns null for any other element
     * type, which getEditViewByElement passes on as "no view". Text views get the element's uuid,
     * its base text size in dip and its spanned text; image views get the position, drawable and
     * raw image data.
     */
    private DragView createDragView(Context context, AbsElement element) {
        if (element instanceof EditTextElement) {
            EditTextElement e = (EditTextElement) element;
            DragEditTextView dragView = new DragEditTextView(context, mEditUndoRedoTaskManager);
            dragView.setUUID(e.getUuid());
            EditText dragChild = (EditText) dragView.getChildView();
            dragChild.setTextSize(TypedValue.COMPLEX_UNIT_DIP, e.getBaseTextSize());
            dragChild.setText(e.getSpanned());
            dragView.setOnEditTextActionListener(new OnEditTextActionListener() {
                @Override
                public void onCopy(String text) {
                    // The image cache is cleared before the bean is placed on the clipboard, so
                    // stale staged images are not pasted together with the copied text.
                    Utils.clearImageCache(mContext.getCacheDir());
                    // The snapshot comes from the live view rather than the stored element, so
                    // unsaved edits in the view are included in what is copied.
                    ElementBean elementBean = copyElementByDragView(dragView);
                    if (elementBean != null) {
                        HnClipboardManager.getInstance().setElementClip(elementBean);
                        Log.e(TAG, " onCopy() elementBean's uuid is" + elementBean.getUuid());
                    } else {
                        Log.e(TAG, " onCopy() elementBean is null ");
                    }
                }

                @Override
                public void onCut(String text) {
                    ElementBean elementBean = copyElementByDragView(dragView);
                    if (elementBean != null) {
                        HnClipboardManager.getInstance().setElementClip(elementBean);
                        Log.e(TAG, " onCut() elementBean's uuid is" + elementBean.getUuid());
                    } else {
                        Log.e(TAG, " onCut() elementBean is null ");
                    }
                }
            });
            return dragView;
        }
        if (element instanceof ImageElement) {
            ImageElement e = (ImageElement) element;
            DragImageView dragView = new DragImageView(context, mEditUndoRedoTaskManager, e.isPreview());
            dragView.setPosition(e.getPosition());
            ImageView dragChild = (ImageView) dragView.getChildView();
            dragChild.setImageDrawable(e.getDrawable());
            dragView.setImageData(e.getImageData());
            dragView.setOnImageCopyListener(new OnImageCopyListener() {
                @Override
                public void onCopy(String text) {
                    // The image is staged at cache index 0, the same index pasteElement reads back
                    // when a single image element is pasted.
                    ElementBean elementBean = copyElementByDragView(dragView);
                    if (elementBean != null) {
                        Utils.clearImageCache(mContext.getCacheDir());
                        Utils.copyToImageCache(elementBean, mContext.getCacheDir(), 0);
                        HnClipboardManager.getInstance().setElementClip(elementBean);
                    }
                }
            });

            if (onImageEditListener != null) {
                dragView.setOnImageEditListener(onImageEditListener);
            }
            return dragView;
        }
        return null;
    }

    /**
     * 保存到撤销重做管理器
     *
     * @param before 编辑前的元素
     * @param after  编辑后的元素
     */
    private void recordElementUndoRedo(AbsElement before, AbsElement after) {
        // A before element with no uuid was created in this edit session and is not yet stored, so
        // it is treated as absent and the step records an add rather than a change.
        if (before != null && TextUtils.isEmpty(before.getUuid())) {
            before = null;
        }

        // Committing to the element manager discards the edit-session steps, so undo cannot step
        // back into a view that has already been recycled.
        mEditUndoRedoTaskManager.clear();

        if (before == null && after == null) {
            return;
        }

        // The listener is installed again on each record, and it also runs for the replacement
        // manager given to setUndoRedoTask. Only option 3 is forwarded: the task gets the current
        // page id, is pushed to the note-level undo list, and pending edit tasks and redo entries
        // there are cleared.
        mUndoRedoTaskManager.setOnChangeListener(new UndoRedoTaskManager.OnChangeListener() {
            @Override
            public void OnChange(int option, AbsUndoRedoBaseTask task) {
                if (option != 3) {
                    return;
                } else {
                    if (getPageIdListener == null) {
                        return;
                    }
                    task.setPageId(getPageIdListener.getCurrentPageId());
                    mHnNoteUndoRedoTask.addUndoTask(task);
                    mHnNoteUndoRedoTask.clearEditTask();
                    mHnNoteUndoRedoTask.cleanRedoList();
                }
            }
        });

        // Identical before and after snapshots, for example a view recycled without changes,
        // produce no undo step.
        if (Objects.equals(ElementParser.getBean(before), ElementParser.getBean(after))) {
            return;
        }
        mUndoRedoTaskManager
                .addUndoRedo(new ElementUndoRedoTask(ElementParser.getBean(before), ElementParser.getBean(after),
                        mDataOperator));
    }

    /**
     * The multi-element version of recordElementUndoRedo. It stores ElementLayerBean snapshots as
     * they are and does not compare them, so a move that ends where it started still records a
     * step.
     */
    private void recordSelectElementsUndoRedo(ElementLayerBean before, ElementLayerBean after) {
        mEditUndoRedoTaskManager.clear();

        if (before == null && after == null) {
            return;
        }
        mUndoRedoTaskManager.setOnChangeListener(new UndoRedoTaskManager.OnChangeListener() {
            @Override
            public void OnChange(int option, AbsUndoRedoBaseTask task) {
                if (option != 3) {
                    return;
                } else {
                    if (getPageIdListener == null) {
                        return;
                    }
                    task.setPageId(getPageIdListener.getCurrentPageId());
                    mHnNoteUndoRedoTask.addUndoTask(task);
                    mHnNoteUndoRedoTask.clearEditTask();
                    mHnNoteUndoRedoTask.cleanRedoList();
                }
            }
        });

        mUndoRedoTaskManager.addUndoRedo(new ElementsUndoRedoTask(before, after, mDataOperator));
    }

    /**
     * 添加一个图片元素
     *
     * @param element 图片控件
     */
    public void addElement(ImageElement element) {
        // The element is stored first and then recorded with a null before state, so undoing the
        // step removes it again.
        mDataOperator.addElement(element);
        recordElementUndoRedo(null, element);
    }

    /**
     * 拷贝元素
     *
     * @param uuid 元素的UUID
     * @return 元素的数据结构
     */
    public ElementBean copyElement(String uuid) {
        return mDataOperator.copyElement(uuid);
    }

    /**
     * 拷贝元素
     *
     * @param editView 要被拷贝数据的元素的控件
     * @return 元素的数据结构
     */
    public ElementBean copyElementByDragView(DragView editView) {
        // Returns null for a view this class is not tracking, for example one already recycled,
        // because its original element supplies the canvas width needed for conversion.
        if (editView == null) {
            return null;
        }
        AbsElement before = mEditViewMap.get(editView);
        if (before == null) {
            return null;
        }

        // The original element's canvas width in pixels is passed so the view can express its
        // geometry in the same canvas scale as the stored element.
        AbsElement element = editView.getElement(before.getPosition().getCanvasWidth(LengthType.PX));
        if (element == null) {
            return null;
        }

        return ElementParser.getBean(element);
    }

    /**
     * 剪切元素
     *
     * @param uuid 元素的UUID
     * @return 被剪切元素的数据结构
     */
    public ElementBean cutElement(String uuid) {
        // The snapshot is taken before removal, so the returned bean stays valid after the element
        // is gone. It is returned even when no element has that uuid, in which case copyElement's
        // result is passed back unchanged.
        ElementBean elementBean = mDataOperator.copyElement(uuid);
        AbsElement absElement = mDataOperator.getElementById(uuid);
        if (absElement != null) {
            mDataOperator.removeElement(absElement);
            recordElementUndoRedo(absElement, null);
        }
        return elementBean;
    }

    /**
     * 剪切多个元素
     *
     * @param items 元素id列表
     * @return 要被剪切的元素集合
     */
    public ElementLayerBean cutElements(List<String> items) {
        // Unknown uuids are skipped. Images are also collected in a separate list so they can be
        // staged in the image cache in the same order as they appear in the result.
        List<ElementBean> elementList = new ArrayList<>();
        List<ElementBean> imgList = new ArrayList<>();
        for (String uuid : items) {
            ElementBean elementBean = mDataOperator.copyElement(uuid);
            if (elementBean == null) {
                continue;
            }
            // 类型2为图片元素
            if (elementBean.getType() == 2) {
                imgList.add(elementBean);
            }
            elementList.add(elementBean);
            AbsElement element = mDataOperator.getElementById(uuid);
            mDataOperator.removeElement(element);
        }

        if (!imgList.isEmpty()) {
            Utils.clearImageCache(mContext.getCacheDir());
            // Images are cached under indexes 0, 1, 2 and so on, in cut order; pasteElements reads
            // them back with a counter that also starts at 0 and counts only images.
            for (int i = 0; i < imgList.size(); i++) {
                Utils.copyToImageCache(imgList.get(i), mContext.getCacheDir(), i);
            }
        }

        // All removals form one undo step; null is returned when none of the uuids matched an
        // element.
        if (!elementList.isEmpty()) {
            ElementLayerBean legacy = new ElementLayerBean(elementList);
            recordSelectElementsUndoRedo(legacy, null);
            return legacy;
        }
        return null;
    }

    /**
     * 删除元素
     *
     * @param uuid 元素的UUID
     */
    public void deleteElement(String uuid) {
        // Unknown uuids are ignored without recording an undo step.
        AbsElement element = mDataOperator.getElementById(uuid);
        if (element != null) {
            mDataOperator.removeElement(element);
            recordElementUndoRedo(element, null);
        }
    }

    /**
     * 删除多个元素
     *
     * @param uuidList 元素的UUID列表
     */
    public void deleteElements(List<String> uuidList) {
        // Deleting many elements removes them like cut but leaves the image cache untouched,
        // and one grouped undo step is recorded.
        List<ElementBean> elementList = new ArrayList<>();
        for (String uuid : uuidList) {
            ElementBean elementBean = mDataOperator.copyElement(uuid);
            if (elementBean == null) {
                continue;
            }
            elementList.add(elementBean);
            mDataOperator.removeElement(mDataOperator.getElementById(uuid));
        }
        if (!elementList.isEmpty()) {
            recordSelectElementsUndoRedo(new ElementLayerBean(elementList), null);
        }
    }

    /**
     * 静态元素转编辑态控件
     *
     * @param element 静态元素
     * @return 编辑态控件
     */
    public DragView getEditViewByElement(AbsElement element) {
        // An element with an empty uuid has never been stored. The flag is passed to
        // CreateEditViewTask so the edit-mode manager can tell a new view from one opened on an
        // existing element.
        DragView editView = getEditViewByElement(mContext, element);
        if (editView != null) {
            boolean isNewAdded = TextUtils.isEmpty(element.getUuid());
            // The mapping keeps the original element until recycleDragView, which needs it for the
            // canvas width, the uuid, the sort weight and the before state.
            mEditViewMap.put(editView, element);
            mEditUndoRedoTaskManager.addUndoRedo(new CreateEditViewTask(editView, isNewAdded));
        }
        return editView;
    }

    /**
     * 获取正在编辑的元素
     *
     * @return 编辑中的元素，不包含新增加的
     */
    public Collection<AbsElement> getEditingElement() {
        Collection<AbsElement> editingElements = new ArrayList<>();
        // Views opened for new elements are left out by checking the mapped original's uuid, not
        // the view's.
        for (AbsElement e : mEditViewMap.values()) {
            if (!TextUtils.isEmpty(e.getUuid())) {
                editingElements.add(e);
            }
        }
        return editingElements;
    }

    public GetPageIdListener getGetPageIdListener() {
        return getPageIdListener;
    }

    public UndoRedoTaskManager<AbsElementUndoRedoTask> getUndoRedoTask() {
        return mUndoRedoTaskManager;
    }

    public String getWorkSpace() {
        return mWorkSpace;
    }

    /**
     * 移动元素位置
     *
     * @param deltaX 水平方向偏移量
     * @param deltaY 垂直方向偏移量
     * @param items  元素的UUID集合
     */
    public void moveElements(float deltaX, float deltaY, List<String> items) {
        // Moves update the data layer only and record no undo step; callers bracket a drag with
        // startMoveElements and stopMoveElements to get one step.
        for (String uuid : items) {
            mDataOperator.moveElement(uuid, deltaX, deltaY);
        }
    }

    /**
     * 粘贴文本元素
     *
     * @param rect 范围
     * @param text 元素文本
     * @param size 文字大小
     * @param color 颜色
     * @return 元素id
     */
    public String pasteEditTextElement(RectF rect, String text, float size, int color) {
        // The builder creates a text element at the rect's top-left corner, the rect's width and
        // height 0. The height is replaced below once the styled text can be measured.
        ElementBuilder builder = new ElementBuilder(mContext, EnumElement.EDIT_TEXT, mCanvasOperator.getCanvasWidth());

        builder.setPosition(rect.left, rect.top);
        builder.setSize((int) rect.width(), 0);
        AbsElement editTextElement = builder.builder();
        String uuid = UUID.randomUUID().toString();
        editTextElement.setUuid(uuid);

        if (editTextElement instanceof EditTextElement) {
            EditTextElement e = (EditTextElement) editTextElement;
            SpannableString ss = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            ss.setSpan(colorSpan, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The span scales the element's base size up to the requested size; for example, size
            // 32 with base size 16 gives a factor of 2.0.
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(size / e.getBaseTextSize());
            ss.setSpan(sizeSpan, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            e.setSpanned(ss);

            // Measured after both spans are applied, so the stored height fits the pasted text at
            // its final size.
            int newHeight = e.getMeasuredHeight(mContext);
            e.getPosition().setHeight(newHeight, LengthType.PX);
        }


        // The bean is captured before the element is added, so the undo step holds the freshly
        // built state with its new uuid.
        List<ElementBean> list = new ArrayList<>();
        list.add(ElementParser.getBean(editTextElement));
        mDataOperator.addElement(editTextElement);

        if (!list.isEmpty()) {
            ElementLayerBean after = new ElementLayerBean(list);
            recordSelectElementsUndoRedo(null, after);
        }
        return uuid;
    }

    /**
     * 通过复制信息生成单个元素数据后粘贴
     *
     * @param x    中心点X
     * @param y    中心点Y
     * @param element 元素的复制数据
     * @return 生成的元素
     */
    public AbsElement pasteElement(float x, float y, ElementBean element) {
        if (element == null) {
            return null;
        }
        // The copy is changed rather than the clipboard bean, so the same clipboard data can be
        // pasted again. An empty uuid marks the result as new for getEditViewByElement and
        // recycleDragView, which assigns the final id.
        ElementBean elementBean = new ElementBean(element);
        PositionBean positionBean = elementBean.getPositionBean();
        positionBean.setContext(mContext);
        elementBean.setUuid("");
        elementBean.setWorkSpace(mWorkSpace);

        // 类型2为图片元素
        if (element.getType() == 2) {
            Utils.copyFromImageCache(elementBean, mContext.getCacheDir(), 0);
        }
        // The pasted element is centered on (x, y). For example, a 200 by 100 rect pasted at (500,
        // 300) gets its top-left corner at (400, 250).
        RectF rect = elementBean.getPositionBean().getRectOnCanvas(LengthType.PX);
        rect.offsetTo(x - rect.width() / 2.0f, y - rect.height() / 2.0f);

        // A new PositionBean is built for the current canvas width, so geometry copied from a
        // canvas of another width is re-expressed in this canvas's units.
        PositionBean newPosition = new PositionBean(mContext, mCanvasOperator.getCanvasWidth());
        newPosition.setWithRectAndRotate(rect, elementBean.getPositionBean().getRotate(), LengthType.PX);
        elementBean.setPositionBean(newPosition);

        // The element is only built and returned; it is not added to DataOperator and no undo step
        // is recorded here.
        return ElementParser.getElement(elementBean);
    }

    /**
     * 通过复制的信息生成多个元素数据并粘贴到指定位置上
     *
     * @param deltaX       水平偏移量
     * @param deltaY       垂直偏移量
     * @param copyElements 存储了从外部复制的控件数据列表
     * @return 粘贴后生成的元素UUID列表
     */
    public List<String> pasteElements(float deltaX, float deltaY, ElementLayerBean copyElements) {
        // Every element is shifted by the same delta, so the group keeps its layout. Each element
        // gets a fresh uuid, and the uuids are returned in list order.
        List<ElementBean> list = copyElements.getElements();
        if (list.isEmpty()) {
            return Collections.emptyList();
        }

        List<ElementBean> pasteElements = new ArrayList<>();
        List<String> uuidList = new ArrayList<>();

        // Starts at -1 and is pre-incremented for each image only, so the Nth image reads cache
        // index N-1, matching the order in which cutElements cached images.
        int picIndex = -1;
        for (ElementBean elementBean : list) {
            ElementBean newElementBean = new ElementBean(elementBean);
            PositionBean positionBean = newElementBean.getPositionBean();
            positionBean.setContext(mContext);
            String uuid = UUID.randomUUID().toString();
            newElementBean.setUuid(uuid);
            uuidList.add(uuid);
            newElementBean.setWorkSpace(mWorkSpace);

            RectF rectOnCanvas = newElementBean.getPositionBean().getRectOnCanvas(LengthType.PX);
            rectOnCanvas.offset(deltaX, deltaY);
            PositionBean newPosition = new PositionBean(mContext, mCanvasOperator.getCanvasWidth());
            newPosition
                    .setWithRectAndRotate(rectOnCanvas, newElementBean.getPositionBean().getRotate(), LengthType.PX);
            newElementBean.setPositionBean(newPosition);

            // 类型2为图片元素
            if (newElementBean.getType() == 2) {
                Utils.copyFromImageCache(newElementBean, mContext.getCacheDir(), ++picIndex);
            }

            pasteElements.add(newElementBean);
            mDataOperator.addElement(ElementParser.getElement(newElementBean));
        }

        // Because an empty list returned early, this always records one grouped add step for all
        // pasted elements.
        if (!list.isEmpty()) {
            ElementLayerBean after = new ElementLayerBean(pasteElements);
            recordSelectElementsUndoRedo(null, after);
        }

        return uuidList;
    }

    /**
     * 释放编辑态控件
     *
     * @param editView 需要回收释放的编辑态控件
     * @return 生成的元素，控件被放弃或删除时为null
     * @throws InvalidDragViewException 控件不是由本类创建的编辑态控件
     */
    public AbsElement recycleDragView(DragView editView) throws InvalidDragViewException {
        // Both checks throw if the view is unknown or mapped to null, and the mapping is removed
        // before the view is converted. As a result, a second recycle of the same view also
        // throws.
        if (!mEditViewMap.containsKey(editView)) {
            throw new InvalidDragViewException();
        }

        AbsElement before = mEditViewMap.remove(editView);
        if (before == null) {
            throw new InvalidDragViewException();
        }

        // The element is built before the abandon and delete checks, but in those cases it is
        // discarded.
        AbsElement element = editView.getElement(before.getPosition().getCanvasWidth(LengthType.PX));

        // An abandoned or deleted view records its original as removed; for a new view, before is
        // reduced to null in recordElementUndoRedo and no step is recorded.
        if (editView.isAbandoned() || editView.isDelete()) {
            recordElementUndoRedo(before, null);
            return null;
        }

        // Uuid precedence: the one already on the built element, then the original's, then a
        // random one for new views.
        if (TextUtils.isEmpty(element.getUuid())) {
            String uuid = before.getUuid();
            element.setUuid(TextUtils.isEmpty(uuid) ? UUID.randomUUID().toString() : uuid);
        }
        // The original sort weight is copied over, so editing an element does not change its
        // stacking order among the others.
        element.setSortWeight(before.getSortWeight());
        recordElementUndoRedo(before, element);
        return element;
    }

    /**
     * 重做
     */
    public void redo() {
        // Pending edit-session steps are redone first; only when none are left does redo reach the
        // committed element history.
        if (mEditUndoRedoTaskManager.isCanRedo()) {
            mEditUndoRedoTaskManager.redo();
        } else {
            mUndoRedoTaskManager.redo();
        }
    }

    public void setGetPageIdListener(GetPageIdListener listener) {
        getPageIdListener = listener;
        // Edit-session tasks at option 3 are forwarded with the page id of the given listener.
        // Unlike the element-manager listener, this one does not clear edit tasks on the
        // note-level undo list.
        mEditUndoRedoTaskManager.setOnChangeListener(new UndoRedoTaskManager.OnChangeListener() {
            @Override
            public void OnChange(int option, AbsUndoRedoBaseTask task) {
                if (option != 3) {
                    return;
                } else {
                    if (listener == null) {
                        return;
                    }
                    task.setPageId(listener.getCurrentPageId());
                    mHnNoteUndoRedoTask.addUndoTask(task);
                    mHnNoteUndoRedoTask.cleanRedoList();
                }
            }
        });
    }

    public void setHnNoteUndoRedoTask(HnNoteUndoRedoTask task) {
        // A null task is ignored, so the previous note-level undo list stays in use.
        if (task == null) {
            return;
        }
        this.mHnNoteUndoRedoTask = task;
    }

    public void setOnImageEditListener(OnImageEditListener onImageEditListener) {
        this.onImageEditListener = onImageEditListener;
    }

    /**
     * 设置多个元素的文字颜色
     *
     * @param items 元素的UUID集合
     * @param color 要设置的颜色值
     */
    public void setSelectedTextColor(List<String> items, int color) {
        // Only text-type beans (type 1) go into the before snapshot, so non-text items in the
        // selection are not part of the undo step.
        List<ElementBean> elementForUndo = new ArrayList<>();
        for (String uuid : items) {
            ElementBean elementBean = mDataOperator.copyElement(uuid);
            // 类型1为文本元素
            if (elementBean != null && elementBean.getType() == 1) {
                elementForUndo.add(elementBean);
            }
        }
        ElementLayerBean before = null;
        if (!elementForUndo.isEmpty()) {
            before = new ElementLayerBean(elementForUndo);
        }

        // DataOperator applies the color and returns the after snapshot; a step is recorded when
        // either side exists.
        ElementLayerBean after = mDataOperator.setSelectedTextColor(items, color);

        if (before != null || after != null) {
            recordSelectElementsUndoRedo(before, after);
        }
    }

    public void setUndoRedoTask(UndoRedoTaskManager<AbsElementUndoRedoTask> task) {
        // A null manager is ignored. The replacement gets a change listener the next time a step
        // is recorded, not when it is set.
        if (task == null) {
            return;
        }
        this.mUndoRedoTaskManager = task;
    }

    public void setWorkSpace(String workspace) {
        mWorkSpace = workspace;
    }

    /**
     * 开始移动
     *
     * @param uuids uuid集合
     * @return 元素集合。保存用于之后的撤回
     */
    public ElementLayerBean startMoveElements(List<String> uuids) {
        // Each uuid adds whatever copyElement returns, so the snapshot is non-null whenever uuids
        // is non-empty. The caller keeps it and passes it to stopMoveElements after the drag.
        List<ElementBean> elementBeans = new ArrayList<>();
        for (String uuid : uuids) {
            ElementBean elementBean = mDataOperator.copyElement(uuid);
            elementBeans.add(elementBean);
        }
        if (!elementBeans.isEmpty()) {
            return new ElementLayerBean(elementBeans);
        }
        return null;
    }

    /**
     * 停止移动
     *
     * @param before before
     * @param items  items
     */
    public void stopMoveElements(ElementLayerBean before, List<String> items) {
        // Snapshots the same elements after the drag and records the pair as one step, however
        // many moveElements calls happened in between.
        ElementLayerBean after = null;
        List<ElementBean> elements = new ArrayList<>();
        for (String uuid : items) {
            ElementBean elementBean = mDataOperator.copyElement(uuid);
            elements.add(elementBean);
        }
        if (!elements.isEmpty()) {
            after = new ElementLayerBean(elements);
        }
        recordSelectElementsUndoRedo(before, after);
    }

    /**
     * 撤销
     */
    public void undo() {
        // Mirrors redo: edit-session steps are undone before any committed element step.
        if (mEditUndoRedoTaskManager.isCanUndo()) {
            mEditUndoRedoTaskManager.undo();
        } else {
            mUndoRedoTaskManager.undo();
        }
    }

    /**
     * Places the view in a FrameLayout so that its child view lines up with the element's canvas
     * position. The view's own offset of the child is subtracted from the margins, and the view is
     * rotated to match the element.
     */
    private DragView getEditViewByElement(Context context, AbsElement element) {
        PositionBean position = element.getPosition();
        DragView editView = createDragView(context, element);
        if (editView == null) {
            return null;
        }

        View editTextView = editView.getChildView();

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Left-to-right example: transX 100 and a child offset of 20 give a start margin of 80.
        float marginLeft = position.getTransX(LengthType.PX) - editView.getChildLeftInParent();
        // Right-to-left languages measure the start margin from the canvas's right edge. With
        // canvas width 1000, transX 100, child offset 20 and element width 300, a non-null uuid
        // gives 1000-100-20-300=580; a null uuid leaves the width out.
        if (Utils.isArabicLanguage()) {
            if (element.getUuid() != null) {
                marginLeft = mCanvasOperator.getCanvasWidth() - position.getTransX(LengthType.PX)
                        - editView.getChildLeftInParent() - position.getWidth(LengthType.PX);
            } else {
                marginLeft = mCanvasOperator.getCanvasWidth() - position.getTransX(LengthType.PX)
                        - editView.getChildLeftInParent();
            }
        }
        flp.setMarginStart((int) marginLeft);
        flp.topMargin = (int) (position.getTransY(LengthType.PX) - editView.getChildTopInParent());
        editView.setRotation(position.getRotate());

        ViewGroup.LayoutParams elp = editTextView.getLayoutParams();
        elp.width = position.getWidth(LengthType.PX);
        elp.height = position.getHeight(LengthType.PX);
        // Text views wrap their height so the box grows with the content instead of clipping it at
        // the stored height.
        if (element instanceof EditTextElement) {
            elp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        editView.setLayoutParams(flp);
        // The outer view's margins and the child's size are applied separately, so the stored
        // width sets the content area and not the frame.
        editTextView.setLayoutParams(elp);

        return editView;
    }

    /**
     * 当前页码回调
     *
     */
    public interface GetPageIdListener {
        /**
         * 获取当前页码回调
         *
         * @return 当前页码
         */
        String getCurrentPageId();
    }
}
