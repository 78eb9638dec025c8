/*
 * An overlay FrameLayout that stays hidden until a non-default LayerMode is set, and that tracks
 * one editable DragView (mEditView) at a time above the note canvas. A single tap closes an open
 * image edit menu, ends the current edit, reopens the element under the finger, or starts a new
 * text box or image placeholder, depending on the mode. Elements are built with ElementEngine
 * builders and turned into DragViews by the engine. They are added through addElementView and
 * registered with ElementEditManager under the note id. Removing the current view hands it back to
 * the engine and unregisters it, and zoom callbacks keep mScale and the edit view's scale in step.
 */
package com.hihonor.penkit.impl.note.element.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.android.widget.EditText;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.view.ILayerView;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.note.data.ImageData;
import com.hihonor.penkit.impl.note.element.ElementEngine;
import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.element.bean.LengthType;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.EditTextElement;
import com.hihonor.penkit.impl.note.element.classify.ImageElement;
import com.hihonor.penkit.impl.note.element.classify.builder.ElementBuilder;
import com.hihonor.penkit.impl.note.element.classify.builder.EnumElement;
import com.hihonor.penkit.impl.note.element.core.DataOperator;
import com.hihonor.penkit.impl.note.element.core.ElementParser;
import com.hihonor.penkit.impl.note.element.exception.InvalidDragViewException;
import com.hihonor.penkit.impl.note.element.view.DragView;
import com.hihonor.penkit.impl.note.element.view.edittext.DragEditTextView;
import com.hihonor.penkit.impl.note.element.view.edittext.image.DragImageView;
import com.hihonor.penkit.impl.note.manager.ElementEditManager;
import com.hihonor.penkit.impl.note.manager.ZoomManager;
import com.hihonor.penkit.impl.note.zoom.ZoomLayout;
import com.hihonor.penkit.impl.utils.DisplayUtils;
import com.hihonor.penkit.impl.utils.FileUtil;
import com.hihonor.penkit.impl.utils.Logger;
import com.hihonor.penkit.impl.utils.ReporterTool;
import com.hihonor.penkit.impl.utils.Utils;

/**
 * 编辑模式涂层
 * 支持编辑模式的手势操作
 */

public class EditModeLayer extends FrameLayout implements ZoomLayout.OnScaleListener, ILayerView {
    private static final String TAG = "EditModeLayer";
    /**
     * add image size
     */
    public static final double IMAGE_SIZE_SCALE = 2.58;
    /**
     * new image default size
     */
    public static final int IMAGE_SIZE_DEFAULT = 400;
    /**
     * image size 192dp
     */
    public static final int IMAGE_SIZE = 192;
    private OnImageEditListener onImageEditListener;
    /**
     * The view being edited now, or null when nothing is being edited; it is set in addDragView
     * and cleared in the overridden removeView.
     */
    private DragView mEditView;
    /**
     * Last known zoom factor; addDragView replaces it with the ZoomManager value whenever the note
     * id is non-empty.
     */
    private float mScale = 1;
    /**
     * DEFAULT means the layer is hidden and single taps are ignored.
     */
    private LayerMode mLayerMode = LayerMode.DEFAULT;
    /**
     * Only tap-up is overridden, so every single tap goes to onSingleTouch; getContext() already
     * works here because field initializers run after super(context).
     */
    private final SingleTapGestureDetector mGestureDetector = new SingleTapGestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return onSingleTouch(e);
        }
    });
    /**
     * Injected through the package-private setter; onSingleTouch and the ElementBean/addEditText
     * paths return early while it is null, but the image-building methods and transPosition
     * dereference it directly.
     */
    private ElementEngine mElementEngine;
    /**
     * Placeholder view shown at the tapped spot in IMAGE_VIEW mode; null whenever no placeholder
     * is on screen.
     */
    View bgView;
    // 手写笔记详情id
    private final String mNoteId;

    /**
     * Passed on to the canvas touch listener and to ElementEditManager when a view is registered.
     */
    private String mPageId;

    private OnCanvasTouchListener onCanvasTouchListener;

    private OnImageEditTouchListener onImageEditTouchListener;

    public EditModeLayer(Context context, String noteId) {
        // Starts GONE; it only becomes visible through setLayerMode or addDragView.
        super(context);
        setVisibility(GONE);
        mNoteId = noteId;
    }

    void setElementEngine(ElementEngine elementEngine){
        mElementEngine = elementEngine;
    }

    public void setLayerMode(LayerMode layerMode){
        Log.d(TAG, "setLayerMode, mLayerMode: " + mLayerMode + ",  layerMode: " + layerMode);
        // A null or unchanged mode does nothing. Any other mode shows the layer and requests focus
        // so key events reach onKeyDown, while DEFAULT hides it.
        if(layerMode == null || mLayerMode == layerMode)return;
        if(layerMode != LayerMode.DEFAULT) {
            setVisibility(VISIBLE);
            requestFocus();
        }else{
            setVisibility(GONE);
        }
        mLayerMode = layerMode;
    }

    public LayerMode getLayerMode(){
        return mLayerMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent");
        // On ACTION_DOWN, an open image edit menu is only closed and the whole event is consumed
        // without reaching the detector; in every other case, including no edit view, editing for
        // this note is stopped first.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            DragView dragView = mEditView;
            if (!(dragView instanceof DragImageView)) {
                ElementEditManager.getInstance().stopEditing(mNoteId);
            } else if (((DragImageView)dragView).isEidtMenuShowing()) {
                ((DragImageView)dragView).finishEidtMenu();
                return true;
            } else {
                ElementEditManager.getInstance().stopEditing(mNoteId);
            }
        }
        // Every event is fed to the detector and reported as consumed, so touches never fall
        // through to views below this layer.
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onLongPress(MotionEvent ev){
        if(mEditView!=null){
            // Only an element currently being edited can claim a long press; with no edit view the
            // result is false.
            final AbsElement element = mEditView.getElement(mElementEngine.getCanvasOperator().getCanvasWidth());
            if(element!=null){
                // Pixel rectangle on the canvas, compared directly with the event's coordinates.
                RectF rectOnCanvas = element.getPosition().getRectOnCanvas(LengthType.PX);
                return rectOnCanvas.contains(ev.getX(),ev.getY());
            }
        }
        return false;
    }

    /**
     * 单击事件
     */
    private boolean onSingleTouch(MotionEvent e){
        Log.d(TAG, "onSingleTouch");
        if(mLayerMode == LayerMode.DEFAULT)return false;
        if(mElementEngine == null)return false;
        final DragView dragView = mEditView;
        // Captured before stopEditing runs, so a tap that ends an edit returns at the check below
        // instead of also opening or creating an element.
        boolean editing = dragView != null;

        if (dragView instanceof DragImageView) {
            if (((DragImageView) dragView).isEidtMenuShowing()) {
                ((DragImageView) dragView).finishEidtMenu();
                return true;
            }
        }
        ElementEditManager.getInstance().stopEditing(mNoteId);
        if(editing)return true;
        final DataOperator dataOperator = mElementEngine.getDataOperator();
        final EnumElement enumElement = mLayerMode.getEnumElement();
        // The lookup is filtered by the element kind of the current mode; a hit is taken out of
        // the data set while it is edited, and the overridden removeView later returns it through
        // addElementByDragView.
        final AbsElement element = dataOperator.getElementByTouch(e.getX(), e.getY(),enumElement);
        dataOperator.removeElement(element);
        if(element != null){
            addElementView(mElementEngine,element);
        } else {
            // Empty spot: EDIT_TEXT opens an empty text box at the tap, IMAGE_VIEW shows the
            // placeholder and notifies the listener with the page id (nothing happens without a
            // listener), and other modes do nothing.
            switch (mLayerMode) {
                case EDIT_TEXT:
                    final AbsElement editTextElement = createEditText(mElementEngine,e.getX(),e.getY(),"");
                    addElementView(mElementEngine,editTextElement);
                    break;

                case IMAGE_VIEW:
                    if (onCanvasTouchListener == null) break;
                    popImageStub((int)e.getX(),(int)e.getY());
                    onCanvasTouchListener.onCanvasTouch(e,mPageId);
                    break;
                default:
            }
        }
        return true;
    }

    @Override
    public void onScaleStart() {

    }

    @Override
    public void onScale(float scale) {
        // The scale is cached so a DragView added later starts at the same zoom, and it is
        // forwarded to the current edit view.
        mScale = scale;
        final DragView dragView = mEditView;
        if(dragView != null){
            dragView.setScale(scale);
        }
    }

    @Override
    public void onScaleEnd(float scale) {
        mScale = scale;
        final DragView dragView = mEditView;
        if(dragView != null){
            dragView.setScale(scale);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an edit view exists, its onKeyDown result alone decides whether the key is
        // consumed.
        if(mEditView != null){
            return mEditView.onKeyDown(keyCode,event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据元素数据生成View
     */
    public void addElementView(ElementBean element, float transXpx, float transYpx){
        // The bean's translation is overwritten in pixels before it is parsed into an AbsElement,
        // so the supplied offsets win over any stored ones.
        if(element == null || mElementEngine==null)return;
        final PositionBean positionBean = element.getPositionBean();
        positionBean.setTransX(transXpx, LengthType.PX);
        positionBean.setTransY(transYpx, LengthType.PX);
        final AbsElement viewBean = ElementParser.getElement(element);
        addElementView(mElementEngine,viewBean);
    }

    /**
     * 添加编辑输入框
     */
    public void addEditText(String text,float x, float y){
        if(mElementEngine!=null){
            final AbsElement element = createEditText(mElementEngine, x, y, text);
            addElementView(mElementEngine,element);
        }
    }

    /**
     * Builds a fixed 400 by 400 preview image at (x, y) without the canvas clamping used by the
     * other image paths.
     */
    public void addEmptyImageView(float x, float y){
        final ElementBuilder elementBuilder = mElementEngine.getElementBuilder(EnumElement.IMAGE_VIEW)
                .setPosition(x, y)
                .setSize(IMAGE_SIZE_DEFAULT, IMAGE_SIZE_DEFAULT);
        ImageElement imgElement = (ImageElement) elementBuilder.builder();
        imgElement.setPreview(true);
        addElementView(mElementEngine, imgElement);
    }
    /**
     * Same as the public overload, but it also opens the system media picker after the preview is
     * added.
     */
    private void addEmptyImageView(ElementEngine elementEngine, float x, float y){
        final ElementBuilder elementBuilder = elementEngine.getElementBuilder(EnumElement.IMAGE_VIEW)
                .setPosition(x, y)
                .setSize(IMAGE_SIZE_DEFAULT, IMAGE_SIZE_DEFAULT);
        ImageElement imgElement = (ImageElement) elementBuilder.builder();
        imgElement.setPreview(true);
        addElementView(elementEngine, imgElement);
        // 打开图片选择器选择图片
        FileUtil.selectMediaByType(getContext());
    }

    /**
     * Treats (x, y) as the centre and returns a top-left corner that keeps the rectangle inside
     * the canvas; {0, 0} when the canvas has no size. Example on a 1000 by 2000 canvas with a 400
     * by 400 box: x=100, y=50 gives left -100 and top -150, both raised to 0; x=950 gives left
     * 750, lowered to 600. When the box is wider than the canvas, a non-negative left becomes
     * canvasWidth - width, which is negative.
     */
    public int[] transPosition(int x,int y,int width,int height){
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        int left = x - halfWidth;
        int top = y - halfHeight;
        int canvasWidth = mElementEngine.getCanvasOperator().getCanvasWidth();
        int canvasHeight = mElementEngine.getCanvasOperator().getCanvasHeight();
        if(canvasWidth == 0 || canvasHeight == 0) {
            Log.e(TAG, "EditModeLayer height/width is 0");
            return new int[]{0, 0};
        }
        if (left < 0) {
            left = 0;
        } else if (left > canvasWidth - width) {
            left = canvasWidth - width;
        }
        if (top < 0) {
            top = 0;
        } else if (top > canvasHeight - height) {
            top = canvasHeight - height;
        }
        return new int[]{(left), (top)};
    }

    /**
     * 按当前坐标生成图片元素
     */
    public ImageElement getImageElement(float x, float y, Bitmap bitmap){
        final int imgW = bitmap.getWidth();
        final int imgH = bitmap.getHeight();
        final int width;
        final int height;
        final int addImageSize = (int) (DisplayUtils.dpToPixel(IMAGE_SIZE, getContext()) * IMAGE_SIZE_SCALE);
        ElementBuilder imgBuilder = mElementEngine.getElementBuilder(EnumElement.IMAGE_VIEW);
        if (imgW > imgH) {
            width = (int) ((double) addImageSize * imgW / imgH);
            height = addImageSize;
        } else if (imgW < imgH) {
            width = addImageSize;
            height = (int) ((double) addImageSize * imgH / imgW);
        } else {
            width =addImageSize;
            height = width;
        }
        imgBuilder.setSize(width, height);
        int[] transPosition = transPosition((int) x, (int) y, width, height);
        imgBuilder.setPosition(transPosition[0],transPosition[1]);
        return (ImageElement) imgBuilder.builder();
    }

    /**
     * 直接创建image元素
     */
    public void addView(float x, float y, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        final int imgW = bitmap.getWidth();
        final int imgH = bitmap.getHeight();
        final int width;
        final int height;
        final int addImageSize = (int) (DisplayUtils.dpToPixel(IMAGE_SIZE, getContext()) * IMAGE_SIZE_SCALE);
        ElementBuilder imgBuilder = mElementEngine.getElementBuilder(EnumElement.IMAGE_VIEW);
        if (imgW > imgH) {
            width = (int) ((double) addImageSize * imgW / imgH);
            height = addImageSize;
        } else if (imgW < imgH) {
            width = addImageSize;
            height = (int) ((double) addImageSize * imgH / imgW);
        } else {
            width =addImageSize;
            height = width;
        }
        // The aspect-scaled size is passed through Utils.checkImgSize before placement, so the
        // clamp uses the checked size.
        int[] sizes = Utils.checkImgSize(width, height);
        imgBuilder.setSize(sizes[0], sizes[1]);

        int[] transPosition = transPosition((int) x, (int) y, sizes[0], sizes[1]);
        imgBuilder.setPosition(transPosition[0],transPosition[1]);
        ImageElement imgElement = (ImageElement) imgBuilder.builder();
        addElementView(mElementEngine,imgElement);
    }

    /**
     * 直接创建image元素
     */
    public void addViewWithUUID(float x, float y, Bitmap bitmap, ImageData imageData) {
        final int imgW = bitmap.getWidth();
        final int imgH = bitmap.getHeight();
        final int width;
        final int height;
        final int addImageSize = (int) (DisplayUtils.dpToPixel(IMAGE_SIZE, getContext()) * IMAGE_SIZE_SCALE);
        ElementBuilder imgBuilder = mElementEngine.getElementBuilder(EnumElement.IMAGE_VIEW);
        if (imgW > imgH) {
            width = (int) ((double) addImageSize * imgW / imgH);
            height = addImageSize;
        } else if (imgW < imgH) {
            width = addImageSize;
            height = (int) ((double) addImageSize * imgH / imgW);
        } else {
            width =addImageSize;
            height = width;
        }
        imgBuilder.setSize(width, height);
        int[] transPosition = transPosition((int) x, (int) y, width, height);
        imgBuilder.setPosition(transPosition[0],transPosition[1]);
        ImageElement imgElement = (ImageElement) imgBuilder.builder();
        imgElement.setImageData(imageData);
        imgElement.setUuid(imageData.getUuid());
        addElementView(mElementEngine,imgElement);
    }

    /**
     * -1 signals that the current edit view is not an image, including when there is none.
     */
    public float getImageWidth() {
        DragView dragView = mEditView;
        if (dragView instanceof DragImageView) {
            return ((DragImageView)dragView).getContentWidth();
        }
        return -1f;
    }

    public boolean isDragEditTextViewFocused() {
        DragView dragView = mEditView;
        if (dragView instanceof DragEditTextView) {
            // The DragEditTextView's getEditText result is cast to the platform EditText to read
            // its focus.
            return ((EditText)(((DragEditTextView) dragView).getEditText())).isFocused();
        }
        return false;
    }

    public float getImageHeight() {
        DragView dragView = mEditView;
        if (dragView instanceof DragImageView) {
            return ((DragImageView)dragView).getContentHeight();
        }
        return -1f;
    }

    public void setOnImageEditListener(OnImageEditListener onImageEditListener) {
        // These setters ignore null, so clearing a listener goes through the matching remove
        // method.
        if (onImageEditListener == null) return;

        this.onImageEditListener = onImageEditListener;
    }

    public void setPageId(String pageId) {
        if (pageId == null) return;

        this.mPageId = pageId;
    }

    public void setOnCanvasTouchListener(OnCanvasTouchListener onCanvasTouchListener) {
        if (onCanvasTouchListener == null) return;

        this.onCanvasTouchListener = onCanvasTouchListener;
    }

    public void setOnImageEditTouchListener(OnImageEditTouchListener onImageEditTouchListener) {
        if (onImageEditTouchListener == null) return;

        this.onImageEditTouchListener = onImageEditTouchListener;
    }

    public void removeOnCanvasTouchListener() {
        if (onCanvasTouchListener != null) {
            onCanvasTouchListener = null;
        }
    }

    public void removeOnImageEditListener() {
        if (onImageEditListener != null) {
            onImageEditListener = null;
        }
    }

    public void popImageStub(int x, int y) {
        // Any earlier placeholder is replaced, so only one is shown at a time.
        if (bgView != null) removeImageStub();

        // A square of the same size used for new images, centred on the tap and then clamped by
        // transPosition.
        final int imgW = (int) (DisplayUtils.dpToPixel(IMAGE_SIZE, getContext()) * IMAGE_SIZE_SCALE);
        final int imgH = imgW;

        // Inflated with no parent, so its LayoutParams must be set explicitly before adding.
        bgView = LayoutInflater.from(getContext()).inflate(R.layout.add_image_stub, null);

        FrameLayout.LayoutParams bgViewLP = new FrameLayout.LayoutParams(imgW, imgH);

        int[] transPosition = transPosition(x, y, imgW, imgH);
        int bgViewX = transPosition[0];
        int bgViewY = transPosition[1];

        bgView.setX(bgViewX);
        bgView.setY(bgViewY);
        bgView.setLayoutParams(bgViewLP);
        addView(bgView);
    }

    public void removeImageStub() {
        if (bgView == null) return;

        // Calls the superclass directly so the overridden removeView cannot treat the placeholder
        // as an edit view.
        super.removeView(bgView);
        bgView = null;
    }

    /**
     * 移除View，若为当前编辑的View则保存其元素并解除编辑
     */
    @Override
    public void removeView(View view) {
        // The child is detached first; only when it is the current edit view is its element stored
        // back and the editing registration dropped.
        super.removeView(view);

        DragView dragView = mEditView;
        if (dragView != null && dragView.equals(view)) {
            try {
                mElementEngine.addElementByDragView(mEditView);
            }catch (InvalidDragViewException e){
                Logger.e(TAG,"Invalid DragView:"+mEditView.getClass().getSimpleName());
            }
            ElementEditManager.getInstance().unRegisterEditingView(mNoteId);
            mEditView = null;
        }
    }

    /**
     * 新增编辑块
     */
    public void addElementView(ElementEngine elementEngine, AbsElement bean){
        // A null element is reported with code 1 and nothing changes.
        if(bean == null){
            ReporterTool.reportInputElementsError(1, null);
            return;
        }
        if(mEditView != null){
            // The previous edit view is removed, and so saved, before the new one is created,
            // which keeps a single edit view; if creation then fails (reported with code 2), the
            // layer is left with none.
            removeView(mEditView);
        }
        final DragView viewBean = elementEngine.createEditViewByElement(bean);
        if(viewBean == null){
            ReporterTool.reportInputElementsError(2, null);
            return;
        }

        addDragView(viewBean);

        // Registered only after the view is attached and mEditView is set.
        ElementEditManager.getInstance().registerEditingView(mNoteId, viewBean, mPageId);
    }

    private void addDragView(DragView dragView) {
        if(!TextUtils.isEmpty(mNoteId)){
            // For a non-empty note id the zoom is read from ZoomManager; otherwise the last scale
            // from the zoom callbacks is used.
            mScale = ZoomManager.getInstance().getZoomByNoteId(mNoteId);

        }
        dragView.setScale(mScale);
        // Shown regardless of mLayerMode, so adding an element programmatically also makes the
        // layer visible.
        setVisibility(VISIBLE);
        mEditView = dragView;
        addView(mEditView);
    }

    public AbsElement createEditText(ElementEngine elementEngine, float x, float y, String text){
        // Width is 200 dp and height starts at 0. The top-left sits 23 dp up and left of the tap:
        // if 23 dp is 46 px, a tap at (100, 100) puts it at (54, 54).
        final int width = 200;
        final int height = 0;
        final float left = x - Utils.dipToPx(getContext(),23f);
        final float top = y - Utils.dipToPx(getContext(),23f);
        final ElementBuilder elementBuilder = elementEngine.getElementBuilder(EnumElement.EDIT_TEXT);
        final EditTextElement editTextElement = (EditTextElement) elementBuilder.setPosition(left, top).setSize(Utils.dipToPx(getContext(),width), height).builder();
        // The initial text is wrapped in a SpannableString so the element holds styled content
        // from the start.
        final SpannableString spannable = new SpannableString(text);
        editTextElement.setSpanned(spannable);
        return editTextElement;
    }

    /**
     * Sizes from the given dimensions the same way addView does, including checkImgSize and the
     * canvas clamp, attaches the shared image data, adds the view, and returns the element.
     */
    public AbsElement createImageFromSystemShare(ElementEngine elementEngine, float x, float y, ImageData imageData,
                                                    int imgW, int imgH){
        final int height;
        final int width;
        final int addImageSize = (int) (DisplayUtils.dpToPixel(IMAGE_SIZE, getContext()) * IMAGE_SIZE_SCALE);
        ElementBuilder imgBuilder = elementEngine.getElementBuilder(EnumElement.IMAGE_VIEW);
        if (imgW > imgH) {
            width = (int) ((double) addImageSize * imgW / imgH);
            height = addImageSize;
        } else if (imgW < imgH) {
            width = addImageSize;
            height = (int) ((double) addImageSize * imgH / imgW);
        } else {
            width =addImageSize;
            height = width;
        }
        int[] sizes = Utils.checkImgSize(width, height);
        imgBuilder.setSize(sizes[0], sizes[1]);

        int[] transPosition = transPosition((int) x, (int) y, sizes[0], sizes[1]);
        imgBuilder.setPosition(transPosition[0],transPosition[1]);
        ImageElement imgElement = (ImageElement) imgBuilder.builder();
        imgElement.setImageData(imageData);
        addElementView(elementEngine, imgElement);
        return imgElement;
    }
}
