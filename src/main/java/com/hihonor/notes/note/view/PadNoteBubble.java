/*
 * A pad-style floating menu with three buttons (handwriting create, create and record) that open
 * note detail pages, toggle an add-note popup and animate between a compact and an expanded form.
 * startAnimationInfo builds four ValueAnimators (the create, handwriting and record cards plus the
 * sub-menu margin) and plays them together. isAnimationStart is set by updateAnimationStatus and
 * cleared when that animator set ends; while it is true, showAddNoteBubble does nothing.
 * addShadowView lays a BubbleShadowView over the activity's decor view, anchored to the sub-menu
 * frame, and a tap on it dismisses the bubbles; removeBubbleShadow detaches it again. Taps are
 * routed by view id, and a stylus lift on the create button is handled and consumed by a separate
 * touch listener.
 */
package com.hihonor.notes.note.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.baselib.ui.BaseMainListFragment;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;
import com.hihonor.uikit.hwcardview.widget.HwCardView;

import notes.host.NoteListHost;
import interpolator.SmoothInterpolator;

public class PadNoteBubble extends BaseNoteBubble implements
        View.OnClickListener {
    private static final String TAG = "PadNoteBubble";

    public static final float MAX_RADIUS = 24.0f;
    public static final float MIN_RADIUS = 12.0f;

    public static final float CREATE_MAX_RADIUS = 24.0f;
    public static final float CREATE_MIN_RADIUS = 8.0f;

    /**
     * Card sizes in dp, shared by all three card animators: expanding takes each card from 40 to
     * 80 dp wide and from 48 to 40 dp tall, and collapsing reverses both.
     */
    public static final int CREATE_MAX_WIDTH = 80;
    public static final int CREATE_MIN_WIDTH = 40;
    public static final int CREATE_MAX_HEIGHT = 40;
    public static final int CREATE_MIN_HEIGHT = 48;

    /**
     * Start and end margin in dp of the create card: expanding animates it from 14 down to 0, and
     * collapsing animates it from 0 back up to 14.
     */
    public static final int CREATE_MAX_MARGIN = 14;
    public static final int CREATE_MIN_MARGIN = 0;

    public static final int MORE_MAX_MARGIN_END = 28;
    public static final int MORE_MAX_MARGIN_START = 28;
    public static final int MORE_MIN_MARGIN_END = -20;
    public static final int MORE_MIN_MARGIN_START = 0;

    public static final int RECORD_MAX_MARGIN_END = 28;
    public static final int RECORD_MAX_MARGIN_START = 28;
    public static final int RECORD_MIN_MARGIN_END = 0;
    public static final int RECORD_MIN_MARGIN_START = -20;

    /**
     * Start margin in dp of the sub-menu row: expanding animates it from 0 to 12, and collapsing
     * animates it from 12 to 0.
     */
    public static final int SUB_MENU_LL_MARGIN_MAX = 12;
    public static final int SUB_MENU_LL_MARGIN_MIN = 0;

    /**
     * Durations in ms: 500 for the standard public transition and 10 for closeFolderSide;
     * quickCloseFolderSide passes 0 directly.
     */
    private static final long DURATION_500 = 500L;
    private static final long DURATION_10 = 10L;

    /**
     * Null until initView runs, and setEnabled dereferences all three without a null check.
     */
    private View mPadWriteCreateView;
    private View mPadCreateView;
    private View mPadRecordView;

    /**
     * Full-screen dim layer placed on the decor view; it is null while not attached.
     */
    private BubbleShadowView mShadowView;
    /**
     * Popup for the create button, created on first use and reused after that.
     */
    private AddNoteBubble mAddNoteBubble;
    private WrapHnBubbleView hnBubbleView;

    /**
     * True from updateAnimationStatus until the animator set in startAnimationInfo ends.
     */
    private boolean isAnimationStart = false;

    public PadNoteBubble(Context context) {
        super(context);
    }

    public PadNoteBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PadNoteBubble(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Animates the width of the create card and its shadow twin, and derives height and margin by
     * hand from the same fraction so all three stay in step. Returns null if either card is
     * missing. Example, expanding at fraction 0.5: height = 48 + (40 - 48) * 0.5 = 44 dp and
     * margin = 14 + (0 - 14) * 0.5 = 7 dp, in their px equivalents.
     */
    private ValueAnimator getCreateBtnChangeAnimation(boolean isWillExpand) {
        HwCardView cardView = findViewById(R.id.pad_create_view);
        HwCardView sdCardView = findViewById(R.id.pad_create_view_shadow);
        if (cardView == null || sdCardView == null) {
            return null;
        }
        // The cast requires the create card's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
        ViewGroup.LayoutParams sdLayoutParams = sdCardView.getLayoutParams();

        int startWidth = CommonUtils2.dpToPx(mContext, isWillExpand ? CREATE_MIN_WIDTH : CREATE_MAX_WIDTH);
        int endWidth = CommonUtils2.dpToPx(mContext, isWillExpand ? CREATE_MAX_WIDTH : CREATE_MIN_WIDTH);
        int startHeight = CommonUtils2.dpToPx(mContext, isWillExpand ? CREATE_MIN_HEIGHT : CREATE_MAX_HEIGHT);
        int endHeight = CommonUtils2.dpToPx(mContext, isWillExpand ? CREATE_MAX_HEIGHT : CREATE_MIN_HEIGHT);
        int startMargin = CommonUtils2.dpToPx(mContext, isWillExpand ? CREATE_MAX_MARGIN : CREATE_MIN_MARGIN);
        int endMargin = CommonUtils2.dpToPx(mContext, isWillExpand ? CREATE_MIN_MARGIN : CREATE_MAX_MARGIN);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                int height = (int) (startHeight + (endHeight - startHeight) * fraction);
                int margin = (int) (startMargin + (endMargin - startMargin) * fraction);
                // The width comes from the animator's int value, while height and margin come from
                // the fraction; both follow the same interpolated progress.
                layoutParams.width = (int) animation.getAnimatedValue();
                layoutParams.height = height;
                layoutParams.setMarginEnd(margin);
                layoutParams.setMarginStart(margin);
                sdLayoutParams.width = (int) animation.getAnimatedValue();
                sdLayoutParams.height = height;
                // Reassigning the params makes each card lay out again at the new size.
                cardView.setLayoutParams(layoutParams);
                sdCardView.setLayoutParams(sdLayoutParams);
            }
        });
        return valueAnimator;
    }

    /**
     * Returns the activity's decor view as a FrameLayout, or null when the context is not an
     * Activity, there is no window, or the decor view is of another type. Callers skip shadow work
     * on null.
     */
    private FrameLayout getMineDecorView() {
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        if (decorView instanceof FrameLayout) {
            return (FrameLayout) decorView;
        }
        return null;
    }

    /**
     * Same size change as the create card, applied to the handwriting card, but with no margin
     * change. It adds a fade on the card and its icon: alpha rises from 0 to 1 when expanding and
     * falls from 1 to 0 when collapsing.
     */
    private ValueAnimator getMoreBtnChangeAnimation(boolean isWillExpand) {
        HwCardView cardView = findViewById(R.id.pad_write_create_view);
        if (cardView == null) {
            return null;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();

        int startWidth = CommonUtils2.dpToPx(mContext, isWillExpand ? CREATE_MIN_WIDTH : CREATE_MAX_WIDTH);
        int endWidth = CommonUtils2.dpToPx(mContext, isWillExpand ? CREATE_MAX_WIDTH : CREATE_MIN_WIDTH);
        int startHeight = CommonUtils2.dpToPx(mContext, isWillExpand ? CREATE_MIN_HEIGHT : CREATE_MAX_HEIGHT);
        int endHeight = CommonUtils2.dpToPx(mContext, isWillExpand ? CREATE_MAX_HEIGHT : CREATE_MIN_HEIGHT);

        View iconView = findViewById(R.id.pad_write_create_view_icon);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                int height = (int) (startHeight + (endHeight - startHeight) * fraction);
                layoutParams.width = (int) animation.getAnimatedValue();
                layoutParams.height = height;
                cardView.setLayoutParams(layoutParams);
                if (iconView != null) {
                    iconView.setAlpha(isWillExpand ? fraction : 1.0f - fraction);
                }
                cardView.setAlpha(isWillExpand ? fraction : 1.0f - fraction);
            }
        });
        return valueAnimator;
    }

    /**
     * Size-only animation for the record card, using the same dp values as the other two cards.
     */
    private ValueAnimator getRecordBtnChangeAnimation(boolean isWillExpand) {
        HwCardView cardView = findViewById(R.id.pad_record_view);
        if (cardView == null) {
            return null;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();

        int startWidth = CommonUtils2.dpToPx(mContext, isWillExpand ? CREATE_MIN_WIDTH : CREATE_MAX_WIDTH);
        int endWidth = CommonUtils2.dpToPx(mContext, isWillExpand ? CREATE_MAX_WIDTH : CREATE_MIN_WIDTH);
        int startHeight = CommonUtils2.dpToPx(mContext, isWillExpand ? CREATE_MIN_HEIGHT : CREATE_MAX_HEIGHT);
        int endHeight = CommonUtils2.dpToPx(mContext, isWillExpand ? CREATE_MAX_HEIGHT : CREATE_MIN_HEIGHT);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                int height = (int) (startHeight + (endHeight - startHeight) * fraction);
                layoutParams.width = (int) animation.getAnimatedValue();
                layoutParams.height = height;
                cardView.setLayoutParams(layoutParams);
            }
        });
        return valueAnimator;
    }

    /**
     * Animates only the start margin of the sub-menu row, and returns null when either the view or
     * its params are missing.
     */
    private ValueAnimator getSubMenuMarginChangeAnimation(boolean isWillExpand) {
        View iConView = findViewById(R.id.pad_sub_menu_ll);
        if (iConView == null) {
            return null;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iConView.getLayoutParams();
        if (layoutParams == null) {
            return null;
        }

        int startMargin = CommonUtils2.dpToPx(mContext, isWillExpand ? SUB_MENU_LL_MARGIN_MIN : SUB_MENU_LL_MARGIN_MAX);
        int endMargin = CommonUtils2.dpToPx(mContext, isWillExpand ? SUB_MENU_LL_MARGIN_MAX : SUB_MENU_LL_MARGIN_MIN);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startMargin, endMargin);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int edgeMargin = (int) animation.getAnimatedValue();
                layoutParams.setMarginStart(edgeMargin);
                iConView.setLayoutParams(layoutParams);
            }
        });
        return valueAnimator;
    }

    /**
     * The field is cleared only when both the decor view and the shadow exist; otherwise it keeps
     * its value.
     */
    private void removeShadowView() {
        FrameLayout fl = getMineDecorView();
        if (fl != null && mShadowView != null) {
            fl.removeView(mShadowView);
            mShadowView = null;
        }
    }

    /**
     * Acts as a toggle. A tap while the popup is showing opens a plain text note and closes the
     * popup instead of showing it again.
     */
    private void showAddNoteBubble(View view) {
        if (isAnimationStart) {
            return;
        }
        if (mAddNoteBubble == null) {
            mAddNoteBubble = new AddNoteBubble();
        }

        if (mAddNoteBubble.isShowing()) {
            startTextNoteDetailPage(null);
            mAddNoteBubble.dismiss();
            return;
        }
        // Choosing a popup item opens the detail page for that item's id.
        AddNoteBubble.IViewClickCallBack iViewClickCallBack = new AddNoteBubble.IViewClickCallBack() {
            @Override
            public void onViewClicked(View v, ItemData itemData) {
                startNoteDetailPage(itemData.mId);
            }
        };
        // This step runs only when the host is a NotePadActivity; other contexts show the popup
        // without it.
        if (mContext instanceof NotePadActivity) {
            ((NotePadActivity) mContext).updateSurfaceShowState(false);
        }
        // The arrow points left toward the anchor. mContext must be an Activity here, or the cast
        // throws ClassCastException.
        mAddNoteBubble.setArrowDirection(HnBubbleStyle.ArrowDirection.LEFT)
                .show((Activity) mContext, view, iViewClickCallBack);
    }

    /**
     * Does nothing when no shadow has been added.
     */
    private void showShadowView(boolean isShow) {
        if (mShadowView == null) {
            return;
        }
        mShadowView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Plays all four animators together under one interpolator and one duration, and the end
     * listener clears isAnimationStart. With a duration of 0 the views jump straight to their end
     * state.
     */
    private void startAnimationInfo(boolean isWillExpand, long duration) {
        AnimatorSet animationSet = new AnimatorSet();
        ValueAnimator createAnimator = getCreateBtnChangeAnimation(isWillExpand);
        ValueAnimator moreAnimator = getMoreBtnChangeAnimation(isWillExpand);
        ValueAnimator recordAnimator = getRecordBtnChangeAnimation(isWillExpand);
        ValueAnimator subMenuLLAnimator = getSubMenuMarginChangeAnimation(isWillExpand);
        animationSet.playTogether(createAnimator, moreAnimator, recordAnimator, subMenuLLAnimator);
        animationSet.setInterpolator(new SmoothInterpolator());
        animationSet.setDuration(duration);
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimationStart = false;
            }
        });
        animationSet.start();
    }

    /**
     * Anchors the shadow to the sub-menu frame, passing the 12dp dimension converted to px as the
     * margin.
     */
    private void updateShadowView() {
        if (mShadowView == null) {
            return;
        }
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        View anchor = findViewById(R.id.pad_sub_menu_frame);
        mShadowView.setAnchorView(anchor, margin);
    }

    /**
     * Creates a fresh shadow that fills the decor view. It is anchored before being added and
     * hidden right after, and a tap on it dismisses the bubbles. Does nothing when no FrameLayout
     * decor view is available.
     */
    @Override
    protected void addShadowView() {
        FrameLayout fl = getMineDecorView();
        if (fl == null) {
            return;
        }
        mShadowView = new BubbleShadowView(mContext);
        mShadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBubble();
            }
        });
        updateShadowView();
        fl.addView(mShadowView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showShadowView(false);
    }

    /**
     * Near-instant variant of the transition, running in 10 ms.
     */
    public void closeFolderSide(boolean isWillExpand) {
        startAnimationInfo(isWillExpand, DURATION_10);
    }

    /**
     * Closes the held bubble view without its exit animation, hides the shadow and drops the
     * reference, then closes the add-note popup if it exists.
     */
    @Override
    protected void dismissBubble() {
        if (hnBubbleView != null) {
            hnBubbleView.setIsShowAnim(false).dismiss();
            showShadowView(false);
            hnBubbleView = null;
        }
        if (mAddNoteBubble != null) {
            mAddNoteBubble.dismiss();
        }
    }

    /**
     * Inflates the menu layout into this view and sends taps on all three buttons to onClick. The
     * create button also gets a touch listener for stylus lifts.
     */
    @Override
    protected void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pad_sub_menu_view_layout, this);
        mPadWriteCreateView = view.findViewById(R.id.pad_write_create_view);
        mPadCreateView = view.findViewById(R.id.pad_create_view);
        mPadRecordView = view.findViewById(R.id.pad_record_view);
        mPadWriteCreateView.setOnClickListener(this);
        mPadCreateView.setOnClickListener(this);
        mPadRecordView.setOnClickListener(this);
        mPadCreateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first pointer's tool type is checked. A stylus lift is consumed by
                // returning true, so onClick does not fire for it, while finger touches return
                // false and reach onClick. The stylus opens a text note when the current list
                // shows content type 2 or the three-column layout is expanded on a large screen;
                // otherwise it opens a handwriting note.
                NoteListHost noteListHost = getCurrentFragment();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                    if (noteListHost instanceof BaseMainListFragment &&
                            ((BaseMainListFragment) noteListHost).mCurrentContentType == 2) {
                        startTextNoteDetailPage(null);
                    } else if (CommonUtils2.isLargeScreen() && SettingsUtils.isThreeColumnsExpended()) {
                        startTextNoteDetailPage(null);
                    } else {
                        startHandWritingDetailPage();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The record button opens a text note with the come_type_record marker. The create button
     * opens a text note directly when the three-column layout is expanded, and otherwise toggles
     * the add-note popup.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pad_write_create_view) {
            startHandWritingDetailPage();
        } else if (id == R.id.pad_create_view) {
            if (SettingsUtils.isThreeColumnsExpended()) {
                dismissBubble();
                startTextNoteDetailPage(null);
            } else {
                showAddNoteBubble(view);
            }
        } else if (id == R.id.pad_record_view) {
            startTextNoteDetailPage("come_type_record");
        }
    }

    /**
     * Any configuration change closes open bubbles and, when a bubble view is held, hides the
     * shadow.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissBubble();
    }

    /**
     * Jumps to the end state with a zero duration.
     */
    public void quickCloseFolderSide(boolean isWillExpand) {
        startAnimationInfo(isWillExpand, 0L);
    }

    /**
     * The shadow is detached first, so the hide that dismissBubble performs finds no shadow once
     * it has been removed.
     */
    public void removeBubbleShadow() {
        removeShadowView();
        dismissBubble();
    }

    /**
     * Does not call super, so only the three buttons change state and this container keeps its own
     * enabled flag.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mPadWriteCreateView.setEnabled(enabled);
        mPadCreateView.setEnabled(enabled);
        mPadRecordView.setEnabled(enabled);
    }

    /**
     * Standard transition, running for 500 ms.
     */
    public void startAnimationInfo(boolean isWillExpand) {
        startAnimationInfo(isWillExpand, DURATION_500);
    }

    /**
     * Marks a transition as running and closes the popup, the bubble view and the shadow. The flag
     * stays true until an animator set started by startAnimationInfo ends.
     */
    public void updateAnimationStatus() {
        isAnimationStart = true;
        if (mAddNoteBubble != null && mAddNoteBubble.isShowing()) {
            mAddNoteBubble.dismiss();
        }
        if (hnBubbleView != null && hnBubbleView.isShowing()) {
            hnBubbleView.dismiss();
        }
        showShadowView(false);
    }

}
