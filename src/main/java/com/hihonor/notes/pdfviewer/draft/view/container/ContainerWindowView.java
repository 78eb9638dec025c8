/*
 * Hosts a floating draft card that can be moved by its top handle or resized from any corner,
 * keeps its last bounds as JSON in shared preferences, and animates showing and hiding.
 * dispatchTouchEvent picks a drag mode on ACTION_DOWN, resizeByDrag rewrites the card's layout
 * params on each move from the snapshot taken at the down event, and the up or cancel event saves
 * the result. Showing takes two steps: setVisibleWithBounds marks a pending show and makes this
 * view visible, then onVisibilityChanged posts reloadLocation, which sizes the card and runs a
 * grow-from-bounds or fade-in animation. Each animation's end listener resets the card's
 * transforms, then fires the stored ShowStateListener once and clears it.
 */
package com.hihonor.notes.pdfviewer.draft.view.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.notepad.R;
import com.hihonor.notes.pdfviewer.draft.view.DraftLayout;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import listener.ShowStateListener;

import logging2.NotePadLog;

import pdf.thumbnail.DragBarUtils;

public class ContainerWindowView extends AbsContainerView {

    private static final String TAG = "ContainerWindowView";

    /**
     * Shared-preferences file and key under which saveLocation stores the card's left, top, right
     * and bottom as a Gson JSON Rect; both restore paths read the same entry.
     */
    private static final String DRAFT_DIALOG_CARD_VIEW_LOCATION_SP_NAME = "draft_dialog_card_view_location_sp_name";

    private static final String DRAFT_DIALOG_CARD_VIEW_LOCATION_SP_KEY = "draft_dialog_card_view_location_sp_key";

    /**
     * Default for a missing key, so an absent record reads as empty and the default size is used.
     */
    private static final String EMPTY = "";

    // 拖拽区域类型
    private static final int DRAG_NONE = 0;

    /**
     * Values for dragMode: HEADER moves the card without resizing it, and each corner value
     * resizes it, changing only the margins on the dragged corner's sides.
     */
    private static final int DRAG_HEADER = 1;

    private static final int DRAG_TOP_LEFT = 2;

    private static final int DRAG_BOTTOM_LEFT = 3;

    private static final int DRAG_TOP_RIGHT = 4;

    private static final int DRAG_BOTTOM_RIGHT = 5;

    /**
     * Chosen on ACTION_DOWN by checkDragHandle, used by ACTION_MOVE, and reset to DRAG_NONE on
     * ACTION_UP or ACTION_CANCEL after the location is saved.
     */
    private int dragMode = DRAG_NONE;

    /**
     * The floating card; layout, drag and animation code all cast its params to
     * FrameLayout.LayoutParams, so the inflated layout must give it a FrameLayout parent.
     */
    private View cardView;

    /**
     * Its measured height sets how tall the header drag zone in checkDragHandle is.
     */
    private View dragBar;

    private HwImageView flatIcon;

    private DraftLayout contentLayout;

    /**
     * Card size and margins captured by initParams at the down event that starts a drag;
     * resizeByDrag recomputes from these on each move.
     */
    private int initialWidth;

    private int initialHeight;

    /**
     * Scratch rect for getLocalVisibleRect; after constrainLayoutParams it holds the inset usable
     * area, which clampSize reads during a drag without measuring again.
     */
    private final Rect visibleRect = new Rect();

    /**
     * The scale interpolator drives the scale in showByAnimator and animateHide; the fade
     * interpolator drives only animateHide's alpha.
     */
    private Interpolator scaleInterpolator;

    private Interpolator fadeInterpolator;

    /**
     * showSpring drives the expand animation and hideSpring the collapse animation.
     */
    private SpringInterpolator showSpring;

    private SpringInterpolator hideSpring;

    /**
     * Set by a show request and cleared by reloadLocation, so only the visibility change that
     * follows a show request lays out and animates the card.
     */
    private boolean pendingShow = false;

    /**
     * Source bounds for the next show, compared against window coordinates in animateExpandFrom;
     * empty selects the scale-and-fade entry instead.
     */
    private final Rect targetRect = new Rect();

    /**
     * Listener for the current show or hide; the finishing path calls it once and nulls it, so a
     * newer request replaces a listener that has not fired yet.
     */
    private ShowStateListener callback;

    /**
     * Down-event position, the origin for every drag delta in resizeByDrag.
     */
    private float touchDownX;

    private float touchDownY;

    private float initialLeftMargin;

    private float initialTopMargin;

    public ContainerWindowView(Context context) {
        super(context);
        init(context);
    }

    public ContainerWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContainerWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each size change reapplies the saved bounds, or the default size, and clamps them to the new
     * size so the card stays inside; the work is posted to run after the current layout, and is
     * passed height first to match restoreSavedLocation's parameter order.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        NotePadLog.info(TAG, "onSizeChange w=" + w + " h=" + h);
        if (cardView == null) {
            return;
        }

        // 重新适配
        // 恢复上次保存的位置信息
        post(() -> restoreSavedLocation(h, w));
    }

    /**
     * Claims a down event that lands on the card or within 32 dp of it when no child took it, so
     * the gesture stays with this view; for other events isInsideCard is false and the default
     * handling decides.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isInsideCard(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The card is made transparent so it is not seen at its old place, and reloadLocation is
     * posted to run once the visible view is laid out; this callback also fires when an ancestor's
     * visibility changes, so pendingShow, not the visibility argument, gates the work.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (pendingShow) {
            cardView.setAlpha(0);
            // 设置布局和可显示后，需要执行的动画
            post(this::reloadLocation);
        }
    }

    private void init(Context context) {
        // Inflates the layout with this view as root, so findViews must run after it.
        LayoutInflater.from(context).inflate(R.layout.draft_window_layout, this, true);
        findViews();
        // 使用系统提供资源
        scaleInterpolator = AnimationUtils.loadInterpolator(getContext(), 34078893);
        fadeInterpolator = AnimationUtils.loadInterpolator(getContext(), 34078890);

        showSpring = new SpringInterpolator(220f, 25f); // 弹簧动画
        hideSpring = new SpringInterpolator(191f, 26f);
    }

    /**
     * Must run on the down event of a drag, before any move, because resizeByDrag measures
     * everything from these values.
     */
    private void initParams(final MotionEvent event) {
        touchDownX = event.getX();
        touchDownY = event.getY();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        initialWidth = cardView.getWidth();
        initialHeight = cardView.getHeight();
        initialLeftMargin = lp.leftMargin;
        initialTopMargin = lp.topMargin;
    }

    /**
     * 将布局的大小和边距限制在可用区域内
     *
     * @param baseParams 待调整的布局参数
     */
    private void constrainLayoutParams(final FrameLayout.LayoutParams baseParams) {
        // 可用区域为控件的可见边界，左右和底部各减去边距
        getLocalVisibleRect(visibleRect);

        // 可见区域为空时使用整个控件区域
        if (visibleRect.isEmpty()) {
            visibleRect.set(0, 0, getWidth(), getHeight());
        }

        // The usable area is inset by 12 dp on the left, right and bottom but not at the top, so
        // the card may touch the top edge.
        final int paddingEnd = (int) getResources().getDimension(R.dimen.dimen_12dp);
        visibleRect.left += paddingEnd;
        visibleRect.right -= paddingEnd;
        visibleRect.bottom -= paddingEnd;

        // Size is fixed first because the margin limits use the final size; with a 30 px inset, a
        // 300 px minimum and a 1000 px wide view, left is 30 and right 970, so a leftMargin of
        // Integer.MAX_VALUE becomes 970 - 300 = 670, flush with the right inset.
        final int minSize = (int) getResources().getDimension(R.dimen.dimen_360dp);
        baseParams.width = clamp(baseParams.width, minSize, visibleRect.width());
        baseParams.height = clamp(baseParams.height, minSize, visibleRect.height());
        baseParams.topMargin = clamp(baseParams.topMargin, visibleRect.top, visibleRect.bottom - baseParams.height);
        baseParams.leftMargin = clamp(baseParams.leftMargin, visibleRect.left, visibleRect.right - baseParams.width);
    }

    /**
     * Size-only limits used during drags; it reuses visibleRect from the last
     * constrainLayoutParams call, so the bounds are those of the last layout or show.
     */
    private void clampSize(final FrameLayout.LayoutParams baseParams) {
        final int minSize = (int) getResources().getDimension(R.dimen.dimen_360dp);
        baseParams.width = clamp(baseParams.width, minSize, visibleRect.width());
        baseParams.height = clamp(baseParams.height, minSize, visibleRect.height());
    }

    /**
     * Applies the stored bounds, or a default, then constrains and commits them; the default is
     * 360 dp wide and as tall as the view, halved when isLargeScreen is false and the view is
     * taller than wide, so 1080 by 2400 gives a height of 1200.
     */
    private void restoreSavedLocation(int viewHeight, int viewWidth) {
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cardView.getLayoutParams();

        Rect lastLocationRect = null;
        SharedPreferences locationPerf =
                getContext().getSharedPreferences(DRAFT_DIALOG_CARD_VIEW_LOCATION_SP_NAME, Context.MODE_PRIVATE);
        String lastLocationStr = locationPerf.getString(DRAFT_DIALOG_CARD_VIEW_LOCATION_SP_KEY, EMPTY);
        if (!TextUtils.isEmpty(lastLocationStr)) {
            try {
                lastLocationRect = new Gson().fromJson(lastLocationStr, new TypeToken<Rect>(){}.getType());
            } catch (JsonSyntaxException exception) {
                // A malformed record is logged and treated as absent.
                NotePadLog.error(TAG, "JsonSyntaxException : lastLocationRect is format failed");
            }
        }
        // The stored rect is the card's own frame, so its width and height become the size and its
        // left and top the margins.
        if (lastLocationRect != null) {
            lp.width = lastLocationRect.right - lastLocationRect.left;
            lp.height = lastLocationRect.bottom - lastLocationRect.top;
            lp.leftMargin = lastLocationRect.left;
            lp.topMargin = lastLocationRect.top;
        } else {
            int h = viewHeight;
            int w = (int) getResources().getDimension(R.dimen.dimen_360dp);
            if (!CommonUtils2.isLargeScreen(getContext()) && viewHeight > viewWidth) {
                h = viewHeight / 2;
            }
            lp.height = h;
            lp.width = w;
            // An END-gravity card is switched to unspecified gravity with a huge leftMargin, which
            // constrainLayoutParams clamps to the right inset, keeping it on the right under
            // margin-based placement.
            if (lp.gravity == Gravity.END) {
                lp.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY;
                lp.leftMargin = Integer.MAX_VALUE;
            }
            NotePadLog.info(TAG, "onSizeChanged layoutParams w=" + lp.width + " h=" + lp.height);
        }

        constrainLayoutParams(lp);
        cardView.setLayoutParams(lp);
    }

    /**
     * pendingShow is cleared first; if the view has no visible area yet, it returns before laying
     * out or animating.
     */
    private void reloadLocation() {
        pendingShow = false;
        getLocalVisibleRect(visibleRect);
        if (visibleRect.isEmpty()) {
            return;
        }

        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        Rect lastLocationRect = null;
        SharedPreferences locationPerf =
                getContext().getSharedPreferences(DRAFT_DIALOG_CARD_VIEW_LOCATION_SP_NAME, Context.MODE_PRIVATE);
        String lastLocationStr = locationPerf.getString(DRAFT_DIALOG_CARD_VIEW_LOCATION_SP_KEY, EMPTY);
        if (!TextUtils.isEmpty(lastLocationStr)) {
            try {
                lastLocationRect = new Gson().fromJson(lastLocationStr, new TypeToken<Rect>(){}.getType());
            } catch (JsonSyntaxException exception) {
                NotePadLog.error(TAG, "JsonSyntaxException : lastLocationRect is format failed");
            }
        }
        if (lastLocationRect != null) {
            lp.width = lastLocationRect.right - lastLocationRect.left;
            lp.height = lastLocationRect.bottom - lastLocationRect.top;
            lp.leftMargin = lastLocationRect.left;
            lp.topMargin = lastLocationRect.top;
        } else {
            // Unlike restoreSavedLocation, this default uses the view's own size and always sets
            // topMargin 0 and leftMargin Integer.MAX_VALUE, which constrainLayoutParams turns into
            // the top-right corner of the inset area.
            int h = getHeight();
            int w = getWidth();
            if (!CommonUtils2.isLargeScreen(getContext()) && h > w) {
                h = h / 2;
            }
            lp.height = h;
            lp.width = (int) getResources().getDimension(R.dimen.dimen_360dp);
            lp.topMargin = 0;
            lp.leftMargin = Integer.MAX_VALUE;
        }

        constrainLayoutParams(lp);
        cardView.setLayoutParams(lp);
        // An empty targetRect means the show request carried no bounds, so the card scales and
        // fades in; otherwise it grows out of those bounds.
        if (targetRect.isEmpty()) {
            showByAnimator();
        } else {
            animateExpandFrom(targetRect);
        }

    }

    /**
     * Fades the card in from alpha 0 and scales it from 0.8 to 1 over 350 ms; at progress 0.5 the
     * scale is 0.2 * 0.5 + 0.8 = 0.9 and the alpha 0.5.
     */
    private void showByAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(350);
        valueAnimator.setInterpolator(scaleInterpolator);
        valueAnimator.addUpdateListener(animation -> {
            float animationProgress = (float) animation.getAnimatedValue();
            if (cardView == null) {
                return;
            }
            cardView.setScaleX(0.2f * animationProgress + 0.8f);
            cardView.setScaleY(0.2f * animationProgress + 0.8f);
            cardView.setAlpha(animationProgress);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cardView.setScaleX(1f);
                cardView.setScaleY(1f);
                cardView.setAlpha(1f);
                if (callback != null) {
                    callback.onShowStateChanged(/* isShow = */ true);
                    callback = null;
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 展开动画，悬浮框从 targetRect 的位置尺寸展开到当前布局的位置尺寸
     */
    private void animateExpandFrom(Rect targetRect) {
        // view 当前大小和位置
        int[] offset = new int[2];
        // The start rect is the card's window position with its layout-param size, in the same
        // coordinates as targetRect; the parameter shadows the field of the same name.
        cardView.getLocationInWindow(offset);
        int startWidth = cardView.getLayoutParams().width;
        int startHeight = cardView.getLayoutParams().height;

        Rect startRect = new Rect(offset[0], offset[1], offset[0] + startWidth, offset[1] + startHeight);

        // An empty target skips the animation and reports shown at once.
        if (targetRect.isEmpty()) {
            cardView.setAlpha(1f);
            if (callback != null) {
                callback.onShowStateChanged(true);
                callback = null;
            }
            return;
        }

        // The card starts scaled to the target's size and shifted by the centre difference, both
        // easing back to identity; a 100 px wide target on a 400 px card gives a starting scaleX
        // of 0.25.
        float scaleXStart = targetRect.width() * 1f / startRect.width();
        float scaleYStart = targetRect.height() * 1f / startRect.height();

        float dx = targetRect.centerX() - startRect.centerX();
        float dy = targetRect.centerY() - startRect.centerY();

        ValueAnimator animationValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        animationValueAnimator.setInterpolator(showSpring);
        animationValueAnimator.setDuration(605);

        animationValueAnimator.addUpdateListener(animation -> applyExpandFrame(scaleXStart, scaleYStart, dx, dy, animation));

        // Alpha runs from 0.8 to 1 in the first 150 ms while the 605 ms spring plays; the set ends
        // when the longer animator does.
        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(cardView, "alpha", 0.8f, 1f);
        alphaAnimator.setDuration(150);

        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(animationValueAnimator, alphaAnimator);
        set2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cardView.setAlpha(1f);
                cardView.setScaleX(1f);
                cardView.setScaleY(1f);
                cardView.setTranslationX(0f);
                cardView.setTranslationY(0f);
                if (callback != null) {
                    callback.onShowStateChanged(/* isShow = */ true);
                    callback = null;
                }
            }
        });
        set2.start();
    }

    /**
     * Scale moves linearly with the animated value from the start ratio to 1 and translation from
     * the full offset to 0; with a start ratio of 0.25, a value of 0.5 gives scale 0.625 and half
     * the offset.
     */
    private void applyExpandFrame(float scaleXStart, float scaleYStart, float dx, float dy, ValueAnimator animation) {
        float animationProgress = (float) animation.getAnimatedValue();
        View animationView = this.cardView;
        if (animationView == null) {
            return;
        }
        animationView.setScaleX(scaleXStart + animationProgress * (1f - scaleXStart));
        animationView.setScaleY(scaleYStart + animationProgress * (1f - scaleYStart));
        cardView.setTranslationX(dx * (1f - animationProgress));
        cardView.setTranslationY(dy * (1f - animationProgress));
    }

    /**
     * Measured size is used here; when the window rect comes out empty the view is hidden and
     * hidden is reported with no animation.
     */
    private void animateCollapseTo(@NonNull Rect endRect) {
        int[] offset = new int[2];
        cardView.getLocationInWindow(offset);

        Rect viewRect =
                new Rect(offset[0], offset[1], offset[0] + cardView.getMeasuredWidth(),
                        offset[1] + cardView.getMeasuredHeight());
        if (viewRect.isEmpty()) {
            setVisibility(View.GONE);
            if (callback != null) {
                callback.onShowStateChanged(/* isShow = */ false);
                callback = null;
            }
            return;
        }

        float scaleXEnd = endRect.width() * 1f / viewRect.width();
        float scaleYEnd = endRect.height() * 1f / viewRect.height();

        float dx = endRect.centerX() - viewRect.centerX();
        float dy = endRect.centerY() - viewRect.centerY();

        ValueAnimator sizeAnimator = ValueAnimator.ofFloat(0f, 1f);
        sizeAnimator.setInterpolator(hideSpring);
        sizeAnimator.setDuration(400);

        sizeAnimator.addUpdateListener(animation -> applyCollapseFrame(scaleXEnd, scaleYEnd, dx, dy, animation));

        // The fade starts after 200 ms and lasts 200 ms, so it ends together with the 400 ms
        // spring and covers only its second half.
        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(cardView, "alpha", 1f, 0f);
        alphaAnimator.setDuration(200);
        alphaAnimator.setStartDelay(200);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(sizeAnimator, alphaAnimator);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Transforms are reset before GONE so the next show starts from an untransformed
                // card.
                cardView.setScaleX(1f);
                cardView.setScaleY(1f);
                cardView.setAlpha(1f);
                cardView.setTranslationX(0f);
                cardView.setTranslationY(0f);
                setVisibility(View.GONE);
                if (callback != null) {
                    callback.onShowStateChanged(/* isShow = */ false);
                    callback = null;
                }
            }
        });

        set.start();
    }

    /**
     * Used for hiding without bounds: alpha fades over 250 ms while scale goes from 1 to 0.8 over
     * 350 ms, and the set ends at 350 ms.
     */
    private void animateHide() {
        // 缩小 + 渐隐
        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(cardView, "alpha", 1f, 0f);
        alphaAnimator.setDuration(250);
        alphaAnimator.setInterpolator(fadeInterpolator);

        ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(cardView, "scaleX", 1f, 0.8f);
        scaleXAnimator.setDuration(350);
        scaleXAnimator.setInterpolator(scaleInterpolator);

        ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(cardView, "scaleY", 1f, 0.8f);
        scaleYAnimator.setDuration(350);
        scaleYAnimator.setInterpolator(scaleInterpolator);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);

        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                cardView.setScaleX(1f);
                cardView.setScaleY(1f);
                cardView.setAlpha(1);
                setVisibility(View.GONE);
                if (callback != null) {
                    callback.onShowStateChanged(/* isShow = */ false);
                    callback = null;
                }
            }
        });
        set.start();
    }

    @Override
    public void setVisibleWithBounds(final boolean isShow, @Nullable final Rect bounds) {
        // A null bounds is treated as empty; showing only records the request and makes the view
        // visible, while hiding starts its animation at once.
        Rect boundsTmp = bounds;
        if (bounds == null) {
            boundsTmp = new Rect();
        }
        if (isShow) {
            pendingShow = true;
            // Rect.set copies the coordinates, so later changes to the caller's rect do not affect
            // the pending show.
            targetRect.set(boundsTmp);
            setVisibility(View.VISIBLE);
        } else {
            if (boundsTmp.isEmpty()) {
                animateHide();
                return;
            }
            animateCollapseTo(boundsTmp);
        }
    }

    @Override
    public void setVisibleWithBoundsAndCallback(final boolean isShow, @Nullable final Rect bounds,
                                                ShowStateListener callback) {
        // Stored before the request, so whichever animation ends next, this one or one already
        // running, calls it.
        this.callback = callback;
        setVisibleWithBounds(isShow, bounds);
    }

    private void findViews() {
        cardView = findViewById(R.id.draft_dialog_card);
        dragBar = findViewById(R.id.draft_drag_bar);
        flatIcon = findViewById(R.id.ic_flat);
        contentLayout = findViewById(R.id.draft_content);
        setFocusable(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // Arrow cases do not fall through; a case that does not return reaches the normal dispatch
        // below.
        switch (action) {
            case MotionEvent.ACTION_DOWN -> {
                // A handle hit sets the flat state on, snapshots the drag start, reports 0 for a
                // header move or 1 for a corner resize, and consumes the event so children never
                // see it.
                if (checkDragHandle(ev)) {
                    DragBarUtils.getInstance().setFlatState(getContext(), true, flatIcon);
                    initParams(ev);
                    NotePadReporter.reportDraftSizeChange(getContext(), dragMode == DRAG_HEADER ? 0 : 1);
                    return true;
                }
                // A press beyond the card's 32 dp margin returns false, so this view takes no part
                // in that gesture and its later events go elsewhere.
                if (!isInsideCard(ev)) {
                    DragBarUtils.getInstance().setFlatState(getContext(), false, flatIcon);
                    return false;
                }
                DragBarUtils.getInstance().setFlatState(getContext(), true, flatIcon);
            }
            case MotionEvent.ACTION_MOVE -> {
                // With a drag mode set, each move moves or resizes the card and is consumed;
                // otherwise it is dispatched normally.
                if (resizeByDrag(ev)) {
                    return true;
                }
            }
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Ending a drag saves the final bounds and clears the mode; other gestures pass
                // through.
                if (dragMode != DRAG_NONE) {
                    saveLocation();
                    dragMode = DRAG_NONE;
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 拖动悬浮框
     * 大小/位置
     *
     * @param event 触摸事件
     * @return 是否处理了拖动
     */
    private boolean resizeByDrag(final MotionEvent event) {
        // Non-move events return false here, as does DRAG_NONE through the final else.
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        int minSize = (int) getResources().getDimension(R.dimen.dimen_360dp);
        int width = getWidth();
        int height = getHeight();
        // The touch point is kept 24 dp inside the left, right and bottom edges and no higher than
        // the top, which limits how far a drag can push the card.
        int marginBottom = CommonUtils2.dpToPx(getContext(), 24f);
        int curStartX = (int) event.getX();
        curStartX = clamp(curStartX, marginBottom, width - marginBottom);
        int curStartY = (int) event.getY();
        curStartY = clamp(curStartY, 0, height - marginBottom);
        float dX = curStartX - touchDownX;
        float dY = curStartY - touchDownY;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        // Size restarts from the snapshot, so each move applies the total offset since the down
        // event, not an increment.
        lp.width = initialWidth;
        lp.height = initialHeight;
        if (dragMode == DRAG_HEADER) {
            lp.leftMargin = (int) (initialLeftMargin + dX);
            lp.topMargin = (int) (initialTopMargin + dY);
        } else if (dragMode == DRAG_TOP_LEFT) {
            // Left and top drags cap the delta so the size cannot fall below the minimum while the
            // far edges stay fixed; initial width 500, minimum 360 and dX 200 give dX 140, width
            // 360 and leftMargin plus 140.
            dX = Math.min(dX, initialWidth - minSize);
            dY = Math.min(dY, lp.height - minSize);
            lp.leftMargin = (int) (initialLeftMargin + dX);
            lp.topMargin = (int) (initialTopMargin + dY);
            lp.width = (int) (initialWidth - dX);
            lp.height = (int) (initialHeight - dY);
        } else if (dragMode == DRAG_TOP_RIGHT) {
            dY = Math.min(dY, initialHeight - minSize);
            lp.topMargin = (int) (initialTopMargin + dY);
            lp.width = (int) (initialWidth + dX);
            lp.height = (int) (initialHeight - dY);
        } else if (dragMode == DRAG_BOTTOM_LEFT) {
            dX = Math.min(dX, initialWidth - minSize);
            lp.leftMargin = (int) (initialLeftMargin + dX);
            lp.width = (int) (initialWidth - dX);
            lp.height = (int) (initialHeight + dY);
        } else if (dragMode == DRAG_BOTTOM_RIGHT) {
            lp.width = (int) (initialWidth + dX);
            lp.height = (int) (initialHeight + dY);
        } else {
            return false;
        }
        // The top margin is floored at 0 and the size kept between the minimum and the last usable
        // area; the other margins are not clamped here.
        lp.topMargin = Math.max(lp.topMargin, 0);
        clampSize(lp);
        cardView.setLayoutParams(lp);
        return true;
    }

    /**
     * Compares the down point with the card's edges: the header zone is 40 dp wide around the
     * card's centre and runs down from its top by the drag bar's height plus 8 dp, and each corner
     * zone is a 64 dp square centred on that corner. Tests run header first, then top-left,
     * top-right, bottom-left, bottom-right; the first hit wins, and strict bounds make a point
     * exactly on a zone edge miss.
     */
    private boolean checkDragHandle(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        Context context = getContext();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int left = cardView.getLeft();
        final int right = cardView.getRight();
        final int top = cardView.getTop();
        final int bottom = cardView.getBottom();
        int dragBarHeight = dragBar.getMeasuredHeight() + CommonUtils2.dpToPx(context, 8f);
        int dragBarWidth = CommonUtils2.dpToPx(context, 20f);
        final int threshold = CommonUtils2.dpToPx(context, 32f);
        int topDragBarCenterX = (left + right) / 2;

        if (x > topDragBarCenterX - dragBarWidth &&
                x < topDragBarCenterX + dragBarWidth &&
                y > top &&
                y < top + dragBarHeight) {
            dragMode = DRAG_HEADER;
            return true;
        } else if (
                x > left - threshold && x < left + threshold && y > top - threshold && y < top + threshold) {
            dragMode = DRAG_TOP_LEFT;
            return true;
        } else if (
                x > right - threshold && x < right + threshold && y > top - threshold &&
                        y < top + threshold) {
            dragMode = DRAG_TOP_RIGHT;
            return true;
        } else if (
                x > left - threshold && x < left + threshold && y > bottom - threshold &&
                        y < bottom + threshold) {
            dragMode = DRAG_BOTTOM_LEFT;
            return true;
        } else if (
                x > right - threshold && x < right + threshold && y > bottom - threshold &&
                        y < bottom + threshold) {
            dragMode = DRAG_BOTTOM_RIGHT;
            return true;
        }
        return false;
    }

    /**
     * True only for a down event within the card's bounds grown by 32 dp on each side, the same
     * reach as the corner zones.
     */
    private boolean isInsideCard(final MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int left = cardView.getLeft();
        final int right = cardView.getRight();
        final int top = cardView.getTop();
        final int bottom = cardView.getBottom();
        int margin = CommonUtils2.dpToPx(getContext(), 32f);
        return x > left - margin && x < right + margin && y > top - margin &&
                y < bottom + margin;
    }

    /**
     * Mirror of applyExpandFrame: scale falls from 1 to the passed end ratio and translation grows
     * from 0 to the full offset; ratio 0.25 at value 0.5 gives scale 0.625.
     */
    private void applyCollapseFrame(float scaleXStart, float scaleYStart, float dx, float dy, ValueAnimator animation) {
        float animationProgress = (float) animation.getAnimatedValue();
        View animationView = this.cardView;
        if (animationView == null) {
            return;
        }
        animationView.setScaleX(1f - animationProgress * (1f - scaleXStart));
        animationView.setScaleY(1f - animationProgress * (1f - scaleYStart));
        cardView.setTranslationX(dx * animationProgress);
        cardView.setTranslationY(dy * animationProgress);
    }

    /**
     * Stores the card's current frame as JSON, written asynchronously by apply; the restore paths
     * read right minus left and bottom minus top back as the size.
     */
    private void saveLocation() {
        if (cardView != null) {
            // 获取最后停留的位置
            Rect currentLocationRect = new Rect(cardView.getLeft(), cardView.getTop(),
                    cardView.getRight(), cardView.getBottom());
            String currentLocationRectStr = new Gson().toJson(currentLocationRect);
            SharedPreferences locationPerf = getContext().getSharedPreferences(DRAFT_DIALOG_CARD_VIEW_LOCATION_SP_NAME,
                    Context.MODE_PRIVATE);
            locationPerf.edit().putString(DRAFT_DIALOG_CARD_VIEW_LOCATION_SP_KEY, currentLocationRectStr).apply();
        }
    }

    @Override
    public DraftLayout getDraftLayout() {
        return contentLayout;
    }

    /**
     * The lower bound is applied first, so when max is below min the result is max: clamp(500,
     * 360, 300) is 300.
     */
    private int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }
}
