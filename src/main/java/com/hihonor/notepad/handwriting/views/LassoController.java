/*
 * Drives the lasso once a selection exists. A GestureDetector sends taps and long presses to
 * clickProcess, which shows the cut/copy/delete menu inside the lasso or the paste popup
 * elsewhere. It sends scrolls to scrollProcess, which starts a move or cancels the lasso. Finger
 * scrolls act through messageHandler after a 30 ms delay, and stylus scrolls act at once. status,
 * isSuspended, lassoPath and selection are shared by all these paths. Popups exist only after
 * createMenuPopup or createPastePopup. Likewise, startPhaseAnimation does nothing before
 * initPhaseAnimator.
 */
package com.hihonor.notepad.handwriting.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Property;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.report.NotePadReporter;
import logging2.NotePadLog;

/**
 * 套索控制器
 */
public class LassoController implements LassoActions {
    /**
     * Holds one of the LASSO_ state values; it starts at 0, which is LASSO_STOP_MENU.
     */
    private int status;
    /**
     * Set by lockLasso and cleared by unlockLasso. While true, a tap, or a scroll in
     * LASSO_HANDWRITING, switches straight to LASSO_MOVE without delayed messages.
     */
    private boolean isSuspended = false;
    /**
     * Kept unshifted; isTouchInLasso moves a copy up by the visible scroll offset before
     * hit-testing.
     */
    private Path lassoPath;
    /**
     * Wall-clock milliseconds stamped by startLassoMove; it stays 0 until the first move.
     */
    private long lassoStartTime;
    /**
     * Refreshed only as a side effect of getScrollOffset, which showPopWindow calls just before
     * reading it.
     */
    private int scrollViewHeight;
    /**
     * Dash offset read by getDashPaint; the phase animator sweeps it from 0 to 48.
     */
    private float phase;
    private Context context;
    private IHnSelection selection;
    private HandWritingLayout handWritingLayout;
    private HwPopupWindow guidePopupWindow;
    private HwPopupWindow menuPopupWindow;
    private HwPopupWindow pastePopupWindow;
    /**
     * Null until initPhaseAnimator runs, and until then starting or cancelling the animation does
     * nothing.
     */
    private ObjectAnimator phaseAnimator;
    /**
     * 粘贴位置
     */
    private PointF longPressPoint;
    private View guideView;
    /**
     * The no-argument Handler binds to the constructing thread's Looper. It turns delayed
     * MSG_CANCEL_LASSO and MSG_START_MOVE_LASSO messages into cancelLasso and startLassoMove.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CANCEL_LASSO) {
                cancelLasso();
                return;
            }
            if (msg.what == MSG_START_MOVE_LASSO) {
                startLassoMove();
                return;
            }
        }
    };

    public LassoController(Context context, HandWritingLayout handWritingLayout) {
        this.context = context;
        this.handWritingLayout = handWritingLayout;
    }

    /**
     * Returns how far the layout's screen top lies below the action bar plus app spacing, or 0 at
     * or above that line. For example, a top at 400 px with a 168 px bar and 32 px spacing gives
     * 200. As a side effect it stores the note scroll view's height when that view is a
     * ScrollView.
     */
    private int getScrollOffset() {
        if (null == handWritingLayout) {
            NotePadLog.error("HandWtringLasso", "mView is null.");
            return 0;
        }
        int actionBarHeight = CommonUtils2.getActionBarSize(context);
        int appSpacing = CommonUtils2.getAppSpacing(context);
        int[] upLocation = new int[2];
        ViewGroup scrollParentView = handWritingLayout.getRootView().findViewById(R.id.note_content_container_scrollview);
        if (scrollParentView != null && scrollParentView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollParentView;
            scrollViewHeight = scrollView.getHeight();
        }
        handWritingLayout.getLocationOnScreen(upLocation);
        if (upLocation[1] > actionBarHeight + appSpacing) {
            return upLocation[1] - actionBarHeight - appSpacing;
        }
        return 0;
    }

    /**
     * Measures the inflated guide unconstrained so showRotateGuide can read its width. The popup
     * does not take input focus.
     */
    public void createGuidePopup() {
        LayoutInflater inflater = LayoutInflater.from(context);
        guideView = inflater.inflate(R.layout.rotate_scale_guide, null, false);
        guideView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        guidePopupWindow = new HwPopupWindow(guideView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        guidePopupWindow.setFocusable(false);
        guidePopupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources()
                .getColor(R.color.magic_transparent)));
    }

    @SuppressLint("ClickableViewAccessibility")
    private HwPopupWindow createPopupWindow(boolean isPaste) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (isPaste) {
            view = inflater.inflate(R.layout.lasso_pastepopwin, null, false);
        } else {
            view = inflater.inflate(R.layout.lasso_popwin, null, false);
        }
        HwPopupWindow popupWindow = new HwPopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.anim.anim_pop);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.popup_animation);
        setupTouchDismiss(handWritingLayout, popupWindow);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources()
                .getColor(R.color.magic_transparent)));
        if (isPaste) {
            RelativeLayout pasteAll = (RelativeLayout) view.findViewById(R.id.paste_relativelayout);
            pasteAll.setOnClickListener(menuClickListener);
        } else {
            RelativeLayout lassoCut = (RelativeLayout) view.findViewById(R.id.cut_relativelayout);
            RelativeLayout lassoClone = (RelativeLayout) view.findViewById(R.id.copy_relativelayout);
            RelativeLayout lassoDelete = (RelativeLayout) view.findViewById(R.id.delete_relativelayout);
            lassoCut.setOnClickListener(menuClickListener);
            lassoClone.setOnClickListener(menuClickListener);
            lassoDelete.setOnClickListener(menuClickListener);
        }
        return popupWindow;
    }

    /**
     * Copies the path, shifts the copy up by the visible scroll offset, and rasterises it into a
     * Region clipped to its bounds. It then tests the touch point after lowering its y by the same
     * amount. For example, with scrollY 100 a touch at (50, 300) is tested as (50, 200) against
     * the path moved up 100. The method returns false if the path or the layout is null.
     */
    private boolean isTouchInLasso(Path path, float x, float y) {
        if (null == path || null == handWritingLayout) {
            return false;
        }
        int scrollY = handWritingLayout.getVisibleScrollY();
        // Working on a copy keeps lassoPath unshifted for later taps.
        Path cloneLasso = new Path(path);
        Matrix matrix = new Matrix();
        matrix.postTranslate(0f, -scrollY);
        cloneLasso.transform(matrix);

        RectF lassoRect = new RectF();
        cloneLasso.computeBounds(lassoRect, true);
        Region region = new Region();
        // Region.setPath needs a clip region; the path's own bounds, truncated to ints, keep the
        // whole shape.
        region.setPath(cloneLasso, new Region((int) lassoRect.left,
                (int) lassoRect.top, (int) lassoRect.right, (int) lassoRect.bottom));

        return region.contains((int) x, (int) (y - scrollY));
    }

    /**
     * Stamps the start time, then sends action code 3 to the selection and marks LASSO_MOVE; it
     * does nothing without a selection.
     */
    private void startLassoMove() {
        if (null == selection) {
            return;
        }
        lassoStartTime = System.currentTimeMillis();
        selection.doSelectAction(3);
        setStatus(LASSO_MOVE);
        NotePadReporter.reportLassoMoveBegin(context);
    }

    /**
     * Finishes the lasso on the layout, sends action code 1 to the selection and returns to
     * LASSO_STOP_MENU; it needs both the layout and the selection.
     */
    private void cancelLasso() {
        if (null == handWritingLayout || null == selection) {
            return;
        }
        handWritingLayout.finishLasso();
        NotePadReporter.reportLassoCancle(context);
        selection.doSelectAction(1);
        setStatus(LASSO_STOP_MENU);
    }

    /**
     * Keeps at most one pending message per code, so a burst of scroll events yields one action 30
     * ms after the first.
     */
    private void sendDelayedMessage(int what) {
        if (null == messageHandler || messageHandler.hasMessages(what)) {
            NotePadLog.debug("HandWtringLasso", "no need repeat send");
            return;
        }
        messageHandler.sendEmptyMessageDelayed(what, LASSO_DELAY);
    }

    /**
     * On an outside touch it dismisses the popup. It consumes the event only when the raw point
     * falls inside the anchor's screen rectangle; all other events pass through.
     */
    private void setupTouchDismiss(View anchor, HwPopupWindow popup) {
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss(popup);
                    return isTouchInside(anchor, (int) event.getRawX(), (int) event.getRawY());
                }
                return false;
            }

            private boolean isTouchInside(View view, int rawX, int rawY) {
                if (view == null) {
                    return false;
                }
                Rect rect = new Rect();
                // getDrawingRect starts at the view's scroll position. Replacing left and top with
                // the screen location and adding it to right and bottom gives the on-screen
                // rectangle, e.g. a 1080x2000 view at (0, 300) becomes (0, 300, 1080, 2300).
                view.getDrawingRect(rect);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                rect.left = location[0];
                rect.top = location[1];
                rect.right += rect.left;
                rect.bottom += rect.top;
                return rect.contains(rawX, rawY);
            }
        });
    }

    /**
     * Places a popup as a drop-down from the anchor after measuring its content unconstrained. A
     * paste popup sits at the long-press point. A menu popup sits above the selection's original
     * rectangle, below it, or at the visible top.
     */
    private void showPopWindow(View anchor, HwPopupWindow popupWin, boolean isPaste) {
        if (null == popupWin || null == handWritingLayout || null == selection) {
            NotePadLog.error("HandWtringLasso", "some object is null.");
            return;
        }
        float x = 0f;
        float y = 0f;
        View contentView = popupWin.getContentView();
        contentView.measure(0, 0);
        int h = contentView.getMeasuredHeight();
        int w = contentView.getMeasuredWidth();
        int handWritingLayoutWidth = handWritingLayout.getWidth();
        int lassoParentInitHeight = handWritingLayout.getVisibleScrollY();

        if (isPaste) {
            if (null == longPressPoint) {
                return;
            }
            x = (int) longPressPoint.x;
            y = (int) longPressPoint.y;
            // Raises the popup by its height when there is room above the visible top, e.g. with
            // scroll 0 and h 120, a press at y 300 gives 180 and a press at y 80 stays 80.
            y = y - lassoParentInitHeight > h ? y - h : y;
        } else {
            RectF originRect = selection.getOriginRect();
            x = (int) originRect.centerX();
            y = (int) originRect.top + handWritingLayout.getVisibleScrollY();
            int underY = (int) originRect.bottom + handWritingLayout.getVisibleScrollY();
            // Must run before the next line because it refreshes scrollViewHeight.
            int offset = getScrollOffset();
            // Goes above the selection if the space between the visible top and its top exceeds h.
            // Otherwise it goes below the bottom if the visible height left under it exceeds h,
            // and else it is pinned to the visible top. For example, scroll 0, top 50, bottom 400,
            // h 120, view height 1000 and offset 0 give 1000 - 400 = 600 > 120, so y is 400.
            y = y - lassoParentInitHeight > h ? y - h : (float) (scrollViewHeight + lassoParentInitHeight - offset - underY) > h ? underY : lassoParentInitHeight;
        }
        float diffX = 0f;
        // Centres on x when half the width fits on both sides, clamps to the right edge when it
        // would overflow there, and otherwise stays at 0. For example, with a layout width of 1080
        // and w 400, x 540 gives 340, x 1000 gives 680 and x 100 gives 0.
        if (x > w / 2 && handWritingLayoutWidth - x > w / 2) {
            diffX = x - w / 2;
        } else if (handWritingLayoutWidth - x <= w / 2) {
            diffX = handWritingLayoutWidth - w;
        }
        popupWin.showAsDropDown(anchor, (int) diffX, (int) y);
    }

    /**
     * While suspended, switches to LASSO_MOVE. With a selection, a touch inside the lasso shows
     * the menu popup. Otherwise, with nothing to paste or while still in LASSO_HANDWRITING, it
     * finishes the lasso. Failing both, it remembers the point and shows the paste popup there.
     */
    private void clickProcess(MotionEvent e) {
        if (null == handWritingLayout) {
            return;
        }
        HnNotePadApplication app = NotesUtils.getApplication(context);
        if (null == app) {
            return;
        }

        // Since && binds tighter than ||, this is true when the selection has non-empty select
        // info or the application holds lasso select info.
        boolean isSelectInfo = selection != null && selection.getSelectInfo() != null
                && selection.getSelectInfo().length > 0 || app.getLassoSelectInfo() != null;
        if (isSuspended) {
            setStatus(LASSO_MOVE);
            return;
        }
        if (selection != null && isTouchInLasso(lassoPath, e.getX(), e.getY())) {
            // Popups anchor to the layout's view only when that object is a View; otherwise
            // nothing is shown.
            if (handWritingLayout.getView() instanceof View) {
                showPopWindow((View) handWritingLayout.getView(), menuPopupWindow, false);
            }
            NotePadReporter.reportLassoMenuShow(context);
            return;
        }
        if (!isSelectInfo || status == LASSO_HANDWRITING) {
            handWritingLayout.finishLasso();
            NotePadReporter.reportLassoCancle(context);
            return;
        }
        // The paste click later converts this point to visible coordinates.
        longPressPoint = new PointF(e.getX(), e.getY());
        if (handWritingLayout.getView() instanceof View) {
            showPopWindow((View) handWritingLayout.getView(), pastePopupWindow, true);
        }
    }

    private void dismiss(HwPopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Taps and long presses both go to clickProcess. Scrolls pass the gesture's first down event
     * to scrollProcess, so the decision depends on where the drag started, not on its current
     * point.
     */
    @Override
    public GestureDetector createGestureDetector() {
        return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                NotePadLog.info("HandWtringLasso", "onSingleTapUp");
                clickProcess(event);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                NotePadLog.info("HandWtringLasso", "onLongPress");
                clickProcess(event);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                NotePadLog.info("HandWtringLasso", "onScroll begin");
                if (null != handWritingLayout && null != messageHandler) {
                    scrollProcess(e1);
                }
                return false;
            }
        });
    }

    /**
     * Dismisses any guide, then acts only in LASSO_HANDWRITING with a selection. A drag starting
     * inside the lasso, or any drag while suspended, moves the selection. A finger starts the move
     * after the delay, a suspended drag only changes status, and a stylus starts at once. A drag
     * starting outside cancels, delayed for a finger and immediate otherwise.
     */
    private void scrollProcess(MotionEvent e) {
        if (guidePopupWindow != null && guidePopupWindow.isShowing()) {
            guidePopupWindow.dismiss();
        }
        if (status == LASSO_HANDWRITING && selection != null) {
            if (isTouchInLasso(lassoPath, e.getX(), e.getY()) || isSuspended) {
                // getToolType(0) reads the first pointer, so the first finger or pen decides the
                // branch.
                if (e.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && !isSuspended) {
                    sendDelayedMessage(MSG_START_MOVE_LASSO);
                } else if (isSuspended) {
                    setStatus(LASSO_MOVE);
                } else {
                    startLassoMove();
                }
            } else if (e.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                sendDelayedMessage(MSG_CANCEL_LASSO);
            } else {
                cancelLasso();
            }
        }
        // Runs after the branch above, so it also fires when an immediate cancelLasso has just set
        // LASSO_STOP_MENU.
        if (status == LASSO_STOP_MENU && selection != null) {
            selection.doSelectAction(1);
        }
    }

    @Override
    public void startPhaseAnimation() {
        if (null != phaseAnimator) {
            // Replaces any earlier listener, so repeated starts keep a single invalidate per frame.
            phaseAnimator.removeAllUpdateListeners();
            phaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    handWritingLayout.invalidate();
                }
            });
            phaseAnimator.start();
        }
    }

    @Override
    public void cancelPhaseAnimation() {
        if (null != phaseAnimator) {
            phaseAnimator.cancel();
        }
    }

    @Override
    public synchronized int getCurrentStatus() {
        return status;
    }

    @Override
    public synchronized void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void lockLasso() {
        isSuspended = true;
    }

    @Override
    public void unlockLasso() {
        isSuspended = false;
    }

    @Override
    public void setSelection(IHnSelection selection) {
        this.selection = selection;
    }

    @Override
    public void setLassoPath(Path path) {
        this.lassoPath = path;
    }

    /**
     * A boolean under ROTATE_SCALE_GUIDE_NAME in the same-named preferences file is checked first
     * and written afterwards. Once stored, the guide never shows again, and the flag is stored
     * even when the anchor is not a View. The guide is rebuilt on each call, skipped while already
     * showing, and placed centred on HandWritingView's start point, 40 px below it.
     */
    @Override
    public void showRotateGuide() {
        SharedPreferences rotateSp = context.getSharedPreferences(ROTATE_SCALE_GUIDE_NAME, Context.MODE_PRIVATE);
        if (rotateSp.getBoolean(ROTATE_SCALE_GUIDE_NAME, false)) {
            return;
        }
        if (null != guidePopupWindow && guidePopupWindow.isShowing()) {
            return;
        }
        createGuidePopup();
        if (null == guidePopupWindow || null == guidePopupWindow.getContentView()) {
            return;
        }
        // Subtracting half of the width measured in createGuidePopup centres the guide
        // horizontally.
        int popupX = (int) HandWritingView.getStartPointX() - guidePopupWindow.getContentView().getMeasuredWidth() / 2;
        int popupY = (int) HandWritingView.getStartPointY() + 40;
        if (handWritingLayout.getView() instanceof View) {
            guidePopupWindow.showAsDropDown((View) handWritingLayout.getView(), popupX, popupY);
        }
        SharedPreferences.Editor editor = rotateSp.edit();
        editor.putBoolean(ROTATE_SCALE_GUIDE_NAME, true);
        // apply writes to disk asynchronously, but the in-memory value updates at once, so a quick
        // second call already sees true.
        editor.apply();
    }

    @Override
    public void dismissPopWindow() {
        dismiss(pastePopupWindow);
        dismiss(menuPopupWindow);
        dismiss(guidePopupWindow);
    }

    @Override
    public void clearMessages() {
        if (null != messageHandler && messageHandler.hasMessages(MSG_CANCEL_LASSO)) {
            messageHandler.removeMessages(MSG_CANCEL_LASSO);
        }
        if (null != messageHandler && messageHandler.hasMessages(MSG_START_MOVE_LASSO)) {
            messageHandler.removeMessages(MSG_START_MOVE_LASSO);
        }
    }

    @Override
    public long getLassoStartTime() {
        return lassoStartTime;
    }

    @Override
    public Paint getDashPaint() {
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{
                DASH_UNIT_SIZE, DASH_UNIT_SIZE
        }, phase);
        Paint dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        if (context != null) {
            dashPaint.setColor(context.getResources().getColor(R.color.notepad_magic_functional));
        }
        dashPaint.setAlpha(204);
        dashPaint.setStrokeWidth(4);   // 4像素 线宽
        dashPaint.setPathEffect(dashPathEffect);
        return dashPaint;
    }

    @Override
    public void initPhaseAnimator() {
        // Drives setPhase through a Property named "phase". It loops forever with a 500 ms linear
        // cycle.
        phaseAnimator = ObjectAnimator.ofFloat(this, new Property<LassoController, Float>(Float.class, "phase") {
            @Override
            public Float get(LassoController object) {
                return object.getPhase();
            }

            @Override
            public void set(LassoController object, Float value) {
                object.setPhase(value);
            }
        }, 0.0f, DASH_UNIT_SIZE * 2);
        phaseAnimator.setDuration(500);
        // -1 is ValueAnimator.INFINITE.
        phaseAnimator.setRepeatCount(-1);
        phaseAnimator.setRepeatMode(ObjectAnimator.RESTART);
        phaseAnimator.setInterpolator(new LinearInterpolator());
    }

    private float getPhase() {
        return phase;
    }

    private void setPhase(float phase) {
        this.phase = phase;
    }

    @Override
    public void createMenuPopup() {
        menuPopupWindow = createPopupWindow(false);
    }

    @Override
    public void createPastePopup() {
        pastePopupWindow = createPopupWindow(true);
    }

    /**
     * Each branch dismisses its popup, then sends an action code to the selection: paste 6 at the
     * long-press point, cut 8, copy 9 and delete 4. Cut and delete also finish the lasso.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.paste_relativelayout:
                    dismiss(pastePopupWindow);
                    if (handWritingLayout != null && longPressPoint != null && selection != null) {
                        if (handWritingLayout.getView() == null) {
                            return;
                        }
                        handWritingLayout.getView().updateGraffiti();
                        float x = longPressPoint.x;
                        // Moves the stored y into the visible frame, e.g. y 900 with scroll 600
                        // pastes at 300.
                        float y = longPressPoint.y - handWritingLayout.getVisibleScrollY();
                        selection.setPasteLocation(x, y);
                        selection.doSelectAction(6);
                    }
                    NotePadReporter.reportLassoPasteClick(context);
                    break;
                case R.id.cut_relativelayout:
                    dismiss(menuPopupWindow);
                    if (selection != null && handWritingLayout != null) {
                        selection.doSelectAction(8);
                        handWritingLayout.finishLasso();
                    }
                    NotePadReporter.reportLassoCutClick(context);
                    break;
                case R.id.copy_relativelayout:
                    dismiss(menuPopupWindow);
                    if (selection != null) {
                        selection.doSelectAction(9);
                    }
                    NotePadReporter.reportLassoCloneClick(context);
                    break;
                case R.id.delete_relativelayout:
                    dismiss(menuPopupWindow);
                    if (selection != null && handWritingLayout != null) {
                        selection.doSelectAction(4);
                        handWritingLayout.finishLasso();
                    }
                    NotePadReporter.reportLassoDeleteClick(context);
                    break;
                default:
                    break;
            }
        }
    };
}
