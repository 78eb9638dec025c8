/*
 * Captures stylus handwriting over the note editor and turns finished strokes into recognition
 * requests. Touches pass through only in edit model 3 and write mode 1 with the pen engine loaded,
 * and only stylus events are drawn. Events flow through dispatchAction into onDown, onMove and
 * onUp, which build mCurStroke and append it to mStrokes. The first stroke after a clear is tested
 * as a click or a gesture. Otherwise recognition is debounced: a 300 ms wait on mWritingHandler, a
 * 500 ms wait on a background thread, then a hop back to copy and clear the strokes before the
 * background thread calls RecognizeManager.
 */
package com.hihonor.notes.recognize;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.airbnb.lottie.R;
import com.hihonor.android.widget.EditText;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.IGestureGenerator;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnStylusView;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnPenViewListener;
import com.hihonor.notepad.notes.ui.NotePadRecyclerLayout;
import com.hihonor.notes.HnNotePadApplication;

import java.util.ArrayList;
import java.util.List;

public class InputWritingView extends HnStylusView implements IHnPenViewListener {
    private static final String TAG = "InputWritingView";
    private final float PEN_WIDTH;
    private final int PEN_TYPE;
    private final int WAITE_CLICK_TIME;
    private final int WAITE_CLICK_TIME_SHORT;
    private final int WRITE_CANCEL_DELAY_TIME;
    private List<PointF> mCurStroke;
    private Context mContext;
    /**
     * True from the pen-down that starts the first stroke after a clear until that stroke ends as
     * a non-click; while true, events are recorded and the stroke is checked as a click and a
     * gesture.
     */
    private boolean mDealDrawEvent;
    /**
     * Set when a stroke ends as a click, so onTouchEvent withholds that up event from the stylus
     * view and then resets the flag.
     */
    private boolean mDownMacrossDQG;
    private float mDownX;
    private float mDownY;
    private long mDowntime;
    private int mEditModel;
    private boolean mEngineIsLoaded;
    private List<MotionEvent> mEventDataRecorder;
    private IGestureGenerator mGestureGenerator;
    private boolean mHaveWriteDraw;
    private NotePadRecyclerLayout mHwnoteContentView;
    private boolean mIsLongStroke;
    private boolean mIsMute;
    private int mMaxMoveDistance;
    /**
     * Stays true while the current first stroke could still be a click.
     */
    private boolean mMutiClick;
    private int mScrollY;
    private InputWriteCallback mSegWritePerformer;
    private List<List<PointF>> mStrokes;
    private LinearLayout mTitleAndSpinnerContainer;
    private HandlerThread mWorkThread;
    private Handler mWorkThreadHandler;
    private int mWriteModel;
    private WritingHandler mWritingHandler;
    private boolean isUseInkEngine;
    /**
     * Posted on mWritingHandler 300 ms after a first stroke that was not a gesture, to start the
     * background wait.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            InputWritingView.this.scheduleCommit();
        }
    };

    private void setModel(int model) {
        this.mWriteModel = model;
    }

    public void setWriteMode(boolean isWriteMode) {
        // Write model 1 enables handwriting; onTouchEvent ignores every event under any other
        // value.
        setModel(isWriteMode ? 1 : 0);
    }

    public void setContentView(NotePadRecyclerLayout contentView) {
        this.mHwnoteContentView = contentView;
    }

    /**
     * Only edit model 3 lets onTouchEvent handle touches.
     */
    public void setEditModel(int model) {
        this.mEditModel = model;
    }

    /**
     * Also resets mHaveWriteDraw, so the next stylus down counts as a fresh first stroke and calls
     * onFirstWritePerform again.
     */
    public void clearAllStrokes() {
        Log.i(TAG, "~~clear~");
        this.mHaveWriteDraw = false;
        this.mIsLongStroke = false;
        List<List<PointF>> curWrite = this.mStrokes;
        if (curWrite != null) {
            curWrite.clear();
        }
        clearAll();
    }

    /**
     * Uses the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates it.
     */
    private static class WritingHandler extends Handler {
        private WritingHandler() {
        }
    }

    public InputWritingView(Context context) {
        this(context, null, 0);
    }

    public InputWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputWritingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.PEN_WIDTH = 1.5f;
        this.PEN_TYPE = 2;
        this.mCurStroke = new ArrayList<>();
        this.mStrokes = new ArrayList<>();
        this.mDownMacrossDQG = false;
        this.isUseInkEngine = false;
        this.WAITE_CLICK_TIME = 500;
        this.WAITE_CLICK_TIME_SHORT = 300;
        this.WRITE_CANCEL_DELAY_TIME = 100;
        this.mEngineIsLoaded = true;
        this.mWriteModel = 0;
        this.mContext = context;
        initWriting();
    }

    private void initWriting() {
        getGlobalVisibleRect(new Rect());
        // Touches are ignored until onLoaded marks the engine as loaded, or until onEngineInit
        // does so when isUseInkEngine is set.
        this.mEngineIsLoaded = false;
        if (this.isUseInkEngine) {
            setPenEngineType(2);
        }
        setEngineFactory();
        setPenViewListener(this);
        HnEngineFactory.setPenEngineContext(HnNotePadApplication.getAppContext());
        this.mGestureGenerator = HnEngineFactory.getGestureEngine().getGestureGenerator();
        // The background thread runs the delayed recognition; it is quit in onDetachedFromWindow
        // and started again in onAttachedToWindow, and while detached scheduleCommit does nothing.
        HandlerThread handlerThread = new HandlerThread("InputWritingView");
        this.mWorkThread = handlerThread;
        handlerThread.start();
        this.mWorkThreadHandler = new Handler(this.mWorkThread.getLooper());
        this.mWritingHandler = new WritingHandler();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates only the thread and handlers released on detach; the write callback and
        // content view cleared there must be set again by the owner.
        if (this.mWorkThread == null) {
            HandlerThread handlerThread = new HandlerThread("InputWritingView");
            this.mWorkThread = handlerThread;
            handlerThread.start();
            this.mWorkThreadHandler = new Handler(handlerThread.getLooper());
        }
        if (this.mWritingHandler == null) {
            this.mWritingHandler = new WritingHandler();
        }
        IGestureGenerator gestureGenerator = this.mGestureGenerator;
        if (gestureGenerator != null) {
            gestureGenerator.init(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setPenViewListener(null);
        // Pending work on both handlers is removed around quitting the thread, so no delayed
        // recognition or clear runs after detach.
        Handler handler = this.mWorkThreadHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        HandlerThread handlerThread = this.mWorkThread;
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        WritingHandler writingHandler = this.mWritingHandler;
        if (writingHandler != null) {
            writingHandler.removeCallbacksAndMessages(null);
        }
        this.mWorkThreadHandler = null;
        this.mWorkThread = null;
        this.mWritingHandler = null;
        this.mSegWritePerformer = null;
        this.mHwnoteContentView = null;
        this.mCurStroke.clear();
        this.mStrokes.clear();
        List<MotionEvent> list = this.mEventDataRecorder;
        if (list != null) {
            list.clear();
        }
        IGestureGenerator gestureGenerator = this.mGestureGenerator;
        if (gestureGenerator != null) {
            gestureGenerator.destroy();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero-sized layouts are not passed on to the stylus view.
        if (w > 0 && h > 0) {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public boolean isTouchInSpinner(MotionEvent event) {
        RectF spinnerRectF;
        LinearLayout linearLayout = this.mTitleAndSpinnerContainer;
        if (linearLayout != null) {
            int[] location = new int[2];
            linearLayout.getLocationOnScreen(location);
            spinnerRectF = new RectF((float) location[0], (float) location[1], (float) (location[0] + this.mTitleAndSpinnerContainer.getWidth()), (float) (location[1] + this.mTitleAndSpinnerContainer.getHeight()));
        } else {
            spinnerRectF = null;
        }
        // True only for a down event whose raw screen position lies inside the container's
        // on-screen bounds, edges included.
        return spinnerRectF != null && event.getAction() == 0 && spinnerRectF.left <= event.getRawX() && spinnerRectF.right >= event.getRawX() && spinnerRectF.top <= event.getRawY() && spinnerRectF.bottom >= event.getRawY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null || this.mEditModel != 3) {
            return false;
        }
        if (this.mWriteModel != 1) {
            return false;
        }
        if (!this.mEngineIsLoaded) {
            return false;
        }
        NotePadRecyclerLayout recyclerLayout = this.mHwnoteContentView;
        // Action 0 is ACTION_DOWN; a down on the content view's delete area is left unhandled.
        if (recyclerLayout != null && event.getAction() == 0 && recyclerLayout.isTouchDelete(event.getRawX(), event.getRawY())) {
            return false;
        }
        if (isTouchInSpinner(event)) {
            return false;
        }
        // only stylus input is handled as writing
        if (event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
            // Other tool types are consumed without drawing.
            return true;
        }
        // Runs only for the down that starts the first stroke after a clear: it clears the title
        // field's focus, hides the keyboard and reports the pen-down position.
        if (!this.mHaveWriteDraw && event.getAction() == 0) {
            this.mHaveWriteDraw = true;
            this.mDealDrawEvent = true;
            Context context = this.mContext;
            if (context instanceof Activity) {
                EditText titleEdit = ((Activity) context).findViewById(R.id.title);
                if (titleEdit != null && event.getAction() == 0) {
                    titleEdit.clearFocus();
                    NotesUtils.hideSoftKeyboard((Activity) this.mContext);
                }
            }
            InputWriteCallback inputWriteCallback = this.mSegWritePerformer;
            if (inputWriteCallback != null) {
                inputWriteCallback.onFirstWritePerform(event.getRawX(), event.getRawY());
            }
        }
        dispatchAction(event.getAction(), event);
        // The up event of a click is not forwarded to the stylus view.
        if (!this.mDownMacrossDQG) {
            super.onTouchEvent(event);
        } else {
            this.mDownMacrossDQG = false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    private void dispatchAction(int actionCode, MotionEvent event) {
        // Masks to the action code (0 down, 1 up, 2 move, 3 cancel); cancel is handled like up,
        // and other codes are ignored.
        int action = actionCode & 255;
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    if (this.mDealDrawEvent) {
                        this.mEventDataRecorder.add(MotionEvent.obtain(event));
                    }
                    onMove(event);
                    return;
                }
                if (action != 3) {
                    return;
                }
            }
            if (this.mDealDrawEvent) {
                this.mEventDataRecorder.add(MotionEvent.obtain(event));
            }
            onUp(event);
            return;
        }
        if (this.mDealDrawEvent) {
            // A fresh recorder is started only for a first stroke, and its events are stored as
            // copies.
            this.mEventDataRecorder = new ArrayList<>();
            this.mEventDataRecorder.add(MotionEvent.obtain(event));
        }
        onDown(event);
    }

    private void onDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        this.mDownX = x;
        this.mDownY = y;
        this.mDowntime = System.currentTimeMillis();
        // A new pen-down cancels any pending background recognition wait, so strokes keep
        // accumulating while the user writes.
        cancelPendingCallbacks();
        this.mCurStroke = new ArrayList<>();
        addPoint(x, y);
        this.mMutiClick = true;
        this.mDownMacrossDQG = false;
        if (this.mDealDrawEvent) {
            this.mMaxMoveDistance = 0;
        } else {
            // For later strokes, the pending 300 ms runnable is removed as well.
            this.mWritingHandler.removeCallbacks(this.runnable);
        }
        InputWriteCallback inputWriteCallback = this.mSegWritePerformer;
        if (inputWriteCallback != null) {
            inputWriteCallback.onGestureEvent(this.mGestureGenerator, event);
        }
    }

    private void onMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        this.mCurStroke.add(new PointF(x, y));
        if (this.mDealDrawEvent) {
            if (this.mMutiClick) {
                // The click candidate is dropped once the recorded distance reaches 16, the stroke
                // has 16 points, the stroke is long, or 300 ms have passed. For example, a move to
                // (9, 12) from a down at (0, 0) records distance 15 and keeps the candidate.
                if (this.mMaxMoveDistance >= 16 || this.mCurStroke.size() >= 16 || this.mIsLongStroke || System.currentTimeMillis() - this.mDowntime >= 300) {
                    this.mMutiClick = false;
                } else {
                    this.mMaxMoveDistance = Math.max(this.mMaxMoveDistance, (int) Math.sqrt((double) (((x - this.mDownX) * (x - this.mDownX)) + ((y - this.mDownY) * (y - this.mDownY)))));
                }
            }
            InputWriteCallback inputWriteCallback = this.mSegWritePerformer;
            if (inputWriteCallback != null) {
                inputWriteCallback.onGestureEvent(this.mGestureGenerator, event);
            }
        }
    }

    private void onUp(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        this.mCurStroke.add(new PointF(x, y));
        // Later strokes skip the click and gesture checks and restart the 500 ms background wait
        // directly.
        if (!this.mDealDrawEvent) {
            this.mStrokes.add(this.mCurStroke);
            scheduleCommit();
            return;
        }
        if (this.mMutiClick) {
            if (this.mMaxMoveDistance < 16) {
                this.mMaxMoveDistance = Math.max(this.mMaxMoveDistance, (int) Math.sqrt((double) (((x - this.mDownX) * (x - this.mDownX)) + ((y - this.mDownY) * (y - this.mDownY)))));
            }
            // a short stroke with little movement counts as a click
            if (this.mCurStroke.size() < 16 && this.mMaxMoveDistance < 16 && !this.mIsLongStroke) {
                clearAllStrokes();
                this.mDownMacrossDQG = true;
                Log.i(TAG, "KspMotionEvent:Handling click return");
                InputWriteCallback inputWriteCallback = this.mSegWritePerformer;
                if (inputWriteCallback != null) {
                    inputWriteCallback.onInputWriteClick(event);
                }
                return;
            }
        }
        // A first stroke that is not a click ends first-stroke handling; if the callback accepts
        // it as a gesture, the strokes are cleared after 100 ms instead of recognized.
        this.mStrokes.add(this.mCurStroke);
        this.mDealDrawEvent = false;
        boolean isDealGesture = false;
        InputWriteCallback inputWriteCallback2 = this.mSegWritePerformer;
        if (inputWriteCallback2 != null) {
            isDealGesture = inputWriteCallback2.onGestureEvent(this.mGestureGenerator, event);
        }
        Log.i(TAG, "isDealGesture = " + isDealGesture);
        if (!isDealGesture) {
            this.mWritingHandler.postDelayed(this.runnable, 300);
        } else {
            this.mWritingHandler.postDelayed(this::clearAllStrokes, 100);
        }
    }

    private void cancelPendingCallbacks() {
        Handler handler = this.mWorkThreadHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Removes every pending task on the background thread, including a queued recognition that has
     * not started, and restarts the 500 ms wait, so each new stroke postpones recognition.
     */
    private void scheduleCommit() {
        Handler handler = this.mWorkThreadHandler;
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        this.mWorkThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputWritingView.this.asyncCheckStrokes();
            }
        }, 500);
    }

    /**
     * Runs on the background thread but hops to mWritingHandler, so mStrokes is copied and cleared
     * on the thread that created the view before recognition of the copy is posted back to the
     * background thread.
     */
    private void asyncCheckStrokes() {
        WritingHandler writingHandler = this.mWritingHandler;
        if (writingHandler == null) {
            return;
        }
        writingHandler.post(new Runnable() {
            @Override
            public void run() {
                // The copy holds the same stroke lists. clearAllStrokes only empties the outer
                // list, and onDown starts a new list for the next stroke, so the copied strokes
                // stay intact.
                List<List<PointF>> stroks = new ArrayList<>();
                List<List<PointF>> list = InputWritingView.this.mStrokes;
                if (list != null && list.size() > 0) {
                    stroks.addAll(list);
                }
                InputWriteCallback callback = InputWritingView.this.mSegWritePerformer;
                InputWritingView.this.clearAllStrokes();
                Handler handler = InputWritingView.this.mWorkThreadHandler;
                if (handler != null) {
                    handler.post(() -> RecognizeManager.getInstance().recognize(stroks, callback));
                }
            }
        });
    }

    private void addPoint(float x, float y) {
        this.mCurStroke.add(new PointF(x, y));
    }

    @Override
    public void onStepChanged(int step) {
    }

    @Override
    public void onOperationDone(int opreationType) {
    }

    @Override
    public void onRefreshWindow() {
        invalidate();
    }

    @Override
    public void onRefreshWindow(RectF rectF) {
        if (rectF != null) {
            invalidate((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        } else {
            invalidate();
        }
    }

    @Override
    public void onEngineInit() {
        Log.i(TAG, " onEngineInit ");
        // With the ink engine the view counts as loaded at once; load() is called in both cases.
        if (this.isUseInkEngine) {
            this.mEngineIsLoaded = true;
            setPenType(2);
            setPenWidth(1.5f);
        }
        load();
    }

    @Override
    public void onLoaded() {
        this.mEngineIsLoaded = true;
        Log.i(TAG, " onLoaded ");
        setPenType(2);
        setPenWidth(1.5f);
        updatePenColor();
    }

    private void updatePenColor() {
        // Masks uiMode with UI_MODE_NIGHT_MASK (48); night mode (32) picks white (-1), otherwise
        // opaque black (-16777216).
        setPenColorByWheel((getContext().getResources().getConfiguration().uiMode & 48) == 32 ? -1 : -16777216);
    }

    public void setWriteCallBack(InputWriteCallback callBack) {
        this.mSegWritePerformer = callBack;
    }

    public void setSpinnerDownRect(LinearLayout rect) {
        this.mTitleAndSpinnerContainer = rect;
    }

    public void updateScrollState(int containerHeight, int visibleHeight, boolean isResize) {
        int notifyScrollY;
        // Views narrower than 100 px are skipped; a non-positive container height gives scroll
        // offset 0, otherwise the height itself becomes the offset.
        if (getWidth() < 100) {
            return;
        }
        if (containerHeight <= 0) {
            notifyScrollY = 0;
        } else {
            notifyScrollY = containerHeight;
        }
        this.mScrollY = notifyScrollY;
        notifyVisibleSizeChanged(getWidth(), visibleHeight, 0, 0);
        notifyScrollChanged(getWidth(), this.mScrollY, 0, 0);
        nofityRefreshVisiableSize();
    }
}
