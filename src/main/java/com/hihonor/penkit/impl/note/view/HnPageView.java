/*
 * Hosts one note page as a FrameLayout that stacks the background, element, writing, edit-mode and
 * select layers plus a page-number label, and decides which layer receives each touch and key
 * event. Touches pass through a long-press GestureDetector first, then go to the select layer, the
 * edit layer, the background or normal child dispatch depending on the tool action and the edit
 * layer's mode. A long press either hands editing to a layer or opens a paste popup. Confirming
 * that popup pastes note content or a system image taken from the clipboard. Zoom and scroll
 * callbacks from the enclosing ZoomLayout update the scale and the flags that suppress long
 * presses while a gesture runs.
 */
package com.hihonor.penkit.impl.note.view;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.featurelayer.sharedfeature.note.core.ICallBackManager;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumReadingDirection;
import com.hihonor.featurelayer.sharedfeature.note.view.HnBackgroundView;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnScaleListener;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.element.layer.EditModeLayer;
import com.hihonor.penkit.impl.note.element.layer.ElementLayer;
import com.hihonor.penkit.impl.note.element.layer.LayerMode;
import com.hihonor.penkit.impl.note.element.layer.SingleTapGestureDetector;
import com.hihonor.penkit.impl.note.manager.clip.ClipDataFactory;
import com.hihonor.penkit.impl.note.manager.clip.EnumClipData;
import com.hihonor.penkit.impl.note.manager.clip.HnClipboardManager;
import com.hihonor.penkit.impl.note.select.HnSelectCopyDataBean;
import com.hihonor.penkit.impl.note.select.SelectLayer;
import com.hihonor.penkit.impl.note.zoom.ZoomLayout;
import com.hihonor.penkit.impl.utils.DisplayUtils;
import com.hihonor.penkit.impl.utils.Logger;
import com.hihonor.penkit.impl.utils.ReporterTool;
import com.hihonor.penkit.impl.utils.UriImage;
import com.hihonor.penkit.impl.utils.Utils;

public class HnPageView extends FrameLayout implements OnScaleListener, ZoomLayout.OnScrollListener {
    private static final String TAG = "HnPageView";
    private static final int MAX_PASTE_NUM = 9;
    private static final int NUMBER_SIZE = 5;
    private static final int NUMBER_PADDING = 8;
    private static final int NUMBER_BG_RADIUS = 18;
    private static final int HALF_DIVISOR_MODULUS = 2;
    private static final int ROTATE_90 = 90;
    private static final int RE_ROTATE_90 = -90;
    private static final int HORIZONTAL = 1;
    private static final int VERTICALLY = 0;
    private static final int SEPARATOR_DIMEN = 8;
    private static final int PAGE_NUM_BG_ALPHA = 153;
    /**
     * Latest zoom factor reported by onScale/onScaleEnd; getZoomLayoutTranslateMatrix uses it to
     * map page coordinates into zoom-layout coordinates.
     */
    private float mScale;

    private SelectLayer mSelectLayer;

    private ElementLayer mElementLayer;

    private HnNoteWritingView mNoteWritingView;

    private HwPopupWindow mPastePopWindow;

    private ICallBackManager mCallBackManager;

    private EditModeLayer mEditModeLayer;

    private int mLassoType;

    private EnumNoteMode mEnumNoteMode = EnumNoteMode.EDIT_ALL;

    /**
     * True between onScrollStart and onScrollEnd; while set, a long press is ignored.
     */
    private boolean mScrollStarted;

    /**
     * True between onScaleStart and onScaleEnd; while set, a long press is ignored.
     */
    private boolean mScaleStart;

    /**
     * Counts pastes placed at the visible centre so that each one is shifted a little further; it
     * cycles through 0..8 and is reset to 0 when a scroll or scale ends.
     */
    private int mPasteNum;

    private HnBackgroundView mHnBackgroundView;

    private EnumReadingDirection currentDirection = EnumReadingDirection.TOP_TO_BOTTOM;

    private GradientDrawable mDrawable;

    /**
     * Reset to 0 in onScrollEnd; otherwise only read and written through its getter and setter.
     */
    private int imagesFormBar;

    /**
     * Set when a long press is taken by the element layer or the background, so that the next
     * dispatched touch sends ACTION_CANCEL to the writing view before routing continues.
     */
    private boolean mEditModeChanged = false;

    private HwTextView mPageNum;
    /**
     * Set as a side effect of isPasteAvailable during a long press and read later by
     * doPasteFromClipboard, so the paste kind chosen when the popup opened decides how the clip is
     * read.
     */
    private boolean mIsSystemImgPaste = false;

    /**
     * Constructor
     *
     * @param context Context
     */
    public HnPageView(Context context) {
        super(context);
        mScale = 1;
        // Bit 0 of this mask makes dispatchTouchEvent also feed events to the writing view under
        // tool action 4; 0xFF & 1 = 1, so that happens by default.
        mLassoType = 0xFF;
        mScrollStarted = false;
        mScaleStart = false;
        mPasteNum = 0;
        // All field initializers, including the gesture detectors and mViewClickListener, have
        // already run by this point, so the click listener is non-null when the popup is built.
        initPastePopWindow();
        initPageNum();
    }

    /**
     * Used only in READ_ONLY mode; every single tap is consumed, but only a stylus tap asks the
     * callback manager to switch to edit mode.
     */
    private final SingleTapGestureDetector mSingleTapGestureDetector =
            new SingleTapGestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    // Finger or mouse taps return true so they are still consumed without changing
                    // mode.
                    if (event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
                        return true;
                    }

                    // 切换到编辑状态
                    if (mCallBackManager != null) {
                        mCallBackManager.switchToEditMode();
                    }

                    return true;
                }
            });

    /**
     * Receives every event outside READ_ONLY mode, including synthetic cancels, and uses only the
     * long-press callback to choose between layer editing and the paste popup.
     */
    private final GestureDetector mGestureDetector =
            new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                // Priority order: ignore during scroll or zoom, ignore a stylus in DEFAULT mode
                // unless tool action is 4, then the select layer (tool 4 only), the edit layer
                // (text or image mode), the element layer, the background, and finally the paste
                // popup.
                @Override
                public void onLongPress(MotionEvent event) {
                    Log.d(TAG, "onLongPress, mScrollStarted: " + mScrollStarted + ", mScaleStart: " + mScaleStart);
                    if (mScrollStarted || mScaleStart) {
                        return;
                    }

                    // 如果当前是默认编辑模式、非套索工具并且事件为手写笔事件，不处理
                    LayerMode layerMode = mEditModeLayer.getLayerMode();
                    if (layerMode == LayerMode.DEFAULT && mToolAction != 4
                            && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                        return;
                    }

                    // 套索工具（4）下优先交给选择层处理长按
                    if (mToolAction == 4 &&
                            mSelectLayer.onLongPress(event)) {
                        Log.d(TAG, "select layer onLongPress");
                        return;
                    }

                    // 优先编辑，编辑处理
                    if ((layerMode == LayerMode.EDIT_TEXT ||
                            layerMode == LayerMode.IMAGE_VIEW) &&
                            mEditModeLayer.onLongPress(event)) {
                        Log.d(TAG, "edit mode layer onLongPress");
                        return;
                    }

                    // Either of these two branches sets mEditModeChanged so the writing view's
                    // current stroke is cancelled on the next event.
                    if (mElementLayer.onLongPress(event)) {
                        mEditModeChanged = true;
                    } else if (mHnBackgroundView != null && mHnBackgroundView.onLongPress(event)) {
                        mEditModeChanged = true;
                    } else if (isPasteAvailable() &&
                            // 粘贴框只应该在手写笔长按时不显示，触屏都显示
                            (mToolAction == 4 ||
                                    // 当前非默认编辑模式
                                    layerMode != LayerMode.DEFAULT ||
                                    // 当前非手写笔事件
                                    event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS)
                    ) {
                        // Stored in unscaled page coordinates; showPopWindow maps it to screen
                        // placement, and the popup's click handler reuses it as the paste
                        // position.
                        mPastePoint = new PointF(event.getX(), event.getY());
                        showPopWindow(getZoomLayout(), mPastePopWindow);
                    }
                }
            });

    /**
     * Walks up the parent chain to the first ZoomLayout ancestor and caches it; when there is
     * none, null is returned and nothing is cached, so the next call searches again.
     */
    private ZoomLayout getZoomLayout() {
        if (mZoomLayout != null) {
            return mZoomLayout;
        }
        ViewParent nextParent = getParent();
        while (nextParent != null && !(nextParent instanceof ZoomLayout)) {
            nextParent = nextParent.getParent();
        }
        if (nextParent == null) {
            //will break paste popup window if return null
            return null;
        }
        mZoomLayout = (ZoomLayout) nextParent;
        return mZoomLayout;
    }

    private ZoomLayout mZoomLayout;

    private PointF mPastePoint;

    /**
     * Returns (x, y) unchanged when both are non-negative; a negative coordinate means no explicit
     * point, so the paste goes to the centre of the visible part of the page, converted to page
     * units by the zoom and offset diagonally by the cascade counter.
     */
    private float[] computePastePosition(float x, float y) {
        // For example, mPasteNum = 2 gives dpToPixel(8 * 2 * 2.58 = 41.28 dp), while the first
        // paste (mPasteNum = 0) adds no offset.
        int pasteAdjust = DisplayUtils.dpToPixel(8*mPasteNum*2.58f, getContext());
        if (x < 0 || y < 0) {
            Rect visibleRect = new Rect();
            getLocalVisibleRect(visibleRect);
            float currentZoom;
            ZoomLayout zoomLayout = getZoomLayout();
            if (zoomLayout == null) {
                Logger.e(TAG, "getZoomLayout() == null");
                return new float[]{0, 0};
            }
            currentZoom = getZoomLayout().getCurrentZoom();
            // Visible-rect centres are divided by the current zoom; for example, centerX 540 at
            // zoom 2 gives 270 before the offset is added.
            x = visibleRect.centerX()/currentZoom + pasteAdjust;
            y = (int) (visibleRect.centerY()/currentZoom) + pasteAdjust;
            // The counter advances only for centre-placed pastes and wraps to 0 once it reaches
            // MAX_PASTE_NUM.
            mPasteNum ++;
            if (mPasteNum >= MAX_PASTE_NUM) {
                mPasteNum = 0;
            }
        }
        return new float[]{x , y};
    }

    /**
     * Dispatches the decoded clipboard object by its runtime type; any other type is silently
     * ignored.
     */
    private void handlePasteFromNote(Object clipContent, float x, float y) {
        float[] pasteXY = computePastePosition(x, y);
        x = pasteXY[0];
        y = pasteXY[1];

        // A select-layer copy bean is not passed on; the select layer pastes its own copied data
        // at the point.
        if (clipContent instanceof HnSelectCopyDataBean) {
            mSelectLayer.pasteCopyData(x, y);
        } else if (clipContent instanceof ElementBean) {
            ElementBean elementBean = (ElementBean) clipContent;
            mElementLayer.pasteElement(x, y, elementBean);
        } else if (clipContent instanceof String) {
            mElementLayer.pasteText(x, y, (String) clipContent);
        }
    }

    /**
     * Pastes the first clip item as an image when it carries a URI in a format that
     * Utils.isSupportPic accepts; otherwise it only logs and returns.
     */
    private void handleSystemImgPaste(ClipData clipData, float x, float y) {
        float[] pasteXY = computePastePosition(x, y);
        x = pasteXY[0];
        y = pasteXY[1];

        ClipData.Item item = clipData.getItemAt(0);
        if (item == null) {
            Log.e(TAG, "System ClipData item is null.");
            return;
        }
        Uri uri = item.getUri();
        if (uri == null) {
            Log.e(TAG, "System ClipData item uri is null.");
            return;
        }
        if (!Utils.isSupportPic(new UriImage(getContext(), uri))) {
            Log.e(TAG, "Handwritten note does not support this image format.");
            return;
        }
        mElementLayer.pasteSystemImage(x, y, uri);
    }

    /**
     * doPasteFromClipboard
     *
     * @param x      x
     * @param y      y
     */
    public void doPasteFromClipboard(float x, float y) {
        // A hidden page never pastes, so only the visible page acts on a paste request.
        if (getVisibility() != VISIBLE) {
            return;
        }
        ClipData clipData = HnClipboardManager.getInstance().getPrimaryClip();
        if (clipData == null) {
            Log.e(TAG, "do paste action, clip data is null!");
            return;
        }
        // The flag comes from the last isPasteAvailable call, not from re-checking the current
        // clip here.
        if (mIsSystemImgPaste) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item == null) {
                Log.e(TAG, "System ClipData item is null.");
                return;
            }
            CharSequence text = item.getText();
            // 只粘贴不带文本的图片条目
            if (text == null) {
                handleSystemImgPaste(clipData, x, y);
            }
        } else {
            Object clipContent = ClipDataFactory.fromClipData(clipData);
            if (clipContent == null) {
                Log.e(TAG, "do paste action, fromClipData return null!");
                return;
            }
            handlePasteFromNote(clipContent, x, y);
        }
        // The report is sent on every call that gets past the null checks, including a system clip
        // whose item has text and is therefore not pasted.
        ReporterTool.reportOnceEventWithMsg(getContext(), 990710754,
                "type", 3L);
    }

    /**
     * initPastePopWindow
     */
    public void initPastePopWindow() {
        // Builds the paste popup once per view; its single clickable area is wired to
        // mViewClickListener.
        Context context = getContext();
        View pasteWordView =
                LayoutInflater.from(context).inflate(R.layout.lasso_pastepopwin, null, false);
        mPastePopWindow = new HwPopupWindow(pasteWordView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPastePopWindow.setAnimationStyle(R.anim.anim_pop);
        mPastePopWindow.setTouchable(true);
        mPastePopWindow.setOutsideTouchable(true);
        // Not focusable, so the popup does not take key focus away from the page while it is
        // shown.
        mPastePopWindow.setFocusable(false);
        mPastePopWindow.setAnimationStyle(R.style.popup_animation);
        mPastePopWindow.setBackgroundDrawable(
                new ColorDrawable(context.getResources().getColor(R.color.magic_transparent)));

        RelativeLayout relativeLayout = pasteWordView.findViewById(R.id.paste_relativelayout);
        relativeLayout.setOnClickListener(mViewClickListener);
    }

    /**
     * Closes the popup and pastes at the long-press point stored in mPastePoint.
     */
    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        /**
         * onClick
         *
         * @param v v
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.paste_relativelayout) {
                dismiss(mPastePopWindow);
                if (mPastePoint != null) {
                    doPasteFromClipboard(mPastePoint.x, mPastePoint.y);
                }
            }
        }
    };

    private void dismiss(HwPopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Builds a page-to-zoom-layout transform: scale by mScale, then translate by the page's screen
     * position minus the zoom layout's screen position.
     */
    private Matrix getZoomLayoutTranslateMatrix() {
        Matrix matrix = new Matrix();
        matrix.postScale(mScale, mScale);
        int[] location = new int[2];
        getLocationOnScreen(location);
        int viewLeft = location[0];
        int viewTop = location[1];
        if (getZoomLayout() != null) {
            getZoomLayout().getLocationOnScreen(location);
        }
        int screenLeft = location[0];
        int screenTop = location[1];
        // When no ZoomLayout is found, location still holds the page's own position, so dx and dy
        // are 0 and only the scale applies.
        int dx = viewLeft - screenLeft;
        int dy = viewTop - screenTop;
        matrix.postTranslate(dx, dy);
        return matrix;
    }

    /**
     * Places the popup relative to the zoom layout using the mapped long-press point; it returns
     * early when the popup, the anchor or mPastePoint is null.
     */
    private void showPopWindow(View anchor, HwPopupWindow popWindow) {
        if (popWindow == null) {
            Log.e(TAG, "some object is null.");
            return;
        }
        if (anchor == null) {
            Log.e(TAG, "view == null");
            return;
        }
        View view = popWindow.getContentView();
        // Measuring with 0, 0 (UNSPECIFIED) gives the content's natural size before it has been
        // laid out.
        view.measure(0, 0);
        int pastePopHeight = view.getMeasuredHeight();
        int pastePopWidth = view.getMeasuredWidth();
        int pageRight = anchor.getWidth();
        if (mPastePoint == null) {
            return;
        }
        Matrix matrix = getZoomLayoutTranslateMatrix();
        float[] floats = new float[]{mPastePoint.x, mPastePoint.y};
        matrix.mapPoints(floats);
        int pointX = (int) floats[0];
        int pointY = (int) floats[1];
        // When pointY is not larger than the popup height, the unchanged point Y is used as the
        // offset.
        int yOffset = pointY;
        if (pointY > pastePopHeight) {
            // 空间足够时弹框显示在长按点上方
            yOffset = pointY - pastePopHeight;
        }
        float xOffset = 0;
        // Width 200, anchor width 1000: pointX 500 centres the popup at 400; pointX 950 is within
        // half a width of the right edge, giving 800; pointX 50 leaves it at 0.
        if (pointX > pastePopWidth / 2 && pageRight - pointX > pastePopWidth / 2) {
            xOffset = pointX - pastePopWidth / 2f;
        } else if (pageRight - pointX <= pastePopWidth / 2) {
            xOffset = pageRight - pastePopWidth;
        }
        popWindow.showAsDropDown(anchor, (int) xOffset, yOffset);
    }

    /**
     * Accepts a system image clip first and records that in mIsSystemImgPaste; otherwise the clip
     * must decode to a select copy bean, an element bean or a String.
     */
    private boolean isPasteAvailable() {
        ClipData clipData = HnClipboardManager.getInstance().getPrimaryClip();
        if (clipData == null) {
            return false;
        }
        // 如果复制内容为系统图片
        if (isSystemImagePasteAvailable(clipData)) {
            mIsSystemImgPaste = true;
            return true;
        } else {
            mIsSystemImgPaste = false;
        }
        // ClipDataFactory result is checked by type only; null fails every instanceof test and
        // yields false.
        Object clipContent = ClipDataFactory.fromClipData(clipData);
        return (clipContent instanceof HnSelectCopyDataBean || clipContent instanceof ElementBean || clipContent instanceof String);
    }

    // 判断剪贴板内容是否为可粘贴的系统图片
    private boolean isSystemImagePasteAvailable(ClipData clipData) {
        // A clip advertising the text MIME type is rejected before its first item or URI is
        // inspected.
        ClipDescription description = clipData.getDescription();
        // 如果mime类型为文本,返回false
        if (description.hasMimeType(EnumClipData.TEXT.getDescription())) {
            return false;
        }
        // 如果clipData的item为null，返回false
        ClipData.Item item = clipData.getItemAt(0);
        if (item == null) {
            return false;
        }
        // 如果item的uri为null，返回false
        Uri uri = item.getUri();
        if (uri == null) {
            return false;
        }
        // 如果是一个正确的图片uri，返回true
        return Utils.isSupportPic(new UriImage(getContext(), uri));
    }

    /**
     * setPageSize
     *
     * @param width         width
     * @param pageHeight    pageHeight
     */
    public void setPageSize(int width, int pageHeight) {
        // 设置页面宽高
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Existing params are reused so their other fields are kept; new plain params are created
        // only when none are set yet.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, pageHeight);
        }
        layoutParams.height = pageHeight;
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }

    /**
     * setEnumNoteMode
     *
     * @param enumNoteMode enumNoteMode
     */
    public void setEnumNoteMode(EnumNoteMode enumNoteMode) {
        mEnumNoteMode = enumNoteMode;
    }

    /**
     * setToolAction
     *
     * @param actionType actionType
     */
    public void setToolAction(int actionType) {
        // Every tool change restarts the lasso, and the select layer is shown and focused only for
        // tool action 4.
        Logger.i(TAG, "setToolAction, actionType:" + actionType);
        mToolAction = actionType;
        if (mSelectLayer != null) {
            mSelectLayer.restartLasso();
            if (mToolAction == 4) {
                mSelectLayer.setVisibility(View.VISIBLE);
                mSelectLayer.requestFocus();
            } else {
                mSelectLayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * setCallBackManager
     *
     * @param callBackManager callBackManager
     */
    public void setCallBackManager(ICallBackManager callBackManager) {
        mCallBackManager = callBackManager;
    }

    /**
     * onInterceptTouchEvent
     *
     * @param ev ev
     * @return onInterceptTouchEvent
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stealing all touches in READ_ONLY mode keeps children from seeing them;
        // dispatchTouchEvent also handles this mode itself.
        if (mEnumNoteMode == EnumNoteMode.READ_ONLY) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * dispatchTouchEvent
     *
     * @param event event
     * @return dispatchTouchEvent
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 只读模式下仅处理单击手势
        if (mEnumNoteMode == EnumNoteMode.READ_ONLY) {
            // Returns true even when no tap is detected, so no event reaches the children in
            // READ_ONLY mode.
            mSingleTapGestureDetector.onTouchEvent(event);
            return true;
        }

        // 屏蔽多手指事件
        if (event.getPointerCount() > 1) {
            // A multi-pointer event is turned into a cancel copy for each layer so that strokes,
            // edits, lasso and long-press detection all stop; the original event reaches no child.
            MotionEvent newEvent = MotionEvent.obtain(event);
            newEvent.setAction(MotionEvent.ACTION_CANCEL);

            if (mNoteWritingView != null) {
                mNoteWritingView.dispatchTouchEvent(newEvent);
            }

            if (mEditModeLayer != null) {
                mEditModeLayer.dispatchTouchEvent(newEvent);
            }

            if (mSelectLayer != null) {
                mSelectLayer.dispatchTouchEvent(newEvent);
            }

            // The gesture detector also sees the cancel, which ends any pending long press.
            mGestureDetector.onTouchEvent(newEvent);
            newEvent.recycle();
            return true;
        }

        // Any new touch closes an open paste popup before it is routed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss(mPastePopWindow);
        }

        // Fed before layer routing so long presses are detected whichever layer ends up handling
        // the event.
        mGestureDetector.onTouchEvent(event);

        // 套索工具（4）下事件交给选择层处理
        if (mToolAction == 4 && mSelectLayer != null) {
            // Under tool action 4 the select layer's result is returned, and the writing view
            // receives the same event only when bit 0 of mLassoType is set.
            boolean result = mSelectLayer.dispatchTouchEvent(event);

            // 套索类型含第1位时，事件也分发给书写层
            if ((mLassoType & 1) != 0 && mNoteWritingView != null) {
                mNoteWritingView.dispatchTouchEvent(event);
            }
            return result;
        }

        // The cancel is sent once, on the first event after the long press, and the flag is then
        // cleared whatever the outcome.
        if (mEditModeChanged && mNoteWritingView != null) {
            // 编辑模式已切换，取消书写层当前事件
            MotionEvent newEvent = MotionEvent.obtain(event);
            newEvent.setAction(MotionEvent.ACTION_CANCEL);
            mNoteWritingView.dispatchTouchEvent(newEvent);
            newEvent.recycle();
        }
        mEditModeChanged = false;

        // Until an edit layer is added, events use normal FrameLayout dispatch.
        if (mEditModeLayer == null) {
            return super.dispatchTouchEvent(event);
        }

        LayerMode layerMode = mEditModeLayer.getLayerMode();
        if (layerMode == LayerMode.EDIT_TEXT || layerMode == LayerMode.IMAGE_VIEW) {
            return mEditModeLayer.dispatchTouchEvent(event);
        }

        // EDIT_PDF routes to the background only when one was added; otherwise routing falls back
        // to normal child dispatch.
        if (layerMode == LayerMode.EDIT_PDF && mHnBackgroundView != null) {
            return mHnBackgroundView.dispatchTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * onScaleStart
     */
    @Override
    public void onScaleStart() {
        Log.d(TAG, "onScaleStart");
        mScaleStart = true;
    }

    /**
     * onScale
     *
     * @param scale scale
     */
    @Override
    public void onScale(float scale) {
        mScale = scale;
    }

    /**
     * onScaleEnd
     *
     * @param scale scale
     */
    @Override
    public void onScaleEnd(float scale) {
        Log.d(TAG, "onScaleEnd");
        mScale = scale;
        mScaleStart = false;
        // A zoom change restarts the centre-paste cascade from no offset.
        mPasteNum = 0;
    }

    /**
     * onScroll
     */
    @Override
    public void onScroll() {
    }

    /**
     * onScrollStart
     */
    @Override
    public void onScrollStart() {
        Log.d(TAG, "onScrollStart");
        // Suppresses long presses until onScrollEnd clears the flag.
        mScrollStarted = true;
    }

    /**
     * onScrollEnd
     */
    @Override
    public void onScrollEnd() {
        Log.d(TAG, "onScrollEnd");
        mScrollStarted = false;
        // Scroll end also clears imagesFormBar and restarts the centre-paste cascade.
        setImagesFormBar(0);
        mPasteNum = 0;
    }

    /**
     * onKeyDown
     *
     * @param keyCode keyCode
     * @param event   event
     * @return onKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hidden pages do not route keys to their layers.
        if (getVisibility() != VISIBLE) {
            return super.onKeyDown(keyCode, event);
        }
        // 套索分发onKeyDown给mSelectLayer处理
        if (mToolAction == 4) {
            // Under tool action 4 the select layer's result is returned without checking the edit
            // layer.
            return mSelectLayer.onKeyDown(keyCode, event);
        }
        if (mEditModeLayer.getLayerMode() != LayerMode.DEFAULT) {
            return mEditModeLayer.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * addElementLayer
     *
     * @param elementLayer elementLayer
     */
    public void addElementLayer(ElementLayer elementLayer) {
        mElementLayer = elementLayer;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mElementLayer.setLayoutParams(layoutParams);
        // Index 0 places the element layer below every child already added; the background is also
        // inserted at 0, so whichever of the two is added later ends up lower.
        addView(mElementLayer, 0);
    }

    /**
     * addWritingView
     *
     * @param homeWritingView homeWritingView
     */
    public void addWritingView(HnNoteWritingView homeWritingView) {
        mNoteWritingView = homeWritingView;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNoteWritingView.setLayoutParams(layoutParams);
        // Appended above existing children, so stacking depends on the order the add methods are
        // called.
        addView(mNoteWritingView);
    }

    /**
     * addEditModeLayer
     *
     * @param editModeLayer editModeLayer
     */
    public void addEditModeLayer(EditModeLayer editModeLayer) {
        mEditModeLayer = editModeLayer;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mEditModeLayer.setLayoutParams(layoutParams);
        // Appended on top of the children already added.
        addView(mEditModeLayer);
    }

    /**
     * addSelectLayer
     *
     * @param selectLayer selectLayer
     */
    public void addSelectLayer(SelectLayer selectLayer) {
        mSelectLayer = selectLayer;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSelectLayer.setLayoutParams(layoutParams);
        // Appended on top of the children already added.
        addView(mSelectLayer);
    }

    /**
     * addBackgroundView
     *
     * @param homeBackgroundView homeBackgroundView
     */
    public void addBackgroundView(HnBackgroundView homeBackgroundView) {
        mHnBackgroundView = homeBackgroundView;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHnBackgroundView.setLayoutParams(layoutParams);
        // Inserted at index 0, beneath all children already added.
        addView(mHnBackgroundView, 0);
    }

    /**
     * setPageDirection
     *
     * @param currentItem currentItem
     */
    public void setPageDirection(int currentItem) {
        // Rotation changes only between the two directions: -90 from top-to-bottom to horizontal
        // (1), and 90 from left-to-right to vertical (0). currentDirection is updated to match.
        if ((currentDirection.equals(EnumReadingDirection.TOP_TO_BOTTOM))
                && (currentItem == HORIZONTAL)) {
            setRotation(RE_ROTATE_90);
            currentDirection = EnumReadingDirection.LEFT_TO_RIGHT;
        } else if ((currentDirection.equals(EnumReadingDirection.LEFT_TO_RIGHT))
                && (currentItem == VERTICALLY)) {
            // Adds to the current rotation; starting from the -90 set above, this returns it to 0.
            setRotation(getRotation() + ROTATE_90);
            currentDirection = EnumReadingDirection.TOP_TO_BOTTOM;
        }
    }

    /**
     * getImagesFormBar
     *
     * @return getImagesFormBar
     */
    public int getImagesFormBar() {
        return imagesFormBar;
    }

    /**
     * setImagesFormBar
     *
     * @param imagesFromBar imagesFromBar
     */
    public void setImagesFormBar(int imagesFromBar) {
        this.imagesFormBar = imagesFromBar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The page-number label is drawn inside the zoomed page, so its sizes are divided by the
        // zoom to keep the same on-screen size; with no ZoomLayout, the label is left unchanged.
        if (getZoomLayout() != null) {
            // getZoomLayout returned non-null, so mZoomLayout is cached and can be read directly.
            float radio = mZoomLayout.getZoom();
            // For example, at zoom 2 the 8 dp padding becomes 4 dp in page units, and the vertical
            // padding is half of that value.
            int pageNumPadding = (int) (Utils.dipToPx(getContext(),
                    NUMBER_PADDING) / radio);
            mPageNum.setPadding(pageNumPadding, pageNumPadding / HALF_DIVISOR_MODULUS,
                    pageNumPadding, pageNumPadding / HALF_DIVISOR_MODULUS);
            mPageNum.setTextSize(Utils.dipToPx(getContext(),
                    NUMBER_SIZE) / radio);
            mDrawable.setCornerRadius(Utils.dipToPx(getContext(),
                    NUMBER_BG_RADIUS) / radio);
            mPageNum.setBackground(mDrawable);
            // 153 of 255 gives the label background about 60% opacity.
            mPageNum.getBackground().setAlpha(PAGE_NUM_BG_ALPHA);
            mPageNum.invalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * isDragEditTextViewFocused
     *
     * @return isDragEditTextViewFocused
     */
    public boolean isDragEditTextViewFocused() {
        return mEditModeLayer != null && mEditModeLayer.isDragEditTextViewFocused();
    }

    private void initPageNum() {
        // The label is only created here; it joins the view tree in setPageNum, centred at the
        // bottom with an 8 dp margin.
        mPageNum = new HwTextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = Utils.dipToPx(getContext(),
                SEPARATOR_DIMEN);
        // The background drawable is kept in a field so that onMeasure can rescale its corner
        // radius at each zoom level.
        mDrawable = createRectangleBg();
        mPageNum.setLayoutParams(params);
    }

    private GradientDrawable createRectangleBg() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(getResources().getColor(R.color.page_number_background));
        return gradientDrawable;
    }

    /**
     * refreshPageNum
     *
     * @param currentIndex currentIndex
     * @param currentScale currentScale
     */
    public void refreshPageNum(int currentIndex, int currentScale) {
        if (mPageNum != null) {
            // Shows a 1-based index over the second argument: index 0 and 12 give "1/12".
            mPageNum.setText(String.format("%s/%s", currentIndex + 1, currentScale));
            mPageNum.invalidate();
        }
    }

    /**
     * setPageNum
     *
     * @param pageNum  pageNum
     * @param currentScale currentScale
     */
    public void setPageNum(int pageNum, int currentScale) {
        if (mPageNum != null) {
            mPageNum.setText(String.format("%s/%s", pageNum + 1, currentScale));
            // Removing and re-adding keeps the label as the last, topmost child, and also covers
            // the first call, when it is not yet attached.
            removeView(mPageNum);
            addView(mPageNum);
        }
    }

    /**
     * setLassoType
     *
     * @param lassoType lassoType
     */
    public void setLassoType(int lassoType) {
        mLassoType = lassoType;
    }

    /**
     * Current tool code from setToolAction; the value 4 switches touch, key and long-press
     * handling to the select layer.
     */
    private int mToolAction;
}
