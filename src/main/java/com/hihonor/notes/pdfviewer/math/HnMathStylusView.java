/*
 * A stylus drawing view for handwritten math inside a popup window. After the pen engine starts,
 * it loads saved stroke data from a file path. Whenever the stroke count changes, it sends the
 * current strokes to a shared recognition queue and writes the returned LaTeX into the popup's two
 * LaTeX views. Engine callbacks (onEngineInit, onStepChanged, loadDataFinish) drive a refresh that
 * updates the undo, redo and confirm buttons, measures the content and starts recognition when
 * none is pending. Content larger than the view can be rescaled into a new file and reloaded, and
 * a delayed runnable then refreshes again.
 */
package com.hihonor.notes.pdfviewer.math;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.ILoadDataFinishListener;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnStylusView;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnPenViewListener;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.handwriting.recognization.RecognizeTaskQueue;
import com.hihonor.notes.handwriting.recognization.RecognizeTask;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The view registers itself in initView as both the pen-view listener and the load-finish
 * listener, so the engine calls back into the overrides below.
 */
public class HnMathStylusView extends HnStylusView
    implements IHnPenViewListener, ILoadDataFinishListener {
    private static final String TAG = "HnMathStylusView";

    /**
     * Applied to the engine in onEngineInit together with DEFAULT_PEN_WIDTH and the popup's
     * foreground colour.
     */
    private static final int DEFAULT_PEN_TYPE = 1;

    private static final float DEFAULT_PEN_WIDTH = 1.5f;

    /**
     * Created lazily by scheduleUpdate. loadDataFinish and destroy cancel it and clear it, so a
     * finished load replaces the one-second fallback refresh.
     */
    private Runnable mUpdateAfterLoadRunnable;

    private MathPopupWindow mPopupWindow;

    /**
     * Set from the first size change, and set again on any later change while either value is
     * still zero.
     */
    private int mOriginalWidth = 0;

    private int mOriginalHeight = 0;

    /**
     * The view's real size, kept here because onSizeChanged passes a larger square size to the
     * engine.
     */
    private int mWidth = 0;

    private int mHeight = 0;

    /**
     * The right and bottom of the engine's content range, set by getContentSize. They stay zero
     * until the first refresh and feed the move limits, the scroll percentage, scaling and saving.
     */
    public int mContentWidth = 0;

    public int mContentHeight = 0;

    private String mEntPath;

    private String mCurrentUuid;

    /**
     * Stroke count last sent for recognition. A new task is queued only when the count differs
     * from this; it is reset to 0 when the canvas becomes empty.
     */
    private int mLastCurveNumber;

    private List<List<MotionEvent.PointerCoords>> mCurves;

    private RecognizeTask mRecognizeTask;

    /**
     * True from an eraser ACTION_DOWN until ACTION_UP or ACTION_CANCEL. While it is set, onDraw
     * paints the eraser ring at currentX/currentY.
     */
    private boolean boldEraser;

    private float mCurrentEraserWidth = 0.0f;

    private Paint culerinnerPaint;

    private Paint culerouterPaint;

    private float currentX;

    private float currentY;

    /**
     * Slack of 12 dp, converted to pixels in initView; the view must exceed the content by more
     * than this before that axis can move.
     */
    private int defSpace;

    private boolean mHasWindowFocus = true;

    /**
     * Gate for recognizeCurves: it is cleared while a task is queued and set again when a result
     * is empty or nothing needs to be queued.
     */
    private boolean mCanRecognize = true;

    /**
     * Y of the most recent touch, used by mathCallback to compute a scroll percentage.
     */
    private int lasttouchEventY=0;

    public HnMathStylusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HnMathStylusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public HnMathStylusView(Context context, MathPopupWindow popupWindow) {
        super(context);
        mPopupWindow = popupWindow;
        initView();
    }

    /**
     * Creates the paint on first use. drawEraser draws this white fill over the grey outer circle,
     * which leaves a thin grey ring.
     */
    private Paint getInnerPaint() {
        if (culerinnerPaint == null) {
            culerinnerPaint = new Paint();
            culerinnerPaint.setStyle(Paint.Style.FILL);
            culerinnerPaint.setColor(Color.WHITE);
            culerinnerPaint.setAntiAlias(true);
            culerinnerPaint.setDither(true);
            return culerinnerPaint;
        }
        return culerinnerPaint;
    }

    private Paint getOuterPaint() {
        if (culerouterPaint == null) {
            culerouterPaint = new Paint();
            culerouterPaint.setStyle(Paint.Style.FILL);
            culerouterPaint.setColor(Color.LTGRAY);
            culerouterPaint.setAntiAlias(true);
            culerouterPaint.setDither(true);
            return culerouterPaint;
        }
        return culerouterPaint;
    }

    /**
     * destroy cancels the pending refresh and clears the listener on the shared recognition queue.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawEraser(canvas);
    }

    /**
     * Pen settings are applied before the buttons are updated; the restore is posted so it runs
     * after this callback returns.
     */
    @Override
    public void onEngineInit() {
        NotePadLog.d("HnMathStylusView", "onEngineInit");
        setPenType(DEFAULT_PEN_TYPE);
        setPenWidth(DEFAULT_PEN_WIDTH);
        // 画笔颜色
        setPenColor(MathPopupWindow.FOREGROUND_COLOR);
        updateButtonStates();
        restoreAsync();
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void onOperationDone(int penEngineOperate) {
    }

    @Override
    public void onRefreshWindow() {
        invalidate();
    }

    /**
     * The engine is given the larger screen dimension as both width and height, so its canvas is a
     * square covering the screen in either orientation. For example, a 1080x2340 screen gives
     * 2340x2340. mWidth/mHeight keep the real size for the move checks.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mOriginalWidth == 0 || mOriginalHeight == 0) {
            mOriginalWidth = w;
            mOriginalHeight = h;
        }
        mWidth = w;
        mHeight = h;
        if (mPopupWindow != null && mPopupWindow.mathContainer != null) {
            mPopupWindow.mathContainer.setIsWidthCanMove(canMoveWidth());
            mPopupWindow.mathContainer.setIsHeightCanMove(canMoveHeight());
        }
        int max = Math.max(CommonUtils2.getScreenWidth(getContext()), CommonUtils2.getScreenHeight(getContext()));
        super.onSizeChanged(max, max, oldw, oldh);
    }

    /**
     * On every engine step, state is refreshed first so that canMoveWidth/canMoveHeight see the
     * new content size.
     */
    @Override
    public void onStepChanged(int stepIndex) {
        refreshState();

        if (mPopupWindow != null && mPopupWindow.mathContainer != null) {
            mPopupWindow.mathContainer.applyMoveConstraints(canMoveWidth(), canMoveHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        // Recorded before any filtering, so even ignored events update the scroll target.
        lasttouchEventY=(int)event.getY();
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return false;
        }
        // Eraser tracking runs before the lock check, so the ring follows the pointer even for
        // events that are consumed here.
        getEraserEvent(event);
        // When the popup is locked, non-stylus events are consumed without reaching the engine, so
        // only a stylus can draw.
        if (mPopupWindow != null && mPopupWindow.locked && event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mHasWindowFocus = hasFocus;
    }

    /**
     * Must be set before onEngineInit posts the restore; a null or empty path means nothing is
     * restored and refreshContent does nothing.
     */
    public void setFilePath(String filePath) {
        mEntPath = filePath;
    }

    public void setNoteUuid(String uuid) {
        mCurrentUuid = uuid;
    }

    @Override
    public void onRefreshWindow(RectF rectF) {
        if (rectF != null) {
            // The float bounds are truncated to int, so a right edge of 10.7 invalidates up to 10.
            invalidate(
                (int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        } else {
            invalidate();
        }
    }

    /**
     * Registered on the shared queue each time recognizeCurves adds a task.
     */
    private final MathCallback mathCallback = new MathCallback() {
        @Override
        public void onResult(String result) {
            // A null or empty result reopens the gate and stops here.
            if (mPopupWindow == null || result == null || TextUtils.isEmpty(result)) {
                mCanRecognize = true;
                return;
            }

            // overrightarrow 替换为vec
            if (result.contains("overrightarrow")) {
                // Rewrites every occurrence, for example "\overrightarrow{AB}" becomes "\vec{AB}".
                result = result.replaceAll("overrightarrow", "vec");
            }
            setStrToLatex(result);
            if (canUndo() || canRedo()) {
                if (mContentHeight != 0)
                {
                    // Scroll position as a percentage of content height: a last touch at Y 300
                    // with content height 1200 gives 25.
                    int percentage = (int) ((lasttouchEventY / (float)mContentHeight) * 100);
                    mPopupWindow.requestScroll(percentage);
                }
            }
            // Runs again so that strokes drawn while recognition was pending are picked up; if the
            // count is unchanged, it only reopens the gate.
            recognizeCurves();
        }

        @Override
        public void onIndex(int index) {
        }
    };

    /**
     * The engine context is set to the application context, not the view's context.
     */
    private void initView() {
        defSpace = CommonUtils2.dpToPx(getContext(), 12);
        setEngineFactory();
        setPenViewListener(this);
        setLoadDataFinishListener(this);
        HnEngineFactory.setPenEngineContext(HnNotePadApplication.getAppContext());
        mRecognizeTask = new RecognizeTask();
    }

    private boolean canMoveWidth() {
        // With defSpace at 36 px, a 1000 px view and 980 px of content gives 20, which is not more
        // than 36, so the width cannot move.
        return mWidth - mContentWidth > defSpace;
    }

    private boolean canMoveHeight() {
        return mHeight - mContentHeight > defSpace;
    }

    /**
     * Posted from loadDataFinish; updateAfterLoadDelayed does the same work when the one-second
     * fallback fires.
     */
    private void updateAfterLoad() {
        NotePadLog.d(TAG, "loadDataFinish:updateEnt()");
        refreshContent();
    }

    private void updateAfterLoadDelayed() {
        NotePadLog.d(TAG, "loadDataFinishAlternate:updateEnt()");
        refreshContent();
    }

    private void restoreEntFromPath() {
        if (mEntPath == null || TextUtils.isEmpty(mEntPath)) {
            return;
        }
        NotePadLog.d(TAG, mEntPath);
        // A failed restore is only logged; scheduleUpdate still runs, so the fallback refresh
        // happens either way.
        if (!restoreEnt(mEntPath)) {
            NotePadLog.error(TAG, "restoreEntAsync false");
        } else {
            NotePadLog.d(TAG, "restoreEntAsync true");
        }
        scheduleUpdate();
    }

    private void setPopupLatex(String text) {
        if (mPopupWindow != null && mPopupWindow.latexViewLarge != null) {
            // Receives the same text as latexView, 50 ms later, through setStrToLatex.
            mPopupWindow.latexViewLarge.setLatexText(text);
        } else {
            NotePadLog.error(TAG, "postDelayed:mPopupWindow == null || mPopupWindow.mLaTeXView == null");
        }
    }

    private void scheduleUpdate() {
        if (mUpdateAfterLoadRunnable == null) {
            // The same runnable instance is reused so that removeCallbacks can cancel it; each
            // call posts it again, and removeCallbacks drops every pending copy.
            mUpdateAfterLoadRunnable = this::updateAfterLoadDelayed;
        }
        postDelayed(mUpdateAfterLoadRunnable, 1000);
    }

    private void drawEraser(Canvas canvas) {
        if (canvas == null || !boldEraser || mCurrentEraserWidth == 0) {
            return;
        }
        canvas.drawCircle(currentX, currentY, mCurrentEraserWidth, getOuterPaint());
        // The inner radius is 1.5 dp smaller than the outer one, which leaves a grey ring of about
        // that width around the white disc.
        float innerCircleRadius = mCurrentEraserWidth - CommonUtils2.dpToPx(getContext(), 1.5f);
        canvas.drawCircle(currentX, currentY, innerCircleRadius, getInnerPaint());
    }

    private void restoreAsync() {
        post(this::restoreEntFromPath);
    }

    private void updateButtonStates() {
        if (mPopupWindow != null && mPopupWindow.undoButton != null) {
            mPopupWindow.undoButton.setEnabled(canUndo());
        }
        if (mPopupWindow != null && mPopupWindow.redoButton != null) {
            mPopupWindow.redoButton.setEnabled(canRedo());
        }
        if (mPopupWindow != null && mPopupWindow.confirmButton != null) {
            mPopupWindow.confirmButton.setEnabled(!isNoteEmpty());
        }
    }

    private void recognizeCurves() {
        // The gate is closed first, and each early return below reopens it. It stays closed only
        // when a task is queued, until mathCallback receives a result.
        mCanRecognize = false;
        if (mPopupWindow == null || mPopupWindow.latexView == null
            || mPopupWindow.latexViewLarge == null) {
            mCanRecognize = true;
            return;
        }
        mCurves = (List) getCurveData();
        if (mCurves == null) {
            mCanRecognize = true;
            return;
        }
        int curvesSize = mCurves.size();
        if (curvesSize == 0) {
            // An empty canvas clears the LaTeX at once without queuing a task.
            mLastCurveNumber = 0;
            setStrToLatex("");
            mCanRecognize = true;
            return;
        }
        if (curvesSize == mLastCurveNumber) {
            mCanRecognize = true;
            return;
        }
        mLastCurveNumber = curvesSize;
        if (mRecognizeTask == null) {
            mRecognizeTask = new RecognizeTask();
        }
        // The same RecognizeTask instance is reused with the new strokes; the listener is set
        // after the task is added.
        mRecognizeTask.setStrokes(mCurves);
        Context appContext = getContext();
        RecognizeTaskQueue.getInstance(appContext).addRecognizeTask(mRecognizeTask);
        RecognizeTaskQueue.getInstance(appContext).setIMathListener(mathCallback);
    }

    /**
     * Only works on content loaded from a path. Once createScaledEnt finds that the content fits
     * and clears mEntPath, later calls return here.
     */
    private void refreshContent() {
        if (mEntPath == null || TextUtils.isEmpty(mEntPath)) {
            return;
        }
        refreshState();
        createScaledEnt(false);
    }

    /**
     * The content size measured here is what createScaledEnt reads right after, in refreshContent.
     */
    private void refreshState() {
        updateButtonStates();
        getContentSize();
        if (mCanRecognize) {
            recognizeCurves();
        }
    }

    private void destroy() {
        NotePadLog.d("HnMathStylusView", "destroy()");
        if (mUpdateAfterLoadRunnable != null) {
            removeCallbacks(mUpdateAfterLoadRunnable);
            mUpdateAfterLoadRunnable = null;
        }
        RecognizeTaskQueue.getInstance(getContext()).setIMathListener(null);
    }

    private void getContentSize() {
        // Uses right and bottom, not width and height, so the size counts from the origin: a
        // content rect of (100,50,400,300) gives 400x300.
        Rect contentRect = getContentRange();
        mContentWidth = contentRect.right;
        mContentHeight = contentRect.bottom;
    }

    private void getEraserEvent(MotionEvent event) {
        if (event == null) {
            return;
        }
        // A down event while the engine's tool action is 2 starts the eraser ring: radius 16.4 for
        // a stylus and 31.6 otherwise, which setEraserRatio receives truncated to 16 or 31.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getToolAction() == 2) {
            boldEraser = true;
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                mCurrentEraserWidth = 16.4f;
            } else {
                mCurrentEraserWidth = 31.6f;
            }
            setEraserRatio((int) mCurrentEraserWidth);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (boldEraser) {
                boldEraser = false;
            }
        }
        // The position is updated on every event, so the ring tracks moves between down and up.
        currentX = event.getX();
        currentY = event.getY();
    }

    private void setStrToLatex(String text) {

        if (mPopupWindow == null || mPopupWindow.latexView == null) {
            NotePadLog.error(TAG, "mPopupWindow == null || mPopupWindow.mLaTeXView == null");
            return;
        }
        mPopupWindow.latexView.setLatexText(text);
        // The text is captured in the lambda, so the large view gets this value even if another
        // result arrives within the 50 ms.
        postDelayed(() -> setPopupLatex(text), 50);
    }

    /**
     * createScaledEnt
     *
     * @param isNeedSaveOldFile
     * @return boolean
     */
    public boolean createScaledEnt(boolean isNeedSaveOldFile) {
        NotePadLog.d(TAG, "isNeedSaveOldFile = " + isNeedSaveOldFile);

        // 内容未超出视图时无需缩放
        if (mContentWidth <= getMeasuredWidth() && mContentHeight <= getMeasuredHeight()) {
            NotePadLog.d(TAG, "no need to getNewEnt");
            mEntPath = "";
            return false;
        }
        // Each ratio is truncated to one decimal and the smaller one is taken, minus 0.01. A
        // 1000x800 view with 1500x900 content gives 0.6 and 0.8, so the scale is 0.59. When
        // truncation yields 0 (content over ten times the view), the exact ratio is used instead,
        // for example 1000/12000 ≈ 0.083.
        double scale = Math.min(((int) (getMeasuredWidth() / (double) mContentWidth * 10) / 10.0),
            ((int) (getMeasuredHeight() / (double) mContentHeight * 10) / 10.0));
        if (scale > 0) {
            scale = scale - 0.01;
        } else {
            scale = Math.min(getMeasuredWidth() / (double) mContentWidth,
                getMeasuredHeight() / (double) mContentHeight);
        }

        String oldPath = mEntPath;
        File oldFile = null;

        // When requested, the current strokes are first written to a new attachment file under the
        // note uuid, and scaling reads from that file instead of mEntPath.
        if (isNeedSaveOldFile) {
            String oldFileName = NotesUtils.buildMathFileName(NotesUtils.generateNoteUuid(),  mContentWidth, mContentHeight);
            oldFile = NotesUtils.createAttachFile(getContext(), mCurrentUuid, oldFileName);
            if (oldFile == null) {
                NotePadLog.error(TAG, "getNewEnt : OldEntFile == null");
                return false;
            }
            try {
                if (!savePathInfoToEnt(oldFile.getPath())) {
                    NotePadLog.error(TAG, "getNewEnt : OldEntFile savePathInfoToEnt fail");
                    return false;
                }
            } catch (IOException e) {
                NotePadLog.error(TAG, "getNewEnt : OldEntFile savePathInfoToEnt fail");
                return false;
            }
            oldPath = oldFile.getPath();
        }
        // The scaled file goes in the same directory as the source and is named from a fresh uuid
        // and the unscaled content size.
        String newFileName = NotesUtils.buildMathFileName(NotesUtils.generateNoteUuid(),  mContentWidth, mContentHeight);
        String newFilePath = new File(oldPath).getParent();
        File newFile = new File(newFilePath, newFileName);
        try {
            boolean flag = newFile.exists();
            if (!flag) {
                newFile.createNewFile();
            }
            if (!entDoScale(oldPath, newFile.getPath(), (float) scale)) {
                NotePadLog.error(TAG, "getNewEnt : entDoScale false");
                return false;
            }

            // 更新笔记路径位置
            if (!restoreEnt(mEntPath = newFile.getPath())) {
                NotePadLog.error(TAG, "getNewEnt : restoreEnt false");
                return false;
            } else {
                NotePadLog.d(TAG, "getNewEnt : restoreEnt true");
            }

            // 更新重建笔迹
            scheduleUpdate();

            // 删除旧文件和缩放后的文件
            if (isNeedSaveOldFile && oldFile.exists()) {
                flag = oldFile.delete();
            }
            if (newFile.exists()) {
                flag = newFile.delete();
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "getNewEnt fail");
            return false;
        }
        return true;
    }

    /**
     * getMathHasWindowFocus
     *
     * @return boolean
     */
    public boolean getMathHasWindowFocus() {
        // Holds the last value seen by onWindowFocusChanged; it is true before any change is
        // reported.
        return mHasWindowFocus;
    }

    /**
     * getSaveEntFilePath
     *
     * @return String
     */
    public String getSaveEntFilePath() {
        // Returns null until content has been measured. Otherwise it writes the strokes to a new
        // attachment file named from a fresh uuid and the content size, and returns that file's
        // path.
        if (mContentWidth == 0 || mContentHeight == 0) {
            return null;
        }
        String oldFileName = NotesUtils.buildMathFileName(NotesUtils.generateNoteUuid(),  mContentWidth, mContentHeight);
        File oldFile = NotesUtils.createAttachFile(getContext(), mCurrentUuid, oldFileName);
        // 将临时文件保存
        if (oldFile == null) {
            NotePadLog.error(TAG, "getSaveEntFilePath : OldEntFile == null");
            return null;
        }
        try {
            if (!savePathInfoToEnt(oldFile.getPath())) {
                NotePadLog.error(TAG, "getSaveEntFilePath : OldEntFile savePathInfoToEnt fail");
                return null;
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "getSaveEntFilePath : isOldSave:savePathInfoToEnt fail");
            return null;
        }
        return oldFile.getPath();
    }

    @Override
    public void loadDataFinish() {
        // A pending fallback refresh is cancelled so the content is not refreshed twice; the
        // refresh is then posted to run after this callback.
        if (mUpdateAfterLoadRunnable != null) {
            NotePadLog.d(TAG, "loadDataFinish:removeCallbacks");
            removeCallbacks(mUpdateAfterLoadRunnable);
            mUpdateAfterLoadRunnable = null;
        }
        post(this::updateAfterLoad);
    }

}
