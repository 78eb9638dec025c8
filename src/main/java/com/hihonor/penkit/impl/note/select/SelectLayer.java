/*
 * Lets the user draw a lasso over a note page, either freehand or as a rectangle, and selects the
 * objects inside it through HnPageSelectAdapter. It then shows an animated dashed outline, a
 * rotate/scale handle and a floating menu for cut, copy, delete, color editing and copy as text.
 * In AWAIT_STATUS, onTouchEvent builds mTouchPath and hands it to the adapter on release;
 * onObjectSelected, often posted after a delay, then moves to SELECTED_STATUS. The GestureDetector
 * sends drags to scrollProcess, which moves the selection, and taps to clickProcess, which shows
 * the menu or restarts. mCurrentStatus, mTouchPath and mScale are shared by every stage,
 * restartLasso is the common reset back to AWAIT_STATUS, and ZoomLayout zoom and scroll callbacks
 * hide popups and block touch handling while they run.
 */
package com.hihonor.penkit.impl.note.select;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.view.ILayerView;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;
import com.hihonor.penkit.impl.note.HnNoteUndoRedoTask;
import com.hihonor.penkit.impl.note.element.bean.LengthType;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.core.SelectOperator;
import com.hihonor.penkit.impl.note.element.layer.ElementLayer;
import com.hihonor.penkit.impl.note.manager.HnPageSelectionManager;
import com.hihonor.penkit.impl.note.manager.LassoEditManager;
import com.hihonor.penkit.impl.note.manager.ToolBoxManager;
import com.hihonor.penkit.impl.note.manager.clip.ClipDataFactory;
import com.hihonor.penkit.impl.note.manager.clip.HnClipboardManager;
import com.hihonor.penkit.impl.note.recognization.LassoCallBack;
import com.hihonor.penkit.impl.note.recognization.RecognizationTask;
import com.hihonor.penkit.impl.note.recognization.RecognizationTaskManager;
import com.hihonor.penkit.impl.note.view.HnPageRecyclerView;
import com.hihonor.penkit.impl.note.zoom.ZoomLayout;
import com.hihonor.penkit.impl.utils.ReporterTool;
import com.hihonor.penkit.impl.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Select Layer
 *
 */
public class SelectLayer extends View implements IHandWritingSelectionListener, ZoomLayout.OnScaleListener,
        ZoomLayout.OnScrollListener, HnPageSelectionManager.SelectListener, ILayerView,
        LassoEditManager.LassoEditEndListener {
    /**
     * No select status
     */
    public static final int AWAIT_STATUS = 0;
    /**
     * Object Selected Status
     */
    public static final int SELECTED_STATUS = 1;
    /**
     * Object Moving Status
     */
    public static final int MOVING_STATUS = 2;
    /**
     * Scale Ratate Status
     */
    public static final int ROTATE_AND_SCALE_STATUS = 3;
    /**
     * Object Pasting Status
     */
    public static final int PASTING_STATUS = 4;
    /**
     * Handwriting Cutting Status
     */
    public static final int CUTTING_STATUS = 5;
    /**
     * Handwriting in Lasso Edit Color Status
     */
    public static final int LASSO_EDIT_COLOR_STATUS = 6;
    /**
     * Handwriting in Lasso Edit Text Status
     */
    public static final int LASSO_EDIT_TEXT_STATUS = 7;
    /**
     * Init Status
     */
    public static final int NOT_START_STATUS = -1;
    private static final String TAG = "SelectLayer";
    /**
     * Vertical offset in pixels added below the mapped handle position when the one-time guide
     * popup is placed in showRotateAndScale.
     */
    private static final int BETWEEN_POINT_AND_GUIDE = 40;
    /**
     * Upper and lower clamp for the text size taken from the recognized line height in
     * onConvertToTextElement.
     */
    private static final float MAX_TEXT_SIZE = 48;
    private static final float MIN_TEXT_SIZE = 10;
    /**
     * Milliseconds for one full cycle of the dash phase animation, which repeats forever.
     */
    private static final int ANIMATION_DURATION = 500;


    /**
     * Half the side of the square hit area around the handle; onDraw divides it by mScale when it
     * fills mPointReact.
     */
    private static final int TOUCH_RADIUS = 32;
    /**
     * Length of each dash and of each gap; twice this value is the animated phase range, so one
     * cycle shifts the pattern by exactly one on-plus-off period.
     */
    private static final int DASH_STROKE_LENGTH = 24;
    private static final int DASH_STROKE_WIDTH = 4;
    private static final int POINT_RADIUS = 24;
    /**
     * Alpha out of 255 applied to the lasso color, about 80 percent opacity.
     */
    private static final int PAINT_ALPHA = 204;
    /**
     * dp values that onGetContentRect uses to decide whether the floating menu fits above or below
     * the selection.
     */
    private static final int POPUP_MENU_GAP_DP = 6;
    private static final int POPUP_MENU_HEIGHT_DP = 54;
    /**
     * Delays in milliseconds before onObjectSelected runs after a selection, and before the
     * converted text element is opened for editing.
     */
    private static final long DELAY_TIME_OBJECT_SELECTED = 300;
    private static final long DELAY_TIME_SET_ELEMENT_EDIT = 300;
    private static final float HALF_HEIGHT = 0.5f;
    /**
     * Negative sentinel meaning no recognition result yet; onConvertToTextElement only uses the
     * stored height when it is above zero.
     */
    private static final float INVALID_LINE_HEIGHT = -10f;
    private static final int HALF_DIVISOR_MODULUS = 2;
    private static final int ARRAY_COUNT = 2;
    private static final int ARRAY_INDEX_ZERO = 0;
    private static final int ARRAY_INDEX_ONE = 1;
    private static final int POINT_ZERO = 0;
    /**
     * Used both as the SharedPreferences file name and as the boolean key; once the flag is true
     * the rotate/scale guide is neither created nor shown again.
     */
    private static final String ROTATE_SCALE_GUIDE_KEY = "rotate_scale_guide";
    /**
     * Property name the ObjectAnimator resolves to setPhase, which is why setPhase must stay
     * public.
     */
    private static final String DASH_PHASE_NAME = "phase";
    /**
     * Current selection outline in this view's coordinates; it is drawn, hit-tested, moved with
     * the selection and used to place menus and popups.
     */
    private final HnPath mTouchPath = new HnPath();
    /**
     * Snapshot of the outline taken when rotate/scale starts; each update transforms a fresh copy
     * of it, so rotations and scales do not stack up.
     */
    private final HnPath mOriginTouchPath = new HnPath();
    /**
     * Hit rectangle of the rotate/scale handle; setEmpty makes all edges zero, so the strict
     * comparisons in onTouchEvent can never match it.
     */
    private final RectF mPointReact = new RectF();
    private final String mNoteId;
    /**
     * First point of the selection path, where the handle sits; a zero in either coordinate makes
     * onDraw skip the handle.
     */
    private float mStartPointX;
    private float mStartPointY;
    private EnumNoteMode mNoteMode;
    private HnPageSelectAdapter mPageSelectAdapter;
    private ActionMode mActionMode;
    private ZoomLayout mZoomLayout;
    private HnPageRecyclerView mRecyclerView;
    private HwPopupWindow mGuidePopWindow;
    /**
     * Holds one of the status constants above; several callbacks branch on it and finishLasso
     * reads it before restartLasso replaces it.
     */
    private int mCurrentStatus;
    private Drawable mDrawable;
    private GestureDetector mGesture;
    private Paint mSelectPaint;
    /**
     * Dash phase written by the animator and read by initLassoPaint on each draw.
     */
    private float mPhase;
    private ObjectAnimator mDashAnim;
    /**
     * Set when a touch lands on the handle and cleared on ACTION_UP; while set, taps, drags and
     * long presses switch to MOVING_STATUS instead of their usual handling.
     */
    private boolean isPointTouch;
    /**
     * Current zoom factor reported by ZoomLayout; stroke width, dash length and handle radius are
     * divided by it, and getZoomLayoutTranslateMatrix multiplies by it.
     */
    private float mScale;
    /**
     * if is Scaling, disable moving
     */
    private boolean mScaleStart;
    private boolean mScrollStart;
    private ElementLayer mElementLayer;
    /**
     * 0 draws a freehand path through the touch points; 1 draws a rectangle from the down point to
     * the current point.
     */
    private int mLassoMode;
    /**
     * Anchor corner of the rectangle in lasso mode 1; cleared on ACTION_UP.
     */
    private PointF mDownPoint;
    private float mRecognizeLineHeight;
    /**
     * Start times of a move and of a rotate/scale, used for the durations reported on ACTION_UP.
     */
    private long mLassoMovingStart;
    private long mRotateAndScaleStart;
    /**
     * Stores the recognized line height for the later text conversion, then opens the lasso text
     * popup with the recognized content.
     */
    private LassoCallBack mLassoCallBack = new LassoCallBack() {
        @Override
        public void onLassoRecognizeResult(String content, float lineHeight) {
            mRecognizeLineHeight = lineHeight;
            LassoEditManager.getInstance().onLassoTextPopupWindowShow(mNoteId, content);
        }
    };

    public SelectLayer(Context context, String pageId) {
        super(context);

        // onTouchEvent ignores what mGesture.onTouchEvent returns, so these false results do not
        // affect event dispatch.
        mGesture = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.i(TAG, "onScroll begin");
                scrollProcess(e2, distanceX, distanceY);
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                Log.i(TAG, "onSingleTapUp");
                clickProcess(event);
                return false;
            }
        });
        mPhase = 0f;
        isPointTouch = false;
        mScale = 1.0f;
        mScaleStart = false;
        mScrollStart = false;

        // Starts read-only, so onTouchEvent ignores input until setNoteMode switches to an editing
        // mode.
        mNoteMode = EnumNoteMode.READ_ONLY;
        mLassoMode = 0;
        mRecognizeLineHeight = INVALID_LINE_HEIGHT;
        mNoteId = pageId;
        init();
    }

    /**
     * Apply Element Edit
     *
     * @param content result of the text element conversion
     */
    private void applyElementEdit(String content) {
        if (mElementLayer != null) {
            mElementLayer.setElementEdit(content);
        }
    }

    /**
     * Drives the floating menu that showPopupMenu starts on the ZoomLayout; the stored mode lets
     * dismissPopupMenu finish it later.
     */
    private ActionMode.Callback2 mActionModeCallback = new ActionMode.Callback2() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (null == mode) {
                return false;
            }
            if (null == menu) {
                return false;
            }
            mActionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if (null == mode) {
                return false;
            }
            if (null == menu) {
                return false;
            }
            MenuInflater menuInflater = mode.getMenuInflater();
            // The menu is cleared and inflated again on every prepare, so items removed for one
            // selection come back for the next.
            menu.clear();
            menuInflater.inflate(R.menu.lasso_popup_menu, menu);

            // get current select type
            int selectType = mPageSelectAdapter.getSelectObjectType();
            // Example: an element selection (type 3) with no text element loses both copy_as_text
            // and edit_color, while one that contains a text element loses only copy_as_text.
            if (selectType != 2
                    && selectType != 1) {
                // if select object is neither text or pen, disable "Copy as text" action
                menu.removeItem(R.id.copy_as_text);
            }
            if (selectType != 2
                    && selectType != 1
                    && (selectType != 3
                    || !mPageSelectAdapter.hasTextElementSelected())) {
                // if select object is neither text or pen nor a text element, disable "Edit Color" action
                menu.removeItem(R.id.edit_color);
            }
            if (Utils.isRodProduct()) {

                // on rod products, disable "Copy as text" action
                menu.removeItem(R.id.copy_as_text);
            }
            return true;
        }

        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            // Returns a zero-width rectangle at the selection's horizontal center, so the menu
            // anchors to a single point.
            if (null == view || null == outRect) {
                return;
            }
            int width = view.getWidth();
            int height = view.getHeight();
            if ((mTouchPath == null) || mTouchPath.isEmpty()) {
                mActionMode.finish();
                return;
            }
            int left;
            int top;
            int right;
            int bottom;
            RectF rect = new RectF();
            mTouchPath.computeBounds(rect, true);
            // Path bounds are in this layer's coordinates; the matrix turns them into ZoomLayout
            // coordinates, which is where the menu is placed.
            getZoomLayoutTranslateMatrix().mapRect(rect);
            left = (int) rect.centerX();
            right = left;
            top = (int) rect.top;
            bottom = (int) rect.bottom;

            // The selection lies entirely outside the visible area, so no menu is shown.
            if (rect.right < 0 || rect.left > width || rect.bottom < 0 || rect.top > height) {
                dismissPopupMenu();
                return;
            }

            int topLimit = Utils.dipToPx(getContext(), POPUP_MENU_HEIGHT_DP);
            int gap = Utils.dipToPx(getContext(), POPUP_MENU_GAP_DP);
            // Example at density 2: topLimit is 108 and gap is 12. A selection top of 300 anchors
            // at 288, above the selection. With top 100, bottom 400 and height 1000, the free
            // space below is 600, which is more than 120, so the anchor becomes 520, below the
            // selection.
            if (top > topLimit + gap) {
                top -= gap;
                bottom = top;
            } else if (height - bottom > topLimit + gap) {
                top = bottom + topLimit + gap;
                bottom = top;
            } else {
                top = (int) ((float) height * HALF_HEIGHT);
                bottom = top;
            }

            outRect.set(left, top, right, bottom);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (null == mode) {
                return false;
            }
            if (null == item) {
                return false;
            }
            int itemId = item.getItemId();
            if (itemId == R.id.cut) {
                doSelectedObjectCut();
            } else if (itemId == R.id.copy) {
                doSelectedObjectCopy();
            } else if (itemId == R.id.delete) {
                doSelectedObjectDelete();
            } else if (itemId == R.id.edit_color) {
                showColorPickPopupWindow();
            } else if (itemId == R.id.copy_as_text) {
                List<? extends List<?>> strokesList = mPageSelectAdapter.getPathList();
                // The status check keeps a second recognition from starting while one is still
                // pending; each stroke list is copied into a new ArrayList before it is handed to
                // the task.
                if (strokesList != null && !strokesList.isEmpty() && mCurrentStatus != LASSO_EDIT_TEXT_STATUS) {
                    setCurrentStatus(LASSO_EDIT_TEXT_STATUS);
                    RecognizationTask task = new RecognizationTask();
                    List<?> taskStrokes = strokesList
                            .stream()
                            .map(ArrayList::new)
                            .collect(Collectors.toList());
                    task.setStrokes((List) taskStrokes);

                    RecognizationTaskManager.getInstance(getContext().getApplicationContext())
                                            .addLassoRecognizeTask(task, mLassoCallBack);
                    // Registers this layer as the lasso-edit end listener for this note, as
                    // showColorPickPopupWindow does.
                    LassoEditManager.getInstance().addLassoEditEndListener(mNoteId, SelectLayer.this);
                    setCurrentStatus(LASSO_EDIT_TEXT_STATUS);
                }
            } else { // any other menu item
                Log.i(TAG, "this operation is unknown");
            }
            // Every handled item, known or not, closes the menu.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };

    /**
     * Walks up the parent chain and caches the first HnPageRecyclerView; when none is found
     * nothing is cached, so later calls search again.
     */
    private RecyclerView getRecyclerView() {
        if (mRecyclerView != null) {
            return mRecyclerView;
        }

        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof HnPageRecyclerView) {
                break;
            }
            parent = parent.getParent();
        }

        // if recyclerview not exist, return null
        if (null == parent) {
            return null;
        }
        mRecyclerView = (HnPageRecyclerView) parent;
        return mRecyclerView;
    }

    /**
     * Same lookup as getRecyclerView, for the enclosing ZoomLayout; the result is cached once
     * found.
     */
    private ZoomLayout getZoomLayout() {
        if (mZoomLayout != null) {
            return mZoomLayout;
        }

        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ZoomLayout) {
                break;
            }
            parent = parent.getParent();
        }

        // no ZoomLayout among the parents
        if (null == parent) {
            return  null;
        }
        mZoomLayout = (ZoomLayout) parent;
        return mZoomLayout;
    }

    private void init() {
        // The layer starts hidden and in AWAIT_STATUS with a fresh adapter.
        setVisibility(View.GONE);
        mPageSelectAdapter = new HnPageSelectAdapter();
        mCurrentStatus = AWAIT_STATUS;
        mDrawable = getResources().getDrawable(R.drawable.edit_img_scale);
        initRotateAndScaleGuide();
    }

    private void initRotateAndScaleGuide() {
        SharedPreferences sp = getContext().getSharedPreferences(ROTATE_SCALE_GUIDE_KEY, Context.MODE_PRIVATE);
        // The guide window is only built while the shown flag is false; it is non-focusable and
        // has a transparent background.
        if (!sp.getBoolean(ROTATE_SCALE_GUIDE_KEY, false)) {
            Context context = getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.rotate_scale_guide,null, false);
            mGuidePopWindow = new HwPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mGuidePopWindow.setFocusable(false);
            mGuidePopWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.magic_transparent)));
        }
    }

    /**
     * Whether the given point lies inside the path.
     *
     * @param path path to test
     * @param x point x
     * @param y point y
     * @return true if the point is inside the path
     */
    private boolean isInPath(final Path path, float x, float y) {
        if (path == null) {
            return false;
        }
        // Region.setPath fills the path's interior clipped to its own bounds, so any point
        // enclosed by the outline counts; coordinates are truncated to int, and an empty path
        // gives an empty region that contains nothing.
        Path path1 = new Path(path);
        RectF bounds = new RectF();
        path1.computeBounds(bounds, true);

        Region r = new Region();
        r.setPath(path1, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return r.contains((int) x, (int) y);
    }

    private void dismiss(HwPopupWindow popWindow) {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    /**
     * Clearing the field after finish keeps later calls from finishing the same mode twice.
     */
    private void dismissPopupMenu() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    private void doSelectedObjectCopy() {
        if (mPageSelectAdapter != null) {
            mPageSelectAdapter.doCopy(mTouchPath);

            int selectObjectType = mPageSelectAdapter.getSelectObjectType();
            // restart when copying from element
            if (selectObjectType == 3) {
                // After copying an element the selection is reset; handwriting and text selections
                // stay selected.
                restartLasso();
            }
            ReporterTool.reportOnceEventWithMsg(getContext(), 990710754, "type", 1L);
        }
    }

    private void doSelectedObjectCut() {
        if (mPageSelectAdapter != null) {
            mPageSelectAdapter.doCut(mTouchPath);

            // restart when cutting from element
            int selectObjectType = mPageSelectAdapter.getSelectObjectType();
            if (selectObjectType == 3) {
                restartLasso();
            }
            ReporterTool.reportOnceEventWithMsg(getContext(), 990710754, "type", 0L);
        }
    }

    private void doSelectedObjectDelete() {
        if (mPageSelectAdapter != null) {
            mPageSelectAdapter.doDelete();
            // Delete always restarts, because nothing remains to keep selected.
            restartLasso();
            ReporterTool.reportOnceEventWithMsg(getContext(), 990710754, "type",
                    2L);
        }
    }

    /**
     * Stores the start point of the path, where the rotate and scale handle is drawn.
     *
     * @param path selection path
     */
    private void getPathStart(Path path) {
        // getMatrix at distance 0 with only the position flag gives a pure translation to the
        // first point; values 2 and 5 are the x and y translation. On an empty path the matrix
        // stays identity, so the start point becomes 0,0 and no handle is drawn.
        PathMeasure pathMeasure = new PathMeasure(path, false);
        Matrix matrix = new Matrix();
        pathMeasure.getMatrix(POINT_ZERO, matrix, PathMeasure.POSITION_MATRIX_FLAG);
        float[] value = new float[9];
        matrix.getValues(value);
        mStartPointX = value[2];
        mStartPointY = value[5];
    }

    /**
     * Animation property
     *
     * @return float value
     */
    private float getPhase() {
        return mPhase;
    }

    /**
     * Builds a closed rectangle from two opposite corners in any order. Example: down at 100,200
     * and event at 40,260 give left 40, right 100, top 200, bottom 260, starting at 100,260. It
     * returns an empty path when either argument is null.
     */
    private HnPath getRectPath(PointF downPoint, MotionEvent event) {
        HnPath hnPath = new HnPath();
        if (downPoint == null || event == null) {
            return hnPath;
        }

        float rectL = Math.min(downPoint.x, event.getX());
        float rectR = Math.max(downPoint.x, event.getX());
        float rectT = Math.min(downPoint.y, event.getY());
        float rectB = Math.max(downPoint.y, event.getY());
        hnPath.moveTo(rectR, rectB);
        hnPath.lineTo(rectL, rectB);
        hnPath.lineTo(rectL, rectT);
        hnPath.lineTo(rectR, rectT);
        hnPath.lineTo(rectR, rectB);
        hnPath.close();
        return hnPath;
    }

    /**
     * Outline of the selected object's bounds, starting at the bottom-right corner like
     * getRectPath; onObjectSelected uses it in rectangle lasso mode.
     */
    private HnPath getSelectedRectPath() {
        RectF rect = mPageSelectAdapter.getSelectObjectRect();
        HnPath path = new HnPath();
        path.moveTo(rect.right, rect.bottom);
        path.lineTo(rect.left, rect.bottom);
        path.lineTo(rect.left, rect.top);
        path.lineTo(rect.right, rect.top);
        path.lineTo(rect.right, rect.bottom);
        path.close();
        return path;
    }

    /**
     * Scales by mScale, then shifts by the difference between this view's and the ZoomLayout's
     * screen positions. Example: with mScale 2, the layer at screen 0,300 and the ZoomLayout at
     * 0,100, the point 10,10 maps to 20,220.
     */
    private Matrix getZoomLayoutTranslateMatrix() {
        Matrix mat = new Matrix();
        mat.postScale(mScale, mScale);
        int[] ipt = new int[ARRAY_COUNT];
        getLocationOnScreen(ipt);
        int x = ipt[ARRAY_INDEX_ZERO];
        int y = ipt[ARRAY_INDEX_ONE];
        View view = getZoomLayout();
        view.getLocationOnScreen(ipt);
        float offsetX = x - ipt[ARRAY_INDEX_ZERO];
        float offsetY = y - ipt[ARRAY_INDEX_ONE];
        mat.postTranslate(offsetX, offsetY);
        return mat;
    }

    private boolean isScrolling() {
        RecyclerView recyclerView = getRecyclerView();
        return recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Each animation frame only invalidates; onDraw then rebuilds the paint, which picks up the
     * new phase.
     */
    private void onDashAnimatorUpdate(ValueAnimator valueAnimator) {
        invalidate();
    }

    /**
     * single tap
     *
     * @param event MotionEvent
     */
    private void clickProcess(MotionEvent event) {
        // Taps are ignored while a zoom or a scroll is in progress.
        if (mScaleStart || mScrollStart) {
            return;
        }
        // if point is touched, finish this because of scrolling or moving
        if (isPointTouch) {
            setCurrentStatus(MOVING_STATUS);
            return;
        }
        // A tap outside the outline drops the selection and tells the page manager this layer
        // stopped selecting; a tap inside it shows the menu.
        if (mPageSelectAdapter == null || !isInPath(mTouchPath, event.getX(), event.getY())) {
            restartLasso();

            HnPageSelectionManager.getInstance().stopSelecting(mNoteId, this);
            return;
        }

        showPopupMenu();
        ReporterTool.reportOnceEventCount(getContext(), 990710753);
    }

    private void doRotateAndScale() {
        // The outline is saved before any transform arrives in onSelectActionDoing, and popups are
        // hidden so they do not float over the changing shape.
        mRotateAndScaleStart = System.currentTimeMillis();
        isPointTouch = true;

        mPageSelectAdapter.startSelectAction(10);
        dismissPopWindow();
        setCurrentStatus(ROTATE_AND_SCALE_STATUS);
        mOriginTouchPath.set(mTouchPath);
        HnPageSelectionManager.getInstance().setTouchingSelectObject(mNoteId, true);
    }

    /**
     * GestureDetector passes the previous minus the current position, so the negated values follow
     * the finger. Example: a finger moving 5 pixels right gives distanceX -5, so the selection and
     * the outline move by +5.
     */
    private void scrollProcess(MotionEvent event, float dx, float dy) {
        Log.d(TAG, "scrollProcess, event.getX() = " + event.getX() + ", event.getY() = " + event.getY()
                + ", dx = " + dx + ", dy = " + dy);
        dismissPopWindow();
        // Dragging while a paste is pending ends it, and the status returns to AWAIT_STATUS.
        if (mCurrentStatus == PASTING_STATUS) {
            restartLasso();
        }

        // if current status  is selection status, moving
        if (mCurrentStatus == SELECTED_STATUS && mPageSelectAdapter != null) {
            if (isPointTouch) {
                setCurrentStatus(MOVING_STATUS);
            } else {
                // 如果有选中物体，且触控点在物体包络范围内，可移动
                if (isInPath(mTouchPath, event.getX(), event.getY())) {
                    startMoveLasso();
                    mLassoMovingStart = System.currentTimeMillis();
                } else if (mNoteMode != EnumNoteMode.EDIT_BY_PEN
                        || event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                    // dragging outside the selection starts a new lasso
                    restartLasso();
                }
            }
        } else if (mCurrentStatus == MOVING_STATUS) {
            if (mPageSelectAdapter != null) {
                mPageSelectAdapter.doMove(-dx, -dy);
                mTouchPath.offset(-dx, -dy);
            }
        }
        // if nothing is selected, start selection process
        if (mCurrentStatus == AWAIT_STATUS && mPageSelectAdapter != null) {
            mPageSelectAdapter.startSelectAction(1);
            if (HnPageSelectionManager.getInstance().hasSelectingObject(mNoteId)) {
                HnPageSelectionManager.getInstance().stopSelecting(mNoteId, this);
            }
        }
    }

    // set by the dash animator through the "phase" property
    public void setPhase(float phase) {
        this.mPhase = phase;
    }

    private void showColorPickPopupWindow() {
        // Passes the current color and the selection bounds in ZoomLayout coordinates; the new
        // status stops showPopupMenu from reopening the selection menu while the picker is up.
        if ((mTouchPath == null) || mTouchPath.isEmpty()) {
            return;
        }
        RectF rect = new RectF();
        mTouchPath.computeBounds(rect, true);
        getZoomLayoutTranslateMatrix().mapRect(rect);
        LassoEditManager.getInstance().addLassoEditEndListener(mNoteId, this);
        int color = mPageSelectAdapter.getSelectedColor();
        LassoEditManager.getInstance().onColorPickPopupWindowShow(mNoteId, color, rect);
        setCurrentStatus(LASSO_EDIT_COLOR_STATUS);
    }

    /**
     * Show popup window
     */
    private void showPopupMenu() {
        // Any open menu is closed first, so at most one floating menu exists; the checks that
        // follow can then leave none showing.
        dismissPopupMenu();
        if (mPageSelectAdapter == null) {
            Log.e(TAG, "some object is null.");
            return;
        }
        if (isScrolling()) {
            Log.e(TAG, "RecyclerView is Scrolling");
            return;
        }
        if (mCurrentStatus == LASSO_EDIT_COLOR_STATUS || mCurrentStatus == LASSO_EDIT_TEXT_STATUS) {
            // 若当前状态为套索编辑框状态,则不再显示选中菜单
            return;
        }

        if ((mTouchPath == null) || mTouchPath.isEmpty()) {
            return;
        }
        RectF rect = new RectF();
        mTouchPath.computeBounds(rect, true);
        getZoomLayoutTranslateMatrix().mapRect(rect);
        // The action mode starts from the ZoomLayout, so the view passed to onGetContentRect is
        // the ZoomLayout and its size bounds the menu.
        View decorView = getZoomLayout();
        if (decorView == null) {
            return ;
        }
        int width = decorView.getWidth();
        int height = decorView.getHeight();

        if (rect.right < 0 || rect.left > width || rect.bottom < 0 || rect.top > height) {
            dismissPopupMenu();
            return;
        }
        decorView.startActionMode(mActionModeCallback, ActionMode.TYPE_FLOATING);
    }

    /**
     * Shows the guide at most once: it is centered horizontally on the mapped handle point, pushed
     * down by BETWEEN_POINT_AND_GUIDE, and the shown flag is saved right away with apply.
     */
    private void showRotateAndScale() {
        SharedPreferences sp = getContext().getSharedPreferences(ROTATE_SCALE_GUIDE_KEY, Context.MODE_PRIVATE);
        if (!sp.getBoolean(ROTATE_SCALE_GUIDE_KEY, false)) {
            if (mGuidePopWindow == null || mGuidePopWindow.isShowing()) {
                return;
            }
            View contentView = mGuidePopWindow.getContentView();
            mGuidePopWindow.getContentView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

            Matrix matrix = getZoomLayoutTranslateMatrix();
            float[] point = new float[]{mStartPointX, mStartPointY};
            matrix.mapPoints(point);
            int x = (int) point[ARRAY_INDEX_ZERO];
            int y = (int) point[ARRAY_INDEX_ONE];
            x = x - contentView.getMeasuredWidth() / HALF_DIVISOR_MODULUS;
            y += BETWEEN_POINT_AND_GUIDE;
            mGuidePopWindow.showAsDropDown(getZoomLayout(), x, y);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(ROTATE_SCALE_GUIDE_KEY, true);
            edit.apply();
        }
    }

    private void startMoveLasso() {
        if (mPageSelectAdapter != null) {
            mPageSelectAdapter.startSelectAction(3);
            setCurrentStatus(MOVING_STATUS);
        }
    }

    /**
     * Reopens the active edit popup after the selection is refreshed: the color picker is moved to
     * the new bounds, and the text popup is reopened with empty content.
     */
    private void updateLassoEditStatus() {
        if (mCurrentStatus == LASSO_EDIT_COLOR_STATUS) {
            showColorPickPopupWindow();
        } else if (mCurrentStatus == LASSO_EDIT_TEXT_STATUS) {
            LassoEditManager.getInstance().onLassoTextPopupWindowShow(mNoteId, "");
        }
    }

    /**
     * stop animation
     *
     */
    public void cancelAnimator() {
        if (mDashAnim != null) {
            mDashAnim.cancel();
        }
    }

    /**
     * dismiss all pop windows
     *
     */
    public void dismissPopWindow() {
        dismissPopupMenu();
        dismiss(mGuidePopWindow);
    }

    /**
     * finish lasso select
     *
     */
    public void finishLasso() {
        // Clears the outline, handle, animation and popups but leaves mCurrentStatus alone,
        // because the checks below read the status from before the reset; restartLasso sets
        // AWAIT_STATUS afterwards.
        Log.d(TAG, "finishLasso");
        mTouchPath.reset();
        cancelAnimator();
        dismissPopWindow();

        mStartPointX = 0;
        mStartPointY = 0;
        mPointReact.setEmpty();
        mScaleStart = false;
        mScrollStart = false;
        mRecognizeLineHeight = INVALID_LINE_HEIGHT;

        // Adapter and page-manager cleanup, and the report, only run when a selection was in
        // progress.
        if (mCurrentStatus != AWAIT_STATUS) {
            mPageSelectAdapter.finishSelect();
            HnPageSelectionManager.getInstance().clearSelecting(mNoteId);
            HnPageSelectionManager.getInstance().setTouchingSelectObject(mNoteId, false);
            ReporterTool.reportOnceEventCount(getContext(), 990710752);
        }
        invalidate();
        if (mCurrentStatus == LASSO_EDIT_COLOR_STATUS || mCurrentStatus == LASSO_EDIT_TEXT_STATUS) {
            LassoEditManager.getInstance().onFinishLassoEdit(mNoteId);
        }
    }

    /**
     * initialize animation
     *
     */
    public void initDashAnimator() {
        if (mDashAnim != null) {
            mDashAnim.cancel();
        }
        // Animates the phase from 0 to one full dash-plus-gap period at the current scale.
        // Example: at mScale 2 the range is 0 to 24, matching dashes and gaps of 12.
        mDashAnim = ObjectAnimator.ofFloat(this, DASH_PHASE_NAME, 0.0f,
                (float) (DASH_STROKE_LENGTH * 2) / mScale);
        mDashAnim.setDuration(ANIMATION_DURATION);
        mDashAnim.setRepeatCount(ValueAnimator.INFINITE);
        mDashAnim.setRepeatMode(ValueAnimator.RESTART);
        mDashAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * Built fresh on every draw, so zoom and phase changes show at once. Example: at mScale 2 the
     * stroke width is 2 and the dashes and gaps are 12 each.
     */
    public Paint initLassoPaint() {
        float lineWidth = DASH_STROKE_WIDTH / mScale;

        float[] intervals = new float[]{DASH_STROKE_LENGTH / mScale, DASH_STROKE_LENGTH / mScale};
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, mPhase);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // enable dithering on the paint
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.lasso_color));
        paint.setAlpha(PAINT_ALPHA);
        paint.setStrokeWidth(lineWidth);
        paint.setPathEffect(dashPathEffect);
        return paint;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopWindow();
    }

    @Override
    public void onConvertToTextElement(String content) {
        // Only acts while a copy-as-text request is active. Example: a recognized line height of
        // 60 gives size 48, 6 gives 10, and the sentinel -10 keeps the default of 20.
        if (mCurrentStatus == LASSO_EDIT_TEXT_STATUS) {
            setCurrentStatus(SELECTED_STATUS);
            float textSize = 20F;
            if (mRecognizeLineHeight > 0) {
                textSize = Math.min(Math.max(mRecognizeLineHeight, MIN_TEXT_SIZE), MAX_TEXT_SIZE);
            }
            Log.d(TAG, "onConvertToTextElement, textSize = " + textSize);
            String selectedText = mPageSelectAdapter.convertToTextElement(content, textSize);
            LassoEditManager.getInstance().removeLassoEditEndListener(mNoteId);
            restartLasso();

            // The restart has just cleared the selection, so the new text element is opened for
            // editing after a delay.
            postDelayed(() -> applyElementEdit(selectedText), DELAY_TIME_SET_ELEMENT_EDIT);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window drops any selection and popups.
        restartLasso();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTouchPath != null) {
            mSelectPaint = initLassoPaint();

            // The outline is hidden before any selection starts and while a paste is pending.
            if ((mCurrentStatus != NOT_START_STATUS) && (mCurrentStatus != PASTING_STATUS)) {
                canvas.drawPath(mTouchPath, mSelectPaint);
            }
        }

        if (mStartPointX == 0 || mStartPointY == 0) {
            return;
        }

        // The handle hit area is refreshed on every draw whenever a start point exists, even in
        // statuses where the handle icon itself is not drawn.
        mPointReact.left = (int) (mStartPointX - TOUCH_RADIUS / mScale);
        mPointReact.right = (int) (mStartPointX + TOUCH_RADIUS / mScale);
        mPointReact.top = (int) (mStartPointY - TOUCH_RADIUS / mScale);
        mPointReact.bottom = (int) (mStartPointY + TOUCH_RADIUS / mScale);

        // if select path is drawn, draw the start point.
        if (mTouchPath != null && mSelectPaint != null) {
            if (mCurrentStatus == SELECTED_STATUS) {
                mDrawable.setBounds((int) (mStartPointX - POINT_RADIUS / mScale),
                        (int) (mStartPointY - POINT_RADIUS / mScale),
                        (int) (mStartPointX + POINT_RADIUS / mScale),
                        (int) (mStartPointY + POINT_RADIUS / mScale));

                mDrawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Shortcuts only apply while something is selected: Ctrl+C copies, Ctrl+X cuts, and Delete
        // or Forward Delete removes the selection.
        if (mCurrentStatus != SELECTED_STATUS) {
            return super.onKeyDown(keyCode, event);
        }

        if (event.isCtrlPressed() && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_C) {
                doSelectedObjectCopy();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_X) {
                doSelectedObjectCut();
                return true;
            }
        }
        if ((keyCode == KeyEvent.KEYCODE_DEL) || (keyCode == KeyEvent.KEYCODE_FORWARD_DEL)) {
            doSelectedObjectDelete();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onLongPress(MotionEvent event) {
        Log.i(TAG, "onLongPress");
        if (mScaleStart || mScrollStart) {
            return false;
        }

        // if point is touched, finish this because of scrolling
        if (isPointTouch) {
            setCurrentStatus(MOVING_STATUS);
            return true;
        }

        if (mPageSelectAdapter == null || !isInPath(mTouchPath, event.getX(), event.getY())) {
            restartLasso();
            return false;
        }
        showPopupMenu();
        ReporterTool.reportOnceEventCount(getContext(), 990710753);
        return true;
    }

    public void onObjectSelected() {
        final int type = mPageSelectAdapter.getSelectObjectType();
        Log.d(TAG, "onObjectSelected, type = " + type);
        // In rectangle mode the drawn rectangle is swapped for the selected object's bounds.
        if (mLassoMode == 1) {
            mTouchPath.set(getSelectedRectPath());
        }
        // Only handwriting gets a handle start point; text and element selections keep the current
        // outline with no handle, and any other type drops the selection.
        switch (type) {
            case 3: // element
            case 1: // text
                break;
            case 2: // handwriting
                if (mLassoMode == 0) {
                    mTouchPath.set(mPageSelectAdapter.getSelectPath());
                }
                getPathStart(mTouchPath);
                break;
            default:
                restartLasso();

                return;
        }
        // An open color or text edit keeps its status, so updateLassoEditStatus below can reopen
        // its popup.
        if (mCurrentStatus != LASSO_EDIT_TEXT_STATUS && mCurrentStatus != LASSO_EDIT_COLOR_STATUS) {
            setCurrentStatus(SELECTED_STATUS);
        }
        // Registering with the page manager lets another selection end this one through
        // onSelectFinish.
        HnPageSelectionManager.getInstance().startSelecting(mNoteId, this);

        startAnimator();
        invalidate();
        showPopupMenu();
        updateLassoEditStatus();
    }

    @Override
    public void onPathCopied(IHnSelectionData data) {
        Log.d(TAG, "onPathCopied");
        HandWritingDataBean handWritingDataBean = new HandWritingDataBean();
        // Wraps the copied selection with a position built from the origin rectangle, falling back
        // to the bounds of the selection path, with rotation 0 in pixels; the lasso is then reset.
        handWritingDataBean.setSelectData(data.getSelectInfo());

        PositionBean positionBean = new PositionBean(getContext(), mPageSelectAdapter.getCanvasWidth());
        RectF originRect = mPageSelectAdapter.getOriginRect();
        if (originRect == null) {
            originRect = new RectF();
            mPageSelectAdapter.getSelectPath().computeBounds(originRect, false);
        }
        positionBean.setWithRectAndRotate(originRect, 0, LengthType.PX);
        handWritingDataBean.setPosition(positionBean);
        mPageSelectAdapter.onPathCopied(handWritingDataBean);
        restartLasso();
    }

    @Override
    public void onPathSelected(IHnSelection hnSelection) {
        Log.d(TAG, "onPathSelected");

        // The selection report is only sent when this selection starts from AWAIT_STATUS.
        if (mCurrentStatus == AWAIT_STATUS) {
            ReporterTool.reportOnceEventCount(getContext(), 990710750);
        }

        mPageSelectAdapter.setHandWritingSelection(hnSelection);
        // Object handling is delayed by DELAY_TIME_OBJECT_SELECTED rather than run right away.
        postDelayed(this::onObjectSelected, DELAY_TIME_OBJECT_SELECTED);
    }

    @Override
    public void onScale(float scale) {
        Log.d(TAG, "onScale, scale = " + scale);
        // Only stores the factor; paint, dash and handle sizes pick it up on the next draw.
        mScale = scale;
    }

    @Override
    public void onScaleEnd(float scale) {
        Log.d(TAG, "onScaleEnd, scale = " + scale);
        mScale = scale;
        mScaleStart = false;

        // After zooming, only an element selection is rebuilt, to move its outline and menu to the
        // new layout.
        if (!isScrolling() && mCurrentStatus == SELECTED_STATUS
                && mPageSelectAdapter.getSelectObjectType() == 3) {
            post(this::onObjectSelected);
        }
    }

    @Override
    public void onScaleStart() {
        mScaleStart = true;
        dismissPopWindow();
    }

    @Override
    public void onScrollEnd() {
        Log.d(TAG, "onScrollEnd, isScrolling(): " + isScrolling());

        // Once scrolling has stopped, a selection of any type is rebuilt so its menu and popups
        // follow the new position.
        if (!isScrolling() && mCurrentStatus == SELECTED_STATUS) {
            post(this::onObjectSelected);
        }
        mScrollStart = false;
    }

    @Override
    public void onScrollStart() {
        Log.d(TAG, "onScrollStart");
        mScrollStart = true;
        dismissPopWindow();
    }

    @Override
    public void onSelectActionDoing(int action, IHnSelection hnSelection) {
        Log.d(TAG, "onSelectActionDoing, action = " + action);
        mPageSelectAdapter.setHandWritingSelection(hnSelection);
        if (mCurrentStatus == PASTING_STATUS) {
            return;
        }
        // Action 10 matches the code doRotateAndScale uses: the saved outline is rotated, then
        // scaled, about the center of the origin rectangle. Example: rotating 90 degrees and
        // scaling by 2 about 50,50 moves 60,50 to 50,60 and then to 50,70. Action 0 rebuilds the
        // whole selection.
        if (action == 10) {
            RectF rect = hnSelection.getOriginRect();
            Matrix mat = new Matrix();
            mat.postRotate(hnSelection.getRotateAngle(), rect.centerX(), rect.centerY());
            mat.postScale(hnSelection.getScaleRatio(), hnSelection.getScaleRatio(), rect.centerX(), rect.centerY());

            HnPath hnPath = new HnPath(mOriginTouchPath);
            hnPath.transform(mat);
            mTouchPath.set(hnPath);
            invalidate();
        } else if (action == 0) {
            post(this::onObjectSelected);
        }
    }

    @Override
    public void onSelectFinish() {
        // restart select when select other object
        if (mCurrentStatus != AWAIT_STATUS) {
            restartLasso();
        }
    }

    @Override
    public void onSetLassoObjectColor(int color, int selectObjectType) {
        // Color changes are only forwarded while the color picker opened from this layer is
        // active.
        if (mCurrentStatus == LASSO_EDIT_COLOR_STATUS) {
            mPageSelectAdapter.setLassoObjectColor(color, selectObjectType);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent, action: " + event.getAction() + ", mCurrentStatus = " + mCurrentStatus);

        // A second pointer sends a cancel copy to the gesture detector, so a pinch cannot end as a
        // tap or a drag here, and returns false so the zoom container can take the gesture.
        if (event.getPointerCount() > 1) {
            MotionEvent motionEvent = MotionEvent.obtain(event);
            motionEvent.setAction(MotionEvent.ACTION_CANCEL);
            mGesture.onTouchEvent(motionEvent);
            motionEvent.recycle();
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            HnPageSelectionManager.getInstance().setTouchingSelectObject(mNoteId, false);
            return false;
        }

        if (mScaleStart || mScrollStart) {
            return false;
        }
        if (mNoteMode == EnumNoteMode.READ_ONLY) {
            return false;
        }
        // A down on the handle starts rotate/scale and skips the gesture detector and lasso
        // drawing for that event.
        if (mPointReact.left < event.getX() && mPointReact.right > event.getX() && mPointReact.top < event.getY()
                && mPointReact.bottom > event.getY()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                doRotateAndScale();
                return true;
            }
        }

        // Tells the page manager the finger is on the selection; this is reset on ACTION_UP or
        // ACTION_CANCEL.
        if (isInPath(mTouchPath, event.getX(), event.getY())) {
            HnPageSelectionManager.getInstance().setTouchingSelectObject(mNoteId, true);
        }

        if (mGesture != null) {
            mGesture.onTouchEvent(event);
        }

        if (mCurrentStatus == AWAIT_STATUS) {
            // In EDIT_BY_PEN a finger touch reaches the gesture detector but never draws a new
            // lasso.
            if (mNoteMode == EnumNoteMode.EDIT_BY_PEN && event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
                // in EnumNoteMode.EDIT_BY_PEN only the stylus may draw a new selection

            } else {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchPath.reset();
                        // Rectangle mode does not start a path on down; the first move draws the
                        // rectangle from mDownPoint.
                        if (mLassoMode == 0) {
                            mTouchPath.moveTo(x, y);
                        }
                        mDownPoint = new PointF(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mLassoMode == 0) {
                            if (mTouchPath.isEmpty()) {
                                mTouchPath.moveTo(x, y);
                            } else {
                                mTouchPath.lineTo(x, y);
                            }
                        } else {
                            // If no down was recorded, the first move becomes the anchor corner.
                            if (mDownPoint == null) {
                                mDownPoint = new PointF(event.getX(), event.getY());
                            } else {
                                mTouchPath.set(getRectPath(mDownPoint, event));
                            }
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mLassoMode == 0) {
                            if (!mTouchPath.isEmpty()) {
                                mTouchPath.lineTo(x, y);
                                mTouchPath.close();
                            }
                        } else {
                            // In rectangle mode with no anchor, getRectPath returns an empty path,
                            // so nothing is selected.
                            mTouchPath.set(getRectPath(mDownPoint, event));
                        }
                        if (!mTouchPath.isEmpty()) {
                            mPageSelectAdapter.doSelectByPath(mTouchPath);
                            // Only when the lowest bit of the lasso type is clear is
                            // onObjectSelected scheduled here; otherwise no call is scheduled from
                            // this event.
                            if ((mPageSelectAdapter.getLassoType() & 1) == 0) {
                                postDelayed(this::onObjectSelected, DELAY_TIME_OBJECT_SELECTED);
                            }
                        }
                        mDownPoint = null;
                        break;
                    default:
                }
            }
        }

        // Release handling runs in every status: the handle flag clears, move or rotate durations
        // are reported, and the selection action is stopped.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isPointTouch = false;
            long upTime = System.currentTimeMillis();
            if (mCurrentStatus == MOVING_STATUS) {
                long duration = upTime - mLassoMovingStart;
                ReporterTool.reportOnceEventWithMsg(getContext(), 990710751,
                        "duration", duration);
                mPageSelectAdapter.stopSelectAction();
            }
            if (mCurrentStatus == ROTATE_AND_SCALE_STATUS) {
                long duration = upTime - mRotateAndScaleStart;
                ReporterTool.reportOnceEventWithMsg(getContext(), 990710755,
                        "duration", duration);
                mPageSelectAdapter.stopSelectAction();
            }
            // if move element - delay set selected
            if (mPageSelectAdapter.getSelectObjectType() == 3) {
                postDelayed(this::onObjectSelected, DELAY_TIME_OBJECT_SELECTED);
            }
            HnPageSelectionManager.getInstance().setTouchingSelectObject(mNoteId, false);
        }
        // Returns true after the early guards, so this view keeps receiving the rest of the touch
        // stream.
        return true;
    }

    @Override
    public void onScroll() {
        // do nothing
    }

    /**
     * paste copied objects.
     *
     */
    public void pasteCopyData(float x, float y) {
        ToolBoxManager instance = ToolBoxManager.getInstance();
        // The paint stored under index 5 for this note must exist; it becomes the current paint
        // before the paste.
        if (instance.getPaint(mNoteId, 5) == null) {
            return;
        }
        instance.setPaint(mNoteId, instance.getPaint(mNoteId, 5));

        restartLasso();
        // The lasso is reset before the paste, then the clipboard's outline is moved so the center
        // of its stored rectangle lands on x,y. Example: center 200,300 pasted at 500,400 gives an
        // offset of 300,100. Handwriting pastes skip onObjectSelected here.
        mPageSelectAdapter.doPaste(x, y);
        ClipData clipData = HnClipboardManager.getInstance().getPrimaryClip();
        if (null == clipData) {
            return;
        }
        Object dataBean = ClipDataFactory.fromClipData(clipData);
        if (!(dataBean instanceof HnSelectCopyDataBean)) {
            return;
        }

        HnSelectCopyDataBean selectCopyDataBean = (HnSelectCopyDataBean) dataBean;
        selectCopyDataBean.getPosition().setContext(getContext());
        RectF rectF = selectCopyDataBean.getPosition().getRectOnCanvas(LengthType.PX);
        Matrix matrix = new Matrix();
        matrix.postTranslate(x - rectF.centerX(), y - rectF.centerY());
        mTouchPath.set(selectCopyDataBean.getTouchPath());
        mTouchPath.transform(matrix);
        if (selectCopyDataBean.getHandWritingDataBean() == null) {
            onObjectSelected();
        }
    }

    /**
     * restart select
     *
     */
    public void restartLasso() {
        // finishLasso must run before the status changes, because its cleanup depends on the old
        // status.
        finishLasso();
        setCurrentStatus(AWAIT_STATUS);
        mPageSelectAdapter.startSelectAction(1);
    }

    /**
     * set current select status
     *
     * @param currentStatus select status
     */
    public void setCurrentStatus(int currentStatus) {
        // Only stores the value; no redraw or popup change follows.
        mCurrentStatus = currentStatus;
    }

    public void setElementLayer(ElementLayer elementLayer) {
        mElementLayer = elementLayer;
    }

    public void setElementSelectOperator(SelectOperator selectOperator) {
        mPageSelectAdapter.setElementSelectOperator(selectOperator);
    }

    @Override
    public void setFinishLassoEdit() {
        // Called when a lasso edit ends: the selection returns to SELECTED_STATUS and its menu is
        // shown again.
        LassoEditManager.getInstance().removeLassoEditEndListener(mNoteId);
        setCurrentStatus(SELECTED_STATUS);
        showPopupMenu();
    }

    public void setHandWritingSelection(IHnSelection hnSelection) {
        mPageSelectAdapter.setHandWritingSelection(hnSelection);
    }

    public void setHnNoteUndoRedoTask(HnNoteUndoRedoTask hnNoteUndoRedoTask) {
        mPageSelectAdapter.setHnNoteUndoRedoTask(hnNoteUndoRedoTask);
    }

    /**
     * set lasso mode
     *
     * @param lassoMode int
     */
    public void setLassoMode(int lassoMode) {
        mLassoMode = lassoMode;
    }

    public void setLassoType(int lassoType) {
        mPageSelectAdapter.setLassoType(lassoType);
    }

    public void setNoteMode(EnumNoteMode noteMode) {
        this.mNoteMode = noteMode;
    }

    public void setPageId(String pageId) {
        mPageSelectAdapter.setPageId(pageId);
    }

    /**
     * start animation
     *
     */
    public void startAnimator() {
        // The animator is only rebuilt when it is not running, so a running animator keeps the
        // phase range computed from the scale at the time it was created.
        if (mDashAnim == null || !mDashAnim.isStarted()) {
            initDashAnimator();
        }
        // Any earlier update listener is replaced, so repeated calls keep one invalidate per frame.
        mDashAnim.removeAllUpdateListeners();
        mDashAnim.addUpdateListener(valueAnimator -> onDashAnimatorUpdate(valueAnimator));
        mDashAnim.start();
    }
}
