/*
 * A scroll container for the note editor that layers a handwriting layout over the note's element
 * list and decides which touches scroll, which reach the handwriting layer and which become taps
 * on the note text. initGraffitiView must run first: it looks up the child views, registers an
 * observer on the stylus settings and loads the saved brush; most other methods then forward to
 * the handwriting layout held in mGraffitiView. The integer mMode, set by setMode or
 * initGraffitiViewData, steers touch interception, and mIsOnlyPenShow, refreshed from system and
 * app settings, decides whether fingers may draw. Scrolling keeps the handwriting layer drawing
 * only the band that is on screen, and onDetachedFromWindow unregisters the observer and drops the
 * context.
 */
package com.hihonor.notepad.notes.note;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.android.widget.EditText;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.notepad.R;
import com.hihonor.notepad.handwriting.CanvasState;
import com.hihonor.notepad.handwriting.GraffitiManager;
import com.hihonor.notepad.handwriting.presentor.GraffitiPresenter;
import com.hihonor.notepad.handwriting.views.GraffitiColorStrokeContainer;
import com.hihonor.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.notepad.handwriting.views.HandWritingView;
import com.hihonor.notepad.notes.ui.NoteContentView;
import com.hihonor.notepad.notes.ui.NotePadRecyclerLayout;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.folder.ui.AddTagDialogFragment;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import ui.graffiti.GraffitiCallback;

/**
 * Implements the palette, graffiti callback, graffiti view and tag dialog listener interfaces so
 * the editor can drive the handwriting layer through this one view.
 */
public class OldNoteEditorScrollView extends HwScrollView implements GraffitiColorStrokeContainer.PaintStrokeListener,
    GraffitiCallback, GraffitiManager.GraffitiView,
    AddTagDialogFragment.EditPaintListener {
    private static final int X_Y = 2;

    private static final int Y = 1;

    private static final String TAG = "NoteEditorScrollView";

    /**
     * Marks the touch listener's down coordinates as not yet recorded.
     */
    private static final float DEFAULT_VALUE = -1;

    private static final float ONE_QUARTER = 0.25f;

    private static final float A_HARF = 0.5f;

    private static final float ONE_HALF = 0.5f;

    private static final int HALF = 2;

    private static final int SINGLE_FINGER = 1;

    /**
     * Longest gap in milliseconds between down and up for which dealNeedStylus cancels a still
     * touch for the children.
     */
    private static final int CLICK_TIME = 200;

    /**
     * Largest raw-pixel move on either axis between down and up that dealNeedStylus still counts
     * as a tap.
     */
    private static final int ABS_VALUE = 24;

    /**
     * Tap tolerance, in view pixels on each axis, used by the listener installed in
     * setOnTouchListener.
     */
    private static final int ABS_HEIGHT = 12;

    /**
     * Smallest vertical move in raw pixels, in mode 2, after which onInterceptTouchEvent takes the
     * gesture for scrolling.
     */
    private static final int SCROLL_THRESHOLDS = 5;

    private static final int INDEX_ZERO = 0;

    private static final int INDEX_ONE = 1;

    private static final int INDEX_TWO = 2;

    private static final int INDEX_THREE = 3;

    private static final int INDEX_FOUR = 4;

    /**
     * Time and raw screen position of the last ACTION_DOWN, kept by dispatchTouchEvent to compare
     * with the matching ACTION_UP.
     */
    private long mDownTime;

    private float mDownX;

    private float mDownY;

    /**
     * Paint type to index table filled in initGraffitiView: type 2 maps to 0, 1 to 1, 3 to 2, 4 to
     * 3 and 0 to 4.
     */
    private Map<Integer, Integer> mPaintTypeToIds = new HashMap<>();

    /**
     * Created once in initGraffitiView and set back to null by unregisterPenObserver, so a later
     * initGraffitiView can register a new one.
     */
    private ContentObserver mContentObserver;

    private boolean mIsNeedDispatch = false;

    private long mLastClickTime = 0;

    /**
     * Lookup for getPenStrokeInSP; missing keys fall back to a stroke index that depends on screen
     * width.
     */
    private final HashMap<String, Integer> mPaintToolMap = new HashMap<>();

    private Context mContext;

    private NoteContentView mAllContentContainer;

    private NotePadRecyclerLayout mNotePadRecyclerLayout;

    private View mAllViewContainer;

    private FrameLayout mFrameLayout;

    /**
     * Set through setIsGraffitiState; while true, the tap-forwarding listener leaves events alone.
     */
    private boolean mIsGraffitiState;

    /**
     * True while a finger moves during recording; mRunnable clears it one second after the finger
     * lifts.
     */
    private boolean mIsFingersPoint = false;

    /**
     * True from an event reaching onTouchEvent until its ACTION_UP.
     */
    private boolean mIsTouching = false;

    private boolean mIsRecording = false;

    /**
     * Created once and reused so that removeCallbacks in onTouchEvent can cancel the pending clear
     * of mIsFingersPoint.
     */
    private Runnable mRunnable;

    private HandWritingLayout mGraffitiView;

    private GraffitiPresenter mGraffitiPresentor = new GraffitiPresenter();

    /**
     * Whether the device has the stylus feature, whether only the pen may draw and whether a pen
     * is connected; the last two are recomputed by upDateOnlyPenState.
     */
    private boolean mIsSupportPen = false;

    private boolean mIsOnlyPenShow = false;

    private boolean mIsPenConnected = false;

    /**
     * Mode forwarded to the handwriting layout; 3 is what getIsEditPaint reports as paint editing,
     * and 2 makes onInterceptTouchEvent take vertical moves for scrolling.
     */
    private int mMode;

    /**
     * Raw Y of the last event seen by onInterceptTouchEvent, used to measure movement in mode 2.
     */
    private float mTouchPostion;

    /**
     * When false, requestChildFocus drops focus requests, so the view does not scroll to a newly
     * focused child.
     */
    private boolean mIsAllowRequestChildFocus = true;

    private EditorViewTouchListener mTouchListener;

    /**
     * Brush written back to settings by setMode when leaving mode 3 with brush 0 or 5 on a device
     * with the stylus feature.
     */
    private int mLastPenType = 2;

    private int mLastWidth;

    private boolean mIsDrawerOpen = false;

    private boolean isAllowScroll = true;

    /**
     * Receives false from endEditGraffiti; initGraffitiMode must set it before that call.
     */
    private GraffitiMode mGraffitiMode;

    /**
     * Guide flag from initGraffitiViewData, reported by isGuideOpen.
     */
    private boolean mIsGuideOpen = true;

    private NoteManager.NoteManagerVisibleToolBarListener mVisibleToolBarListener;

    public void initGraffitiMode(GraffitiMode graffitiMode) {
        mGraffitiMode = graffitiMode;
    }

    public void endEditGraffiti() {
        // Needs mGraffitiView, mVisibleToolBarListener and mGraffitiMode all set, or this throws
        // NullPointerException.
        mGraffitiView.saveSetting("guideStatus", 8);
        mVisibleToolBarListener.visibleToolBar();
        mGraffitiMode.setGraffitiMode(false);
    }

    /**
     * Brush chosen by updatePaint and applied by updateAllBrush through setPaintParams.
     */
    private int mPaintType;

    public interface GraffitiMode {
        void setGraffitiMode(boolean isGraffitiMode);
    }

    /**
     * Notified when the editor view is tapped.
     */
    public interface EditorViewTouchListener {
        void onEditorViewTouch();
    }

    /**
     * Recomputes the pen-only state whenever a watched stylus setting changes, on the handler it
     * was built with.
     */
    private class UpdatePenObserver extends ContentObserver {
        UpdatePenObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.i(TAG, "UpdatePenObserver onChange");
            upDateOnlyPenState();
        }
    }

    public OldNoteEditorScrollView(Context context) {
        super(context);
    }

    public OldNoteEditorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldNoteEditorScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Consumes scroll-wheel events while the drawer is open on a large screen, so the note behind
     * the drawer does not scroll; every other event gets the normal handling.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_SCROLL && mIsDrawerOpen
            && CommonUtils2.isLargeScreen(getContext())) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Records where and when a gesture starts and checks on ACTION_UP whether it was a tap, before
     * the event reaches children or onTouchEvent. Raw coordinates are used so that scrolling
     * during the gesture does not change the measured distance.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float downX = event.getRawX();
        float downY = event.getRawY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownTime = System.currentTimeMillis();
            mDownX = downX;
            mDownY = downY;
        }
        // dealNeedStylus may turn this ACTION_UP into ACTION_CANCEL, so it must run before the
        // event is dispatched.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dealNeedStylus(event, downX, downY);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Refreshes the pen-only flags for each event that reaches onTouchEvent.
     */
    private void checkAllowStylus(MotionEvent event) {
        upDateOnlyPenState();
        if (mGraffitiView != null && mMode == 3 && mIsOnlyPenShow) {
            int[] location = new int[2];
            int[] activityLocation = new int[2];
            mGraffitiView.getLocationOnScreen(location);
            this.getLocationOnScreen(activityLocation);
        }
    }

    /**
     * Treats the gesture as a tap when the finger moved at most ABS_VALUE pixels on both axes:
     * down at (100, 300) and up at (110, 320) is a tap, up at (100, 330) is not. A tap shorter
     * than CLICK_TIME is cancelled for the children, and any tap, quick or not, is reported to
     * mTouchListener.
     */
    private void dealNeedStylus(MotionEvent event, float downX, float downY) {
        long moveTime = System.currentTimeMillis() - mDownTime;
        boolean isIdentifiedTouch = false;
        boolean xJudge = Math.abs(mDownX - downX) <= ABS_VALUE;
        boolean yJudge = Math.abs(mDownY - downY) <= ABS_VALUE;
        if (xJudge && yJudge) {
            isIdentifiedTouch = true;
        }
        if (moveTime < CLICK_TIME && isIdentifiedTouch && mTouchListener != null) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        if (mTouchListener != null && isIdentifiedTouch) {
            mTouchListener.onEditorViewTouch();
        }
    }

    public boolean isGuideOpen() {
        return mIsGuideOpen;
    }

    @Override
    public void setVisibleToolBarListener(
        NoteManager.NoteManagerVisibleToolBarListener visibleToolBarListener) {
        mVisibleToolBarListener = visibleToolBarListener;
    }

    public void setAllowRequestChildFocus(boolean isAllowRequestChildFocus) {
        mIsAllowRequestChildFocus = isAllowRequestChildFocus;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (mIsAllowRequestChildFocus) {
            super.requestChildFocus(child, focused);
        }
    }

    @Override
    public void setIsGraffitiState(boolean isGraffitiState) {
        mIsGraffitiState = isGraffitiState;
    }

    @Override
    public boolean getIsEditPaint() {
        return mMode == 3;
    }

    /**
     * Returns how far the handwriting bottom, taken as getGraffitiCount, reaches past cursorY: a
     * count of 900 and cursorY 600 give 300. The count is used when a graffiti bitmap exists or
     * the redo list is not empty; with neither it returns 0, and without a handwriting layout it
     * returns minus cursorY.
     */
    @Override
    public int getRequiredNewLinesHeight(int cursorY) {
        int cursorYRemove = 0;
        if (mGraffitiView != null && getGraffitiViewBitmap() != null) {
            cursorYRemove = mGraffitiView.getGraffitiCount();
        } else if (mGraffitiView != null) {
            LinkedList redoList = mGraffitiView.getRedoList();
            if (redoList != null && redoList.size() > 0) {
                cursorYRemove = mGraffitiView.getGraffitiCount();
            } else {
                return 0;
            }
        }
        return cursorYRemove - cursorY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pen-only flags are refreshed before the scroll handling, so setSupportFinger matches the
        // settings on every event.
        mIsTouching = true;
        checkAllowStylus(event);
        if (mNotePadRecyclerLayout == null) {
            mNotePadRecyclerLayout = findViewById(R.id.note_elements_container);
        }
        event.getX();
        event.getY();
        // On lift in mode 3, the layout's recycle is called; while recording, mIsFingersPoint is
        // cleared one second later unless a new move cancels the post.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mGraffitiView != null && mMode == 3) {
                mGraffitiView.recycle();
            }
            if (mIsRecording && getHandler() != null) {
                if (mRunnable == null) {
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mIsFingersPoint = false;
                        }
                    };
                }

                getHandler().postDelayed(mRunnable, 1000);
            }
            mIsTouching = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A move while recording marks finger activity and cancels any pending clear, so the
            // flag stays set through continuous movement.
            if (mIsRecording) {
                mIsFingersPoint = true;
                if (getHandler() != null && mRunnable != null) {
                    getHandler().removeCallbacks(mRunnable);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    /**
     * Applies the saved brush; needs mGraffitiView, which getSpPaintType also reads.
     */
    private void resetStatus() {
        mGraffitiView.setPaint(getSpPaintType("paintBrush"));
    }

    /**
     * Writes the given brush to the paintBrush setting when it is 1 on a device without the stylus
     * feature, or 2 on one with it; other values are not saved. The input is returned unchanged in
     * every case.
     */
    private int dealOpenPenType(int type) {
        int penType = type;
        if (!HandWritingView.isStylusFeatureExist() && penType == 1) {
            CommonUtils2.putIntSetting(getContext(), "paintBrush", penType);
        } else if (HandWritingView.isStylusFeatureExist() && penType == 2) {
            CommonUtils2.putIntSetting(getContext(), "paintBrush", penType);
        }
        return type;
    }

    @Override
    public void startWriting(boolean isLoading, boolean canUndoRedo) {
        // Does nothing before initGraffitiView has found the layout; when loading, the layout is
        // reset before the saved brush is reapplied.
        if (mGraffitiView == null) {
            return;
        }
        if (isLoading) {
            mGraffitiView.resetView();
        }
        resetStatus();
    }

    @Override
    public void setRedoEnable(boolean enabled, boolean canUndoRedo) {

    }

    public void setPaintColor(int color) {
        if (mGraffitiView != null) {
            mGraffitiView.setPaintColor(color);
            return;
        }
        Log.e(TAG, "setPaintColor failed, mGraffitiView null.");
    }

    @Override
    public void setPaintStroke(int strokeType) {
        if (mGraffitiView != null) {
            mGraffitiView.applyStrokeIndex(strokeType, true);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Redraws the visible band of handwriting for the new size and reapplies the brush through
        // invalidateVisibleTop.
        if (mGraffitiView != null) {
            invalidateVisibleTop(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the width and height from the parent measure, shows the scroll bars briefly and
        // remembers the width in mLastWidth.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthSize = getMeasuredWidth();
        awakenScrollBars();
        mLastWidth = widthSize;
        setMeasuredDimension(widthSize, getMeasuredHeight());
    }

    @Override
    public void initGraffitiView(NoteContentView allContentContainer, int parentHeight) {
        // Finds the container, frame and element list children, checks the stylus system feature
        // and registers one observer for both the pencil connection global setting and the stylus
        // enable system setting. The observer is registered only while none exists, however often
        // this runs.
        mAllContentContainer = allContentContainer;
        mAllViewContainer = findViewById(R.id.all_container);
        mFrameLayout = findViewById(R.id.frame_layout);
        mNotePadRecyclerLayout = findViewById(R.id.note_elements_container);
        mContext = getContext();
        if (mContext != null) {
            setIsSupportPen(
                mContext.getPackageManager().hasSystemFeature("hihonor.android.hardware.stylus"));
            if (mContentObserver == null) {
                mContentObserver = new UpdatePenObserver(getHandler());
                mContext.getContentResolver()
                    .registerContentObserver(Settings.Global.getUriFor("honor_bt_pencil_connection_state"),
                        true, mContentObserver);
                mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("stylus_enable"),
                    true, mContentObserver);
            }
        }

        // The table is filled before the layout is wired; updatePaint at the end needs the layout
        // and presenter set. The editor_view child must be a HandWritingLayout or the cast throws.
        mPaintTypeToIds.put(2, 0);
        mPaintTypeToIds.put(1, 1);
        mPaintTypeToIds.put(3, 2);
        mPaintTypeToIds.put(4, 3);
        mPaintTypeToIds.put(0, 4);
        mGraffitiView = (HandWritingLayout) findViewById(R.id.editor_view);
        mGraffitiView.setOnPaintDraw(this);
        mGraffitiView.setGraffitiPresentor(mGraffitiPresentor);
        mGraffitiView.setContentView(mNotePadRecyclerLayout);
        mGraffitiPresentor.setGraffitiView(mGraffitiView);
        updatePaint(getContext());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mNotePadRecyclerLayout == null) {
            mNotePadRecyclerLayout = findViewById(R.id.note_elements_container);
        }
        // An event whose first pointer has an unknown tool type is always taken from the children.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            // Unknown tool type: always intercept
            return true;
        }

        // In mode 3 a touch more than the maximum handwriting height below the layout top shows a
        // toast and is taken: with the top at screen Y 200 and a maximum of 5000, raw Y 5300
        // exceeds it. With pen-only on, a finger at or below the layout top is taken so it scrolls
        // rather than draws. Other single-pointer events go to the layout, and multi-pointer ones
        // are handled here by onTouchEvent.
        if (mGraffitiView != null && mMode == 3) {
            upDateOnlyPenState();

            float downY = event.getRawY();
            int[] graffitiLocation = new int[2];
            mGraffitiView.getLocationOnScreen(graffitiLocation);
            int height = mGraffitiView.getMaxGraffitiHeight();
            if (height > 0 && downY - graffitiLocation[1] > height) {
                Context appContext = CommonUtils2.getAppContext(getContext());
                ToastUtil.getInstance().showToastById(appContext, R.string.notepad_handwrite_exceed);
                return true;
            } else if (mIsOnlyPenShow && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER
                && downY >= graffitiLocation[1]) {
                return true;
            }

            if (event.getPointerCount() == 1) {
                return false;
            }
            onTouchEvent(event);
            return true;
        } else if (mMode == 2
            && event.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(mTouchPostion - event.getRawY()) >= SCROLL_THRESHOLDS) {
                mTouchPostion = event.getRawY();
                return true;
            }
        }
        // Updated on every path that reaches here, so the next mode 2 move compares against the
        // latest event.
        mTouchPostion = event.getRawY();
        return super.onInterceptTouchEvent(event);
    }

    /**
     * True when the raw screen Y lies above the on-screen top of the given view; false for a null
     * view.
     */
    private boolean isTouchTop(View lastChild, float y) {
        if (lastChild != null) {
            int[] location = new int[2];
            lastChild.getLocationOnScreen(location);
            if (y < location[1]) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The scroll offset minus the layout's offset inside the container gives the first visible
        // handwriting row and the view height gives the band size: scroll 1200 with the layout 300
        // pixels below the container top gives target 900. Negative offsets skip the redraw.
        if (mGraffitiView != null) {
            int[] graffitiLoc = new int[2];
            int[] allViewLoc = new int[2];
            mGraffitiView.getLocationOnScreen(graffitiLoc);
            mAllViewContainer.getLocationOnScreen(allViewLoc);

            if (t >= 0) {
                int target = t - (graffitiLoc[1] - allViewLoc[1]);
                Log.d(TAG, "onScrollChanged t: " + t
                    + ", mGraffitiView screen Y: " + graffitiLoc[1]
                    + ", mAllViewContainer screen Y: " + allViewLoc[1]
                    + ", target: " + target);

                mGraffitiView.drawGraffitiRange(target, getHeight(), false);
            }
        }
        // The element list is told about the scroll as well, with both the new and old offsets.
        if (mNotePadRecyclerLayout != null) {
            mNotePadRecyclerLayout.onScrollChanged(t, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The observer is unregistered while mContext is still set, since unregisterPenObserver
        // needs it; the presenter, toolbar listener and context are released afterwards.
        unregisterPenObserver();
        mGraffitiPresentor.setGraffitiView(null);
        mVisibleToolBarListener = null;
        mContext = null;
    }

    @Override
    public void clearFocusForGraffiti() {
        // Makes the handwriting layout focusable and gives it focus, taking focus away from the
        // text field that held it.
        if (mGraffitiView != null) {
            mGraffitiView.setFocusable(true);
            mGraffitiView.setFocusableInTouchMode(true);
            mGraffitiView.requestFocus();
        }
    }

    @Override
    public void clearGraffitiViewBitmap() {
        if (mGraffitiView != null) {
            mGraffitiView.clearTouchState();
        }
    }

    @Override
    public void setUpdateCursor(NoteManager.UpdateCursorListener updateCursorListener) {
    }

    @Override
    public void setClearAllEnable(boolean enabled) {
    }

    @Override
    public boolean getControlViewState() {
        return true;
    }

    @Override
    public void setUndoRedoTaskManager(JsUndoRedoTaskManager undoRedoTaskManager) {
    }

    @Override
    public void setOnStepChange(NoteWebViewManager.WvNoteManagerEventListener listener) {
    }

    @Override
    public void onPaintViewDraw() {
    }

    @Override
    public int calcGraffitiBottomMostPos() {
        // Uses the same value getRequiredNewLinesHeight treats as the bottom; the layout must
        // already be initialised.
        return mGraffitiView.getGraffitiCount();
    }

    @Override
    public int calcGraffitiBottomMostPosInLogic() {
        if (mGraffitiView != null) {
            return mGraffitiView.calcGraffitiBottomMostPosInLogic();
        }
        return 0;
    }

    @Override
    public boolean saveGraffiti(String key) {
        // The changed flag is cleared before saving, so getGraffitiViewChanged reports false
        // afterwards whatever the save returns.
        mGraffitiView.setIsChanged(false);
        return mGraffitiView.saveGraffiti(key);
    }

    @Override
    public String saveListGraffitiView(CharSequence noteUuid) {
        return mGraffitiView.saveListGraffitiView(noteUuid);
    }

    @Override
    public Bitmap getListGraffitiBitmap(float startY, float endY) {
        // Renders a square thumbnail of the element list and handwriting between startY and endY;
        // returns null when the frame or the context is missing.
        if (mFrameLayout == null) {
            Log.w(TAG, "view is null");
            return null;
        }
        if (mContext == null) {
            return null;
        }
        int bitmap4WidthHeight = mFrameLayout.getWidth();

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int displayWidth = windowManager.getDefaultDisplay().getWidth();
        int displayHeight = windowManager.getDefaultDisplay().getHeight();
        int min = displayHeight;
        if (displayWidth <= displayHeight) {
            min = displayWidth;
        }

        Bitmap bitmap = null;
        CanvasState canvas = new CanvasState();
        canvas.setState(1000);

        // The side is a quarter of the frame width when the frame is wider than the display's
        // shorter side, else half, with the canvas scaled to match so the full width fits: a 1600
        // wide frame on a 1080 by 2340 display gives 400 at 0.25, a 1080 wide frame gives 540 at
        // 0.5.
        if (bitmap4WidthHeight > min) {
            int qw = bitmap4WidthHeight / 4;
            bitmap = Bitmap.createBitmap(qw, qw, Bitmap.Config.ARGB_4444);
            canvas.setBitmap(bitmap);
            canvas.scale(ONE_QUARTER, ONE_QUARTER);
        } else {
            int hw = bitmap4WidthHeight / 2;
            bitmap = Bitmap.createBitmap(hw, hw, Bitmap.Config.ARGB_4444);
            canvas.setBitmap(bitmap);
            canvas.scale(ONE_HALF, ONE_HALF);
        }
        // A range shorter than the frame width is centred in the square: startY 1000, endY 1400
        // and width 1080 give ty 1000 minus 340, which is 660. When ty is not positive the top of
        // the note is shown; a taller range starts at startY.
        if (endY - startY < bitmap4WidthHeight) {
            float ty = startY - (bitmap4WidthHeight - (endY - startY)) / HALF;
            if (ty > 0) {
                canvas.translate(0, -ty);
            }
        } else {
            canvas.translate(0, -startY);
        }
        // An array bounds error while drawing is logged and the bitmap is still returned, possibly
        // only partly drawn.
        try {
            if (mNotePadRecyclerLayout != null) {
                mNotePadRecyclerLayout.draw(canvas);
            }

            if (mGraffitiView != null) {
                mGraffitiView.draw(canvas);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "getListGraffitiBitmap draw bitmap is ArrayIndexOutOfBoundsException");
        }
        return bitmap;
    }

    @Override
    public void onEditorSave() {
        updateAllBrush(true);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Reduces a downward scroll toward a focused rectangle by the tag title height when the
        // rectangle top is more than that height above the visible bottom. For example, scrollY
        // 500, height 1000, rect top 1300 and a title of 100 give 200, which exceeds 100, so a
        // delta of 150 becomes 50. The root view must contain tag_title.
        int superResult = super.computeScrollDeltaToGetChildRectOnScreen(rect);
        if (getRootView() == null) {
            return superResult;
        }
        int childHeight = getRootView().findViewById(R.id.tag_title).getHeight();
        if ((getScrollY() + getHeight()) - rect.top > childHeight && superResult > 0) {
            return superResult - childHeight;
        }
        return superResult;
    }

    @Override
    public void finishLasso() {
        mGraffitiView.finishLasso();
    }

    /**
     * Refresh the Handwriting floating bar window （the floating bar of insert）
     */
    @Override
    public void refreshLassoPopwindow() {
        mGraffitiView.refreshLassoPopwindow();
    }

    private void setPaintParams(Context context, int saveType, int paintType) {
        // Applies the brush type, its saved colour and a stroke index from settings; narrow
        // screens default the stroke index to 2 and others to 1.
        int intPref = switchColor(saveType, context);
        mGraffitiView.setPaint(saveType);
        mGraffitiView.setPaintColor(intPref);
        int index;
        if (CommonUtils2.isNarrowScreen(mContext)) {
            index = mGraffitiView.getGraffitiIndex("paintStroke", 2);
        } else {
            index = mGraffitiView.getGraffitiIndex("paintStroke", 1);
        }
        mGraffitiView.applyStrokeIndex(index, false);
    }

    private void startViewAnimation(View startView, final View endView) {
        if (startView == null || endView == null) {
            return;
        }
        // Over 200 ms the start view slides up by 16 dp while the end view moves from 16 dp above
        // back into place; only the animated fraction, 0 to 1, scales the distance.
        final int moveDistance = CommonUtils2.dpToPx(getContext(), 16);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 16);
        valueAnimator.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));

        valueAnimator.setDuration(200);
        final View finalStartView = startView;
        valueAnimator.addUpdateListener(animation -> {
            float value = animation.getAnimatedFraction();
            finalStartView.setTranslationY(-moveDistance * value);
            endView.setTranslationY(-moveDistance * (1 - value));
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator);
        animatorSet.start();
    }

    private int getColor() {
        int ballColor = CommonUtils2.getIntSetting(getContext(), "ball_color", 0xFF000000);
        int penColor = CommonUtils2.getIntSetting(getContext(), "pen_color", 0xFF000000);
        int pencilColor = CommonUtils2.getIntSetting(getContext(), "pencil_color", 0xFF000000);
        // Returns the saved marker colour, defaulting to opaque green.
        return CommonUtils2.getIntSetting(getContext(), "marker_color", 0xFF00FF00);
    }

    /**
     * Picks the saved colour for the brush type from settings: 1 pen, 2 ball, 3 pencil, 4 marker;
     * other types and a null context fall back to getColor.
     */
    private int switchColor(int saveType, Context context) {
        int intPref = getColor();
        if (context != null) {
            if (saveType == 1) {
                intPref = CommonUtils2.getIntSetting(context, "pen_color", 0xFF000000);
            } else if (saveType == 2) {
                intPref = CommonUtils2.getIntSetting(context, "ball_color", 0xFF000000);
            } else if (saveType == 3) {
                intPref = CommonUtils2.getIntSetting(context, "pencil_color", 0xFF000000);
            } else if (saveType == 4) {
                intPref = CommonUtils2.getIntSetting(context, "marker_color", 0xFF00FF00);
            }
        }
        return intPref;
    }

    /**
     * Recomputes whether only the pen may draw and tells the layout whether fingers may draw.
     * Without stylus support both flags are false, and without a connected pen pen-only is off.
     */
    private void upDateOnlyPenState() {
        if (!getIsSupportPen()) {
            mIsOnlyPenShow = getIsSupportPen();
            mIsPenConnected = getIsSupportPen();
            if (mGraffitiView != null) {
                mGraffitiView.setSupportFinger(!mIsOnlyPenShow);
            }
            return;
        }
        mIsPenConnected = CommonUtils2.isStylusConnected(mContext);
        if (mIsPenConnected) {
            int onlyPen = CommonUtils2.getIntSetting(getContext(), "onlyPen", -1);
            // With a pen connected, pen-only mode follows the saved "onlyPen" value: 1 turns it on
            // and any other set value turns it off. When nothing is saved (-1), it is on only if
            // CommonUtils2.isOnlyPenSupported returns true.
            if (onlyPen == 1 || CommonUtils2.isOnlyPenSupported(mContext)) {
                if (onlyPen == -1) {
                    mIsOnlyPenShow = mIsPenConnected;
                } else {
                    mIsOnlyPenShow = onlyPen == 1;
                }
            } else {
                mIsOnlyPenShow = false;
            }
        } else {
            mIsOnlyPenShow = mIsPenConnected;
        }
        if (mGraffitiView != null) {
            mGraffitiView.setSupportFinger(!mIsOnlyPenShow);
        }
    }

    public boolean getIsTouching() {
        return mIsTouching;
    }

    public boolean getIsSupportPen() {
        return mIsSupportPen;
    }

    public void setIsSupportPen(boolean isSupportPen) {
        Log.i(TAG, "isSupportPen" + isSupportPen);
        // Stylus support is forced off when CommonUtils2.isSpecialProduct returns true, whatever
        // the feature check said.
        mIsSupportPen = isSupportPen && !CommonUtils2.isSpecialProduct();
    }

    public boolean isFingersPoint() {
        return mIsFingersPoint;
    }

    public void setAllowScroll(boolean allowScroll) {
        isAllowScroll = allowScroll;
    }

    public void setEditorViewTouchListener(EditorViewTouchListener touchListener) {
        mTouchListener = touchListener;
    }

    @Override
    public void setMode(int mode) {
        // Stores the new mode and forwards it to the layout. Leaving mode 3 while the saved brush
        // is 0 or 5 replaces that brush in settings: mLastPenType with the stylus feature,
        // otherwise 1.
        int oldMode = mMode;
        mMode = mode;
        if (mGraffitiView != null) {
            mGraffitiView.setMode(mode);
            if (mMode == 3 && mContext instanceof Activity) {
                Rect rect = new Rect();
                ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            }
            int saveType = getSpPaintType("paintBrush");
            if (oldMode == 3 && mMode != oldMode
                && (saveType == 0 || saveType == 5)) {
                if (HandWritingView.isStylusFeatureExist()) {
                    CommonUtils2.putIntSetting(getContext(), "paintBrush", mLastPenType);
                } else {
                    CommonUtils2.putIntSetting(getContext(), "paintBrush", 1);
                }
            }
        }
    }

    /**
     * Reapplies the brush held in mPaintType with its saved colour and stroke. At the end of
     * editing, brush 0 or 5 in settings finishes the lasso and looks up lastPaintBrush, which
     * dealOpenPenType may write back to settings.
     */
    public void updateAllBrush(boolean isEndEdit) {
        if (mGraffitiView == null) {
            Log.e(TAG, "mGraffitiView context is null.");
            return;
        }
        int loadType = mGraffitiView.getPaintType();
        int saveType = getSpPaintType("paintBrush");
        if (isEndEdit && (saveType == 0 || saveType == 5)) {
            saveType = getSpPaintType("lastPaintBrush");
            mGraffitiView.finishLasso();
        }
        saveType = dealOpenPenType(saveType);
        setPaintParams(getContext(), mPaintType, loadType);
    }

    /**
     * Chooses mPaintType from paintBrush; when that is 0 or 5 the lasso is finished and
     * lastPaintBrush is used instead, so paintBrush 5 with lastPaintBrush 3 gives 3. Pen-only
     * state is refreshed last.
     */
    private void updatePaint(Context context) {
        int lastBrush;
        if (context == null) {
            Log.e(TAG, "updatePaint context is null.");
            return;
        }
        if (mGraffitiView == null) {
            Log.e(TAG, "updatePaint mGraffitiView is null.");
            return;
        }
        int intPref = getSpPaintType("paintBrush");
        if (intPref == 0 || intPref == 5) {
            lastBrush = getSpPaintType("lastPaintBrush");
            mGraffitiView.finishLasso();
        } else {
            lastBrush = intPref;
        }
        mPaintType = dealOpenPenType(lastBrush);
        upDateOnlyPenState();
    }

    /**
     * Reads a brush setting through the layout, defaulting to 2 with the stylus feature and 1
     * without; needs mGraffitiView.
     */
    private int getSpPaintType(String key) {
        if (HandWritingView.isStylusFeatureExist()) {
            return mGraffitiView.getGraffitiIndex(key, 2);
        } else {
            return mGraffitiView.getGraffitiIndex(key, 1);
        }
    }

    /**
     * Applies the brush to the layout when present and saves it as paintBrush either way.
     */
    private void dealToolClick(int id, int value, View view) {
        if (mGraffitiView != null) {
            mGraffitiView.setPaint(value);
        }
        CommonUtils2.putIntSetting(getContext(), "paintBrush", value);
    }

    /**
     * Looks up a stroke index in mPaintToolMap; narrow screens default to 2 and others to 1,
     * including for an empty key, and a null context returns 1.
     */
    private int getPenStrokeInSP(Context context, String key) {
        if (context == null || mPaintToolMap == null) {
            Log.e(TAG, "context is null.");
            return 1;
        }
        if (CommonUtils2.isNarrowScreen(context)) {
            if (key.isEmpty()) {
                Log.e(TAG, "key is null.");
                return 2;
            }
            return mPaintToolMap.getOrDefault(key, 2);
        } else {
            if (key.isEmpty()) {
                Log.e(TAG, "key is null.");
                return 1;
            }
            return mPaintToolMap.getOrDefault(key, 1);
        }
    }

    @Override
    public void initGraffitiViewData(String uuid, int mode, boolean isGuideOpen) {
        // Sets mode and guide state for a note and rebinds mContext to the hosting activity;
        // outside the note editor screen the layout is hidden.
        mMode = mode;
        mIsGuideOpen = isGuideOpen;
        mGraffitiView.setMode(mode);
        mContext = CommonUtils2.getActivity(this);
        if (mContext != null && mContext instanceof Activity) {
            if (!CommonUtils2.isNoteEditorScreen((Activity) mContext)) {
                mGraffitiView.setViewVisibility(View.GONE);
            }
        }

        // A null uuid refreshes the graffiti state with this view's height; a uuid hides the
        // layout and passes it to removeGraffiti with that height.
        if (uuid == null) {
            mGraffitiView.notifyGraffitiState(null, getHeight());
        } else {
            mGraffitiView.setViewVisibility(View.GONE);
            mGraffitiView.removeGraffiti(uuid, getHeight());
        }
    }

    @Override
    public Bitmap getGraffitiViewBitmap() {
        return mGraffitiView.getBitmap();
    }

    /**
     * Returns the same whole bitmap as getGraffitiViewBitmap.
     */
    public Bitmap getWebGraffitiBitmap(float startY, float endY) {
        return mGraffitiView.getBitmap();
    }

    @Override
    public boolean getGraffitiViewLoaded() {
        return mGraffitiView.hasGraffiti();
    }

    @Override
    public boolean getGraffitiViewEmpty() {
        return mGraffitiView.isEmpty();
    }

    @Override
    public boolean getGraffitiViewChanged(boolean needBitmap) {
        // With needBitmap any change counts; without it an empty handwriting layer counts as
        // unchanged even after edits.
        if (needBitmap) {
            return mGraffitiView.isChanged();
        }
        return mGraffitiView.isChanged() && !mGraffitiView.isEmpty();
    }

    @Override
    public void scrollToSearchResult(int y, int dimen) {
        // Scrolls so a search hit at content offset y with height dimen becomes visible; the
        // visible title, bottom toolbar and remain-time tip heights are added in, and hidden or
        // missing ones count as 0.
        int titleHeight = 0;
        int bottomMenuHeight = 0;
        int cloudRemainTimeTipHeight = 0;
        if (mAllContentContainer != null) {
            View titleContainer = mAllContentContainer.findViewById(R.id.tag_title);
            if (titleContainer != null) {
                if (titleContainer.getVisibility() == View.VISIBLE) {
                    titleHeight = titleContainer.getHeight();
                    if (titleHeight < 0) {
                        titleHeight = 0;
                    }
                }
            }
            View bottomMenu
                = mAllContentContainer.findViewById(R.id.split_editor_tool_bar);
            if (bottomMenu != null) {
                if (bottomMenu.getVisibility() == View.VISIBLE) {
                    bottomMenuHeight = bottomMenu.getHeight();
                    if (bottomMenuHeight < 0) {
                        bottomMenuHeight = 0;
                    }
                }
            }
            View cloudRemainTimeTip = mAllContentContainer.
                findViewById(R.id.notes_detail_remain_time_tips);
            if (cloudRemainTimeTip != null) {
                if (cloudRemainTimeTip.getVisibility() == View.VISIBLE) {
                    cloudRemainTimeTipHeight = cloudRemainTimeTip.getHeight();
                    if (cloudRemainTimeTipHeight < 0) {
                        cloudRemainTimeTipHeight = 0;
                    }
                }
            }
        }
        // For example, y 2000, title 100, no tip, toolbar 150, dimen 50 and height 1000: 2150
        // exceeds 850, so needScrollY is 2100 minus round(800 times 0.5), 1700, centring the hit
        // above the toolbar. A hit as tall as that space scrolls to y; one already above the
        // toolbar causes no scroll.
        y += titleHeight;
        int tempY = y + cloudRemainTimeTipHeight;
        if (tempY + dimen > getHeight() - bottomMenuHeight) {
            int needScrollY;
            if (dimen + bottomMenuHeight < getHeight()) {
                needScrollY = y - Math.round(
                    (getHeight() - bottomMenuHeight - dimen) * ONE_HALF) + cloudRemainTimeTipHeight;
            } else {
                needScrollY = y;
            }
            scrollTo(0, needScrollY);

            if (mNotePadRecyclerLayout == null) {
                mNotePadRecyclerLayout = (NotePadRecyclerLayout) findViewById(
                    R.id.note_elements_container);
            }
            // Passes the new offset to the element list and redraws all handwriting.
            mNotePadRecyclerLayout.onScrollToSearchChanged(needScrollY);
            invalidateGraffitiAll();
        }
    }

    @Override
    public void hideKeyBoard() {
        // Clears focus from the title field and hides the soft keyboard with its window token;
        // nothing happens without a context or title view.
        if (mContext != null) {
            Object objService = mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (objService instanceof InputMethodManager) {
                InputMethodManager imm = (InputMethodManager) objService;
                View view = findViewById(R.id.title);
                if (view != null) {
                    view.clearFocus();
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    public HandWritingLayout getGraffitiView() {
        return mGraffitiView;
    }

    /**
     * Forwards taps below the note content to the last text field.
     */
    public void setOnTouchListener() {
        // The listener never consumes events, so the scroll view's own handling always runs.
        // Touches starting above the first child, or any touch in graffiti state, are ignored;
        // otherwise a copy goes to the last EditText with a laid-out text, at the touch point on
        // large screens, elsewhere at its bottom end corner, the left edge in right-to-left
        // layouts.
        setOnTouchListener(new OnTouchListener() {
            // Down position in view and raw coordinates, kept between events of one gesture.
            private float downX = DEFAULT_VALUE;

            private float downY = DEFAULT_VALUE;

            private float rawDownY = DEFAULT_VALUE;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int toolType = event.getToolType(0);
                if (toolType == MotionEvent.TOOL_TYPE_UNKNOWN) {
                    return false;
                }
                int tempX = (int) event.getX();
                int tempY = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = tempX;
                    downY = tempY;
                    rawDownY = event.getRawY();
                }

                boolean isFirstChild = isTouchTop(findFirstChild(v), rawDownY);
                if (mIsGraffitiState || isFirstChild) {
                    return false;
                }
                View lastChild = findLastChild(v);
                if (lastChild == null) {
                    return false;
                }
                if (!(lastChild instanceof EditText) || ((TextView) lastChild).getLayout() == null) {
                    return false;
                }
                // A copy is sent so the original keeps its location for the scroll view; the copy
                // is recycled after use.
                MotionEvent newEvent = MotionEvent.obtain(event);
                if (CommonUtils2.isLargeScreen(mContext)) {
                    newEvent.setLocation(tempX, tempY);
                } else {
                    int rightX;
                    int top;
                    if (NotesUtils.isRtlLayout(lastChild)) {
                        rightX = lastChild.getLeft();
                    } else {
                        rightX = lastChild.getRight();
                    }
                    top = lastChild.getBottom();
                    newEvent.setLocation(rightX, top);
                }
                // 识别点击行为
                boolean xJudge = Math.abs(downX - tempX) <= ABS_HEIGHT;
                boolean yJudge = Math.abs(downY - tempY) <= ABS_HEIGHT;
                // A move of more than ABS_HEIGHT pixels, such as 20 on either axis, cancels the
                // forwarded event so the text field does not treat it as a tap.
                if (!(xJudge && yJudge)) {
                    newEvent.setAction(MotionEvent.ACTION_CANCEL);
                }
                // Moves are not forwarded; downs, ups and cancels are.
                if (newEvent.getAction() != MotionEvent.ACTION_MOVE) {
                    lastChild.onTouchEvent(newEvent);
                }
                newEvent.recycle();
                return false;
            }
        });
    }

    /**
     * Walks down first children while the current group contains a non-empty elements container,
     * stopping at a visible audio player, which is returned; otherwise returns the deepest view
     * reached.
     */
    private View findFirstChild(View view) {
        if (view == null) {
            return null;
        }
        View itemView = view;
        while (itemView != null && itemView instanceof ViewGroup) {
            ViewGroup itemViewGroup = (ViewGroup) itemView;

            View audioPlayLayout = itemViewGroup.findViewById(R.id.play_layout);
            if (audioPlayLayout != null && audioPlayLayout.getVisibility() == View.VISIBLE) {
                itemView = audioPlayLayout;
                break;
            }

            LinearLayout container = (LinearLayout) itemViewGroup.findViewById(R.id.note_elements_container);
            if (container == null || container.getChildCount() == 0) {
                break;
            }
            itemView = itemViewGroup.getChildAt(0);
        }
        return itemView;
    }

    /**
     * Descends while the current group contains a non-empty elements container, using that
     * container's child count to index the current group. A RelativeLayout result is replaced by
     * its bullet text view and a LinearLayout by its attachment text; a null lookup makes the
     * touch listener forward nothing.
     */
    private View findLastChild(View view) {
        if (view == null) {
            return null;
        }
        View itemView = view;
        while (itemView != null && itemView instanceof ViewGroup) {
            ViewGroup itemViewGroup = (ViewGroup) itemView;

            LinearLayout container = (LinearLayout) itemViewGroup.findViewById(R.id.note_elements_container);
            if (container == null) {
                break;
            }
            int childCount = container.getChildCount();
            if (childCount == 0) {
                break;
            }
            itemView = itemViewGroup.getChildAt(childCount - 1);
        }
        if (itemView instanceof RelativeLayout) {
            return itemView.findViewById(R.id.bullet_textview);

        } else if (itemView instanceof LinearLayout) {
            return itemView.findViewById(R.id.attachment_right_text);
        }
        Log.i(TAG, "The Last child is text view.");
        return itemView;
    }

    /**
     * Scrolls smoothly by three quarters of the view height, 750 for a height of 1000, on a layout
     * change, then removes itself from the handwriting layout so it fires once.
     */
    private OnLayoutChangeListener mOnLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            smoothScrollBy(0, (int) (getHeight() * 0.75f));
            if (mGraffitiView != null) {
                mGraffitiView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            }
        }
    };

    @Override
    public void invalidateGraffitiAll() {
        if (mGraffitiView != null) {
            mGraffitiView.invalidateView();
        }
    }

    /**
     * Refresh the visual screen top part （display area）
     *
     * @param isInterrupt Touch immediately break to continue drawing
     */
    public void invalidateVisibleTop(boolean isInterrupt) {
        // Uses the same band calculation as onScrollChanged, but from getScrollY, then reapplies
        // the current brush without ending editing.
        if (mGraffitiView == null || mAllViewContainer == null) {
            return;
        }
        int[] previewLoc = new int[2];
        int[] detailLoc = new int[2];
        mGraffitiView.getLocationOnScreen(previewLoc);
        mAllViewContainer.getLocationOnScreen(detailLoc);
        int target = getScrollY() - (previewLoc[1] - detailLoc[1]);
        mGraffitiView.drawGraffitiRange(target, getHeight(), isInterrupt);
        this.updateAllBrush(false);
    }

    public void unregisterPenObserver() {
        // Nulling the observer lets initGraffitiView register a new one, and a second call does
        // nothing.
        if (mContext != null && mContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
    }
}
