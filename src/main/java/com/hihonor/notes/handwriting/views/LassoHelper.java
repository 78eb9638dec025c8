/*
 * Drives the lasso selection on the handwriting layout. It turns taps, long presses and scrolls on
 * the selection into actions on an IHnSelection, shows a paste popup, a floating menu and a
 * one-time hint bubble, and draws the selection outline with a moving dash. An integer status,
 * written through synchronized accessors but also read directly, works with the mSuppressed flag
 * to choose between cancelling, moving, pasting and showing the menu. Finger scrolls delay the
 * cancel or move by 30 ms through messageHandler, while other tools act at once. Menu items and
 * long press render the selected strokes over the note background and write them to files on a
 * worker, then save, share or start a global drag.
 */
package com.hihonor.notes.handwriting.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.FileProvider;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.activity.SketchActivity;
import com.hihonor.notes.handwriting.recognization.RecognizationTaskManager;
import com.hihonor.notes.handwriting.recognization.RecognizeTask;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import logging2.NotePadLog;
import notes.background.BackgroundItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class LassoHelper implements SelectionController {

    /**
     * Computed once at class load from the public Pictures directory plus a NotePad subfolder with
     * a trailing separator, so getSavePicPath can append a file name directly.
     */
    private static final String picturesDirPath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES) + File.separator + "NotePad" + File.separator;

    /**
     * Position of the last tap or long press. LassoActionCallback.onGetContentRect anchors the
     * floating menu here, so it must be set before clickProcess opens the menu.
     */
    private float downX = 0.0f;
    private float downY = 0.0f;
    /**
     * Dash phase of the selection outline. The animator from onLassoEnd writes it through
     * setPhase, and getSelectionPaint reads it.
     */
    private float phase = 0.0f;

    private HandWritingLayout layout = null;
    private Context mContext = null;
    private Path lassoPath = null;
    private IHnSelection mSelection = null;
    private HwPopupWindow mPastePopup = null;
    private HnBubblePop bubblePop = null;
    private PointF mTouchPoint = null;
    /**
     * Set by resetSelection and cleared by onSelectionStart. While it is set, taps and scrolls on
     * the selection only set status to 2 instead of moving, cancelling or pasting.
     */
    private boolean mSuppressed = false;
    /**
     * Time stamp recorded by triggerBeginMove and returned by getDownTime.
     */
    private long mDragStartTime = 0;
    private ObjectAnimator phaseAnimator = null;
    /**
     * Values 0, 1 and 2 steer clickProcess and scrollProcess. Writes go through the synchronized
     * setStatus, but those two methods read the field directly.
     */
    private int status;
    private int scrollViewHeight;
    /**
     * Passed along with each text recognition task. requestEditFocus focuses the web view and
     * enters edit status only when the hosting activity is a NoteEditorActivity. Each Optional
     * step drops out on a mismatch or null, so it does nothing otherwise.
     */
    private EditStateListener editStateListener = new EditStateListener() {
        @Override
        public void requestEditFocus() {
            Optional.ofNullable(CommonUtils2.getActivity(layout)).filter(
                    activity -> activity instanceof NoteEditorActivity).map(
                    activity -> (NoteEditorActivity) activity).map(
                    NoteEditorActivity::getEditWebFragment).ifPresent(fragment -> {
                        fragment.requestWebViewFocus();
                        fragment.enterEditStatusIfNeeded();
                    });
        }
    };

    /**
     * Keeps both references for the helper's lifetime; most methods check them for null before
     * use.
     */
    public LassoHelper(Context context, HandWritingLayout view) {
        mContext = context;
        layout = view;
    }

    /**
     * 延迟处理取消选择和开始移动的handler
     */
    private Handler messageHandler = new Handler() {
        // Message 1 cancels the lasso and message 2 begins a move. scheduleMessage posts both with
        // a 30 ms delay, and onSelectionEnd drops them if they are still pending. The no-argument
        // Handler binds to the looper of the thread that constructs this helper.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    triggerCancel();
                    break;
                case 2:
                    triggerBeginMove();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs when the paste area of the popup is tapped. It closes the popup and, when a touch point
     * and a selection exist, prepares the view, converts the stored point to visible coordinates
     * and asks the selection to perform action 6 there. The usage report is sent even when the
     * paste is skipped.
     */
    private View.OnClickListener pasteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.paste_relativelayout) {
                dismiss(mPastePopup);
                if (layout != null && mTouchPoint != null && mSelection != null) {
                    if (layout.getView() == null) {
                        return;
                    }
                    layout.getView().preparePaste();
                    float aroundX = mTouchPoint.x;
                    // The touch y includes the scrolled distance, so subtracting the visible
                    // scroll offset gives the on-screen position; for example, y 900 with scroll
                    // 300 gives 600.
                    float aroundY = mTouchPoint.y - layout.getVisibleScrollY();
                    mSelection.setPasteLocation(aroundX, aroundY);
                    mSelection.doSelectAction(6);
                }
                NotePadReporter.reportLassoPasteClick(mContext);
            }
        }
    };

    /**
     * Set by LassoActionCallback.onCreateActionMode and cleared by finishActionMode, so
     * dismissPopWindow and triggerBeginMove can close the floating menu.
     */
    private ActionMode actionMode;
    private ActionMode.Callback2 actionModeCallback = new LassoActionCallback();

    /**
     * Asks FileUtils2 to empty the app data lassos/drag directory, then returns a fresh PNG path
     * in it, so earlier drag images there are discarded. Without a context it returns an empty
     * string, which saveLassoCache rejects.
     */
    private String getDragPicPath() {
        if (mContext == null) {
            return "";
        }
        NotesUtils.ensureLassoDragPicDirExists(mContext);
        String dirPath = CommonUtils2.getAppDataPath(mContext) + "/lassos/drag/";
        FileUtils2.deleteDirContents(new File(dirPath));
        return dirPath + NotesUtils.getPngFileName("LassoPicture");
    }

    /**
     * Handles a tap or long press, and the order of checks matters. A suppressed selection only
     * sets status 2. A tap inside the lasso opens the floating menu. Otherwise the lasso ends when
     * there is nothing to paste or status is 1, and the paste popup appears at the touch point
     * when there is something to paste.
     */
    private void clickProcess(MotionEvent event) {
        if (layout == null) {
            return;
        }

        HnNotePadApplication notePadApp = NotesUtils.getApplication(mContext);
        if (notePadApp == null) {
            return;
        }
        // 是否需要拷贝
        boolean needCopy;
        IHnSelection iSelection = mSelection;
        // Pasting is offered when the current selection holds a non-empty select info array, or
        // when the application still keeps lasso select info from before.
        needCopy = (iSelection != null && iSelection.getSelectInfo() != null && mSelection
                .getSelectInfo().length > 0) || (
                notePadApp.getLassoSelectInfo()) != null;
        if (mSuppressed) {
            setStatus(2);
            return;
        }
        // 如果点击框内的面板，展开
        if (mSelection != null && isInsideLasso(lassoPath, event.getX(),
                event.getY())) {
            if (layout.getView() instanceof View) {
                // Starting the floating action mode hands control to LassoActionCallback, which
                // places the menu using downX and downY.
                layout.startActionMode(actionModeCallback, ActionMode.TYPE_FLOATING);
            }
            NotePadReporter.reportLassoMenuShow(mContext);
            return;
        }
        if (!needCopy || status == 1) {
            layout.finishLasso();
            NotePadReporter.reportLassoCancle(mContext);
        } else {
            // Stored so that showPastePopup and the paste click both use the same point.
            mTouchPoint = new PointF(event.getX(), event.getY());
            if (layout.getView() instanceof View) {
                showPastePopup((View) layout.getView(), mPastePopup);
            }
        }
    }

    /**
     * Tests whether a point lies inside the lasso path. The path is copied and shifted up by the
     * visible scroll offset, and the touch y is shifted the same way, so both are in one frame;
     * with offset 200, a path point at y 700 and a touch at y 700 are both tested at 500. The
     * region is clipped to the path bounds, and coordinates are truncated to int. A null path or
     * layout gives false.
     */
    private boolean isInsideLasso(Path path, float x, float y) {
        if (path == null || layout == null) {
            return false;
        }
        int offset = layout.getVisibleScrollY();
        Path newPath = new Path(path);
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, -offset);
        newPath.transform(matrix);
        RectF pathRect = new RectF();
        newPath.computeBounds(pathRect, true);
        Region pathRegion = new Region();
        pathRegion.setPath(newPath, new Region((int) pathRect.left, (int) pathRect.top,
                (int) pathRect.right, (int) pathRect.bottom));
        return pathRegion.contains((int) x, (int) (y - offset));
    }

    /**
     * Finds the web view manager of the note being edited. In NotePadActivity this works only when
     * the current fragment is an EditWebFragment, and in NoteEditorActivity it comes from the edit
     * fragment. Any other activity, null included, or any null step yields an empty Optional.
     */
    public static Optional<NoteWebViewManager> findWebViewManager(Activity activity) {
        if (activity instanceof NotePadActivity) {
            return Optional.of(activity).map(activity1 -> (NotePadActivity) (activity1))
                    .map(NotePadActivity::getMainFragmentManager)
                    .map(NoteFragmentRouter::getCurrentFragment)
                    .filter(fragment ->  fragment instanceof EditWebFragment)
                    .map(fragment -> (EditWebFragment) fragment)
                    .map(EditWebFragment::getNoteWebViewManager);
        }  else if (activity instanceof NoteEditorActivity) {
            return Optional.of(activity).map(activity1 -> (NoteEditorActivity) (activity1))
                    .map(NoteEditorActivity::getEditWebFragment)
                    .map(EditWebFragment::getNoteWebViewManager);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Returns how far the handwriting layout's top sits below the note scroll view's top on
     * screen; a layout top of 650 and a scroll view top of 200 give 450. It returns 0 when the
     * layout is higher, when no ScrollView with that id is found, or when layout is null. It also
     * records the scroll view's height.
     */
    private int computeScrollOffset() {
        // 手写视图顶部相对笔记滚动视图顶部的偏移
        if (layout == null) {
            NotePadLog.error("HandWtringLasso", "mView is null.");
            return 0;
        }
        int[] xy = new int[2];
        layout.getLocationOnScreen(xy);
        int top = xy[1];
        View scrollView = (ViewGroup) layout.getRootView().findViewById(
                R.id.note_content_container_scrollview);
        if (!(scrollView instanceof ScrollView)) {
            return 0;
        }
        scrollViewHeight = scrollView.getHeight();
        scrollView.getLocationOnScreen(xy);
        int scrollViewTop = xy[1];
        if (top > scrollViewTop) {
            return top - scrollViewTop;
        } else {
            return 0;
        }
    }

    private float getPhase() {
        return phase;
    }

    @Override
    public Paint getSelectionPaint() {
        // Dashes of 24 on and 24 off give a period of 48, matching the 0 to 48 phase range in
        // onLassoEnd. Each 500 ms loop therefore shifts the pattern by exactly one period, and the
        // restart does not jump.
        float intervals[] = {24, 24};
        float dashPathEffectWidth = 4;
        if (layout.canRedo2()) {
            dashPathEffectWidth = 8;
        }
        DashPathEffect pathEffect =
                new DashPathEffect(intervals, phase);

        // 0.8 of 255 truncates to 204. setAlpha runs after setColor, so it replaces the colour
        // resource's own alpha. A new Paint is built on each call, so callers always get the
        // current phase, and the stroke width is 8 instead of 4 when layout.canRedo2() is true.
        int alpha = (int) (0.8f * 255);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        if (mContext != null) {
            paint.setColor(mContext.getResources().getColor(R.color.notepad_magic_functional));
        }
        paint.setAlpha(alpha);
        paint.setStrokeWidth(dashPathEffectWidth);
        paint.setPathEffect(pathEffect);

        return paint;
    }

    /**
     * Named to match the "phase" property that ObjectAnimator drives by reflection. It only stores
     * the value; the redraw comes from the update listener added in onLassoStart.
     */
    public void setPhase(float phase) {
        this.phase = phase;
    }

    @Override
    public void clearSelection() {
        // Rebuilds the paste popup on each call. Until this has run once, mPastePopup is null and
        // showPastePopup only logs.
        mPastePopup = createPastePopup();
    }

    @Override
    public void onSelectionStart() {
        mSuppressed = false;
    }

    @Override
    public void onSelectionEnd() {
        // Drops any pending delayed cancel (1) or move (2), so a message scheduled during a scroll
        // cannot fire after the selection has ended.
        if (messageHandler != null) {
            if (messageHandler.hasMessages(1)) {
                messageHandler.removeMessages(1);
            }
            if (messageHandler.hasMessages(2)) {
                messageHandler.removeMessages(2);
            }
        }
    }

    @Override
    public void dismissPopWindow() {
        // Closes all three overlays this helper can show: the paste popup, the hint bubble and the
        // floating menu.
        dismiss(mPastePopup);
        if (bubblePop != null && bubblePop.isShowing()) {
            bubblePop.dismiss();
        }
        finishActionMode();
    }

    private void finishActionMode() {
        // Clearing the field after finish keeps a second call from finishing the same mode again.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public long getDownTime() {
        return mDragStartTime;
    }

    private void dismiss(HwPopupWindow pastePopups) {
        if (pastePopups != null && pastePopups.isShowing()) {
            pastePopups.dismiss();
        }
    }

    @Override
    public GestureDetector getGestureDetector() {
        // Builds a new detector on each call. Long press and single tap record the position and
        // run clickProcess, and scroll runs scrollProcess with the gesture's first event.
        return new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                NotePadLog.info("HandWtringLasso", "onLongPress");
                downX = e.getX();
                downY = e.getY();
                // clickProcess runs before the drag check, so a long press inside the lasso may
                // also open the floating menu before the drag begins.
                clickProcess(e);
                Activity activity = CommonUtils2.getActivity(layout);
                // No drag starts when no activity is found or the activity is a SketchActivity.
                if (activity == null || activity instanceof SketchActivity) {
                    return;
                }
                if (isInsideLasso(lassoPath, e.getX(), e.getY())) {
                    // 执行新的拖拽
                    startDragAndDrop();
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        KeyBoardUtils.hideSoftInput(activity);
                    }
                    NotePadReporter.reportLassoDragClick(mContext);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                    float distanceY) {
                NotePadLog.info("HandWtringLasso", "onScroll begin");
                if (layout == null) {
                    return false;
                }
                if (messageHandler == null) {
                    return false;
                }
                // Passes e1, the event that started the gesture, so the choice between cancel and
                // move depends on where the finger or pen first touched. This runs on every scroll
                // callback, and scheduleMessage keeps the repeats from stacking.
                scrollProcess(e1);
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                NotePadLog.info("HandWtringLasso", "onSingleTapUp");
                downX = e.getX();
                downY = e.getY();
                clickProcess(e);
                return false;
            }

        });
    }

    @Override
    public void resetSelection() {
        // Marks the selection as suppressed until the next onSelectionStart.
        mSuppressed = true;
    }

    @Override
    public synchronized int getCurrentStatus() {
        return status;
    }

    @Override
    public void hideSelection() {

    }

    @Override
    public int getSelectionCount() {
        // Returns the vertical offset computed by computeScrollOffset.
        return computeScrollOffset();
    }

    @Override
    public void onLassoStart() {
        // Does something only once onLassoEnd has built the animator. Listeners are cleared first
        // so repeated starts do not pile up invalidate calls, and each frame redraws the layout so
        // getSelectionPaint picks up the new phase.
        if (phaseAnimator != null) {
            phaseAnimator.removeAllUpdateListeners();
            phaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layout.invalidate();
                }
            });
            phaseAnimator.start();
        }
    }

    @Override
    public void setSelection(IHnSelection selection) {
        mSelection = selection;
    }

    @Override
    public void onLassoEnd() {
        // Builds but does not start an animator that moves phase from 0 to 48 every 500 ms at a
        // linear rate and repeats without end. onLassoStart starts it and cancelLassoAnimation
        // stops it.
        phaseAnimator = ObjectAnimator.ofFloat(this, "phase", 0, 48);
        phaseAnimator.setDuration(500);
        phaseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        phaseAnimator.setRepeatMode(ValueAnimator.RESTART);
        phaseAnimator.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void cancelLassoAnimation() {
        if (phaseAnimator != null) {
            phaseAnimator.cancel();
        }
    }

    @Override
    public void drawLasso(Path path) {
        // Keeps the path used by the inside-lasso tests in clickProcess, scrollProcess and
        // onLongPress.
        lassoPath = path;
    }

    /**
     * Inflates the paste layout into a wrap-content popup that takes touches, including outside
     * ones, without taking focus; the second setAnimationStyle call is the one in effect.
     * bindOutsideTouch handles outside touches, and a tap on the paste area runs
     * pasteClickListener.
     */
    private HwPopupWindow createPastePopup() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View createView = inflater.inflate(R.layout.lasso_pastepopwin, null, false);
        HwPopupWindow popupWindow = new HwPopupWindow(createView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.anim.anim_pop);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.popup_animation);
        bindOutsideTouch(layout, popupWindow);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                mContext.getResources().getColor(R.color.magic_transparent)));
        RelativeLayout pasteLayout = createView.findViewById(R.id.paste_relativelayout);
        pasteLayout.setOnClickListener(pasteClickListener);
        return popupWindow;
    }

    @Override
    public synchronized void setStatus(int status) {
        this.status = status;
    }

    /**
     * Builds a new hint bubble with the rotate-and-scale message and a top arrow, touchable but
     * not focusable. invalidateSelection positions and shows it.
     */
    public void initBubblePop() {
        bubblePop = new HnBubblePop(mContext, 258);
        bubblePop.setBubbleFocusable(false);
        bubblePop.setBubbleTouchable(true);
        bubblePop.setOutsideTouchable(true);
        bubblePop.setMessage(mContext.getResources().getString(R.string.rotate_and_scale));
        bubblePop.setArrowDirection(HnBubbleStyle.ArrowDirection.TOP);
    }

    /**
     * Shows the rotate-and-scale hint bubble only while the rotate_scale_guide flag in private
     * preferences is unset and no bubble is already showing, and then sets the flag.
     */
    @Override
    public void invalidateSelection() {
        //键值对存储
        Context context = CommonUtils2.getStorageContext(mContext);
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
                "rotate_scale_guide",
                Context.MODE_PRIVATE);
        boolean hasRotateGuide = sp.getBoolean("rotate_scale_guide", false);
        //判断是否是第一次使用套索功能，若是显示引导条
        if (layout == null) {
            return;
        }
        if (!hasRotateGuide) {
            if ((bubblePop == null) || (!bubblePop.isShowing())) {
                initBubblePop();
                if (bubblePop != null) {
                    // The offsets start from the hand view's start point and move by fixed amounts
                    // that differ between large and other screens; a start point of (500, 300) on
                    // a large screen gives (188, 450).
                    int xOffset = (int) layout.getHnView().getStartPointX();
                    int yOffset = (int) layout.getHnView().getStartPointY();
                    if (layout.getView() instanceof View) {
                        bubblePop.setAnchorView((View) layout.getView());
                        if (CommonUtils2.isLargeScreen()) {
                            bubblePop.showAsDropDown((View) layout.getView(),
                                    xOffset - 312, yOffset + 150, Gravity.NO_GRAVITY);
                        } else {
                            bubblePop.showAsDropDown((View) layout.getView(),
                                    xOffset - 398,
                                    yOffset + 210,
                                    Gravity.NO_GRAVITY);
                        }
                    }
                }
                ///记录已经显示过
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("rotate_scale_guide", true);
                editor.apply();
            }
        }
    }

    /**
     * Handles the start of a scroll, and any hint bubble closes first. With status 1 and a
     * selection, a start outside the lasso cancels, delayed 30 ms for a finger and at once for
     * other tools. A start inside begins a move, also delayed for a finger. A suppressed
     * selection, inside or outside, only sets status 2.
     */
    private void scrollProcess(MotionEvent event) {
        if (bubblePop != null && bubblePop.isShowing()) {
            bubblePop.dismiss();
        }

        if (status == 1 && mSelection != null) {
            if (!isInsideLasso(lassoPath, event.getX(), event.getY()) && !mSuppressed) {
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    scheduleMessage(1);
                } else {
                	triggerCancel();
                }
            } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && !mSuppressed) {
                scheduleMessage(2);
            } else {
                if (mSuppressed) {
                    setStatus(2);
                } else {
                    triggerBeginMove();
                }
            }
        }

        // This check runs after the block above, so a cancel that has just set status 0 also
        // reaches this call.
        if (status == 0) {
            if (mSelection != null) {
                mSelection.doSelectAction(1);
            }
        }
    }

    /**
     * Posts the message with a 30 ms delay unless one with the same code is already pending, so
     * the many onScroll callbacks of one gesture queue at most one cancel and one move.
     */
    private void scheduleMessage(int what) {
        if (messageHandler != null && !messageHandler.hasMessages(what)) {
            messageHandler.sendEmptyMessageDelayed(what,
                    30L);
        } else {
            NotePadLog.verbose("HandWtringLasso", "no need repeat send");
        }
    }

    /**
     * Records the drag start time, issues action 3 on the selection, sets status to 2 and closes
     * the floating menu. Without a selection it does nothing.
     */
    private void triggerBeginMove() {
        if (mSelection != null) {
            mDragStartTime = System.currentTimeMillis();
            mSelection.doSelectAction(3);
            setStatus(2);
            finishActionMode();
            NotePadReporter.reportLassoMoveBegin(mContext);
        }
    }

    /**
     * Ends the lasso, issues action 1 on the selection and resets status to 0. It needs both the
     * layout and the selection.
     */
    private void triggerCancel() {
        if (layout == null || mSelection == null) {
            return;
        }
        layout.finishLasso();
        NotePadReporter.reportLassoCancle(mContext);
        mSelection.doSelectAction(1);
        setStatus(0);
    }

    /**
     * Tells the hosting NotePadActivity or NoteEditorActivity that the lasso long press succeeded.
     * Other activity types are ignored.
     */
    private void setLassoLongPressSuccess() {
        if (layout == null || CommonUtils2.getActivity(layout) == null) {
            return;
        }
        NotePadLog.info("HandWtringLasso", "setLassoLongPressSuccess");
        Activity activity = CommonUtils2.getActivity(layout);
        if (activity instanceof NotePadActivity) {
            ((NotePadActivity) activity).setLassoLongPressSuccess();
        } else if (activity instanceof NoteEditorActivity) {
            ((NoteEditorActivity) activity).setLassoLongPressSuccess();
        }
    }

    /**
     * Renders the selected strokes into a bitmap of the layout's selection size, then places it
     * over a background chosen by kind. Returns null when the layout, context or size is missing,
     * or when layout.selectBitmap reports failure.
     */
    private Bitmap createBitmapFor(BitmapKind kind) {
        NotePadLog.info("HandWtringLasso", "getLassoBitmap: ");
        if (layout == null || mContext == null) {
            NotePadLog.error("HandWtringLasso",
                    "getLassoBitmap: view is null or context is null, return.");
            return null;
        }
        PointF size;
        size = layout.getSelectBitmapSize();
        if (size == null) {
            NotePadLog.error("HandWtringLasso",
                    "getLassoBitmap: selectBitmapSize is null, return.");
            return null;
        }
        Bitmap lassoBitmap = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
        boolean selectRet;
        selectRet = layout.selectBitmap(lassoBitmap);
        if (selectRet) {
            switch (kind) {
                case LASSO_DRAG_START:
                    return composeLassoBitmap(getDragStartBitmap(), lassoBitmap,
                            BitmapKind.LASSO_DRAG_START);
                case LASSO_SAVE_OR_SHARE:
                    return composeLassoBitmap(getSaveBitmap(), lassoBitmap,
                            BitmapKind.LASSO_SAVE_OR_SHARE);
                case LASSO_DRAG_DROP:
                    return composeLassoBitmap(getDragDropBitmap(), lassoBitmap,
                            BitmapKind.LASSO_DRAG_DROP);
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Draws frontBitmap centred over backBitmap on a new bitmap, so the result always has the
     * background's size. Only for drag start, a front larger than lasso_drag_innerSize is scaled
     * down, keeping its aspect ratio, until its longer side equals that size. Returns null if
     * either bitmap is missing or recycled, or if there is no context.
     */
    private Bitmap composeLassoBitmap(Bitmap backBitmap, Bitmap frontBitmap, BitmapKind kind) {
        if (backBitmap == null || backBitmap.isRecycled()
                || frontBitmap == null || frontBitmap.isRecycled() || mContext == null) {
            NotePadLog.error("HandWtringLasso",
                    "backBitmap=" + backBitmap + ";frontBitmap="
                            + frontBitmap);
            return null;
        }
        int backBitmapWidth = backBitmap.getWidth();
        int backBitmapHeight = backBitmap.getHeight();
        int frontBitmapWidth = frontBitmap.getWidth();
        int frontBitmapHeight = frontBitmap.getHeight();
        switch (kind) {
            case LASSO_DRAG_START:
                float finalDragStartSize =
                        mContext.getResources().getDimension(R.dimen.lasso_drag_innerSize);
                if (frontBitmapHeight > finalDragStartSize || frontBitmapWidth
                        > finalDragStartSize) {
                    // For example, an inner size of 200 and a front of 400 by 100 give a ratio of
                    // 0.5, so the front becomes 200 by 50.
                    float ratio = finalDragStartSize / Math.max(frontBitmapHeight,
                            frontBitmapWidth);
                    frontBitmapWidth = (int) (frontBitmapWidth * ratio);
                    frontBitmapHeight = (int) (frontBitmapHeight * ratio);
                    Bitmap frontBitmapNew = CommonUtils2.scaleBitmap(frontBitmap,
                            frontBitmapWidth, frontBitmapHeight);
                    if (frontBitmapNew != null) {
                        frontBitmap = frontBitmapNew;
                    }

                }
                break;
            default:
                break;
        }
        Bitmap composedLassoBitmap = Bitmap.createBitmap(backBitmapWidth, backBitmapHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(composedLassoBitmap);
        canvas.drawBitmap(backBitmap, 0, 0, null);
        // Shifting each size difference right by one halves it, which centres the front; a 300 by
        // 300 background and a 200 by 50 front give an offset of (50, 125).
        canvas.drawBitmap(frontBitmap, (backBitmapWidth - frontBitmapWidth) >> 1,
                (backBitmapHeight - frontBitmapHeight) >> 1, null);
        return composedLassoBitmap;
    }

    /**
     * Background for the drag preview: the note background drawn as a square of
     * lasso_drag_outerSize, into which composeLassoBitmap fits the strokes at the inner size.
     */
    private Bitmap getDragStartBitmap() {

        if (mContext == null) {
            return null;
        }
        int backgroundId = getBackgroundResId();

        int innerSize = (int) mContext.getResources().getDimension(R.dimen.lasso_drag_outerSize);
        return CommonUtils2.drawableToBitmap(mContext.getDrawable(backgroundId), innerSize,
                innerSize);
    }

    /**
     * Background for the dropped image, drawn at the drag-drop width and height that CommonUtils2
     * gives for this context.
     */
    private Bitmap getDragDropBitmap() {

        if (mContext == null) {
            return null;
        }
        int backgroundId = getBackgroundResId();
        int dragDropWidth = CommonUtils2.getDragDropWidth(mContext);
        int dragDropHeight = CommonUtils2.getDragDropHeight(mContext);
        return CommonUtils2.drawableToBitmap(mContext.getDrawable(backgroundId), dragDropWidth,
                dragDropHeight);
    }

    /**
     * Background for saved or shared images, drawn at the save width and height that CommonUtils2
     * gives.
     */
    private Bitmap getSaveBitmap() {

        if (mContext == null) {
            return null;
        }
        int backgroundId = getBackgroundResId();
        int saveWidth = CommonUtils2.getSaveWidth(mContext);
        int saveHeight = CommonUtils2.getSaveHeight(mContext);
        return CommonUtils2.drawableToBitmap(mContext.getDrawable(backgroundId), saveWidth,
                saveHeight);
    }

    /**
     * Picks the background drawable. It uses the default style when there is no layout, context or
     * web view manager, and the light default for a new handwriting view. It uses the light
     * variant of the note's background when the layout has its own background, and otherwise the
     * note's own background drawable. The name comes from the manager's background index.
     */
    private int getBackgroundResId() {
        if (layout == null || mContext == null) {
            return R.drawable.background_defualtstyle;
        }
        Optional<NoteWebViewManager> opt =
                findWebViewManager(CommonUtils2.getActivity(layout));
        if (!opt.isPresent()) {
            return R.drawable.background_defualtstyle;
        }
        //获取笔记当前背景Name
        String backgroundName = BackgroundItem.getNameByIndex(
                opt.get().getBackgroundId());

        if (layout.getIsNewHandWriteView()) {
            //设置默认背景图
            return R.drawable.background_defaultstyle_light;
        } else if (layout.getBackground() != null) {
            NotePadLog.info("HandWtringLasso", "getBitmapBackgroundId light.");
            return BackgroundItem.getLightDrawableRes(backgroundName);
        } else {
            NotePadLog.info("HandWtringLasso", "getBitmapBackgroundId by note background");
            return BackgroundItem.getDrawableResByName(backgroundName);
        }
    }


    /**
     * Writes the bitmap synchronously and logs the result; callers run it inside background tasks.
     */
    private boolean saveLassoCacheSync(Bitmap lassoBmp, String lassoPicturePath) {
        boolean isSaveSuccess = NotesUtils.saveBitmapToPath(lassoPicturePath, lassoBmp);
        NotePadLog.info("HandWtringLasso", "Save Picture to Lasso Cache isSaveSuccess"
                + isSaveSuccess);
        return isSaveSuccess;
    }

    /**
     * Rejects a null bitmap, an empty path or a missing context with a log, and otherwise saves
     * asynchronously.
     */
    private void savePicture(Bitmap lassoBmp, String lassoPicturePath) {
        if (lassoBmp == null || TextUtils.isEmpty(lassoPicturePath) || mContext == null) {
            NotePadLog.error("HandWtringLasso",
                    "lassoBmp == null || lassoPicturePath is empty || mContext == null");
            return;
        }
        savePictureAsync(lassoBmp, lassoPicturePath);
    }

    /**
     * Creates the Pictures folder on the calling thread before queuing the write. The bitmap is
     * written in doInBackground, and onPostExecute sends the media scan broadcast for the file and
     * shows a success or failure toast.
     */
    private void savePictureAsync(Bitmap lassoBmp, String lassoPicturePath) {
        ensurePictureDir();
        ThreadManager.getInstance()
                .submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>(new Void[0]) {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return NotesUtils.saveBitmapToPath(lassoPicturePath, lassoBmp);
            }

            @Override
            protected void onPostExecute(Boolean isSuccessful) {
                super.onPostExecute(isSuccessful);
                if (isSuccessful) {
                    Uri uri = Uri.fromFile(new File(lassoPicturePath));
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    mContext.sendBroadcast(intent); // 这个广播的目的就是更新图库
                    ToastUtil.getInstance().showToastById(mContext,
                            R.string.note_toast_save_pic_success);
                } else {
                    NotePadLog.error("HandWtringLasso", "Save Picture failed. ");
                    ToastUtil.getInstance().showToastById(mContext,
                            R.string.note_toast_save_pic_fail);
                }
            }
        });
    }

    /**
     * A failed mkdirs is only logged; the save is still queued.
     */
    private void ensurePictureDir() {
        File file = new File(picturesDirPath);
        boolean exists = file.exists();
        if (!exists) {
            if (!file.mkdirs()) {
                NotePadLog.info("HandWtringLasso", "mk lasso pic dir failed");
            }
        }
    }

    /**
     * Builds a new PNG name under the public NotePad pictures folder on each call.
     */
    private String getSavePicPath() {
        String pictureName = NotesUtils.getPngFileName("LassoPicture");
        return picturesDirPath + pictureName;
    }

    /**
     * Follows the same pattern as getDragPicPath for the lassos/share directory: it empties the
     * directory through FileUtils2 and returns a new PNG path, or an empty string when there is no
     * context.
     */
    private String getSharePicPath() {
        if (mContext == null) {
            return "";
        }
        NotesUtils.ensureLassoSharePicDirExists(mContext);
        String sharePicDirPath = CommonUtils2.getAppDataPath(mContext) + "/lassos/share/";
        FileUtils2.deleteDirContents(new File(sharePicDirPath));
        String pngFileName =
                NotesUtils.getPngFileName("LassoPicture");
        return sharePicDirPath + pngFileName;
    }

    /**
     * Shows the paste popup near the touch point.
     *
     * @param parentView popupwindow parent View size
     * @param pastePopup popwindow
     */
    private void showPastePopup(View parentView, HwPopupWindow pastePopup) {
        // Needs the popup built by clearSelection, the layout, the selection and mTouchPoint; if
        // any of them is missing, nothing is shown.
        if (pastePopup == null || layout == null || mSelection == null) {
            NotePadLog.error("HandWtringLasso", "some object is null.");
            return;
        }
        View contentView = pastePopup.getContentView();
        // Measuring with zero specs (UNSPECIFIED) gives the content's natural size, which the
        // placement below uses.
        contentView.measure(0, 0);
        int measuredHeight = contentView.getMeasuredHeight();
        int measuredWidth = contentView.getMeasuredWidth();
        int maxWidth = layout.getWidth();
        int startX;
        int startY;
        if (mTouchPoint == null) {
            return;
        }
        int offset = layout.getVisibleScrollY();
        startY = (int) mTouchPoint.y;
        startX = (int) mTouchPoint.x;

        // When layout.canRedo2() is true, both touch coordinates and the available width are
        // halved. Otherwise the popup moves above the touch point whenever more than its height
        // lies between that point and the visible top; with touch y 800, offset 500 and height
        // 120, 300 exceeds 120, so startY becomes 680.
        if (layout.canRedo2()) {
            startY = startY / 2;
        } else {
            if ((startY - offset) > measuredHeight) {
                startY -= measuredHeight;
            }
        }
        // right justification
        if (layout.canRedo2()) {
            startX = startX / 2;
            maxWidth /= 2;
        }
        // Centres the popup on the touch point and keeps it inside maxWidth. With maxWidth 1000
        // and a width of 200, touch x 500 gives 400, touch x 950 gives 800 (against the right
        // edge), and touch x 50 gives 0.
        int dx = 0;
        if ((startX > (measuredWidth / 2))) {
            if ((maxWidth - startX) > (measuredWidth / 2)) {
                // align with touch point
                dx = startX - (measuredWidth / 2);
            } else {
                dx = (maxWidth - measuredWidth);
            }
        } else {
            if ((maxWidth - startX) <= (measuredWidth / 2)) {
                dx = (maxWidth - measuredWidth);
            } else {
                dx = 0;
            }
        }
        // For a new handwriting view, the y offset moves up by the parent view's full height.
        if (layout.getIsNewHandWriteView()) {
            startY = startY - parentView.getHeight();
        }
        pastePopup.showAsDropDown(parentView, dx, startY);
    }

    /**
     * 绑定外部touch时间
     *
     * @param targetView  anchorView
     * @param pastePopup  popwindow
     */
    private void bindOutsideTouch(View targetView, HwPopupWindow pastePopup) {

        // An outside touch closes the popup. The handler returns true, consuming the event, only
        // when the raw touch point lies within targetView on screen.
        pastePopup.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View anchorView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss(pastePopup);
                    return isTouchInside(targetView,
                            (int) event.getRawX(), (int) event.getRawY());
                }
                return false;
            }

            // Builds targetView's screen rectangle from its drawing rect and on-screen location,
            // and tests the raw touch point against it.
            private boolean isTouchInside(View targetView, int clickX, int clickY) {
                if (targetView == null) {
                    return false;
                }
                Rect frame = new Rect();
                targetView.getDrawingRect(frame);
                int[] location = new int[2];
                targetView.getLocationOnScreen(location);
                frame.left = location[0];
                frame.top = location[1];
                frame.right += location[0];
                frame.bottom += location[1];
                return frame.contains(clickX, clickY);
            }
        });

    }

    /**
     * 保存拖放图片后开始拖动
     */
    private void startDragAndDrop() {
        // 生成拖动预览图片
        Bitmap lassoPreviewBitmap = createBitmapFor(BitmapKind.LASSO_DRAG_START);
        // 生成拖放图片
        Bitmap lassoDragDropBitmap = createBitmapFor(BitmapKind.LASSO_DRAG_DROP);
        // Both bitmaps are built on the calling thread; if either fails, no drag starts.
        if (lassoPreviewBitmap == null || lassoDragDropBitmap == null || layout == null
                || mContext == null) {
            NotePadLog.error("HandWtringLasso",
                    "lassoBmp == null || mView == null || mContext == null");
            return;
        }

        String dragPicPath = getDragPicPath();
        ThreadManager.getInstance()
                .submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>(new Void[0]) {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return saveLassoCache(lassoDragDropBitmap, dragPicPath);
            }

            @Override
            protected void onPostExecute(Boolean isSuccessful) {
                super.onPostExecute(isSuccessful);
                // After a successful write, the activity is told about the long press. A temporary
                // ImageView holding the preview is then added to the layout so the drag can start
                // from an attached view.
                if (isSuccessful) {
                    setLassoLongPressSuccess();
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(
                            lassoPreviewBitmap.getWidth(), lassoPreviewBitmap.getHeight()));
                    imageView.setImageBitmap(lassoPreviewBitmap);
                    layout.addView(imageView);
                    ViewTreeObserver observer = imageView.getViewTreeObserver();
                    // The drag waits for the next global layout, after the view has been added.
                    // The listener then removes itself and the temporary view, so it runs only
                    // once.
                    observer.addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The saved file is copied into the cache directory through
                                    // ShareUtils, and permission is granted before the clip is
                                    // built. A null URI ends this attempt.
                                    Uri uri = ShareUtils.copyFile(mContext,
                                            Uri.fromFile(new File(dragPicPath)),
                                            mContext.getCacheDir(), true, null);
                                    NotesUtils.grantUriPermissionToSystemApps(mContext, uri);
                                    if (uri == null) {
                                        return;
                                    }
                                    ClipData clipData = ClipData.newUri(
                                            mContext.getContentResolver(),
                                            "drag_note_pad_lasso", uri);

                                    Activity a = CommonUtils2.getActivity(layout);
                                    // The web view manager receives the clip label, read back from
                                    // the clip description, and its lasso pop window is cleared.
                                    findWebViewManager(a).ifPresent(
                                            manager -> Optional.ofNullable(clipData).map(
                                                    ClipData::getDescription).map(
                                                            ClipDescription::getLabel).map(
                                                    CharSequence::toString).ifPresent(
                                                        manager::setLassoDragLabel));
                                    findWebViewManager(a).ifPresent(
                                        manager -> manager.setLassoPopWindow(null));

                                    ImageDragShadowBuilder shadowBuilder =
                                            new ImageDragShadowBuilder(imageView,
                                                    lassoPreviewBitmap);
                                    // The global flags let other apps receive the URI with read
                                    // and write access. The drag shadow is built from the preview
                                    // bitmap.
                                    imageView.startDragAndDrop(clipData,
                                            shadowBuilder, null,
                                            View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ
                                                    | View.DRAG_FLAG_GLOBAL_URI_WRITE);
                                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    layout.removeView(imageView);
                                }
                            });
                }
            }
        });
    }

    /**
     * 保存图片到缓存
     *
     * @param lassoBmp lassoBmp
     * @param lassoPicturePath lasso Picture Path
     * @return isSuccess
     */
    private boolean saveLassoCache(Bitmap lassoBmp, String lassoPicturePath) {
        // A null bitmap or an empty path, such as the empty string returned when there is no
        // context, reports failure without writing anything.
        if (lassoBmp == null || TextUtils.isEmpty(lassoPicturePath)) {
            return false;
        }
        return saveLassoCacheSync(lassoBmp, lassoPicturePath);
    }

    /**
     * 分享指定文件路径的图片给其他APP
     *
     * @param picPath  picture Path
     * @param mimeType mime Type
     */
    private void sharePictureFile(String picPath, String mimeType) {
        // Needs a context and a non-empty path and MIME type. The file is exposed through
        // FileProvider with this app's authority, given extra URI permission, and handed to
        // ShareUtils to share by that type.
        if (mContext == null) {
            NotePadLog.error("HandWtringLasso", "share picture mContext is null.");
            return;
        }
        boolean picPathInvalid = TextUtils.isEmpty(picPath) || TextUtils.isEmpty(mimeType);
        if (picPathInvalid) {
            NotePadLog.error("HandWtringLasso", "share picture picpath is null or empty.");
            return;
        }
        File picFile = new File(picPath);
        Uri data = FileProvider
                .getUriForFile(mContext, "com.hihonor.notepad", picFile);
        if (data != null) {
            ShareUtils.setSpecialUriPermission(data, mContext);
            ShareUtils.startHnShareByType(mContext, mimeType, data);
        }
    }

    /**
     * Selects the background and scaling used by createBitmapFor and composeLassoBitmap: drag
     * preview, saved or shared image, or dropped image.
     */
    enum BitmapKind {
        LASSO_DRAG_START, LASSO_SAVE_OR_SHARE, LASSO_DRAG_DROP,
    }

    /**
     * Lasso Helper Edit State Listener
     */
    public interface EditStateListener {
        /**
         * request Edit Focus
         */
        void requestEditFocus();
    }

    /**
     * Callback for the floating menu opened by clickProcess. It anchors the menu at downX and
     * downY, fills it from the lasso menu resource, and maps each item to a selection action, a
     * bitmap export or text recognition.
     */
    class LassoActionCallback extends ActionMode.Callback2 {

        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            if (view == null || outRect == null) {
                return;
            }
            // A zero-size rectangle at the last tap point, so the floating toolbar is placed
            // around that point.
            int x = (int) downX, y = (int) downY;
            outRect.set(x, y, x, y);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (mode == null || menu == null) {
                return false;
            }
            // Stored so that finishActionMode can close the mode later.
            actionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if (mode == null || menu == null) {
                return false;
            }
            MenuInflater menuInflater = mode.getMenuInflater();
            // The menu is cleared and inflated again on each prepare, so items removed earlier
            // come back. Copy as text stays only when readAssetFile returns non-null for the
            // certificate asset.
            menu.clear();
            menuInflater.inflate(R.menu.lasso_select_pop_menu, menu);
            if (CommonUtils2.readAssetFile("HnStylusFeature/assets/certificate.json") == null) {
                menu.removeItem(R.id.copy_as_text);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (mode == null || item == null) {
                return false;
            }
            // Every path that gets past the null check ends by finishing the mode, including
            // unknown items. Cut and delete also end the lasso after actions 8 and 4, while copy
            // issues action 9 and keeps the lasso.
            int itemId = item.getItemId();
            if (itemId == R.id.cut) {
                if (mSelection != null && layout != null) {
                    mSelection.doSelectAction(8);
                    layout.finishLasso();
                }
                NotePadReporter.reportLassoCutClick(mContext);
            } else if (itemId == R.id.copy) {
                if (mSelection != null) {
                    mSelection.doSelectAction(9);
                }
                NotePadReporter.reportLassoCloneClick(mContext);
            } else if (itemId == R.id.delete) {
                if (mSelection != null && layout != null) {
                    mSelection.doSelectAction(4);
                    layout.finishLasso();
                }
                NotePadReporter.reportLassoDeleteClick(mContext);
            } else if (itemId == R.id.save) {
                if (layout != null && mContext != null) {
                    // A null bitmap here is caught by savePicture, which logs and returns.
                    Bitmap lassoBmp = createBitmapFor(BitmapKind.LASSO_SAVE_OR_SHARE);
                    savePicture(lassoBmp, getSavePicPath());
                }
                NotePadReporter.reportLassoSaveClick(mContext);
            } else if (itemId == R.id.copy_as_text) {
                if (mContext == null) {
                    NotePadLog.error("HandWtringLasso", "mContext == null.");
                    mode.finish();
                    return true;
                }
                if (mSelection != null && layout != null) {
                    // The lasso is ended first, and the stroke list is then read from the same
                    // selection object. Recognition runs only when that list is non-null.
                    layout.finishLasso();
                    Optional.ofNullable(mSelection.getPathList())
                            .filter(Objects::nonNull)
                            .ifPresent(this::recognizeText);
                    NotePadReporter.reportLassoCopyAsTextClick(mContext);
                } else {
                    ToastUtil.getInstance()
                            .showToastById(mContext, R.string.lasso_toast_copy_fail);
                }
            } else if (itemId == R.id.share) {
                Activity activity = CommonUtils2.getActivity(layout);
                if (layout != null && mContext != null && activity != null) {
                    // The bitmap and a fresh share path are prepared here. ShareImageTask writes
                    // the file in the background and then shares it, so a null bitmap or an empty
                    // path results in nothing being shared.
                    Bitmap lassoBmp = createBitmapFor(BitmapKind.LASSO_SAVE_OR_SHARE);
                    String lassoPicturePath = getSharePicPath();
                    // 后台保存图片生成缓存
                    ThreadManager.getInstance()
                            .submitWithExecutor(new ShareImageTask(
                                    new Void[0], lassoBmp, lassoPicturePath, activity));
                    NotePadReporter.reportLassoShareClick(mContext);
                }
            } else {
                NotePadLog.info("HandWtringLasso", "this operation is unknown");

            }
            mode.finish();
            return true;
        }

        /**
         * Copies each stroke into its own ArrayList, sets the list on a RecognizeTask, and queues
         * it as a lasso task together with editStateListener.
         */
        private void recognizeText(ArrayList pathList) {
            RecognizeTask task = new RecognizeTask();
            List list = (List) pathList.stream()
                    .map(stroke -> new ArrayList<>((Collection<?>) stroke))
                    .collect(Collectors.toList());
            task.setStrokes(list);
            RecognizationTaskManager.getInstance(mContext.getApplicationContext(), null)
                    .addLassoTask(task, editStateListener);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        /**
         * Saves the share image in doInBackground, then shares it. When the screen is locked, it
         * first asks the keyguard to dismiss and shares only after dismissal succeeds.
         */
        class ShareImageTask extends BaseAsyncTask<Void, Void, Boolean> {
            final Bitmap lassoBmp;
            final String lassoPicturePath;
            final Activity activity;

            ShareImageTask(Void[] voids, Bitmap lassoBmp, String lassoPicturePath,
                    Activity activity) {
                super(voids);
                this.lassoBmp = lassoBmp;
                this.lassoPicturePath = lassoPicturePath;
                this.activity = activity;
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                return saveLassoCache(lassoBmp, lassoPicturePath);
            }

            @Override
            protected void onPostExecute(Boolean isSuccessful) {
                super.onPostExecute(isSuccessful);
                if (isSuccessful) {
                    KeyguardManager keyguard = (KeyguardManager) mContext.getSystemService(
                            Context.KEYGUARD_SERVICE);
                    // Without a keyguard service, the image is saved but not shared.
                    if (keyguard == null) {
                        return;
                    }
                    boolean isKeyguardLocked = keyguard.isKeyguardLocked();
                    if (isKeyguardLocked) {
                        keyguard.requestDismissKeyguard(activity,
                                new KeyguardDismissListener(this));
                    } else {
                        sharePictureFile(lassoPicturePath, "image/*");
                    }
                }
            }

            /**
             * Keeps the task so the share path is still known when dismissal succeeds. Cancel and
             * error only call the base class, so nothing is shared in those cases.
             */
            class KeyguardDismissListener extends KeyguardManager.KeyguardDismissCallback {
                final ShareImageTask task;

                KeyguardDismissListener(ShareImageTask task) {
                    this.task = task;
                }

                @Override
                public void onDismissCancelled() {
                    super.onDismissCancelled();
                }

                @Override
                public void onDismissError() {
                    super.onDismissError();
                }

                @Override
                public void onDismissSucceeded() {
                    NotePadLog.info("HandWtringLasso", "onDismissSucceeded");
                    super.onDismissSucceeded();
                    sharePictureFile(task.lassoPicturePath, "image/*");
                }
            }
        }
    }
}
