/*
 * Hosts a note's scrollable content together with a handwriting layer (graffitiView) and its brush
 * toolbar, and changes behaviour by an integer mode in which 3 means handwriting editing.
 * setupViews must run first: it finds the toolbar, brush buttons and drawing layer, wires their
 * handlers, loads colors, stroke levels and eraser type into the paintSettings cache, and
 * registers a pen-settings observer. setupEditor then sets the mode and loads or initialises the
 * drawing. Brush changes from toolbar clicks, stylus double-click broadcasts and mode changes
 * reach the drawing layer, the stored preferences and the button animation in switchBrushView.
 * Touch handling decides whether a gesture scrolls, reaches the drawing layer or becomes a tap on
 * the last text view, and one toolPopup slot serves the stroke, eraser, color and more panels.
 */
package com.example.android.notepad.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.android.notepad.HandWritingBridge;
import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.feature.FeatureSwitch;
import com.example.android.notepad.handwriting.ExportCanvas;
import com.example.android.notepad.handwriting.GraffitiElement;
import com.example.android.notepad.handwriting.GuideLinearLayout;
import com.example.android.notepad.handwriting.palette.AlphaSlider;
import com.example.android.notepad.handwriting.palette.AlphaText;
import com.example.android.notepad.handwriting.palette.PaletteSettings;
import com.example.android.notepad.handwriting.palette.RGBContainer;
import com.example.android.notepad.handwriting.palette.RainbowPalette;
import com.example.android.notepad.handwriting.palette.RecentColorView;
import com.example.android.notepad.handwriting.palette.ScaleLayout;
import com.example.android.notepad.handwriting.palette.ShaderView;
import com.example.android.notepad.handwriting.palette.SquarePalette;
import com.example.android.notepad.handwriting.presenter.HandWritingGraffitiPresenter;
import com.example.android.notepad.handwriting.views.GraffitiColorStrokeContainer;
import com.example.android.notepad.handwriting.views.HandWritingBackgroud;
import com.example.android.notepad.handwriting.views.HandWritingHost;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.rollback.NotePadRollBackScrollView;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.ScreenModeManager;
import com.example.android.notepad.util.ToastHelper;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.handwriting.views.HandWritingView;
import com.hihonor.android.notepad.paint.callback.OnPaintDrawListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnStylusView;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwcommon.anim.a_2;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Besides the handwriting host callbacks, this view is the click listener for the five
 * stroke-level buttons, the two eraser radio buttons and the clear button; showPalettePopup and
 * initEraserPanel attach those listeners to this instance, and onClick tells them apart by view
 * id.
 */
public class NoteEditorScrollView extends NotePadRollBackScrollView
        implements HandWritingHost.HandWritingListener, GraffitiColorStrokeContainer.PaintStrokeListener,
        GuideLinearLayout.PaintTarget, OnPaintDrawListener, GraffitiElement.GraffitiElementInterface,
        HandWritingBridge.IHandWritingCallback, View.OnClickListener {

    private static final String TAG = "NoteEditorScrollView";

    /**
     * Share of the leftover viewport height placed above a target in scrollToPosition; 0.5 centres
     * the target between the top and the editor toolbar.
     */
    private static final float LAN_POSITION_RATIO = 0.5F;

    /**
     * Minimum raw vertical travel in pixels, measured from the previous event, at which
     * onInterceptTouchEvent takes over a move gesture in mode 2.
     */
    private static final float MOVE_BOUND = 5.0F;

    /**
     * Largest raw drift in pixels, checked separately on x and y, that a short stylus press below
     * the content may have and still count as a tap in dispatchTouchEvent.
     */
    private static final float DEFAULT_CLICK_RANGE = 24.0F;

    /**
     * Toolbar button for brush code 2; switchBrushView, applyBrushType and onBrushDoubleClick map
     * the codes 2, 1, 3 and 4 to ballButton, penButton, pencilButton and markerButton, which
     * setupViews looks up.
     */
    View ballButton;

    View penButton;

    View pencilButton;

    View markerButton;

    /**
     * Button for brush code 0 (eraser); setupViews and setEraserType swap its background between
     * the line and pixel eraser drawables according to the stored eraser type.
     */
    private View eraseButton;

    /**
     * Drawing brush to return to after the eraser or lasso; the eraser and lasso click handlers
     * write it, and postReversePaintType stores it back as "paintBrush" when the pen kit path is
     * active.
     */
    int lastBrush = 2;

    /**
     * One-time hint popup built by showDoubleClickSwitchGuide; a configuration change dismisses it
     * and drops the reference.
     */
    private PopupWindow guidePopup;

    /**
     * Observer of toolLayout taken in updateGraffitiState, where a ToolLayoutListener is added to
     * it.
     */
    ViewTreeObserver viewTreeObserver;

    // 当前模式，3为涂鸦编辑模式
    private int mode;

    /**
     * Stored by setCallback; the Callback interface declares no methods.
     */
    private Callback mCallback;

    /**
     * Bottom toolbar holding the brush buttons; setMode, updateGraffitiState and hideGraffitiTools
     * toggle its visibility, and onMeasure adjusts its width, padding and background.
     */
    RelativeLayout toolLayout;

    /**
     * Container of the note's elements; the touch handlers and scrollToPosition look it up again
     * while it is still null, because they can run before setupViews.
     */
    private NotePadRecyclerLayout mElementsLayout;

    // 当前选中的笔类型
    private int brushType;

    /**
     * Set from getContext() in setupViews and setupEditor and cleared in onDetachedFromWindow, so
     * methods that can run after detach check it for null.
     */
    Context mContext;

    /**
     * Container of the brush buttons and color swatches; it receives the paintSettings map and
     * applies swatch selections through applyPaintColor and setPaintColorSelect.
     */
    private GuideLinearLayout paintGuideContainer;
    /**
     * Opens the graffiti_more panel through showPalettePopup.
     */
    private View moreButton;
    /**
     * Opens the color palette panel; setColorEnable turns it off for the eraser and the lasso,
     * where a color does not apply.
     */
    private View colorSelectButton;
    /**
     * Button for brush code 5 (lasso).
     */
    private View lassoView;

    // 编辑背景
    private HandWritingBackgroud mGridBackground;

    /**
     * Sub-tabs of the palette panel at positions 0 (swatches), 1 (color ring) and 2 (values); the
     * selected position is saved under "color_style" when the panel closes and reselected on the
     * next open.
     */
    HwSubTabWidget colorSubTab;

    /**
     * Handle shown while the toolbar is collapsed; its open_view child slides toolLayout back up
     * and hides the handle.
     */
    View openContainer;

    /**
     * Drawing layer found in setupViews; many methods dereference it without a null check, so they
     * assume setupViews has run.
     */
    HandWritingLayout graffitiView;

    /**
     * Single popup slot shared by the stroke, eraser, color and more panels; showPalettePopup
     * closes a showing popup instead of opening a second one.
     */
    PopupWindow toolPopup;

    /**
     * Eyedropper popup shown over a screen capture after the sucker button in the palette panel is
     * tapped.
     */
    PopupWindow colorPickerPopup;

    /**
     * Read by the eyedropper popup's dismiss listener: true applies the sampled color, false
     * reopens the palette panel; it is reset to false each time the eyedropper opens.
     */
    boolean isPaletteChecked;

    /**
     * Set when a move arrives while recording and exposed through isRecordingMoved.
     */
    boolean recordingMoved = false;

    /**
     * Stored by setUpdateCursor and cleared on detach.
     */
    NoteManager.UpdateCursorListener mUpCursorListener;

    /**
     * Toolbar close button; besides its click listener it is the reference point for placing the
     * double-click hint.
     */
    private View mClose;

    /**
     * True from the start of onTouchEvent until an ACTION_UP passes through it.
     */
    private boolean mIsTouching = false;

    /**
     * While true, dispatchTouchEvent skips the stylus-tap handling, over-scroll is disabled, and
     * an ACTION_UP schedules RecordingClickRunnable one second later unless a move cancels it.
     */
    private boolean mIsRecording = false;

    /**
     * RecordingClickRunnable created on first need and reused, so removeCallbacks in onTouchEvent
     * can cancel the pending post.
     */
    private Runnable mRunnable;

    /**
     * Stored by setVisibleToolBarListener and cleared on detach.
     */
    private NoteManager.VisibleToolBarListener mToolBarListener;

    /**
     * Scrolled content container; the drawing layer's offset inside it, taken from screen
     * positions, turns the scroll position into the drawing layer's sync position.
     */
    View allContainer;

    /**
     * Tag container; its height is subtracted from the maximum drawing height, and while scrolling
     * is disallowed touches right of it and above its bottom are refused.
     */
    private View mTag;

    /**
     * Its width is the source width for the thumbnail in captureBitmap.
     */
    private FrameLayout frameLayout;

    /**
     * downRawY keeps the stylus down position for the tap test; lastRawY keeps the raw Y of the
     * previous intercepted event for the mode 2 move threshold.
     */
    private float downRawY;
    private float lastRawY;

    private float downRawX;

    /**
     * Time of the last stylus ACTION_DOWN, used for the 200 ms tap limit in dispatchTouchEvent.
     */
    private long downTime;

    /**
     * Width from the previous onMeasure; a change of more than one pixel closes the popups.
     */
    private int lastMeasuredWidth;

    /**
     * The two eraser radio buttons are assigned in initEraserPanel on the pen kit path;
     * setEraserType unchecks one when the other is chosen.
     */
    private RadioButton lineEraserButton;

    private RadioButton pixelEraserButton;

    /**
     * Bound to graffitiView in setupViews and unbound on detach.
     */
    private HandWritingGraffitiPresenter graffitiPresenter = new HandWritingGraffitiPresenter();

    // 应用侧画笔支持情况
    private boolean mIsSupportPen = false;

    /**
     * When true the drawing layer stops accepting fingers and finger touches on it are consumed in
     * onInterceptTouchEvent; updatePenSupport derives it.
     */
    boolean onlyPen = false;

    /**
     * Whether a pen is connected, as last read by updatePenSupport; it also enables the pen option
     * in the more panel.
     */
    boolean penConnected = false;

    /**
     * When false, requestChildFocus is swallowed, so a child taking focus does not reach the
     * scroll view's own handling, which scrolls to that child.
     */
    private boolean allowRequestChildFocus = true;

    // 监听笔设置改变
    private ContentObserver penObserver;

    // 笔状态
    boolean isGraffitiState;

    /**
     * Outer container passed to setupViews; the toolbar, grid background and the views measured in
     * scrollToPosition are looked up in it.
     */
    private NoteContentView contentView;

    /**
     * With an external display, scroll-wheel events are consumed while this is true.
     */
    private boolean drawerOpen = false;

    /**
     * When false, onTouchEvent refuses single-pointer touches outside the drawing layer's
     * horizontal span or in the region right of and above the tag container.
     */
    private boolean allowScroll = true;

    // ToolBar默认打开
    boolean toolbarOpen = true;

    // 颜色Map
    private Map<Integer, Integer> colorIndexMap = new HashMap<>();

    /**
     * Whether the last stylus ACTION_DOWN landed on an element; such a press is not redirected to
     * the last text view.
     */
    private boolean mTouchedElement = false;

    private View colorSelectDescView;

    private View guideView;

    /**
     * Time of the last accepted clear-all tap, for the one-second debounce in onClick.
     */
    private long mLastDeleteTime = 0L;

    /**
     * Registered for the stylus double-click action in onAttachedToWindow and unregistered in
     * onDetachedFromWindow.
     */
    private StylusReceiver mReceiver = new StylusReceiver();

    /**
     * In-memory copy of colors, stroke levels and eraser type, filled in setupViews; stroke and
     * eraser changes are written both here and through DeviceUtils, and the map is shared with
     * paintGuideContainer.
     */
    private final HashMap<String, Integer> paintSettings = new HashMap<>();

    /**
     * Bound to the main looper.
     */
    final Handler mHandler = new MyHandler(this, Looper.getMainLooper());

    View.OnLayoutChangeListener layoutChangeListener = new EditorLayoutChangeListener(this);

    private View.OnClickListener galleryClickListener = new GalleryClickListener(this);

    private AlphaSlider.ColorChangeListener colorChangedListener = new ColorChangedListener(this);

    /**
     * The single-argument form passes null attributes.
     */
    public NoteEditorScrollView(Context context) {
        super(context, null);
    }

    public NoteEditorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteEditorScrollView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    /**
     * 获取笔保存的粗细
     *
     * @param context 上下文对象
     * @param key     粗细标识
     * @return 笔的粗细
     */
    private int readStrokeValue(Context context, String key) {
        // Without a context the lowest fallback level 1 is returned.
        if (context == null || paintSettings == null) {
            AppLogger.e(TAG, "context is null.");
            return 1;
        }

        // Stroke levels default to 2 with pen kit support and to 1 otherwise; for example an
        // unsaved "penStroke" reads as 2 with the pen kit and as 1 without it.
        if (DeviceUtils.isPenKitSupported(context)) {
            // An empty key returns the pen kit default 2 here, while the other branch falls
            // through to the final return 1.
            if (key.isEmpty()) {
                AppLogger.e(TAG, "key is null.");
                return 2;
            } else {
                return paintSettings.getOrDefault(key, 2);
            }
        } else {
            if (key.isEmpty()) {
                AppLogger.e(TAG, "key is null.");
            } else {
                return paintSettings.getOrDefault(key, 1);
            }
        }
        return 1;
    }

    @Override
    public boolean hasStrokes(boolean includeCache) {
        // With includeCache only hasContent decides; without it the drawing must also not report
        // itself empty.
        if (includeCache) {
            return graffitiView.hasContent();
        } else {
            return graffitiView.hasContent() &&
                    !graffitiView.isEmpty();
        }
    }

    /**
     * set lasso to null.
     */
    @Override
    public void resetLassoLayout() {
        if (graffitiView != null) {
            graffitiView.resetLasso();
        }
    }

    /**
     * get Graffiti height.
     *
     * @return graffitiView height gap
     */
    @Override
    public int getHeightGap(int oldGraffitiHeight) {
        // When there is no bitmap yet and nothing to redo, the gap is 0 whatever the current
        // height is.
        if (graffitiView != null && getGraffitiViewBitmap() == null) {
            LinkedList redoList = graffitiView.getRedoList();
            if (redoList == null || redoList.size() <= 0) {
                return 0;
            }
        }
        int newGraffitiHeight = 0;
        if (graffitiView != null) {
            newGraffitiHeight = graffitiView.getGraffitiHeight();
        }
        // Height growth since the caller's snapshot; for example old 800 and new 1200 give 400,
        // and a shrink gives a negative value.
        return newGraffitiHeight - oldGraffitiHeight;
    }

    @Override
    public boolean saveGraffiti(String path) {
        // The changed flag is cleared before the save, and the method returns the save's own
        // result.
        graffitiView.setIsChanged(false);
        return graffitiView.saveGraffiti(path);
    }

    public void setGridType(int gridType) {
        if (mGridBackground == null) {
            return;
        }
        // Types 1 to 3 draw horizontal lines with spacings 24, 12 and 6 and no vertical lines; 4
        // to 6 use the same spacings with vertical lines; any other value draws no lines.
        mGridBackground.setVisibility(GONE);
        switch (gridType) {
            case 1: {
                mGridBackground.setHorizontalGrid(24);
                mGridBackground.setDrawVerticalLine(false);
                break;
            }
            case 2: {
                mGridBackground.setHorizontalGrid(12);
                mGridBackground.setDrawVerticalLine(false);
                break;
            }
            case 3: {
                mGridBackground.setHorizontalGrid(6);
                mGridBackground.setDrawVerticalLine(false);
                break;
            }
            case 4: {
                mGridBackground.setHorizontalGrid(24);
                mGridBackground.setDrawVerticalLine(true);
                break;
            }
            case 5: {
                mGridBackground.setHorizontalGrid(12);
                mGridBackground.setDrawVerticalLine(true);
                break;
            }
            case 6: {
                mGridBackground.setHorizontalGrid(6);
                mGridBackground.setDrawVerticalLine(true);
                break;
            }
            default: {
                mGridBackground.setHorizontalGrid(0);
                mGridBackground.setDrawVerticalLine(false);
                break;
            }
        }

        // The background ends visible whatever its visibility was before the call.
        mGridBackground.setVisibility(VISIBLE);
    }

    @Override
    public int getGraffitiContentHeight() {
        return this.graffitiView != null ? this.graffitiView.getContentHeight() : 0;
    }

    @Override
    public Bitmap getGraffitiViewBitmap() {
        return graffitiView.getBitmap();
    }

    @Override
    public boolean getGraffitiViewEmpty() {
        return graffitiView.isEmpty();
    }

    @Override
    public boolean getGraffitiViewLoaded() {
        return graffitiView.isLoaded();
    }

    public boolean getIsEditPaint() {
        // Mode 3 is handwriting editing, as the field comment on mode says.
        return this.mode == 3;
    }

    /**
     * 应用是否支持笔
     *
     * @return true:支持，false:不支持
     */
    public boolean getIsSupportPen() {
        return mIsSupportPen;
    }

    public void setIsSupportPen(boolean isSupportPen) {
        AppLogger.i(TAG, "isSupportPen" + isSupportPen);
        // Support needs both the caller's flag and the device not being marked pen-unsupported, so
        // a true flag on such a device still stores false.
        mIsSupportPen = isSupportPen && !DeviceUtils.isPenUnsupported();
    }

    public boolean getIsTouching() {
        return mIsTouching;
    }

    public HandWritingLayout getGraffitiView() {
        return graffitiView;
    }

    public boolean isRecordingMoved() {
        return recordingMoved;
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Plain pass-through to the parent's measurement.
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    public boolean isToolbarOpen() {
        return this.toolbarOpen;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister call in onDetachedFromWindow.
        registerBroadCastStylus(getContext());
    }

    @Override
    public void onClick(View view) {
        // The stroke key follows the drawing layer's current paint type, so a level chosen in the
        // stroke panel is saved for the active brush.
        String strokeType = getStrokeType();

        boolean isSelect;
        int id = view.getId();
        // The five stroke buttons map to levels 0 to 4, which saveStrokeSetting stores and
        // applies.
        if (id == R.id.storke_level_1) {
            isSelect = saveStrokeSetting(strokeType, 0);
        } else if (id == R.id.storke_level_2) {
            isSelect = saveStrokeSetting(strokeType, 1);
        } else if (id == R.id.storke_level_3) {
            isSelect = saveStrokeSetting(strokeType, 2);
        } else if (id == R.id.storke_level_4) {
            isSelect = saveStrokeSetting(strokeType, 3);
        } else if (id == R.id.storke_level_5) {
            isSelect = saveStrokeSetting(strokeType, 4);
        } else if (id == R.id.line_eraser_button) {
            // Eraser types are 2 for line and 3 for pixel, the same codes initEraserPanel uses to
            // preselect a button.
            isSelect = setEraserType(2);
        } else if (id == R.id.pixel_eraser_button) {
            isSelect = setEraserType(3);
        } else if (id == R.id.clear) {
            // 增加1s内禁止快速连续点击功能
            long nowTimeClick = System.currentTimeMillis();
            // Taps within 1000 ms of the last accepted one are ignored, and only accepted taps
            // move the timestamp; taps at 0, 400, 800 and 1000 ms accept the first and the last.
            if (nowTimeClick - mLastDeleteTime < 1000L) {
                isSelect = false;
            } else {
                // The dialog is shown when the context is an activity that is not finishing, but
                // the timestamp is updated either way.
                if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                    showEnsureDeleteNoteDialog();
                }

                mLastDeleteTime = nowTimeClick;
                isSelect = false;
            }
        } else {
            isSelect = false;
        }

        // A successful stroke or eraser choice marks the clicked view selected and clears every
        // sibling in its LinearLayout parent; the clear button returns false and changes no
        // selection.
        ViewParent parent = view.getParent();
        if (isSelect && parent instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) parent;
            int childCount = layout.getChildCount();
            int index = layout.indexOfChild(view);

            for (int i = 0; i < childCount; i++) {
                if (i == index) {
                    layout.getChildAt(i).setSelected(true);
                } else {
                    layout.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Popup positions are absolute window coordinates taken when shown, so the hint popup and
        // the tool popups are closed on configuration change.
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
            guidePopup = null;
        }

        dismissPopups();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The observer is removed before mContext is cleared, because unregisterPenObserver needs
        // the context.
        unregisterPenObserver();
        unRegisterBroadCastStylus(getContext());
        // The presenter drops its reference to the drawing layer on detach; setupViews binds it
        // again.
        graffitiPresenter.setGraffitiView(null);

        mToolBarListener = null;
        mUpCursorListener = null;
        mContext = null;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Scroll-wheel events are consumed while the drawer is open on an external display, so the
        // content does not scroll.
        if (event.getAction() == MotionEvent.ACTION_SCROLL && drawerOpen &&
                HnNotePadApplication.isExternalDisplayMode(getContext())) {
            return true;
        }

        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only stylus input as the first pointer, outside handwriting mode and while not
        // recording, goes through the tap redirection below.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && mode != 3 && !mIsRecording) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            // The down time and position are kept for the tap test on ACTION_UP.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downTime = System.currentTimeMillis();
                downRawX = rawX;
                downRawY = rawY;
                // A press on an element is remembered so its release is left to normal dispatch.
                mTouchedElement = mElementsLayout != null
                        && mElementsLayout.containsPoint((int) downRawX, (int) downRawY);
            }
            // The press counts as above the elements when its down Y is above the elements
            // container's top on screen; the container is looked up by id on each event.
            boolean isAboveElements = isAboveView(findViewById(R.id.note_elements_container), downRawY);
            // 笔在内容区下方的短按：取消本次事件，交给最后一个文本视图处理
            if (event.getAction() == MotionEvent.ACTION_UP && !isAboveElements && !mTouchedElement
                    && System.currentTimeMillis() - downTime < 200L
                    && Math.abs(downRawX - rawX) <= DEFAULT_CLICK_RANGE
                    && Math.abs(downRawY - rawY) <= DEFAULT_CLICK_RANGE) {
                // A qualifying tap lasts under 200 ms and drifts at most 24 px on each axis, for
                // example down at (100, 900) and up at (110, 915) after 150 ms; the event itself
                // becomes ACTION_CANCEL so the children under it drop the gesture.
                event.setAction(MotionEvent.ACTION_CANCEL);
                // The last text view of the nested element containers receives the tap in place of
                // the view under the stylus.
                View lastView = findLastTextView(this);
                if (lastView instanceof EditText && ((TextView) lastView).getLayout() != null) {
                    // The copy is set back to an UP event, because setAction ran first; it is
                    // recycled right after use.
                    MotionEvent copyEvent = MotionEvent.obtain(event);
                    copyEvent.setAction(MotionEvent.ACTION_UP);
                    lastView.onTouchEvent(copyEvent);
                    copyEvent.recycle();
                }
                // The drawing layer is told about the stylus tap whether or not a text view
                // received it.
                if (graffitiView != null) {
                    graffitiView.onStylusClick();
                }
            }
        }
        // A rewritten event still reaches the children, now as a cancel.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // When the parent asks to scroll down (positive delta) and the gap from the rectangle's
        // top to the viewport bottom exceeds the title height, the delta is reduced by that
        // height; for example height 1000, scrollY 200, rect.top 900 gives a gap of 300, so with
        // title 120 a delta of 400 becomes 280.
        int scrollDelta = super.computeScrollDeltaToGetChildRectOnScreen(rect);
        if (getRootView() == null) {
            return scrollDelta;
        }
        int titleHeight = getRootView().findViewById(R.id.tag_title).getHeight();
        int scrollY = getScrollY();
        return getHeight() + scrollY - rect.top > titleHeight && scrollDelta > 0
                ? scrollDelta - titleHeight
                : scrollDelta;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent t) {
        if (mElementsLayout == null) {
            mElementsLayout = findViewById(R.id.note_elements_container);
        }
        int toolType = t.getToolType(0);

        // Unknown tool types are intercepted, except in the VR virtual screen mode, where the
        // parent decides.
        if (toolType == MotionEvent.TOOL_TYPE_UNKNOWN) {
            if (ScreenModeManager.getInstance().isVrMode()
                    && ScreenModeManager.getInstance().isVrVirtualScreenMode()) {
                AppLogger.i(TAG, "isVrVirtualScreenMode: "
                        + ScreenModeManager.getInstance().isVrVirtualScreenMode());
                return super.onInterceptTouchEvent(t);
            }
            return true;
        }

        if (graffitiView != null && mode == 3) {
            // The pen-only state is refreshed on each intercepted event, because the pen can
            // connect or the settings can change between gestures.
            updatePenSupport();

            float rawY = t.getRawY();
            int[] pointXY = new int[2];
            graffitiView.getLocationOnScreen(pointXY);
            int graffitiMaxHeight = graffitiView.getMaxGraffitHeight();

            // Touches lower than the drawing layer's top plus its maximum height are consumed with
            // a toast; for example top 300, maximum 2000 and rawY 2400 give 2100, which is over
            // 2000.
            if (graffitiMaxHeight > 0 && rawY - pointXY[1] > graffitiMaxHeight) {
                Context toastContext = DeviceUtils.getThemeContext(getContext());
                ToastHelper.getInstance().showToast(toastContext, R.string.notepad_handwrite_exceed);
                return true;
            }

            // In pen-only mode a finger at or below the drawing layer's top is consumed, so it
            // neither draws nor reaches the children.
            if (onlyPen && t.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && rawY >= pointXY[1]) {
                return true;
            }

            // A single pointer is left to the children, so the drawing layer receives the stroke.
            if (t.getPointerCount() == 1) {
                return false;
            }

            // With two or more pointers the event is fed to this view's own onTouchEvent and
            // intercepted, so multi-finger gestures scroll the note.
            onTouchEvent(t);
            return true;
        }

        // In mode 2 a move of at least MOVE_BOUND from the previous event's raw Y is intercepted
        // and becomes a scroll.
        if (mode == 2 && t.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(lastRawY - t.getRawY()) >= MOVE_BOUND) {
            lastRawY = t.getRawY();
            return true;
        }

        // The reference Y is updated on every event that reaches this point, so the threshold is
        // measured between consecutive events, not from the down position.
        lastRawY = t.getRawY();
        return super.onInterceptTouchEvent(t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        // Popups are placed at window coordinates taken when they were shown, so a width change of
        // more than one pixel closes them.
        if (Math.abs(lastMeasuredWidth - width) > 1) {
            dismissPopups();
        }

        if (toolLayout != null && getContext() != null) {
            int viewWidth = getMeasuredWidth();
            ViewGroup.LayoutParams layoutParams = toolLayout.getLayoutParams();

            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                // At 424 dp or narrower with the pen kit, the toolbar fills the width with no
                // padding and the phone background; otherwise it wraps its content with 28 dp side
                // padding and the regular background.
                if (viewWidth <= DeviceUtils.dp2px(getContext(), 424.0F) && HandWritingView.isPenKit()) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    toolLayout.setPadding(0, 0, 0, 0);
                    toolLayout.setLayoutParams(params);
                    toolLayout.setBackground(getContext().getDrawable(R.drawable.graffiti_tool_phone_bg));
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    final int padding = DeviceUtils.dp2px(getContext(), 28.0F);
                    toolLayout.setPadding(padding, 0, padding, 0);
                    toolLayout.setLayoutParams(params);
                    toolLayout.setBackground(getContext().getDrawable(R.drawable.graffiti_tool_bg));
                }
            }
        }

        awakenScrollBars();
        lastMeasuredWidth = width;
        // The measured size is set again to the values the parent measurement produced.
        setMeasuredDimension(width, getMeasuredHeight());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (graffitiView != null) {
            int[] mGraffitiViewXY = new int[2];
            int[] mAllViewContainerXY = new int[2];
            graffitiView.getLocationOnScreen(mGraffitiViewXY);
            allContainer.getLocationOnScreen(mAllViewContainerXY);

            // The target is the scroll offset minus the drawing layer's offset inside
            // allContainer; for example t 500, drawing layer at screen Y 1300 and container at 400
            // give 500 - 900 = -400. Negative scroll values from over-scroll are skipped.
            if (t >= 0) {
                int postion = t - (mGraffitiViewXY[1] - mAllViewContainerXY[1]);
                AppLogger.d(TAG,
                        "onScrollChanged t: " + t + ", mGraffitiView screen Y: " + mGraffitiViewXY[1]
                                + ", mAllViewContainer screen Y: " + mAllViewContainerXY[1] + ", target: " + postion);
                graffitiView.syncPosition(postion, getHeight(), false);
            }
        }

        // The elements container loads content according to the new and old scroll positions.
        if (mElementsLayout != null) {
            mElementsLayout.updateLoadOnScroll(t, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // After a size change the drawing layer is resynced with the flag set to true, which also
        // refreshes the paint state.
        if (graffitiView != null) {
            syncGraffitiPosition(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Marked as touching for the whole gesture; ACTION_UP below clears it.
        mIsTouching = true;
        // Refreshes the pen-only state before the event is handled.
        checkAllowStylus(ev);
        if (mElementsLayout == null) {
            mElementsLayout = findViewById(R.id.note_elements_container);
        }
        float touchX = ev.getX();
        float touchY = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // In handwriting mode the drawing layer is told that the stroke ended.
            if (graffitiView != null && mode == 3) {
                graffitiView.onTouchUp();
            }
            if (mIsRecording && getHandler() != null) {
                if (mRunnable == null) {
                    mRunnable = new RecordingClickRunnable(this);
                }
                // While recording, a release schedules the recording click one second later.
                getHandler().postDelayed(mRunnable, 1000L);
            }
            mIsTouching = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mIsRecording) {
            // Any move during recording marks the gesture as moved and cancels the pending click,
            // so only a release without movement fires it.
            recordingMoved = true;
            if (getHandler() != null && mRunnable != null) {
                getHandler().removeCallbacks(mRunnable);
            }
        }
        int toolType = ev.getToolType(0);
        // Unknown tool types skip the region checks and go straight to the scroll view.
        if (toolType == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return super.onTouchEvent(ev);
        }
        // With scrolling disallowed, a single pointer outside the drawing layer's horizontal span,
        // or right of and above the tag container, is refused by returning false.
        if (graffitiView != null && mTag != null && !allowScroll) {
            if (ev.getPointerCount() == 1) {
                if (touchX < graffitiView.getLeft() || touchX > graffitiView.getRight() ||
                        (touchX > mTag.getRight() && touchY < mTag.getBottom())) {
                    return false;
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    public void updateColorDescription() {
        if (colorSelectDescView != null) {
            // The spoken color description is white in dark mode and black otherwise.
            String colorDesc = DeviceUtils.isDarkMode(getContext()) ?
                    getResources().getString(R.string.notepad_talkback_color_White) :
                    getResources().getString(R.string.notepad_talkback_color_Black);
            colorSelectDescView.setContentDescription(colorDesc);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (allowRequestChildFocus) {
            super.requestChildFocus(child, focused);
        }
    }

    @Override
    public void requestGraffitiFocus() {
        if (graffitiView != null) {
            // The layer is made focusable, also in touch mode, before requestFocus, because
            // requestFocus does not move focus to a view that cannot take it.
            graffitiView.setFocusable(true);
            graffitiView.setFocusableInTouchMode(true);
            graffitiView.requestFocus();
        }
    }

    public void setupTouchListener() {
        setOnTouchListener(new ScrollTouchListener(this));
    }

    public void setAllowRequestChildFocus(boolean allow) {
        this.allowRequestChildFocus = allow;
    }

    public void setAllowScroll(boolean allow) {
        allowScroll = allow;
    }

    public void setDrawerStatus(boolean isOpen) {
        drawerOpen = isOpen;
    }

    @Override
    public void setIsGraffitiState(boolean isGraffitiState) {
        this.isGraffitiState = isGraffitiState;
    }

    public void setIsRecording(boolean isRecording) {
        // Over-scroll is disabled while recording and restored afterwards.
        if (isRecording) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            setOverScrollMode(OVER_SCROLL_ALWAYS);
        }
        mIsRecording = isRecording;
    }

    @Override
    public void setMode(int mNewMode) {
        // The old mode is kept so that leaving handwriting mode can restore a drawing brush.
        final int oldMode = mode;
        this.mode = mNewMode;

        if (graffitiView != null) {
            graffitiView.setMode(this.mode);
            // Any mode other than 3 hides the toolbar and its open handle.
            if (mode != 3) {
                toolLayout.setVisibility(GONE);
                openContainer.setVisibility(GONE);
            }

            // Entering mode 3 shows the toolbar when the decor height exceeds the window's visible
            // height by no more than the navigation bar height; for example decor 2400 and visible
            // 2280 give 120, which passes against a bar of 130.
            if (this.mode == 3) {
                if (mContext instanceof Activity) {
                    View decorView = ((Activity) mContext).getWindow().getDecorView();
                    Rect visibleRect = new Rect();
                    decorView.getWindowVisibleDisplayFrame(visibleRect);
                    int visibleHeight = visibleRect.bottom - visibleRect.top;
                    int heightDifference = decorView.getHeight() - visibleHeight;
                    if (heightDifference <= IntentUtils.getNavigationBarHeight((Activity) mContext)) {
                        showToolLayout();
                    }
                }
            }

            // When leaving mode 3 with the eraser (0) or lasso (5) stored, a drawing brush is
            // stored instead so the next session does not start with them.
            int brushType = getPaintSetting("paintBrush");
            if (oldMode == 3 && mode != oldMode && (brushType == 0 || brushType == 5)) {
                postReversePaintType();
            }
        }
    }

    /**
     * 逆转笔类型。
     */
    private void postReversePaintType() {
        // The pen kit path restores the remembered lastBrush; otherwise the pen (1) is stored.
        if (HandWritingView.isPenKit()) {
            DeviceUtils.putInt(getContext(), "paintBrush", lastBrush);
        } else {
            DeviceUtils.putInt(getContext(), "paintBrush", 1);
        }
    }

    public void setPaintColor(int color) {
        // The brush is read from the stored preference with default 1 and mapped through
        // colorIndexMap to its swatch index (2→0, 1→1, 3→2, 4→3, 0→4) before the swatch is
        // updated.
        int brushType = DeviceUtils.getInt(getContext(), "paintBrush", 1);
        if (paintGuideContainer != null && colorIndexMap != null) {
            int defaultColorIndex = colorIndexMap.get(brushType);
            paintGuideContainer.applyPaintColor(mContext, defaultColorIndex, color, true);
        } else {
            AppLogger.e(TAG, "setPaintColor setBrushBackground failed.");
        }

        // The drawing layer receives the color even when the swatch update was skipped.
        if (graffitiView != null) {
            graffitiView.setPaintColor(color);
        } else {
            AppLogger.e(TAG, "setPaintColor failed, mGraffitiView null.");
        }
    }

    /**
     * 设置笔的粗细。
     *
     * @param strokeLevel 笔的粗细
     */
    @Override
    public void setPaintStroke(int strokeLevel) {
        if (graffitiView != null) {
            graffitiView.setPaintStroke(strokeLevel, true);
        }
    }

    @Override
    public void setUpdateCursor(NoteManager.UpdateCursorListener listener) {
        this.mUpCursorListener = listener;
    }

    final void dismissPopups() {
        // Both popups are closed and their references dropped when showing, so the next
        // showPalettePopup builds a new window.
        if (toolPopup != null && toolPopup.isShowing()) {
            toolPopup.dismiss();
            toolPopup = null;
        }
        if (colorPickerPopup != null && colorPickerPopup.isShowing()) {
            colorPickerPopup.dismiss();
            colorPickerPopup = null;
        }
    }

    private void initEraserPanel(View panel) {
        // The cached eraser type decides the preselected radio button, with line (2) as the
        // default.
        int eraserType = paintSettings.getOrDefault("eraserType", 2);
        View clearAll = panel.findViewById(R.id.clear);
        View clearAllText = panel.findViewById(R.id.clear_all);
        DeviceUtils.bindClearAllViews(clearAll, clearAllText, mContext);
        // The eraser radio buttons are looked up and wired only on the pen kit path; the clear
        // button is wired on both.
        if (HandWritingView.isPenKit()) {
            pixelEraserButton = panel.findViewById(R.id.pixel_eraser_button);
            lineEraserButton = panel.findViewById(R.id.line_eraser_button);

            // In right-to-left layouts the two radio buttons keep a left-to-right direction.
            if (DeviceUtils.isRtlLayout()) {
                lineEraserButton.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                pixelEraserButton.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            switch (eraserType) {
                case 2: {
                    lineEraserButton.setChecked(true);
                    break;
                }
                case 3: {
                    pixelEraserButton.setChecked(true);
                    break;
                }
                default:
                    break;
            }
            pixelEraserButton.setOnClickListener(this);
            lineEraserButton.setOnClickListener(this);
        }

        // The clear button goes to onClick, which debounces it and shows the confirmation dialog.
        clearAll.setOnClickListener(this);
    }

    private boolean setEraserType(int eraserType) {
        // A stylus view is created to pass the chosen tool action to the stylus feature layer.
        HnStylusView stylusView = new HnStylusView(getContext());
        int currentEraseType = paintSettings.getOrDefault("eraserType", 2);
        // The action-change key is written as 5 when the type changes and 4 when the same type is
        // chosen again.
        if (currentEraseType != eraserType) {
            DeviceUtils.putInt(getContext(), "eraser_action_change", 5);
        } else {
            DeviceUtils.putInt(getContext(), "eraser_action_change", 4);
        }
        stylusView.setToolAction(eraserType);
        // Pixel erasing (3) sets an eraser ratio of 30, unchecks the line button and shows the
        // pixel icon; any other type unchecks the pixel button and shows the line icon.
        if (eraserType == 3) {
            stylusView.setEraserRatio(30);
            lineEraserButton.setChecked(false);
            eraseButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.erase_pixel));
        } else {
            pixelEraserButton.setChecked(false);
            eraseButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.erase));
        }
        OrientationUtils.reportEraserType(mContext, eraserType);
        // The type is persisted and cached, so initEraserPanel and the next setEraserType see it.
        DeviceUtils.putInt(getContext(), "eraserType", eraserType);
        paintSettings.put("eraserType", eraserType);
        // EraserChangeRunnable runs 150 ms later on a Handler of the calling thread.
        new Handler().postDelayed(new EraserChangeRunnable(this), 150L);

        // Returning true lets onClick mark the clicked radio button selected.
        return true;
    }

    @Override
    public void setVisibleToolBarListener(NoteManager.VisibleToolBarListener visibleToolBarListener) {
        mToolBarListener = visibleToolBarListener;
    }

    private void showToolLayout() {
        if (this.toolLayout == null) {
            return;
        }
        this.toolLayout.setVisibility(View.VISIBLE);
        // A collapsed toolbar is pushed 92 dp down and the open handle appears; the handle's
        // animation later brings the translation from 92 dp back to 0.
        if (this.toolbarOpen) {
            this.openContainer.setVisibility(View.GONE);
        } else {
            this.toolLayout.setTranslationY(DeviceUtils.dp2px(mContext, 92.0F));
            this.openContainer.setVisibility(View.VISIBLE);
        }
    }

    final View findPlayView(View parentView) {
        View view = parentView;

        // Walks down through the first child of nested element containers until a visible play
        // layout is found; if a level has no container or an empty one, the view reached so far is
        // returned, which can be parentView itself.
        while (view != null && view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            View playLayout = parent.findViewById(R.id.play_layout);
            if (playLayout != null && playLayout.getVisibility() == View.VISIBLE) {
                return playLayout;
            }
            final LinearLayout elementsLayout = parent.findViewById(R.id.note_elements_container);
            if (elementsLayout == null || elementsLayout.getChildCount() == 0) {
                break;
            }

            view = elementsLayout.getChildAt(0);
        }
        return view;
    }

    private void updatePenSupport() {
        // Without app-level pen support, pen-only mode and the connected flag are both false and
        // fingers may draw.
        if (!getIsSupportPen()) {
            onlyPen = getIsSupportPen();
            penConnected = getIsSupportPen();
            if (graffitiView != null) {
                graffitiView.setSupportFinger(!onlyPen);
            }
            return;
        }
        penConnected = DeviceUtils.isPenConnected(mContext);

        if (penConnected) {
            // The stored "onlyPen" value is -1 when unset, 1 for on and anything else for off.
            int penSwitchStatus = DeviceUtils.getInt(getContext(), "onlyPen", -1);
            // With a pen connected: a stored 1 gives pen-only; an unset value gives pen-only when
            // the stylus setting is enabled; a stored 0 gives false. Without a connected pen it is
            // false.
            if (penSwitchStatus == 1 || DeviceUtils.isStylusEnabled(mContext)) {
                if (penSwitchStatus == -1) { // 初始值情况
                    onlyPen = penConnected;
                } else {
                    onlyPen = penSwitchStatus == 1;
                }
            } else {
                onlyPen = false;
            }
        } else {
            onlyPen = penConnected;
        }

        if (graffitiView != null) {
            graffitiView.setSupportFinger(!onlyPen);
        }
    }

    /**
     * 查找最后一个文本视图
     *
     * @param parentView 需要被查找的视图
     * @return 返回找到的Text View视图
     */
    final View findLastTextView(View parentView) {
        View view = parentView;

        // Walks down through the last child of nested element containers until a level has no
        // container or no children.
        while (view != null && view instanceof ViewGroup) {
            LinearLayout elementLayout = ((ViewGroup) view).findViewById(R.id.note_elements_container);
            if (elementLayout == null) {
                break;
            }
            int childCount = elementLayout.getChildCount();
            if (childCount == 0) {
                break;
            }
            view = elementLayout.getChildAt(childCount - 1);
        }

        // A RelativeLayout yields its bullet text view and a LinearLayout its attachment text
        // view; any other view is returned as found, and the lookups can return null.
        if (view instanceof RelativeLayout) {
            view = view.findViewById(R.id.bullet_textview);
        } else if (view instanceof LinearLayout) {
            view = view.findViewById(R.id.attachment_right_text);
        } else {
            AppLogger.i(TAG, "The Last child is text view.");
        }

        return view;
    }

    private int getPaintSetting(String key) {
        // Settings read from the drawing layer default to 2 with the pen kit and to 1 otherwise.
        if (HandWritingView.isPenKit()) {
            return graffitiView.getSetting(key, 2);
        } else {
            return graffitiView.getSetting(key, 1);
        }
    }

    private void checkAllowStylus(MotionEvent ev) {
        // Runs on each touch so pen-only mode follows the current pen and settings state.
        updatePenSupport();
        if (graffitiView != null && mode == 3 && onlyPen) {
            int[] mGraffitiViewXY = new int[2];
            int[] mScrolllViewXY = new int[2];
            graffitiView.getLocationOnScreen(mGraffitiViewXY);
            getLocationOnScreen(mScrolllViewXY);
            int y = mGraffitiViewXY[1];
            int scrollYLimit = mScrolllViewXY[1];
        }
    }

    /**
     * 保存画笔类型
     *
     * @param type 画笔类型
     *             1: 钢笔
     *             2：圆珠笔
     *             3：铅笔
     *             4：水彩笔
     *             5：套索笔
     * @return 画笔类型
     */
    private int saveBrushType(int type) {
        // Only the default brush of the current path is persisted: the pen (1) without the pen
        // kit, ballpoint (2) with it; other types are just returned, so with the pen kit type 3 is
        // not written and 3 is returned.
        if (!HandWritingView.isPenKit()) {
            if (type == 1) {
                DeviceUtils.putInt(getContext(), "paintBrush", type);
            }
        } else {
            if (type == 2) {
                DeviceUtils.putInt(getContext(), "paintBrush", type);
            }
        }
        return type;
    }

    /**
     * 刷新各笔的颜色选中态。
     *
     * @return 返回水彩笔颜色
     */
    private int getColor() {
        // Refreshes the selected swatch of the four drawing brushes from stored colors without
        // firing change events, and returns the marker color, green by default.
        int defaultBallColor = Color.BLACK;
        int defaultPenColor = Color.BLACK;
        int defaultPencilColor = Color.BLACK;
        int defaultMarkColor = Color.GREEN;
        int ballColor =
                DeviceUtils.getInt(getContext(), "ball_color", defaultBallColor);
        updateColorSelection(ballColor, colorIndexMap.get(2), false);
        int penColor =
                DeviceUtils.getInt(getContext(), "pen_color", defaultPenColor);
        updateColorSelection(penColor, colorIndexMap.get(1), false);
        int pencilColor =
                DeviceUtils.getInt(getContext(), "pencil_color", defaultPencilColor);
        updateColorSelection(pencilColor, colorIndexMap.get(3), false);
        int markColor =
                DeviceUtils.getInt(getContext(), "marker_color", defaultMarkColor);
        updateColorSelection(markColor, colorIndexMap.get(4), false);

        return markColor;
    }

    @Override
    public void updateGraffitiState(boolean isMoveGraffitiView, boolean fromMainActivity) {
        if (graffitiView == null) {
            return;
        }

        // The drawing layer is moved first when requested, before the mode-specific setup.
        if (isMoveGraffitiView) {
            graffitiView.moveGraffitiView();
        }
        if (this.mode == 3) {

            if (graffitiView != null) {

                showToolLayout();

                // A lastBrush of -1 makes applyBrushType raise the current brush button by 16 dp
                // without animation.
                applyBrushType(getContext(), brushType, -1);

                int graffitiViewScrollVPos = 0;
                // When coming from the main activity, the drawing layer's offset inside
                // allContainer is measured; if the scrollable range is no larger than that offset
                // the layer aligns to the bottom, for example container 3000 and viewport 1800
                // give 1200, and an offset of 1500 aligns it.
                if (fromMainActivity) {
                    int[] mGraffitiViewXY = new int[2];
                    int[] mScrolllViewXY = new int[2];
                    graffitiView.getLocationOnScreen(mGraffitiViewXY);
                    allContainer.getLocationOnScreen(mScrolllViewXY);
                    graffitiViewScrollVPos = mGraffitiViewXY[1] - mScrolllViewXY[1];

                    if (allContainer.getHeight() - getHeight() <= graffitiViewScrollVPos) {
                        graffitiView.alignBottom();
                    }
                }

                setColorEnable(true);
                setGridType(NoteManager.getGridType());

                // The stored guide status is reset to 0 on each entry into handwriting mode.
                graffitiView.putSetting("guideStatus", 0);

                // The drawing height is capped at the content height minus the tag container's
                // height.
                final int maxHeight = allContainer.getHeight() - mTag.getHeight();
                graffitiView.setMaxHeight(maxHeight);

                if (fromMainActivity) {
                    View emptyTitle = findViewById(R.id.tag_title);
                    // A global layout listener on allContainer gets the title view, the measured
                    // offset and the observer.
                    final ViewTreeObserver containerObserver = allContainer.getViewTreeObserver();
                    containerObserver.addOnGlobalLayoutListener(
                            new GraffitiLayoutListener(this, emptyTitle, graffitiViewScrollVPos, containerObserver));
                }

                syncGraffitiPosition(true);
                // A new ToolLayoutListener is added on each call in handwriting mode.
                viewTreeObserver = toolLayout.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ToolLayoutListener(this));
            }

        } else {
            // Outside handwriting mode the grid, toolbar and open handle are hidden.
            mGridBackground.setVisibility(GONE);
            toolLayout.setVisibility(GONE);
            openContainer.setVisibility(GONE);
        }

        // The eraser button is deselected and the drawing layer gets the stored brush in both
        // branches.
        View eraserView = paintGuideContainer.findViewById(R.id.erase);
        eraserView.setSelected(false);

        graffitiView.setPaint(getPaintSetting("paintBrush"));
    }

    public interface ChangeListener {
        void onChanged();
    }

    public interface Callback {
    }

    public void syncGraffitiPosition(boolean syncPainst) {
        // Uses the same formula as onScrollChanged, the scroll offset minus the drawing layer's
        // offset inside allContainer, but reads the current scroll position and then refreshes the
        // paint state.
        if (graffitiView == null || allContainer == null) {
            return;
        }
        int[] mGraffitiViewXY = new int[2];
        int[] mAllViewContainerXY = new int[2];
        graffitiView.getLocationOnScreen(mGraffitiViewXY);
        allContainer.getLocationOnScreen(mAllViewContainerXY);

        int postion = getScrollY() - (mGraffitiViewXY[1] - mAllViewContainerXY[1]);
        graffitiView.syncPosition(postion, getHeight(), syncPainst);
        refreshPaintState(false);
    }

    public void refreshPaintState(boolean needUpdate) {
        if (graffitiView == null) {
            AppLogger.e(TAG, "mGraffitiView context is null.");
            return;
        }

        // The drawing layer's current type becomes the lastBrush for applyBrushType, so the
        // buttons animate when it differs from the remembered brush.
        int idForEditorMode = graffitiView.getPaintType();
        int brushType = getPaintSetting("paintBrush");

        // 如果现在状态是橡皮擦或套索笔并且需要更新笔状态，则取保存的笔状态
        if (needUpdate && (brushType == 0 || brushType == 5)) {
            brushType = getPaintSetting("lastPaintBrush");

            // Pending strokes are flushed when falling back from the eraser or lasso.
            graffitiView.flushStrokes();
        }

        // The color button is enabled for drawing brushes and left unchanged for the eraser and
        // lasso.
        if (brushType != 0 && brushType != 5) {
            setColorEnable(true);
        }

        saveBrushType(brushType);
        // The remembered brushType field, not the local value above, picks the brush that is
        // applied.
        applyBrushType(getContext(), this.brushType, idForEditorMode);
    }

    @Override
    public void hideKeyboard() {
        // After detach the context is null and nothing is done.
        if (mContext == null) {
            return;
        }
        Object object = mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (object instanceof InputMethodManager) {
            // The keyboard is hidden through the title view's window token after it loses focus.
            View emptyTitle = findViewById(R.id.title);
            if (emptyTitle != null) {
                emptyTitle.clearFocus();
                InputMethodManager imm = (InputMethodManager) object;
                imm.hideSoftInputFromWindow(emptyTitle.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 切笔动画，目标View移到上面，原View移回原位置。
     *
     * @param oldBrush   原笔类型
     * @param targetView 目标View
     */
    private void switchBrushView(int oldBrush, View targetView) {
        AppLogger.i(TAG, "selectCloseView");
        // Only drawing brushes and the lasso update brushType; with the eraser as target the field
        // keeps the previous brush, which onBrushDoubleClick uses to switch back from the eraser.
        if (targetView == ballButton) {
            brushType = 2;
        } else if (targetView == penButton) {
            brushType = 1;
        } else if (targetView == pencilButton) {
            brushType = 3;
        } else if (targetView == markerButton) {
            brushType = 4;
        } else if (targetView == lassoView) {
            brushType = 5;
        }

        // Popups anchored to the old brush button are closed before the buttons move.
        dismissPopups(); // 收起弹出框

        View oldView;
        // Codes without a case, including 1 and -1, map to the pen button.
        switch (oldBrush) {
            case 0:
                oldView = eraseButton;
                break;
            case 2:
                oldView = ballButton;
                break;
            case 3:
                oldView = pencilButton;
                break;
            case 4:
                oldView = markerButton;
                break;
            case 5:
                oldView = lassoView;
                break;
            default:
                oldView = penButton;
                break;
        }
        // Over 200 ms the target button rises from 0 to -16 dp while the old button sinks from -16
        // dp back to 0; only the animated fraction is used, not the animated value.
        if (targetView != null && oldView != null) {
            // 动画
            final int dropLength = DeviceUtils.dp2px(getContext(), 16.0F);
            final ValueAnimator alphaAnima = ValueAnimator.ofFloat(0.0F, 16.0F);
            alphaAnima.setInterpolator(new a_2(0.3F, 0.15F, 0.1F, 0.85F));
            alphaAnima.setDuration(200L);
            final View lastView = oldView;
            alphaAnima.addUpdateListener(animation -> {
                float ratio = animation.getAnimatedFraction();
                float offset = -dropLength;
                targetView.setTranslationY(offset * ratio);
                lastView.setTranslationY((1.0F - ratio) * offset);
            });

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(alphaAnima);
            animatorSet.start();
        }
    }

    /**
     * 切换笔模式。
     *
     * @param lastType   上一个笔类型
     * @param switchType 切换笔类型
     * @param view       目标View
     */
    private void switchBrushMode(int lastType,
                                 int switchType, View view) {
        // Used for the eraser (0) and the lasso (5): the paint type is set, persisted, animated
        // from the old button, and color choice is disabled.
        if (graffitiView != null) {
            graffitiView.setPaint(switchType);
        }

        DeviceUtils.putInt(getContext(), "paintBrush", switchType);
        switchBrushView(lastType, view);
        setColorEnable(false);
    }

    private boolean saveStrokeSetting(String strokeType, int strokeLevel) {
        // The level is persisted, cached and applied to the drawing layer; the constant true lets
        // onClick highlight the button.
        DeviceUtils.putInt(getContext(), strokeType, strokeLevel);
        paintSettings.put(strokeType, strokeLevel);
        setPaintStroke(strokeLevel);

        return true;
    }

    /**
     * 更新画笔视图
     *
     * @param context 上下文对象
     */
    private void updatePaint(Context context) {
        // Early returns leave brushType at its previous value.
        if (context == null) {
            AppLogger.e(TAG, "updatePaint context is null.");
            return;
        }

        if (graffitiView == null) {
            AppLogger.e(TAG, "updatePaint mGraffitiView is null.");
            return;
        }

        int brushType = getPaintSetting("paintBrush");

        // 防止第一次就进入橡皮擦或套索画笔模式
        if (brushType == 0 || brushType == 5) {
            brushType = getPaintSetting("lastPaintBrush");
            graffitiView.flushStrokes();
        }

        // Color choice is enabled because the resolved brush is a drawing brush.
        setColorEnable(true);

        saveBrushType(brushType);
        // The field set here is the brush that later updateGraffitiState and refreshPaintState
        // apply.
        this.brushType = brushType;

        // Pen-only state is initialised while the views are set up.
        updatePenSupport();
    }

    private void registerBroadCastStylus(Context context) {
        if (context == null) {
            return;
        }
        AppLogger.i(TAG, "registerBroadCastStylus");
        // Listens for the stylus double-click action; each matching broadcast reaches
        // onBrushDoubleClick.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.stylus.action.STYLUS_DOUBLE_CLICK");
        context.registerReceiver(mReceiver, intentFilter);
    }

    private void unRegisterBroadCastStylus(Context context) {
        if (context == null || mReceiver == null) {
            return;
        }
        AppLogger.i(TAG, "unRegisterBroadCastStylus");
        context.unregisterReceiver(mReceiver);
    }

    public void unregisterPenObserver() {
        // The reference is cleared so a later setupViews registers a new observer.
        if (mContext != null && penObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(penObserver);
            penObserver = null;
        }
    }

    /**
     * Turns the swatches and the color button on or off together.
     */
    private void setColorEnable(boolean colorEnable) {
        if (paintGuideContainer != null) {
            paintGuideContainer.setColorEnable(colorEnable);
        }

        if (colorSelectButton != null) {
            colorSelectButton.setEnabled(colorEnable);
            colorSelectButton.setClickable(colorEnable);
        }
    }

    /**
     * 显示笔双击切换提示，只显示一次。
     */
    public void showDoubleClickSwitchGuide() {
        // The hint needs the pen kit and a connected pen; the model string read from global
        // settings is compared with a fixed list of accepted models.
        if (HandWritingView.isPenKit() && penConnected) {
            boolean isSupportedPencil;
            if (mContext != null) {
                ContentResolver contentResolver = mContext.getContentResolver();
                String modelNumber;
                if (contentResolver == null) {
                    modelNumber = "";
                } else {
                    modelNumber = Settings.Global.getString(contentResolver, "honor_bt_pencil_model_number");
                }
                isSupportedPencil = "AD54s".equals(modelNumber) || "Magic-Pencil 3".equals(modelNumber)
                        || "HONOR Magic-Pencil 3".equals(modelNumber);
            } else {
                isSupportedPencil = false;
            }
            if (isSupportedPencil) {
                AppLogger.i(TAG, "showDoubleClickSwitchGuide");
                // A shared-preferences flag makes the hint appear once; it is set after the popup
                // is shown.
                SharedPreferences sp =
                        mContext.getSharedPreferences("double_click_switch", Context.MODE_PRIVATE);
                boolean isShowDoubleClickSwitchGuide = sp.getBoolean("double_click_switch", false);

                // 只初始化一次
                if (graffitiView != null && !isShowDoubleClickSwitchGuide) {
                    AppLogger.i(TAG, "initDoubleClickSwitchGuide");
                    guideView = LayoutInflater.from(mContext)
                            .inflate(R.layout.double_click_switchover_guide, null, false);
                    TextView iKnowText = guideView.findViewById(R.id.double_click_switchover_I_know);
                    iKnowText.setOnClickListener(v -> guidePopup.dismiss());

                    TextView textView = guideView.findViewById(R.id.double_click_switchover_text);
                    ViewGroup.LayoutParams textViewLayoutParams = textView.getLayoutParams();
                    // The guide is measured, its text width is capped at two thirds of the screen
                    // width if wider (720 px on a 1080 px screen), and it is measured again with
                    // the cap.
                    guideView.measure(0, 0);
                    int maxWidth = DeviceUtils.getScreenWidth(mContext, 0) * 2 / 3;
                    if (guideView.getMeasuredWidth() > maxWidth) {
                        textViewLayoutParams.width = maxWidth;
                    }
                    guideView.measure(0, 0);

                    guidePopup = new PopupWindow(guideView, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    guidePopup.setBackgroundDrawable(
                            new ColorDrawable(mContext.getResources().getColor(R.color.magic_transparent)));
                    if (guidePopup != null && guidePopup.getContentView() != null) {
                        if (!(graffitiView.getView() instanceof View)) {
                            return;
                        }
                        View view = (View) graffitiView.getView();
                        int[] mGraffitiViewXY = new int[2];
                        view.getLocationInWindow(mGraffitiViewXY);
                        int graffitiLeft = mGraffitiViewXY[0];
                        int graffitiTop = mGraffitiViewXY[1];

                        mClose.getLocationInWindow(mGraffitiViewXY);
                        int closeLeft = mGraffitiViewXY[0];
                        int closeTop = mGraffitiViewXY[1];

                        // The x offset centres the guide over the close button relative to the
                        // drawing layer's left edge; close at 500 with width 80, layer left 40 and
                        // guide width 400 give 500 + 40 - 40 - 200 = 300.
                        int xOffset = closeLeft + (mClose.getWidth() / 2) - graffitiLeft -
                                (guideView.getMeasuredWidth() / 2);
                        // The y offset is the close button's top minus the layer's top minus the
                        // guide height.
                        int yOffset = closeTop - graffitiTop - guideView.getMeasuredHeight();
                        guidePopup.showAsDropDown(view, xOffset, yOffset);

                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("double_click_switch", true);
                        editor.apply();
                    }
                }
                // The log below is for the case where pen conditions or the model check fail.
                return;
            }
        }
        AppLogger.i(TAG, "is not use penkit or pen is not connected or not AD54S");
    }

    @Override
    public String recognizeText(CharSequence rawString) {
        return graffitiView.recognizeText(rawString);
    }

    private void applyBrushType(Context context, int brushType, int lastBrush) {
        // getColor refreshes the swatches and supplies the marker color as the starting value,
        // which stays for the eraser (0) and any code without a case.
        int color = getColor();
        if (context != null && brushType != 0) {

            switch (brushType) {
                case 1: {
                    color = DeviceUtils.getInt(context, "pen_color", Color.BLACK);
                    break;
                }
                case 2: {
                    color = DeviceUtils.getInt(context, "ball_color", Color.BLACK);
                    break;
                }
                case 3: {
                    color = DeviceUtils.getInt(context, "pencil_color", Color.BLACK);
                    break;
                }
                case 4: {
                    color = DeviceUtils.getInt(context, "marker_color", Color.GREEN);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        graffitiView.setPaint(brushType);
        graffitiView.setPaintColor(color);

        // The stroke level comes from the generic "paintStroke" setting, default 2 with pen kit
        // support and 1 otherwise, and is applied with the flag false.
        int strokeLevel = DeviceUtils.isPenKitSupported(mContext) ?
                graffitiView.getSetting("paintStroke", 2) :
                graffitiView.getSetting("paintStroke", 1);
        graffitiView.setPaintStroke(strokeLevel, false);

        paintGuideContainer.setPaintColorSelect(color);
        View targetView;
        // The same code-to-button mapping as in switchBrushView, with the pen as the default.
        switch (brushType) {
            case 0: {
                targetView = eraseButton;
                break;
            }
            case 2: {
                targetView = ballButton;
                break;
            }
            case 3: {
                targetView = pencilButton;
                break;
            }
            case 4: {
                targetView = markerButton;
                break;
            }
            case 5: {
                targetView = lassoView;
                break;
            }
            default: {
                targetView = penButton;
                break;
            }
        }

        // A lastBrush of -1 means first display, so the target is raised 16 dp without animation;
        // an equal brush changes nothing; any other value animates from the old button.
        if (lastBrush == brushType || lastBrush == -1) {
            if (lastBrush == -1) {
                targetView.setTranslationY(-DeviceUtils.dp2px(mContext, 16.0F));
            } else {
                AppLogger.d(TAG, "no need update");
            }
        } else {
            switchBrushView(lastBrush, targetView);
        }
    }

    private void updateColorSelection(int colorMatched, int colorIndex, boolean fireEvent) {
        // Thin wrapper that fixes the argument order for applyPaintColor.
        paintGuideContainer.applyPaintColor(mContext, colorIndex, colorMatched, fireEvent);
    }

    @Override
    public boolean getControlViewState() {
        // Reports true unconditionally.
        return true;
    }

    @Override
    public int getGraffitiHeight() {
        return graffitiView.getGraffitiHeight();
    }

    @Override
    public void hideGraffitiTools() {
        // The eraser or lasso is first resolved to the remembered drawing brush, then the grid,
        // toolbar and handle are hidden.
        refreshPaintState(true);
        mGridBackground.setVisibility(GONE);
        toolLayout.setVisibility(GONE);
        openContainer.setVisibility(GONE);
    }

    @Override
    public void resetGraffiti() {
        // Delegates to the drawing layer without a null check.
        graffitiView.resetGraffiti();
    }

    @Override
    public void refreshGraffiti() {
        if (graffitiView != null) {
            graffitiView.refresh();
        }
    }

    @Override
    public void onLayoutReset() {
    }

    @Override
    public void onStateChanged(boolean contentChanged, boolean iconChanged) {
    }

    /**
     * Registered in setupViews for the pencil connection state and the stylus enable setting.
     */
    private class PenObserver extends ContentObserver {
        PenObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            AppLogger.i(TAG, "UpdatePenObserver onChange");
            updatePenSupport();
            // After refreshing pen state, only an open popup with a content view is updated;
            // panels without the title or switch have them null-checked.
            if (toolPopup == null || toolPopup.getContentView() == null) {
                return;
            }

            View pop = toolPopup.getContentView();
            TextView textView = pop.findViewById(R.id.style_title);
            Switch stylusSwitch = pop.findViewById(R.id.only_pen);

            if (textView != null) {
                // The pen option stays disabled until a pen connects, and the switch reflects the
                // new pen-only state.
                textView.setEnabled(NoteEditorScrollView.this.penConnected);
            }
            if (stylusSwitch != null) {
                stylusSwitch.setEnabled(NoteEditorScrollView.this.penConnected);
                stylusSwitch.setChecked(NoteEditorScrollView.this.onlyPen);
            }
        }
    }

    private void showPalettePopup(View anchor, int palLayout) {
        if (anchor == null) {
            return;
        }
        // Tapping an anchor while a panel shows closes it instead of opening another.
        if (toolPopup != null && toolPopup.isShowing()) {
            // Close the active popup.
            toolPopup.dismiss();
            toolPopup = null;
            return;
        }

        toolPopup = null;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        int popupOffsetX = 0;
        int popupOffsetY = 0;
        View view = inflater.inflate(palLayout, null, false);

        // Panels start non-focusable and dismiss on outside touches; the palette panel changes
        // both below.
        toolPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        toolPopup.setOutsideTouchable(true);
        // The palette panel is focusable and accepts the soft keyboard with resize mode, so its
        // text input works.
        if (palLayout == R.layout.graffiti_color_palette) {
            // 使可以处理BACK事件并可以接受软键盘
            toolPopup.setFocusable(true);
            toolPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            toolPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            // 使可以处理BACK事件但不接受软键盘
            toolPopup.setFocusable(false);
        }

        toolPopup.setAnimationStyle(R.style.popup_animation);
        toolPopup.setTouchInterceptor(new PopupTouchInterceptor(this, anchor));

        // 暂存PaintStroke键值（为了获取当前粗细）
        int paintType = graffitiView.getPaintType();
        // Paint types other than 1, 3 and 4 fall back to the ballpoint keys.
        String strokeType = "ballPointStroke";
        String colorType = "ball_color";
        switch (paintType) {
            case 1: {
                strokeType = "penStroke";
                colorType = "pen_color";
                break;
            }
            case 3: {
                strokeType = "pencilStroke";
                colorType = "pencil_color";
                break;
            }
            case 4: {
                strokeType = "markerStroke";
                colorType = "marker_color";
                break;
            }
            default: {
                break;
            }
        }
        switch (palLayout) {
            // Non-pen-kit eraser panel: fixed 70.7 dp and 82 dp offsets.
            case R.layout.clear_all: {
                popupOffsetX = DeviceUtils.dp2px(mContext, 70.7F);
                popupOffsetY = DeviceUtils.dp2px(mContext, 82.0F);
                initEraserPanel(view);
                break;
            }
            case R.layout.clear_all_2: {
                // The pixel label's line count scales its height and the vertical offset; line
                // height 48 with two lines gives height 96 and offset 48 + 202 dp.
                toolPopup.getContentView().measure(0, 0);
                int lineEraserHeight =
                        toolPopup.getContentView().findViewById(R.id.line_eraser_button).getLayoutParams().height;
                RadioButton pixelEraserText =
                        toolPopup.getContentView().findViewById(R.id.pixel_eraser_button);
                int lineNum = pixelEraserText.getLineCount();
                ViewGroup.LayoutParams pixelLayoutParams = pixelEraserText.getLayoutParams();
                pixelLayoutParams.height = lineEraserHeight * lineNum;
                pixelEraserText.setLayoutParams(pixelLayoutParams);
                popupOffsetX = DeviceUtils.dp2px(mContext, 70.7F);
                popupOffsetY = (lineNum - 1) * lineEraserHeight + DeviceUtils.dp2px(mContext, 202.0F);

                initEraserPanel(view);
                break;
            }
            case R.layout.graffiti_color_palette: {
                // These offsets are reused when the eyedropper is cancelled and the palette
                // reopens.
                popupOffsetX = DeviceUtils.dp2px(mContext, 161.0F);
                popupOffsetY = DeviceUtils.dp2px(mContext, 506.0F);
                // The starting color follows the drawing layer's paint type, while the hue and
                // saturation keys follow the stored "paintBrush" value.
                int defaultColor = DeviceUtils.getInt(getContext(), colorType, Color.BLACK);
                int penBrush = DeviceUtils.getInt(getContext(), "paintBrush", 1);
                String keyHue;
                String keySat;
                switch (penBrush) {
                    case 2: {
                        keyHue = "ballpoint_hue";
                        keySat = "ballpoint_saturation";
                        break;
                    }
                    case 3: {
                        keyHue = "pencil_hue";
                        keySat = "pencil_saturation";
                        break;
                    }
                    case 4: {
                        keyHue = "marker_hue";
                        keySat = "marker_saturation";
                        break;
                    }
                    default: {
                        keyHue = "pen_hue";
                        keySat = "pen_saturation";
                        break;
                    }
                }

                PaletteSettings.setInitialColor(defaultColor);
                PaletteSettings.setColor(defaultColor);
                PaletteSettings.setColorKeys(keyHue, keySat);
                colorSubTab = view.findViewById(R.id.subTab_widget);
                SquarePalette squarePalette = view.findViewById(R.id.square_palette);
                View sucker = view.findViewById(R.id.sucker);
                // The eyedropper closes the palette without clearing toolPopup, captures the
                // screen and then shows the picker centred; on cancel, showPopupAt reopens that
                // same toolPopup.
                sucker.setOnClickListener(v -> {
                    if (toolPopup != null) {
                        toolPopup.dismiss();
                    }
                    if (mContext instanceof Activity) {
                        PaletteSettings.captureScreen((Activity) mContext, () -> {
                            // A picker left over from an earlier capture is closed first.
                            if (colorPickerPopup != null && colorPickerPopup.isShowing()) {
                                colorPickerPopup.dismiss();
                                colorPickerPopup = null;
                            }
                            isPaletteChecked = false;
                            View pickerView =
                                    LayoutInflater.from(mContext).inflate(R.layout.color_picker, null, false);
                            ShaderView shaderView = pickerView.findViewById(R.id.shader_view);
                            colorPickerPopup = new PopupWindow(this);
                            colorPickerPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                            colorPickerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            colorPickerPopup.setContentView(pickerView);
                            // 使可以处理BACK事件
                            colorPickerPopup.setOutsideTouchable(true);
                            colorPickerPopup.setFocusable(true);
                            colorPickerPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // On dismissal a confirmed pick becomes the paint color and the
                            // palette's color; otherwise the palette panel reappears at its usual
                            // offsets.
                            colorPickerPopup.setOnDismissListener(() -> {
                                if (isPaletteChecked) {
                                    setPaintColor(shaderView.getColor());
                                    PaletteSettings.setColor(shaderView.getColor());
                                } else if (toolPopup != null) {
                                    int allOffsetX = DeviceUtils.dp2px(mContext, 161.0F);
                                    int allOffsetY = DeviceUtils.dp2px(mContext, 506.0F);
                                    showPopupAt(colorSelectButton, allOffsetX, allOffsetY);
                                }
                            });
                            pickerView.setOnTouchListener(new ColorPickerTouchListener(this, pickerView, shaderView));
                            colorPickerPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
                            // The capture is handed to the shader view after the popup is shown.
                            shaderView.setSource(PaletteSettings.screenCapture);
                        });
                    }
                });
                ScaleLayout scaleLayout = view.findViewById(R.id.scaleLayout);
                // A touch outside the scale layout closes the palette.
                scaleLayout.setOutSideTouchListener(() -> {
                    if (toolPopup != null && toolPopup.isShowing()) {
                        toolPopup.dismiss();
                    }
                });
                final RainbowPalette palette = view.findViewById(R.id.palette);
                final RGBContainer mRgbContainer = view.findViewById(R.id.rgb_palette_container);
                final AlphaSlider mAlphaSlider = view.findViewById(R.id.alpha);
                final RecentColorView mRecentColor = view.findViewById(R.id.recent_colors);
                final AlphaText mAlphaText = view.findViewById(R.id.alpha_text);
                // A recent-color tap goes through RecentColorClickListener with all palette views,
                // so every view can follow the chosen color.
                mRecentColor.setOnColorClickListener(
                        new RecentColorClickListener(this, squarePalette, palette, mRgbContainer,
                                mAlphaSlider, mAlphaText));
                mAlphaSlider.setOnColorChangedListener(colorChangedListener);
                if (colorSubTab != null) {
                    final PaletteSubTabListener subTabSelectListener = new PaletteSubTabListener(this, squarePalette,
                            palette, mRgbContainer);
                    colorSubTab.setFocusable(true);
                    // Sub-tabs are created when the widget has none, in the order swatches, ring,
                    // values, matching the positions refreshPalettes uses.
                    if (colorSubTab != null && colorSubTab.getSubTabCount() == 0) {
                        String valueTitle = mContext.getResources()
                                .getString(R.string.palette_color_value);
                        String ringTitle = mContext.getResources()
                                .getString(R.string.palette_color_ring);
                        String paletteName = mContext.getResources()
                                .getString(R.string.palette_swatches);
                        colorSubTab.a(colorSubTab.a(paletteName, subTabSelectListener, null), 0, true);
                        colorSubTab.a(colorSubTab.a(ringTitle, subTabSelectListener, null), 1, false);
                        colorSubTab.a(colorSubTab.a(valueTitle, subTabSelectListener, null), 2, false);
                    }
                    final int colorStyle = DeviceUtils.getInt(getContext(), "color_style", 0);
                    // The saved tab position is reselected and clicked so its listener shows the
                    // matching palette.
                    colorSubTab.Ya(colorStyle).callOnClick();
                }
                toolPopup.setOnDismissListener(() -> DeviceUtils.putInt(getContext(), "color_style",
                        colorSubTab.getSelectedSubTabPostion()));

                // Overrides the outside-touch setting made above; for this panel the scale layout
                // listener handles outside touches.
                toolPopup.setOutsideTouchable(false);
                break;
            }
            case R.layout.ball_stroke_container:
            case R.layout.pen_stroke_container:
            case R.layout.pencil_stroke_container:
            case R.layout.mark_stroke_container: {
                // Each brush anchor gets its own horizontal offset, all with 82 dp vertically;
                // another anchor gets 0.
                switch (anchor.getId()) {
                    case R.id.ball:
                        popupOffsetX = DeviceUtils.dp2px(mContext, 131.6F);
                        break;
                    case R.id.mark:
                        popupOffsetX = DeviceUtils.dp2px(mContext, 129.7F);
                        break;
                    case R.id.pen:
                        popupOffsetX = DeviceUtils.dp2px(mContext, 131.125F);
                        break;
                    case R.id.pencil:
                        popupOffsetX = DeviceUtils.dp2px(mContext, 133.2625F);
                        break;
                    default:
                        popupOffsetX = 0;
                        break;
                }
                popupOffsetY = DeviceUtils.dp2px(mContext, 82.0F);

                // The active brush's saved level preselects one of the five buttons; levels
                // outside 0 to 4 select none.
                int strokeLevel = readStrokeValue(getContext(), strokeType);
                View strokeButton1 = view.findViewById(R.id.storke_level_1);
                View strokeButton2 = view.findViewById(R.id.storke_level_2);
                View strokeButton3 = view.findViewById(R.id.storke_level_3);
                View strokeButton4 = view.findViewById(R.id.storke_level_4);
                View strokeButton5 = view.findViewById(R.id.storke_level_5);

                switch (strokeLevel) {
                    case 0:
                        strokeButton1.setSelected(true);
                        break;
                    case 1:
                        strokeButton2.setSelected(true);
                        break;
                    case 2:
                        strokeButton3.setSelected(true);
                        break;
                    case 3:
                        strokeButton4.setSelected(true);
                        break;
                    case 4:
                        strokeButton5.setSelected(true);
                        break;
                    default:
                        break;
                }

                strokeButton1.setOnClickListener(this);
                strokeButton2.setOnClickListener(this);
                strokeButton3.setOnClickListener(this);
                strokeButton4.setOnClickListener(this);
                strokeButton5.setOnClickListener(this);

                break;
            }
            case R.layout.graffiti_more: {
                View backgroundRecycler = view.findViewById(R.id.background_src_recycler);
                ViewGroup childRichContent = getRootView().findViewById(R.id.richContent);
                // Background and grid-line lists are filled only when the root's rich content view
                // is a NoteRichContentLayout.
                if (childRichContent != null && childRichContent instanceof NoteRichContentLayout) {
                    NoteRichContentLayout noteRichContentLayout = (NoteRichContentLayout) childRichContent;
                    noteRichContentLayout.initBackgroundList(backgroundRecycler, 2);
                    noteRichContentLayout.refreshBackgroundList();
                }

                View gridLineRecycler = view.findViewById(R.id.backline_src_recycler);
                if (childRichContent != null && childRichContent instanceof NoteRichContentLayout) {
                    NoteRichContentLayout noteRichContentLayout = (NoteRichContentLayout) childRichContent;
                    noteRichContentLayout.initGridLineAdapter(gridLineRecycler);
                    noteRichContentLayout.refreshGridLineList();
                }

                // The camera entry is hidden when in multi-window with the camera unavailable.
                boolean isCameraHidden = mContext instanceof Activity && DeviceUtils.isMultiWindow(mContext)
                        && !DeviceUtils.isCameraAvailable((Activity) mContext);

                LinearLayout imageLayout = view.findViewById(R.id.photo);

                if (isCameraHidden) {
                    imageLayout.setVisibility(View.GONE);
                } else {
                    imageLayout.setVisibility(View.VISIBLE);
                    imageLayout.setOnClickListener(galleryClickListener);
                }

                LinearLayout documentLayout = view.findViewById(R.id.scanDocument);

                // Scanning needs the camera entry, the scan feature switch and no external
                // display.
                if (!isCameraHidden && FeatureSwitch.isScanSupported
                        && !HnNotePadApplication.isExternalDisplayMode(mContext)) {
                    documentLayout.setVisibility(View.VISIBLE);
                    documentLayout.setOnClickListener(galleryClickListener);
                } else {
                    documentLayout.setVisibility(View.GONE);
                }

                LinearLayout galleryLayout = view.findViewById(R.id.gallery);
                galleryLayout.setOnClickListener(galleryClickListener);

                // 根据是否支持笔展示“仅手写笔应用”选项
                if (getIsSupportPen()) {
                    // The pen-only switch and its title are fetched only if they have the expected
                    // types.
                    Switch penSwitch = null;
                    TextView penSupportText = null;
                    if (view.findViewById(R.id.only_pen) instanceof Switch) {
                        penSwitch = view.findViewById(R.id.only_pen);
                    }
                    if (penSwitch == null) {
                        AppLogger.e(TAG, "setOnlyPenOnCheckedChangeListener onlyPen is null. ");
                    } else {
                        // 更新笔是否支持
                        updatePenSupport();
                        penSwitch.setChecked(onlyPen);
                        penSwitch.setOnCheckedChangeListener(new OnlyPenCheckedChangeListener(this));
                    }
                    if (view.findViewById(R.id.style_title) instanceof TextView) {
                        penSupportText = view.findViewById(R.id.style_title);
                    }

                    // 笔连接识别
                    if (!penConnected && penSupportText != null && penSwitch != null) {
                        penSupportText.setEnabled(false);
                        penSwitch.setEnabled(false);
                    }
                } else {
                    // Without pen support the pen-only row and its image are hidden.
                    RelativeLayout mOnlyStylusLayout = view.findViewById(R.id.only_stylus);
                    ImageView onlyStylusImage = view.findViewById(R.id.only_stylus_imageview);
                    mOnlyStylusLayout.setVisibility(View.GONE);
                    onlyStylusImage.setVisibility(View.GONE);
                }

                if (toolPopup != null && allContainer != null) {
                    View moreOptionView = toolPopup.getContentView();
                    moreOptionView.measure(0, 0);
                    int rightDistance = allContainer.getWidth();
                    int[] moreViewXY = new int[2];
                    anchor.getLocationInWindow(moreViewXY);
                    int moreViewRightDist = rightDistance - moreViewXY[0];
                    // When the space right of the anchor's centre is smaller than half the panel
                    // width, the panel's right edge is aligned with the container's; for example
                    // container 1080, anchor at 900 with width 96, panel 400: 180 - 48 < 200, so
                    // the offset is 220 and the panel ends at 1080. Otherwise it is centred over
                    // the anchor.
                    if (moreViewRightDist - anchor.getMeasuredWidth() / 2 <
                            moreOptionView.getMeasuredWidth() / 2) {
                        popupOffsetX = moreOptionView.getMeasuredWidth() - moreViewRightDist;
                    } else {
                        popupOffsetX = (moreOptionView.getMeasuredWidth() -
                                anchor.getMeasuredWidth()) / 2;
                    }
                } else {
                    popupOffsetX = 0;
                }

                if (toolPopup != null) {
                    int dividerHeight = 16;
                    View moreOptionView = toolPopup.getContentView();
                    moreOptionView.measure(0, 0);
                    // Subtracting the panel height plus 16 px in showPopupAt puts its bottom 16 px
                    // above the anchor's top.
                    popupOffsetY = moreOptionView.getMeasuredHeight() + dividerHeight;
                }
                break;
            }
            default:
                popupOffsetX = 0;
                popupOffsetY = 0;
                break;
        }
        showPopupAt(anchor, popupOffsetX, popupOffsetY);
    }

    private void showPopupAt(View anchor, int popupOffsetX, int popupOffsetY) {
        int[] mDrawPosXY = new int[2];
        anchor.getLocationInWindow(mDrawPosXY);
        // The x position is the anchor's window x minus the offset, clamped at 0; the y position
        // is the anchor's y minus the offset, so positive offsets move the panel up.
        int x = mDrawPosXY[0] - popupOffsetX > 0 ? (mDrawPosXY[0] - popupOffsetX) : 0;
        toolPopup.showAtLocation(anchor, Gravity.START | Gravity.TOP, x,
                mDrawPosXY[1] - popupOffsetY);
    }

    final boolean isAboveView(View v, float y) {
        boolean result = false;
        // A null view is never reported as above.
        if (v != null) {
            int[] position = new int[2];
            v.getLocationOnScreen(position);
            result = (y < position[1]);
        }
        return result;
    }

    @Override
    public void scrollToPosition(int top, int height) {
        int titleHeight = 0, editorToolbarHeight = 0, timerHeight = 0;

        // Heights of the title, the split editor toolbar and the remaining-time tip count only for
        // visible views, and negative heights count as 0.
        if (contentView != null) {
            View titleView = contentView.findViewById(R.id.tag_title);
            if (titleView != null && titleView.getVisibility() == View.VISIBLE &&
                    (titleHeight = titleView.getHeight()) < 0) {
                titleHeight = 0;
            }

            View splitEditorToolBar = contentView.findViewById(R.id.split_editor_tool_bar);
            if (splitEditorToolBar != null && splitEditorToolBar.getVisibility() == View.VISIBLE &&
                    (editorToolbarHeight = splitEditorToolBar.getHeight()) < 0) {
                editorToolbarHeight = 0;
            }

            View remainTipView = contentView.findViewById(R.id.notes_detail_remain_time_tips);
            if (remainTipView != null && remainTipView.getVisibility() == View.VISIBLE) {
                timerHeight = remainTipView.getHeight();
                if (timerHeight < 0) {
                    timerHeight = 0;
                }
            }
        }

        int position = top + titleHeight;
        // Nothing scrolls when the target's bottom, after the title and tip, fits above the editor
        // toolbar.
        if (position + timerHeight + height <= getHeight() - editorToolbarHeight) {
            return;
        }

        // If the target plus toolbar is shorter than the viewport it is centred; height 2000,
        // toolbar 100, target 300 at top 3000 with title 150 give 3000 - 800 + 150 = 2350.
        // Otherwise the position stays top plus title.
        if (height + editorToolbarHeight < getHeight()) {
            position =
                    top - Math.round(
                            (getHeight() - editorToolbarHeight - height) * LAN_POSITION_RATIO) +
                    titleHeight + timerHeight;
        }
        scrollTo(0, position);
        if (mElementsLayout == null) {
            mElementsLayout = findViewById(R.id.note_elements_container);
        }
        // After scrolling, the elements container preloads up to the new position and the lasso is
        // reset.
        mElementsLayout.preloadTo(position);
        resetLassoLayout();
    }

    @Override
    public void setClearAllEnable(boolean enable) {
    }

    public void setPenClick(boolean enable) {
    }

    private void showEnsureDeleteNoteDialog() {
        // 确认是否要清空
        Dialog alertDialog = null;

        // The positive button text gets a color span over its whole length; the negative button
        // closes the dialog without a listener.
        if (mContext != null) {
            View mDialogNoteDeleteList =
                    LayoutInflater.from(mContext).inflate(R.layout.dialog_notepad_delete, null, false);
            TextView confirmToDeleteText =
                    mDialogNoteDeleteList.findViewById(R.id.confirm_delete);
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    mContext.getResources().getString(R.string.btn_quick_record_empty));
            builder.setSpan(
                    new ForegroundColorSpan(mContext.getColor(33882523)), 0,
                    builder.length(), 33);
            confirmToDeleteText.setText(mContext.getResources().getString(R.string.dialog_quick_record_empty));
            alertDialog = new AlertDialog.Builder(mContext).setView(mDialogNoteDeleteList)
                    .setPositiveButton(builder, new ClearAllConfirmListener(this))
                    .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null).create();
        }

        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * 监听笔双击事件。
     */
    private class StylusReceiver extends BroadcastReceiver {
        /**
         * Each matching broadcast triggers the brush switch in onBrushDoubleClick.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            onBrushDoubleClick();
        }
    }

    private void onBrushDoubleClick() {
        Activity activity = DeviceUtils.getActivity(graffitiView);
        Context context = getContext();
        int doubleTapType = androidx.core.app.b_2.b(context, "key_double_tap_to_switch", 1);
        // Nothing happens without an activity, when the double-tap setting is 0, or when the
        // window lacks focus.
        if (activity == null || doubleTapType == 0 || !activity.hasWindowFocus()) {
            return;
        }

        if (graffitiView == null) {
            AppLogger.e(TAG, "onBrushDoubleClick false.");
            return;
        }
        AppLogger.i(TAG, "onBrushDoubleClick Start");
        OrientationUtils.reportDoubleClickSwitch(mContext);

        int paintType = graffitiView.getPaintType();
        // From a drawing brush or the lasso the pen switches to the eraser; brushType is left
        // unchanged, which records the brush to return to.
        if (paintType != 0) {
            // 双击笔切换到橡皮擦
            graffitiView.setPaint(0);
            DeviceUtils.putInt(getContext(), "paintBrush", 0);

            switchBrushView(paintType, eraseButton);
            setColorEnable(false);
            flushStrokes();
            return;
        }
        // 当前是橡皮擦，切回上一支笔
        int targetBrush = brushType;
        int strokeLevel;
        int selectColor;
        View targetView = penButton;

        // From the eraser, the remembered brush's stroke and cached color are restored and
        // persisted; the lasso has no stroke or color, and unknown codes persist nothing.
        switch (targetBrush) {
            case 1:
                strokeLevel = readStrokeValue(getContext(), "penStroke");
                DeviceUtils.putInt(getContext(), "paintBrush", 1);
                selectColor = paintSettings.getOrDefault("pen_color", 6);
                targetView = penButton;
                break;
            case 2:
                strokeLevel = readStrokeValue(getContext(), "ballPointStroke");
                DeviceUtils.putInt(getContext(), "paintBrush", 2);
                selectColor = paintSettings.getOrDefault("ball_color", 6);
                targetView = ballButton;
                break;
            case 3:
                strokeLevel = readStrokeValue(getContext(), "pencilStroke");
                DeviceUtils.putInt(getContext(), "paintBrush", 3);
                selectColor = paintSettings.getOrDefault("pencil_color", 6);
                targetView = pencilButton;
                break;
            case 4:
                strokeLevel = readStrokeValue(getContext(), "markerStroke");
                DeviceUtils.putInt(getContext(), "paintBrush", 4);
                selectColor = paintSettings.getOrDefault("marker_color", 1);
                targetView = markerButton;
                break;
            case 5:
                DeviceUtils.putInt(getContext(), "paintBrush", 5);
                targetView = lassoView;
                strokeLevel = 0;
                selectColor = 0;
                break;
            default:
                strokeLevel = 0;
                selectColor = 0;
                break;
        }

        if (graffitiView != null) {
            graffitiView.setPaint(targetBrush);
        } else {
            AppLogger.e(TAG, "updatePenType error, mGraffitiView is null");
        }

        // Stroke and color are applied for every target except the lasso.
        if (targetBrush != 5) {
            setPaintStroke(strokeLevel);
            setPaintColor(selectColor);
            if (paintGuideContainer != null) {
                paintGuideContainer.setPaintColorSelect(selectColor);
            } else {
                AppLogger.e(TAG, "setPaintStrokeAndColor mPaintGuideContainer is null.");
            }
        }
        // The animation starts from the eraser button.
        switchBrushView(0, targetView);
        setColorEnable(brushType != 5);
    }

    private String getStrokeType() {
        // Paint types other than 1, 3 and 4, including eraser and lasso, give the ballpoint key.
        int paintType = graffitiView.getPaintType();
        String type = "ballPointStroke";
        switch (paintType) {
            case 1: {
                type = "penStroke";
                break;
            }
            case 3: {
                type = "pencilStroke";
                break;
            }
            case 4: {
                type = "markerStroke";
                break;
            }
            default:
                break;
        }
        return type;
    }

    @Override
    public void flushStrokes() {
        graffitiView.flushStrokes();
    }

    public void setupViews(NoteContentView container, int baseMode) {
        // Must run before setupEditor and the other methods that dereference the looked-up views;
        // mContext is set here because the observer and later handlers use it.
        contentView = container;
        mElementsLayout = findViewById(R.id.note_elements_container);
        mContext = getContext();
        if (mContext != null) {
            setIsSupportPen(mContext.getPackageManager()
                    .hasSystemFeature("hihonor.android.hardware.stylus"));
            // The observer is registered when none exists; unregisterPenObserver clears it so the
            // next call registers again.
            if (penObserver == null) {
                penObserver = new PenObserver(getHandler());
                mContext.getContentResolver()
                        .registerContentObserver(
                                Settings.Global.getUriFor("honor_bt_pencil_connection_state"),
                                true, penObserver);
                mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(
                        "stylus_enable"), true, penObserver);
            }
        }

        // 通过Id查找到对相应View并赋值
        openContainer = this.contentView.findViewById(R.id.open_container);
        // The tag and content containers are looked up under this view, while the toolbar, handle
        // and grid background come from contentView.
        mTag = findViewById(R.id.tag_container);
        allContainer = findViewById(R.id.all_container);

        mGridBackground = this.contentView.findViewById(R.id.hw_background);
        // The grid is shown in handwriting mode and hidden otherwise.
        if (baseMode == 3) {
            setGridType(NoteManager.getGridType());
        } else {
            mGridBackground.setVisibility(GONE);
        }
        frameLayout = findViewById(R.id.frame_layout);
        paintGuideContainer = this.contentView.findViewById(R.id.guide_container);
        moreButton = paintGuideContainer.findViewById(R.id.more);
        moreButton.setOnClickListener(
                (View view) -> showPalettePopup(view, R.layout.graffiti_more));

        toolLayout = this.contentView.findViewById(R.id.guide_all_container);

        colorSelectButton = toolLayout.findViewById(R.id.color_select);

        colorSelectButton.setOnClickListener(
                (View view) -> showPalettePopup(colorSelectButton, R.layout.graffiti_color_palette));
        mClose = toolLayout.findViewById(R.id.guide_close);
        // Opening the toolbar hides the handle and slides the toolbar from 92 dp down to 0 over
        // 400 ms.
        openContainer.findViewById(R.id.open_view).setOnClickListener((View v) -> {
            if (openContainer != null) {
                openContainer.setVisibility(View.GONE);
            }
            toolbarOpen = true;
            final int arcSin = DeviceUtils.dp2px(getContext(), 92.0F);

            final ValueAnimator alpha = ValueAnimator.ofFloat(0.0F, arcSin);
            alpha.setInterpolator(new a_2(0.3F, 0.15F, 0.1F, 0.85F));
            final long expandDuration = 400L;
            alpha.setDuration(expandDuration);
            alpha.addUpdateListener(animation -> {
                float ratio = animation.getAnimatedFraction();
                if (toolLayout != null) {
                    toolLayout.setTranslationY((1.0F - ratio) * arcSin);
                }
            });

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(alpha);
            animatorSet.start();
        });

        mClose.setOnClickListener(new GuideCloseClickListener(this));

        if (colorSelectButton != null && moreButton != null) {
            ViewGroup.LayoutParams layoutParamsColor = colorSelectButton.getLayoutParams();
            ViewGroup.LayoutParams layoutParamsMore = moreButton.getLayoutParams();
            if ((layoutParamsColor instanceof LinearLayout.LayoutParams) &&
                    (layoutParamsMore instanceof LinearLayout.LayoutParams)) {
                LinearLayout.LayoutParams colorParams =
                        (LinearLayout.LayoutParams) layoutParamsColor;
                LinearLayout.LayoutParams moreParams = (LinearLayout.LayoutParams) layoutParamsMore;
                // With a large font scale the gaps around the color and more buttons swap, 4 dp
                // before and 16 dp after instead of 16 dp and 4 dp.
                if (IntentUtils.isLargeFontScale(getContext())) {
                    colorParams.setMarginEnd(
                            getContext().getResources().getDimensionPixelSize(R.dimen.dimen_4dp));
                    moreParams.setMarginStart(
                            getContext().getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
                } else {
                    colorParams.setMarginEnd(
                            getContext().getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
                    moreParams.setMarginStart(
                            getContext().getResources().getDimensionPixelSize(R.dimen.dimen_4dp));
                }

                colorSelectButton.setLayoutParams(colorParams);
                moreButton.setLayoutParams(moreParams);
            }
        }

        // 取对应id的button
        // 圆珠笔
        ballButton = paintGuideContainer.findViewById(R.id.ball);

        // 钢笔
        penButton = paintGuideContainer.findViewById(R.id.pen);

        // 铅笔
        pencilButton = paintGuideContainer.findViewById(R.id.pencil);

        // 水彩笔
        markerButton = paintGuideContainer.findViewById(R.id.mark);

        // 橡皮擦
        eraseButton = paintGuideContainer.findViewById(R.id.erase);

        // 确定橡皮擦的最初样式
        if (DeviceUtils.getInt(getContext(), "eraserType", 2) == 3) {
            // The pixel eraser icon is chosen when the stored type is 3.
            eraseButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.erase_pixel));
        }

        // Lasso
        lassoView = paintGuideContainer.findViewById(R.id.lasso);

        // 笔类型到默认颜色序号
        colorIndexMap.put(2, 0);
        // The remaining indices are 1 for the pen, 2 for the pencil, 3 for the marker and 4 for
        // the eraser; there is no entry for the lasso.
        colorIndexMap.put(1, 1);
        colorIndexMap.put(3, 2);
        colorIndexMap.put(4, 3);
        colorIndexMap.put(0, 4);

        graffitiView = findViewById(R.id.editor_view);
        graffitiView.setBackGroundPageBottom(mGridBackground);
        graffitiView.setOnPaintDraw(this);
        graffitiView.setGraffitiPresentor(graffitiPresenter);
        graffitiView.setContentView(mElementsLayout);
        // The presenter and drawing layer reference each other, and the layer also gets the grid
        // background and elements container.
        graffitiPresenter.setGraffitiView(graffitiView);

        // 圆珠笔绑定动作
        if (ballButton != null) {
            // Each brush button goes through toggleStroke with its code, stroke panel layout and
            // stroke key.
            ballButton.setOnClickListener((View view) ->
                    toggleStroke(2, ballButton, R.layout.ball_stroke_container, "ballPointStroke"));
        }

        // 钢笔绑定动作
        if (penButton != null) {
            penButton.setOnClickListener((View view) ->
                    toggleStroke(1, penButton, R.layout.pen_stroke_container, "penStroke"));
        }

        // 铅笔绑定动作
        if (pencilButton != null) {
            pencilButton.setOnClickListener((View view) ->
                    toggleStroke(3, pencilButton, R.layout.pencil_stroke_container, "pencilStroke"));
        }

        // 水彩笔绑定动作
        if (markerButton != null) {
            markerButton.setOnClickListener((View view) ->
                    toggleStroke(4, markerButton, R.layout.mark_stroke_container, "markerStroke"));
        }

        // 橡皮擦绑定动作
        if (eraseButton != null) {
            // Tapping the eraser while it is active opens the eraser panel; otherwise the last
            // drawing brush is remembered, taken from "lastPaintBrush" when leaving the lasso, and
            // the mode switches to the eraser.
            eraseButton.setOnClickListener((View view) -> {
                int brushType = DeviceUtils.getInt(getContext(), "paintBrush", 1);
                if (graffitiView != null) {
                    brushType = graffitiView.getPaintType();
                }
                if (brushType == 0) {
                    if (HandWritingView.isPenKit()) {
                        showPalettePopup(eraseButton, R.layout.clear_all_2);
                    } else {
                        showPalettePopup(eraseButton, R.layout.clear_all);
                    }
                } else {
                    if (brushType == 5) {
                        if (graffitiView != null) {
                            graffitiView.flushStrokes();
                        }
                        lastBrush = getPaintSetting("lastPaintBrush");
                    } else {
                        lastBrush = brushType;
                    }
                    switchBrushMode(brushType, 0, eraseButton);
                }
            });
        }

        // 套索笔绑定动作
        if (lassoView != null) {
            // Tapping the lasso when it is already active does nothing; otherwise the last drawing
            // brush is remembered the same way and the mode switches to the lasso.
            lassoView.setOnClickListener((View view) -> {
                int brushType = DeviceUtils.getInt(getContext(), "paintBrush", 1);
                if (graffitiView != null) {
                    brushType = graffitiView.getPaintType();
                }

                if (brushType != 5) {
                    if (brushType == 0) {
                        lastBrush = getPaintSetting("lastPaintBrush");
                    } else {
                        lastBrush = brushType;
                    }

                    switchBrushMode(brushType, 5, lassoView);
                }
            });
        }

        // 初始化画笔设置，用于颜色和粗细保存
        paintSettings.put("ball_color",
                DeviceUtils.getInt(getContext(), "ball_color", Color.BLACK));
        paintSettings.put("pen_color",
                DeviceUtils.getInt(getContext(), "pen_color", Color.BLACK));
        paintSettings.put("pencil_color",
                DeviceUtils.getInt(getContext(), "pencil_color", Color.BLACK));
        paintSettings.put("marker_color",
                DeviceUtils.getInt(getContext(), "marker_color", Color.GREEN));
        paintSettings.put("ballPointStroke",
                DeviceUtils.getStrokeLevel(getContext(), "ballPointStroke"));
        paintSettings.put("penStroke",
                DeviceUtils.getStrokeLevel(getContext(), "penStroke"));
        paintSettings.put("pencilStroke",
                DeviceUtils.getStrokeLevel(getContext(), "pencilStroke"));
        paintSettings.put("markerStroke",
                DeviceUtils.getStrokeLevel(getContext(), "markerStroke"));
        paintSettings.put("eraserType",
                DeviceUtils.getInt(getContext(), "eraserType", 2));
        // The container shares this map, so cached values written here later are visible to it.
        paintGuideContainer.setPaintToolMap(paintSettings);
        // Resolves the starting brush and fills the brushType field.
        updatePaint(getContext());
    }

    public void setupEditor(String text, int baseMode, boolean isToolbarOpen) {
        // Expects setupViews to have found graffitiView.
        mode = baseMode;
        toolbarOpen = isToolbarOpen;

        graffitiView.setMode(mode);
        mContext = getContext();

        // The drawing is hidden when the activity is not in the foreground.
        if (mContext instanceof Activity &&
                !DeviceUtils.isForeground((Activity) mContext)) {
            graffitiView.setViewVisibility(GONE);
        }

        // A null text starts an empty drawing at the current view height.
        if (text == null) {
            graffitiView.initGraffiti(null, getHeight());
            return;
        }
        // The drawing is hidden while the saved drawing loads at the current height.
        graffitiView.setViewVisibility(GONE);
        graffitiView.loadGraffiti(text, getHeight());
    }

    @Override
    public Bitmap captureBitmap(float titleHeight, float viewHeight) {
        if (frameLayout == null) {
            AppLogger.w(TAG, "view is null");
            return null;
        }
        if (mContext == null) {
            return null;
        }
        // Produces a square ARGB_4444 thumbnail of the content width scaled down; for example a
        // 1080 px frame on a 1080 × 2400 screen gives 540 × 540 at half scale, and a 2000 px frame
        // with a short side of 1600 gives 500 × 500 at quarter scale.
        int textWidth = frameLayout.getWidth();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int shortSide = screenWidth <= screenHeight ? screenWidth : screenHeight;
        ExportCanvas canvas = new ExportCanvas();
        canvas.setDrawLimit(1000);
        Bitmap bitmap;
        if (textWidth > shortSide) {
            int displayWidth = textWidth / 4;
            bitmap = Bitmap.createBitmap(displayWidth, displayWidth, Bitmap.Config.ARGB_4444);
            canvas.setBitmap(bitmap);
            canvas.scale(0.25F, 0.25F);
        } else {
            int displayWidth = textWidth / 2;
            bitmap = Bitmap.createBitmap(displayWidth, displayWidth, Bitmap.Config.ARGB_4444);
            canvas.setBitmap(bitmap);
            canvas.scale(0.5F, 0.5F);
        }
        // When the area below the title is shorter than wide, content moves up by the title height
        // minus half the difference, only if that is positive; otherwise it moves up by the full
        // title height. Height 800 and width 1080 with title 100 give -40, so no shift.
        float height = viewHeight - titleHeight;
        float width = textWidth;
        if (height < width) {
            float translationY = titleHeight - (width - height) / 2.0F;
            if (translationY > 0.0F) {
                canvas.translate(0.0F, -translationY);
            }
        } else {
            canvas.translate(0.0F, -titleHeight);
        }

        // Elements are drawn first and the drawing on top, with a draw limit of 1000.
        try {
            if (mElementsLayout != null) {
                mElementsLayout.draw(canvas);
            }
            if (graffitiView != null) {
                graffitiView.draw(canvas);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            AppLogger.e(TAG,
                    "getListGraffitiBitmap draw bitmap is ArrayIndexOutOfBoundsException");
        }

        return bitmap;
    }

    public void refreshPalettes(SquarePalette squarePalette, RainbowPalette palette, RGBContainer rgb,
                                AlphaSlider slider, AlphaText text, int activeColor) {
        // The palette settings take the color first, then only the tab on screen (0 swatches, 1
        // ring, 2 values) refreshes, followed by the slider and alpha text.
        PaletteSettings.setColor(activeColor);
        final int subTabIndex = colorSubTab.getSelectedSubTabPostion();
        switch (subTabIndex) {
            case 0:
                squarePalette.refresh();
                squarePalette.invalidate();
                break;
            case 1:
                palette.refresh();
                palette.invalidate();
                break;
            case 2:
                rgb.refresh();
                break;
            default:
                break;
        }
        slider.syncFromSettings();
        text.loadFromSettings();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * 笔按钮点击：已选中时弹出粗细面板，否则切换到该笔。
     *
     * @param type             类型
     * @param mComposePenView  view
     * @param subTypeValue     粗细面板布局
     * @param graffitiTypeName 粗细键名
     */
    private void toggleStroke(int type, View mComposePenView, int subTypeValue, String graffitiTypeName) {
        // The drawing layer's paint type, when available, overrides the stored brush preference.
        int brushType = DeviceUtils.getInt(getContext(), "paintBrush", 1);
        if (graffitiView != null) {
            brushType = graffitiView.getPaintType();
        }
        // Tapping the active brush opens its stroke panel instead of switching.
        if (brushType == type) {
            showPalettePopup(mComposePenView, subTypeValue);
        } else {
            if (graffitiView != null) {
                // Leaving the lasso flushes its pending strokes before the new brush is set.
                if (brushType == 5) {
                    graffitiView.flushStrokes();
                }
                graffitiView.setPaint(type);
            }
            // 处理画笔粗细
            int paintStroke = readStrokeValue(getContext(), graffitiTypeName);
            setPaintStroke(paintStroke);

            // Brush codes other than 2, 3 and 4 use the pen color key.
            String colorType = "pen_color";
            switch (type) {
                case 2:
                    colorType = "ball_color";
                    break;
                case 3:
                    colorType = "pencil_color";
                    break;
                case 4:
                    colorType = "marker_color";
                    break;
                default:
                    break;
            }
            DeviceUtils.putInt(getContext(), "paintBrush", type);

            // The color comes from the cache, with 6 as the fallback, and is applied to both the
            // drawing layer and the swatches.
            int savedColor = paintSettings.getOrDefault(colorType, 6);
            setPaintColor(savedColor);
            paintGuideContainer.setPaintColorSelect(savedColor);
            // The button animation starts from the previous brush, which can be the eraser or the
            // lasso.
            switchBrushView(brushType, mComposePenView);

            setColorEnable(true);
        }
    }
}
