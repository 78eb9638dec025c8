/*
 * Shows a note-page image that can be dragged, resized, rotated or deleted, built on DragView.
 * addImage sizes the frame from the bitmap's aspect ratio and swaps the preview placeholder for
 * the editing layout. setImageData only loads the bitmap. Touches on the handles and on the image
 * choose a drag action for the base class, and getNextMode alternates between EDIT and EDIT_POP,
 * which opens a floating copy/edit/delete menu. The menu's edit item records an undo "before"
 * state and passes the file path to an OnImageEditListener. A later replaceEditImage call records
 * the "after" state and refits the frame to the edited bitmap.
 */
package com.hihonor.penkit.impl.note.element.view.edittext.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.android.widget.Button;
import com.hihonor.android.widget.ImageView;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.note.data.ImageData;
import com.hihonor.penkit.impl.note.element.bean.LengthType;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.ImageElement;
import com.hihonor.penkit.impl.note.element.undoredo.UndoRedoTaskManager;
import com.hihonor.penkit.impl.note.element.undoredo.task.edit.AbsEditModeUndoRedoTask;
import com.hihonor.penkit.impl.note.element.undoredo.task.edit.ImageUndoRedoAble;
import com.hihonor.penkit.impl.note.element.view.DragView;
import com.hihonor.penkit.impl.note.element.view.EnumViewMode;
import com.hihonor.penkit.impl.note.element.view.SelectModeImageBgView;
import com.hihonor.penkit.impl.utils.DisplayUtils;
import com.hihonor.penkit.impl.utils.Utils;

public class DragImageView extends DragView {
    private static final String TAG = "DragImageView";
    /**
     * Inset in dp of the image inside this view, converted to pixels by getChildLeftInParent and
     * getChildTopInParent.
     */
    private static final float CHILD_LEFT_IN_PARENT = 35.0f;
    private static final float CHILD_TOP_IN_PARENT = 35.0f;

    /**
     * Delay in milliseconds before the floating menu starts once EDIT_POP mode is entered.
     */
    private static final int POP_MENU_SHOW_DELAY = 16;

    private static final int BUILD_VERSION_S_V2 = 32;
    /**
     * Created by the menu's edit item with the pre-edit bitmap and data; a recording
     * replaceEditImage call reads it, so the edit item must have run first.
     */
    private ImageUndoRedoAble mUndoRedoAble;
    private ImageView mIvContent;
    private ImageData mImageData;
    private View mEditImage;
    private SelectModeImageBgView mSelectBg;
    private Button mBtnScale_topend;
    private Button mBtnScale_topStart;
    private Button mBtnScale_botteomStart;
    private Button mBtnRotate;
    private Button mBtnWidthStart;
    private Button mBtnWidthEnd;
    private Button mBtnHeightTop;
    private Button mBtnHeightBottom;
    private View mCenter;
    private Bitmap mBitmap;
    /**
     * Placeholder shown instead of mEditImage in preview, until addImage succeeds.
     */
    private View mPreAddImage;
    /**
     * Non-null only while the floating menu is shown; cleared on every item click and when the
     * mode is destroyed.
     */
    private ActionMode mImageSelectActionMode;
    private boolean mIsPreview = false;
    private OnImageCopyListener onImageCopyListener;
    private OnImageEditListener onImageEditListener;
    /**
     * Creating the mode stores it and inflates the copy/edit/delete menu; preparing changes
     * nothing, so it returns false.
     */
    private final ActionMode.Callback2 mImageSelectCallback2 = new ActionMode.Callback2() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mImageSelectActionMode = mode;
            mode.getMenuInflater().inflate(R.menu.picture_select_pop_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Every branch ends by finishing the menu and returning to EDIT mode; only an unknown
            // item reports false, meaning not handled.
            int i = item.getItemId();
            if (i == R.id.copy) {
                if (mImageData != null) {
                    // Only the uuid is reported, and the copy listener must already be set.
                    onImageCopyListener.onCopy(mImageData.getUuid());
                }
            } else if (i == R.id.edit) {
                if (mImageData != null) {
                    // Snapshot of the current bitmap and data, so replaceEditImage can pair it
                    // with the edited result as one undo step.
                    mUndoRedoAble = new ImageUndoRedoAble(DragImageView.this);
                    mUndoRedoAble.recordBefore(mBitmap, mImageData);
                    if (onImageEditListener != null) {
                        onImageEditListener.onEdit(mImageData.getPath());
                    }
                }
            } else if (i == R.id.delete) {
                doDelete();
            } else {
                mode.finish();
                mImageSelectActionMode = null;
                mMode = EnumViewMode.EDIT;
                return false;
            }
            mode.finish();
            mImageSelectActionMode = null;
            mMode = EnumViewMode.EDIT;
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mImageSelectActionMode = null;
        }
    };

    private void startImageSelectMode() {
        startActionMode(mImageSelectCallback2, ActionMode.TYPE_FLOATING);
    }

    /**
     * The handle scale shrinks as the page scale grows, so their product stays 1/2.58 until the
     * cap of 1. Scale 1 gives about 0.39. Scale 0.2 gives 1/0.516 ≈ 1.94, which is clipped to 1.0.
     */
    private float calcScale(float scale) {
        return Math.min(1f / (scale * 2.58f), 1.0f);
    }

    /**
     * Closes the floating menu first, if it is open, then removes this view through the base
     * class's deleteSelf.
     */
    private void doDelete() {
        if (mImageSelectActionMode != null) {
            mImageSelectActionMode.finish();
        }
        deleteSelf();
    }


    /**
     * mIsPreview must be set before initView, which reads it to choose between the placeholder and
     * the editing layout.
     */
    public DragImageView(Context context, UndoRedoTaskManager<AbsEditModeUndoRedoTask> manager, boolean isPreview) {
        super(context, manager);
        mIsPreview = isPreview;
        LayoutInflater.from(context).inflate(R.layout.drag_image_view, this, true);
        initView();
    }

    private void initView() {
        mIvContent = findViewById(R.id.iv_Content);
        mBtnScale_topend = findViewById(R.id.btn_scale_top_end);
        mBtnScale_topStart = findViewById(R.id.btn_scale_top_start);
        mBtnScale_botteomStart = findViewById(R.id.btn_scale_bottom_start);
        mBtnRotate = findViewById(R.id.btn_rotate);
        mCenter = findViewById(R.id.v_center);
        mSelectBg = findViewById(R.id.v_select_bg);
        mPreAddImage = findViewById(R.id.pre_image);
        mEditImage = findViewById(R.id.edit_image_view);
        mBtnWidthStart = findViewById(R.id.btn_width_left);
        mBtnWidthEnd = findViewById(R.id.btn_width_right);
        mBtnHeightTop = findViewById(R.id.btn_height_top);
        mBtnHeightBottom = findViewById(R.id.btn_height_bottom);
        // The image and all eight handles share this view as their touch listener, and
        // onTouchEvent tells them apart by id.
        mIvContent.setOnTouchListener(this);
        mBtnScale_topend.setOnTouchListener(this);
        mBtnWidthStart.setOnTouchListener(this);
        mBtnWidthEnd.setOnTouchListener(this);
        mBtnHeightTop.setOnTouchListener(this);
        mBtnHeightBottom.setOnTouchListener(this);
        mBtnScale_topStart.setOnTouchListener(this);
        mBtnScale_botteomStart.setOnTouchListener(this);
        mBtnRotate.setOnTouchListener(this);
        mPreAddImage.setVisibility(mIsPreview ? VISIBLE : GONE);
        mEditImage.setVisibility(mIsPreview ? GONE : VISIBLE);
    }

    /**
     * Returns the image view's laid-out height in pixels, or -1 if it was not found. Before
     * layout, View.getHeight returns 0.
     */
    public float getContentHeight() {
        if (mIvContent == null) {
            Log.e(TAG, " getContentHeight : mIvContent == null ");
            return -1;
        }
        float contentHeight =  mIvContent.getHeight();
        Log.i(TAG, " getContentHeight " + contentHeight);
        return contentHeight;
    }

    public float getContentWidth() {
        if (mIvContent == null) {
            Log.e(TAG, " getContentWidth : mIvContent == null ");
            return -1;
        }
        float contentWidth = mIvContent.getWidth();
        Log.i(TAG, " getContentWidth " + contentWidth);
        return contentWidth;
    }

    @Override
    public View getChildView() {
        return mIvContent;
    }

    @Override
    public float getChildLeftInParent() {
        // 35 dp converted to pixels for the device density.
        return DisplayUtils.dpToPixel(CHILD_LEFT_IN_PARENT, getContext());
    }

    @Override
    public float getChildTopInParent() {
        return DisplayUtils.dpToPixel(CHILD_TOP_IN_PARENT, getContext());
    }

    @Override
    public Point getMinViewSize() {
        return new Point();
    }

    @Override
    public boolean isAbandoned() {
        return false;
    }

    @Override
    public void addImage(Bitmap bitmap, ImageData data) {
        // Null data, an empty uuid or a null bitmap only logs an error and leaves the view
        // unchanged.
        if (data != null && !TextUtils.isEmpty(data.getUuid()) && bitmap != null) {
            mImageData = data;
            mBitmap = bitmap;
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // The base length is 192 dp in pixels times 2.58. The bitmap's shorter side gets this
            // length, and the longer side keeps the aspect ratio.
            int width = (int) ((DisplayUtils.dpToPixel(192, getContext())) * 2.58);
            int height;
            // A 400×200 bitmap gives height = base and width = 2 × base; a 200×400 bitmap gives
            // width = base and height = 2 × base.
            if (bitmapWidth > bitmapHeight) {
                height = width;
                width = (int) ((double) width * bitmapWidth / bitmapHeight);
            } else if (bitmapWidth == bitmapHeight) {
                height = width;
            } else {
                height = (int) ((double) width * bitmapHeight / bitmapWidth);
            }

            // do img size check
            int[] resImgSize = Utils.checkImgSize(width, height);

            // The pair returned by Utils.checkImgSize replaces both sides before they are stored
            // in mPosition.
            width = resImgSize[0];
            height = resImgSize[1];

            mPosition.setWidth(width, LengthType.PX);
            mPosition.setHeight(height, LengthType.PX);
            setPosition(mPosition);
            mIvContent.setImageBitmap(mBitmap);
            // UNSPECIFIED specs let the image view compute a measured size from the new bitmap at
            // once, before the next layout pass.
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mIvContent.measure(widthSpec, heightSpec);
            // A successful add always leaves the editing layout visible, even in preview.
            mPreAddImage.setVisibility(GONE);
            mEditImage.setVisibility(VISIBLE);
        } else {
            Log.e(TAG, "addImage error");
        }
    }

    @Override
    protected PointF getViewCenterOnScreen() {
        int[] location = new int[2];
        int currentMode = Utils.getCurrentActivityWindowMode(Utils.getActivityFromView(DragImageView.this));
        // window mode 101 always uses the location on screen
        if (currentMode != 101) {
            // Outside that mode, on SDK_INT 32 and above the center marker's window location is
            // used, and below it the screen location.
            if (Build.VERSION.SDK_INT >= BUILD_VERSION_S_V2) {
                mCenter.getLocationInWindow(location);
            } else {
                mCenter.getLocationOnScreen(location);
            }
        } else {
            mCenter.getLocationOnScreen(location);
        }
        return new PointF(location[0], location[1]);
    }

    @Override
    public AbsElement getElement(int depth) {
        // A fresh position for the given depth is combined with the drawable currently shown and
        // the current image data.
        PositionBean p = createPosition(depth);
        ImageElement element = new ImageElement(p);
        element.setDrawable(mIvContent.getDrawable());
        element.setImageData(mImageData);
        return element;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void initMode(EnumViewMode mode) {
        // Every mode shows the selection frame and the corner and rotate handles; only EDIT_POP
        // also schedules the floating menu.
        mSelectBg.setVisibility(VISIBLE);
        mBtnScale_botteomStart.setVisibility(VISIBLE);
        mBtnScale_topStart.setVisibility(VISIBLE);
        mBtnScale_topend.setVisibility(VISIBLE);
        mBtnRotate.setVisibility(VISIBLE);
        if (mode == EnumViewMode.EDIT_POP) {
            postDelayed(this::startImageSelectMode, POP_MENU_SHOW_DELAY);
        }
    }

    @Override
    protected EnumViewMode getNextMode(EnumViewMode current) {
        // Switches on mMode, not on the argument: EDIT leads to EDIT_POP, and EDIT_POP or any
        // other mode leads to EDIT.
        switch (mMode) {
            case EDIT:
                return EnumViewMode.EDIT_POP;
            case EDIT_POP:
                return EnumViewMode.EDIT;
            default:
                return EnumViewMode.EDIT;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Shortcuts apply only in EDIT or EDIT_POP; other modes go straight to the base class.
        if (mMode != EnumViewMode.EDIT && mMode != EnumViewMode.EDIT_POP) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_C:
                // Ctrl+C is consumed on key down even when no image data is set; without Ctrl it
                // falls through to the base class.
                if (event.isCtrlPressed() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mImageData != null) {
                        onImageCopyListener.onCopy(mImageData.getUuid());
                    }
                    return true;
                }
                break;
            // Backspace and forward delete remove the image without checking modifiers.
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_FORWARD_DEL:
                doDelete();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unlike onDestroyActionMode, this also returns the view to EDIT mode. It does nothing when no
     * menu is open.
     */
    public void finishEidtMenu() {
        if (mImageSelectActionMode != null) {
            mImageSelectActionMode.finish();
            mImageSelectActionMode = null;
            mMode = EnumViewMode.EDIT;
        }
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        // The selection frame and every handle get the same counter-scale, and the image view is
        // left to super.setScale.
        float s = calcScale(scale);
        mSelectBg.setScale(s);
        mBtnScale_topStart.setScaleX(s);
        mBtnScale_topStart.setScaleY(s);
        mBtnScale_topend.setScaleX(s);
        mBtnScale_topend.setScaleY(s);
        mBtnScale_botteomStart.setScaleX(s);
        mBtnScale_botteomStart.setScaleY(s);
        mBtnRotate.setScaleX(s);
        mBtnRotate.setScaleY(s);
        mBtnScale_botteomStart.setScaleX(s);
        mBtnScale_botteomStart.setScaleY(s);
        mBtnWidthStart.setScaleX(s);
        mBtnWidthStart.setScaleY(s);
        mBtnWidthEnd.setScaleX(s);
        mBtnWidthEnd.setScaleY(s);
        mBtnHeightTop.setScaleX(s);
        mBtnHeightTop.setScaleY(s);
        mBtnHeightBottom.setScaleX(s);
        mBtnHeightBottom.setScaleY(s);
    }

    @Override
    protected boolean onTouchEvent(View view, MotionEvent event) {
        // Each handle id maps to a drag-action code for setDragAction, and the image body maps to
        // 1. The top-start handle deletes at once instead of dragging. Views with any other id
        // return false, so the event is not consumed.
        int id = view.getId();
        if (id == R.id.btn_scale_top_end) {
            setDragAction(8);
            return true;
        } else if (id == R.id.btn_scale_top_start) {
            doDelete();
            return true;
        } else if (id == R.id.btn_scale_bottom_start) {
            setDragAction(9);
            return true;
        } else if (id == R.id.btn_width_left) {
            setDragAction(2);
            return true;
        } else if (id == R.id.btn_width_right) {
            setDragAction(3);
            return true;
        } else if (id == R.id.btn_height_top) {
            setDragAction(4);
            return true;
        } else if (id == R.id.btn_height_bottom) {
            setDragAction(5);
            return true;
        } else if (id == R.id.btn_rotate) {
            setDragAction(6);
            return true;
        } else if (id == R.id.iv_Content) {
            setDragAction(1);
            return true;
        }
        return false;
    }

    public ImageData getImageData() {
        return mImageData;
    }

    /**
     * Replace the edited image information and bitmap
     *
     * @param bitmap    the edited image bitmap
     * @param imageData the metadata of the edit image
     * @param dontNeedReplace true to skip recording the undo step
     */
    public void replaceEditImage(Bitmap bitmap, ImageData imageData, boolean dontNeedReplace) {
        // When recording, mUndoRedoAble from the edit menu item gets the edited state and is added
        // as one undo step.
        if (!dontNeedReplace) {
            mUndoRedoAble.recordAfter(bitmap, imageData);
            mUndoRedoTaskManager.addUndoRedo(mUndoRedoAble);
        }
        mImageData = imageData;
        mBitmap = bitmap;
        // This overload checks nothing, so bitmap must be non-null.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Sizing is the same as in addImage but skips Utils.checkImgSize, so the shorter side is
        // always the base length.
        int width = (int) ((DisplayUtils.dpToPixel(192, getContext())) * 2.58);
        if (bitmapWidth > bitmapHeight) {
            mPosition.setWidth((int) ((double) width * bitmapWidth / bitmapHeight), LengthType.PX);
            mPosition.setHeight(width, LengthType.PX);
        } else if (bitmapWidth == bitmapHeight) {
            mPosition.setWidth(width, LengthType.PX);
            mPosition.setHeight(width, LengthType.PX);
        } else {
            mPosition.setWidth(width, LengthType.PX);
            mPosition.setHeight((int) ((double) width * bitmapHeight / bitmapWidth), LengthType.PX);
        }
        setPosition(mPosition);
        mIvContent.setImageBitmap(mBitmap);
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mIvContent.measure(widthSpec, heightSpec);
    }

    /**
     *
     * @param bitmap    the edit image bitmap
     * @param imageData the metadata of the edit image
     * @param dontNeedReplace true to skip recording the undo step
     * @param originImageWidth the width of the origin image
     * @param originImageHeight the height of the origin image
     */
    public void replaceEditImage(Bitmap bitmap, ImageData imageData, boolean dontNeedReplace, float originImageWidth, float originImageHeight) {
        // A null bitmap or null data returns before any field or undo change.
        if (bitmap == null) {
            Log.e(TAG, " replaceEditImage: bitmap == null");
            return;
        }
        if (imageData == null) {
            Log.e(TAG, " replaceEditImage: imageData == null");
            return;
        }
        if (!dontNeedReplace) {
            mUndoRedoAble.recordAfter(bitmap, imageData);
            mUndoRedoTaskManager.addUndoRedo(mUndoRedoAble);
        }
        mImageData = imageData;
        mBitmap = bitmap;
        // mImageData and mBitmap are already replaced here, so a zero-size bitmap returns with the
        // new fields but the old frame and displayed image.
        int editedImageWidth = bitmap.getWidth();
        int editedImageHeight = bitmap.getHeight();
        if (editedImageWidth == 0 || editedImageHeight == 0) {
            // The size of the edit image can not be zero
            Log.e(TAG, " replaceEditImage: editedImageSize == 0");
            return;
        }
        // A wide edit keeps the original width and a tall one keeps the original height, and the
        // other side follows the edited ratio. From an original 300×300, an edited 400×200 gives
        // 300×150, and 200×400 gives 150×300.
        if (editedImageWidth > editedImageHeight) {
            originImageHeight = editedImageHeight * originImageWidth / editedImageWidth;
        } else if (editedImageWidth == editedImageHeight) {
            originImageHeight = originImageWidth;
        } else {
            originImageWidth = editedImageWidth * originImageHeight / editedImageHeight;
        }
        // The casts drop fractions, so 150.7 becomes 150.
        mPosition.setWidth((int)originImageWidth, LengthType.PX);
        mPosition.setHeight((int)originImageHeight, LengthType.PX);
        setPosition(mPosition);
        mIvContent.setImageBitmap(mBitmap);
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mIvContent.measure(widthSpec, heightSpec);
    }

    public void setOnImageCopyListener(OnImageCopyListener onImageCopyListener) {
        this.onImageCopyListener = onImageCopyListener;
    }

    public void setOnImageEditListener(OnImageEditListener onImageEditListener) {
        this.onImageEditListener = onImageEditListener;
    }

    /**
     * True while the floating menu is open.
     */
    public boolean isEidtMenuShowing() {
        return mImageSelectActionMode != null;
    }

    /**
     * Decodes the file synchronously on the calling thread, and mBitmap becomes null if decoding
     * fails. The displayed image and the frame are not updated. Null data leaves mBitmap as it
     * was.
     */
    public void setImageData(ImageData data) {
        mImageData = data;
        if (mImageData != null) {
            mBitmap = BitmapFactory.decodeFile(mImageData.getPath());
        }
    }

}
