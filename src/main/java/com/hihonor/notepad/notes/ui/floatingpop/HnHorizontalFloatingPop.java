/*
 * Shows a list of menu items as a horizontally paged strip inside a popup window, optionally
 * followed by a fixed menu cell. setMenuItems must run first: it records the items, splits them
 * into pages that fit the screen width (calculatePages), sizes the strip to the first page and
 * builds the popup content; showAtLocation then places the window and fades it in. Page changes
 * come from arrow clicks, flings, unhandled taps and drag ends, and each of these calls
 * scrollToPage, which scrolls the list to the page offset and spring-animates the strip width and
 * the arrow margins. mPages and mCurPage are the shared state the gesture handlers read. A click
 * on an item is resolved back to its MenuItem through a value key stored as the view tag.
 */
package com.hihonor.notepad.notes.ui.floatingpop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.loader.ResLoaderUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.notepad.R;
import com.hihonor.notes.painttoolbar.RainbowBorderDrawable;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import logging2.NotePadLog;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 横向的浮层菜单
 */
public class HnHorizontalFloatingPop {
    private static final String TAG = "HnHorizontalFloatingPop";

    /**
     * Fraction of the current page's list width that a drag must pass before releasing it switches
     * page; for a page with list width 200 px, a drag of more than 100 px moves to the
     * neighbouring page.
     */
    private static final float PAGE_SCROLL_FACTOR = 0.5f;

    /**
     * Cap on the strip width, passed to dpToPx in getMaxMenuWidth; divided by 100 it also gives
     * dpToPx(4), the padding updatePopupContent puts on every side of the container, which
     * showAtLocation and animateWidth add twice when setting the container width.
     */
    private static final int POPUP_MAX_WIDTH = 400;

    /**
     * Mask of the int sign bit; the fling handler ANDs it with two values and XORs the results to
     * test whether both share a sign, zero counting as positive.
     */
    private static final int SIGN = 0x80000000;

    /**
     * Stiffness and damping shared by the SpringInterpolator of the width animator and both arrow
     * animators.
     */
    private static final float DEFAULT_STIFFNESS = 228.0f;

    private static final float DEFAULT_DAMPING = 30.0f;

    /**
     * Fade-in length in ms for the container alpha when the popup is shown; the fade-out on
     * dismiss uses EXIT_ANIM_DURATION.
     */
    private static final int ENTER_ANIM_DURATION = 150;

    private static final int EXIT_ANIM_DURATION = 100;

    /**
     * Duration in ms of the width and arrow value animators; each runs from 0 to 1 and its update
     * listener maps that value onto a width or a margin.
     */
    private static final int ANIMATION_DURATION = 400;

    // 滑动最小速度
    private static final int MIN_FLING_VELOCITY = 1200;

    /**
     * Application context taken in the constructor, used for inflation, resources and dp
     * conversion.
     */
    private final Context mContext;

    /**
     * Root content of the popup: holds mPopMenuLayout and, when a fixed-menu callback was given,
     * mFixedMenuLayout after it; the show and dismiss fades animate its alpha.
     */
    private HnHorizontalContainer mContentContainer;

    /**
     * Holds the item list and the two arrow buttons; its width is the width of the page on screen
     * and is what the width animations change.
     */
    private View mPopMenuLayout;

    /**
     * Root of the fixed menu, added after the strip only while mShowFixedMenu is true; its
     * measured width is subtracted from the page width budget and added to the container width.
     */
    private View mFixedMenuLayout;

    // 浮层菜单点击的背景
    private View mFloatingPopFixedMenuLayout;

    /**
     * Item list, moved page by page through animateToOffset; its max scroll is set to the last
     * page's offset.
     */
    private HnHorizontalFloatingRecyclerView mRecyclerView;

    /**
     * Arrow to the previous page; its measured width becomes mArrowWidth, and it is hidden by a
     * negative start margin rather than by visibility while paging.
     */
    private FrameLayout mStartButton;

    /**
     * Arrow to the next page, hidden by a negative end margin while paging.
     */
    private FrameLayout mEndButton;

    /**
     * Items keyed by id, group, title and icon, in the given order; the item click listener looks
     * up the clicked view's tag here. Items with equal keys collapse into one entry, the later
     * item replacing the earlier.
     */
    private Map<MenuItemTag, MenuItem> mMenuItems = new LinkedHashMap<>();

    /**
     * Pages computed by calculatePages, in order; entry 0 sizes the strip and the container when
     * shown, and the last entry sets the max scroll.
     */
    private List<PageInfo> mPages = new LinkedList<>();

    /**
     * Layout info for every item placed on a page, in list order, so adapter position n reads
     * entry n when binding.
     */
    private List<ItemInfo> mInfos = new LinkedList<>();

    /**
     * Index into mPages of the page on screen; reset to 0 whenever the pages are recomputed.
     */
    private int mCurPage;

    /**
     * Shadow inset read from dimen_8dp; added beside arrows in page widths, twice in
     * getMaxMenuWidth, and used as the inner padding of arrows.
     */
    private int mPaddingHoriForShadow;

    /**
     * Outer padding including the shadow; the difference mSidePaddingWithShadow -
     * mPaddingHoriForShadow is the padding on the outer edge of edge items and arrows, and twice
     * this value is kept clear of the screen edges in getMaxMenuWidth.
     */
    private int mSidePaddingWithShadow;

    /**
     * Padding on the inner sides of items next to other items.
     */
    private int mItemPadding;

    /**
     * Measured width of the start arrow, reserved in page widths and used as the reference for how
     * far an arrow margin hides it.
     */
    private int mArrowWidth;

    private FixedMenuCallback mFixedMenuCallback;

    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * Height given to the strip, read from dimen_36dp; onBindViewHolder reads the same dimension
     * for each item.
     */
    private int mContentHeight;

    /**
     * Whether the fixed menu is shown; setMenuItems sets it from whether a callback was passed,
     * and page sizing, backgrounds, clipping and widths all read it.
     */
    private boolean mShowFixedMenu = true;

    /**
     * Created once in layoutInit; its width and height are set from the measured container in
     * updatePopupContent.
     */
    private HwPopupWindow mPopupWindow;

    /**
     * Fades the container in; started by showAtLocation.
     */
    private AnimatorSet mShowAnimation;

    /**
     * Fades the container out; when it ends without being canceled it dismisses the window and
     * removes the container's children, so setMenuItems must run again before the next show.
     */
    private AnimatorSet mDismissAnimation;

    /**
     * Reused 0-to-1 animators; every start replaces their listeners, so only the newest target
     * drives the start margin, end margin or width.
     */
    private ValueAnimator mStartArrowAnimator;

    private ValueAnimator mEndArrowAnimator;

    private ValueAnimator mWidthChangeAnimator;

    /**
     * Interface for receiving the floating popup menu action.
     */
    public interface FixedMenuCallback {
        /**
         * Provide various actions for clicking the popup menu
         */
        void fixedMenuOnClick();
    }

    /**
     * One page of the strip: which items it holds, where it starts in the scrolled list and how
     * wide the strip is while it is on screen.
     */
    private static class PageInfo {
        // 当前页相对于总长度的滚动偏移量
        private int mOffset;

        // 当前页在列表中的索引
        private int mIndexOfList;

        // 当前悬浮窗的宽度，包括两个箭头
        private int mPageWidth;

        // 当前列表的总长度
        private int mListWidth;

        /**
         * Items of this page, in order; their widths add up to mListWidth.
         */
        private List<ItemInfo> mItems;

        @Override
        public String toString() {
            return "PageInfo{"
                    + "mOffset=" + mOffset
                    + ", mIndexOfList=" + mIndexOfList
                    + ", mPageWidth=" + mPageWidth
                    + ", mListWidth=" + mListWidth
                    + ", mItems=" + mItems
                    + '}';
        }
    }

    /**
     * Per-item layout decided in setupItem and calculatePages and applied in onBindViewHolder:
     * background, width including paddings, and the relative start and end paddings.
     */
    private static class ItemInfo {
        private int mBgResource;

        /**
         * Measured width including padding; when a page's only item is too wide, calculatePages
         * shortens this value so the page fits.
         */
        private int mItemWidth;

        private int start;

        private int end;

        /**
         * start and end are relative paddings, applied with setPaddingRelative when the item is
         * bound.
         */
        private void setPadding(int pair1, int pair2) {
            this.start = pair1;
            this.end = pair2;
        }

        @Override
        public String toString() {
            return "ItemInfo{"
                    + "mBgResource=" + mBgResource
                    + ", mItemWidth=" + mItemWidth
                    + '}';
        }
    }

    /**
     * Value key for a menu item, compared by id, group, title text and icon. A new key is built
     * each time an item is bound, so a click resolves only while the item's title and icon still
     * equal those captured in setMenuItems.
     */
    private static class MenuItemTag {
        private final int itemId;

        private final int groupId;

        private final String title;

        private final Drawable icon;

        private MenuItemTag(int itemId, int groupId, CharSequence title, Drawable icon) {
            this.itemId = itemId;
            this.groupId = groupId;
            // Converting the title to a String makes equality compare characters; a null title
            // stays null, and TextUtils.equals treats two nulls as equal.
            this.title = title == null ? null : title.toString();
            this.icon = icon;
        }

        private static MenuItemTag of(MenuItem menuItem) {
            return new MenuItemTag(
                            menuItem.getItemId(),
                            menuItem.getGroupId(),
                            menuItem.getTitle(),
                            menuItem.getIcon());
        }

        @Override
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            } else if (!(object instanceof MenuItemTag)) {
                return false;
            } else {
                MenuItemTag tag = (MenuItemTag) object;
                // Icons go through Objects.equals, which falls back to Drawable's identity
                // equality, so the item must return the same icon object as when the key was
                // stored.
                return this.itemId == tag.itemId
                        && this.groupId == tag.groupId
                        && TextUtils.equals(this.title, tag.title)
                        && Objects.equals(this.icon, tag.icon);
            }
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields equals compares, keeping map lookups consistent with
            // equality.
            return Objects.hash(this.itemId, this.groupId, this.title, this.icon);
        }
    }

    /**
     * constructor
     */
    public HnHorizontalFloatingPop(@NonNull Context buildContext) {
        // Stores the application context. layoutInit must run before animationInit, whose alpha
        // animators target the container layoutInit creates; paramsInit supplies the paddings
        // calculatePages uses later.
        this.mContext = buildContext.getApplicationContext();
        layoutInit();
        paramsInit();
        animationInit();
    }

    /**
     * Builds the fade animators. The dismiss listener records cancellation because an Animator
     * also calls onAnimationEnd after a cancel; showAtLocation cancels a running fade-out and the
     * window must then stay open.
     */
    private void animationInit() {
        mShowAnimation = new AnimatorSet();
        mShowAnimation.playTogether(
                ObjectAnimator.ofFloat(mContentContainer, View.ALPHA, 0f, 1f).setDuration(ENTER_ANIM_DURATION));
        mDismissAnimation = new AnimatorSet();
        mDismissAnimation.playTogether(
                ObjectAnimator.ofFloat(mContentContainer, View.ALPHA, 1f, 0f).
                    setDuration(EXIT_ANIM_DURATION));
        mDismissAnimation.setStartDelay(0);
        mDismissAnimation.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
                // Reset on each run, since this one listener serves every fade-out.
                mCanceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                // Removing the views detaches the strip and the fixed menu; updatePopupContent,
                // reached through setMenuItems, adds them back.
                mPopupWindow.dismiss();
                mContentContainer.removeAllViews();
            }
        });

        mStartArrowAnimator = ValueAnimator.ofFloat(0f, 1f);
        mStartArrowAnimator.setDuration(ANIMATION_DURATION);

        mEndArrowAnimator = ValueAnimator.ofFloat(0f, 1f);
        mEndArrowAnimator.setDuration(ANIMATION_DURATION);

        mWidthChangeAnimator = ValueAnimator.ofFloat(0f, 1f);
        mWidthChangeAnimator.setDuration(ANIMATION_DURATION);
    }

    /**
     * Reads the paddings and the strip height in pixels; calculatePages, setupItem and the arrow
     * code depend on these values.
     */
    private void paramsInit() {
        this.mPaddingHoriForShadow =
                mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        this.mSidePaddingWithShadow =
                mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
        this.mItemPadding =
                mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        this.mContentHeight =
                mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_36dp);
    }

    /**
     * Check if the popup window is shown.
     *
     * @return true if the window is shown on screen
     */
    public boolean isShowing() {
        // Null only if layoutInit returned early for lack of a context.
        if (mPopupWindow == null) {
            return false;
        }
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        // Fades out; the window closes in the dismiss listener when the fade ends without being
        // canceled.
        mDismissAnimation.start();
    }

    public void dismissNoAnimation() {
        // Closes the window at once and leaves the container's children in place, unlike the
        // animated dismiss.
        mPopupWindow.dismiss();
    }

    /**
     * Inflates the strip and the fixed menu, measures the arrow to get its width, creates the
     * window and the container, then installs all gesture and click listeners. Both layouts are
     * inflated without a parent, so their sizes come from the measure calls made here and in
     * layoutMenuItems.
     */
    private void layoutInit() {
        if (mContext == null) {
            NotePadLog.error(TAG, "layoutInit: context is null");
            return;
        }
        mPopMenuLayout =
                LayoutInflater.from(mContext).inflate(
                    R.layout.horizontal_floating_pop_menu_layout,
                    null);

        mFixedMenuLayout =
                LayoutInflater.from(mContext).inflate(
                    R.layout.horizontal_floating_pop_fixed_menu_layout,
                    null);
        mFloatingPopFixedMenuLayout = mFixedMenuLayout.
                findViewById(R.id.floating_pop_fixed_menu_layout);
        mRecyclerView = mPopMenuLayout.findViewById(R.id.horizontal_floating_pop_list);
        mRecyclerView.setLayoutManager(
                new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(new FloatingAdapter());
        mStartButton = mPopMenuLayout.findViewById(R.id.horizontal_floating_pop_start_button);
        mEndButton = mPopMenuLayout.findViewById(R.id.horizontal_floating_pop_end_button);
        // measure(0, 0) uses UNSPECIFIED specs of size 0, giving the arrow's natural width, which
        // is read below as mArrowWidth.
        mStartButton.measure(0, 0);
        if (mFloatingPopFixedMenuLayout != null) {
            // 在rtl布局下需要进行背景特殊处理
            if (NotesUtils.isRtlLayout()) {
                // RTL swaps which of the two side drawables the fixed menu uses as its background.
                mFloatingPopFixedMenuLayout.setBackground(mContext.getDrawable(
                        R.drawable.horizontal_floating_pop_start_pressed));
            } else {
                mFloatingPopFixedMenuLayout.setBackground(mContext.getDrawable(
                        R.drawable.horizontal_floating_pop_end_pressed));
            }
            mFixedMenuLayout.measure(0, 0);
            // Focusable for key navigation but not in touch mode, so a tap triggers the click
            // directly instead of first taking focus.
            mFloatingPopFixedMenuLayout.setFocusable(true);
            mFloatingPopFixedMenuLayout.setFocusableInTouchMode(false);
            mFloatingPopFixedMenuLayout.setClickable(true);
        }
        mArrowWidth = mStartButton.getMeasuredWidth();
        mPopupWindow = new HwPopupWindow();
        mPopupWindow.setClippingEnabled(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Container sized to its content, drawn with a rainbow border filled with magic_menu_bg,
        // and centring its children vertically.
        mContentContainer = new HnHorizontalContainer(mContext);
        mContentContainer.setLayoutParams(
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        RainbowBorderDrawable rainbowBorderDrawable = new RainbowBorderDrawable(mContext);
        rainbowBorderDrawable.setFillColor(mContext.getResources().getColor(R.color.magic_menu_bg));
        mContentContainer.setBackground(rainbowBorderDrawable);
        mContentContainer.setGravity(Gravity.CENTER_VERTICAL);

        // 设置固定菜单及首尾箭头的点击监听
        setButtonListeners();

        //设置Normal Listener
        setRecyclerViewNormalListeners();
        //设置Fling Listener
        setRecyclerViewFlingListener();
        // 设置Scroll Listener
        setRecyclerViewScrollListener();

        setPopupWindowTouchInterceptor();
    }

    private void setPopupWindowTouchInterceptor() {
        // On a press while showing, a point outside the rectangle that starts at the container's
        // screen position and spans the window's width and height starts the fade-out and consumes
        // the press; every other event passes on to the window.
        mPopupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    NotePadLog.info(TAG, "ACTION_DOWN");
                    if (mPopupWindow.isShowing()) {
                        int[] location = new int[2];
                        mContentContainer.getLocationOnScreen(location);
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();

                        if (x < location[0] || x > location[0] + mPopupWindow.getWidth()
                                || y < location[1]
                                || y > (location[1] + mPopupWindow.getHeight())) {
                            mDismissAnimation.start();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    private void setRecyclerViewScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // prevState lags one change behind: onScrollStateChanged receives the old state before
            // it is overwritten, and onScrolled can tell whether the movement comes from a drag.
            private int prevState = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                HnHorizontalFloatingPop.this.onScrollStateChanged(prevState, newState);
                prevState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                HnHorizontalFloatingPop.this.onScrolled(prevState, dx);
            }
        });
    }

    private void setRecyclerViewFlingListener() {
        // Replaces the list's own fling with page snapping; returning true tells the list the
        // fling was handled.
        mRecyclerView.setOnFlingListener(
            new RecyclerView.OnFlingListener() {
                @Override
                public boolean onFling(int velocityX, int velocityY) {
                    NotePadLog.info(TAG, "Fling! velocityX:"
                            + velocityX + " velocityY:" + velocityY);
                    int currentScroll = mRecyclerView.getCurrentScroll();
                    // A nonzero translation means the list is pulled past an end; the fling then
                    // snaps to the first or last page by the sign of the translation, mirrored in
                    // RTL, and reports the fling as unhandled.
                    float transPosX = mRecyclerView.getTranslationX();
                    if (transPosX != 0) {
                        if (NotesUtils.isRtlLayout()) {
                            if (transPosX < 0) {
                                scrollToPage(0, currentScroll);
                            } else {
                                scrollToPage(mPages.size() - 1, currentScroll);
                            }
                        } else {
                            if (transPosX < 0) {
                                scrollToPage(mPages.size() - 1, currentScroll);
                            } else {
                                scrollToPage(0, currentScroll);
                            }
                        }
                        return false;
                    }
                    boolean toRight;
                    boolean sameDir;
                    // RTL scroll positions are compared with the negated page offset here, as in
                    // onScrollStateChanged and onScrolled.
                    int curOffset = mPages.get(mCurPage).mOffset;
                    if (NotesUtils.isRtlLayout()) {
                        curOffset = -curOffset;
                    }
                    // The velocity implies that this move is toward end position
                    toRight = (NotesUtils.isRtlLayout() == velocityX <= 0);

                    // (currentScroll - curOffset) & SIGN binds after the subtraction, so sameDir
                    // is true when the drift from the page start and the velocity share a sign.
                    // Example LTR: offset 300, scroll 350, velocityX 2000: both positive and at
                    // least 1200, so the next page; with velocityX -2000 the signs differ and the
                    // page snaps back.
                    sameDir =
                            ((currentScroll - curOffset & SIGN) ^ (velocityX & SIGN)) == 0;
                    if (Math.abs(velocityX) >= MIN_FLING_VELOCITY && sameDir) {
                        // Horizontal velocity is enough, scroll to next page
                        if (toRight) {
                            scrollToPage(mCurPage + 1, currentScroll);
                        } else {
                            scrollToPage(mCurPage - 1, currentScroll);
                        }
                    } else {
                        // Horizontal velocity is not enough, Rollback
                        scrollToPage(mCurPage, currentScroll);
                    }
                    // Try to keep item aligned after fling. May be canceled after computeScroll
                    mRecyclerView.setScrollStateExtend(RecyclerView.SCROLL_STATE_SETTLING);
                    return true;
                }
        });
    }

    /**
     * 设置HnHorizontalRecyclerView的监听器
     */
    private void setRecyclerViewNormalListeners() {
        // A cancel signal from the list stops the running arrow and width animators through
        // cancelNormalAnimations.
        mRecyclerView.setCancelAnimationListener(new HnHorizontalFloatingRecyclerView.
            CancelAnimationListener() {
                @Override
                public void onCancelAnimation() {
                    cancelNormalAnimations();
                }
        });

        // A tap that no item consumed snaps the list back to the current page from wherever it
        // rests.
        mRecyclerView.setOnTapUpListener(new HnHorizontalFloatingRecyclerView.OnTapUpListener() {
            @Override
            public void onTapUp() {
                NotePadLog.info(TAG, "onTapUp");
                // Tap Up, but not catched by ItemListener
                scrollToPage(mCurPage, mRecyclerView.getCurrentScroll());
                // Try to keep item aligned after scroll. May be canceled after computeScroll
                mRecyclerView.setScrollStateExtend(RecyclerView.SCROLL_STATE_SETTLING);
            }
        });
        // With a single page only, the start and the end of an overscroll both send the same side
        // clips: mSidePaddingWithShadow - mPaddingHoriForShadow on the start side and
        // mPaddingHoriForShadow on the end side.
        mRecyclerView.setOnOverScrollListener(
            new HnHorizontalFloatingRecyclerView.OnOverScrollListener() {
                @Override
                public void onOverScrollEnd() {
                    NotePadLog.info(TAG, "onOverScrollEnd");
                    if (mPages.size() == 1) {
                        mRecyclerView.notifySideClip(
                                true,
                                mSidePaddingWithShadow - mPaddingHoriForShadow,
                                0);
                        mRecyclerView.notifySideClip(false, 0, mPaddingHoriForShadow);
                    }
                }

                @Override
                public void onOverScrollStart() {
                    NotePadLog.info(TAG, "onOverScrollStart");
                    if (mPages.size() == 1) {
                        // Horizontal OverScroll (Translate)
                        mRecyclerView.notifySideClip(
                                true,
                                mSidePaddingWithShadow - mPaddingHoriForShadow,
                                0);
                        mRecyclerView.notifySideClip(false, 0, mPaddingHoriForShadow);
                    }
                }
            });
    }

    /**
     * The fixed menu forwards to the callback when one is set. The arrows step one page back or
     * forward, are ignored while the list animation runs, and scrollToPage drops any step before
     * the first or after the last page.
     */
    private void setButtonListeners() {
        if (mFloatingPopFixedMenuLayout != null) {
            mFloatingPopFixedMenuLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotePadLog.info(TAG, "mFixedMenuLayout onclick");
                    if (mFixedMenuCallback != null) {
                        mFixedMenuCallback.fixedMenuOnClick();
                    }
                }
            });
        }
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mRecyclerView.isAnimationRunning()) {
                    scrollToPage(mCurPage - 1, mRecyclerView.getCurrentScroll());
                    mRecyclerView.setScrollStateExtend(RecyclerView.SCROLL_STATE_SETTLING);
                }
            }
        });

        mEndButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mRecyclerView.isAnimationRunning()) {
                    scrollToPage(mCurPage + 1, mRecyclerView.getCurrentScroll());
                    mRecyclerView.setScrollStateExtend(RecyclerView.SCROLL_STATE_SETTLING);
                }
            }
        });
    }

    /**
     * Set the menu items.
     *
     * @param lstMenuItem popup menu item.
     * @param itemClickListener popup menu item click Listener
     * @param callback Callback interface for items
     */
    public void setMenuItems(@NonNull List<MenuItem> lstMenuItem,
                             MenuItem.OnMenuItemClickListener itemClickListener, @Nullable FixedMenuCallback callback) {
        // Rebuilt from scratch, so clicks resolve only to the items of this call.
        mMenuItems.clear();
        for (MenuItem item : lstMenuItem) {
            mMenuItems.put(MenuItemTag.of(item), item);
        }
        mOnMenuItemClickListener = itemClickListener;
        if (callback != null) {
            // A callback turns the fixed menu on; it gets padding and is re-measured here because
            // getMaxMenuWidth reads its measured width when the pages are computed below.
            mFixedMenuCallback = callback;
            mShowFixedMenu = true;
            if (mFloatingPopFixedMenuLayout != null) {
                mFloatingPopFixedMenuLayout.setPaddingRelative(mPaddingHoriForShadow,
                        0, mSidePaddingWithShadow - mPaddingHoriForShadow, 0);
                mFloatingPopFixedMenuLayout.measure(0, 0);
            }
        } else {
            // Without a callback the fixed menu is left out of the container; the earlier callback
            // field keeps its value, but its view is no longer added.
            mShowFixedMenu = false;
        }
        // Order matters: the arrow backgrounds and page sizing read mShowFixedMenu set above, and
        // the pages must exist before updatePopupContent measures the strip. The list must yield
        // at least one page, since the following steps index mPages directly.
        updateArrowBackground();
        layoutMenuItems(lstMenuItem);
        updatePopupContent();
    }

    /**
     * Display the content view in a popup window at the specified location.
     *
     * @param parent Parent window
     * @param gravity Gravity for the popup's position
     * @param x The popup's x location offset
     * @param y The popup's y location offset
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Expects setMenuItems to have run, since the width below comes from the first page.
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        // 显示弹窗后按第一页设置宽度
        if (mShowFixedMenu) {
            NotePadLog.info(TAG, "mShowFixedMenu");
            // Container width = first page width + fixed menu width + twice the dpToPx(4)
            // container padding, the same sum animateWidth uses.
            setWidth(mContentContainer, mPages.get(0).mPageWidth
                    + mFixedMenuLayout.getMeasuredWidth()
                    + CommonUtils2.dpToPx(mContext, POPUP_MAX_WIDTH / 100f) * 2);
        } else {
            setWidth(
                    mContentContainer, mPages.get(0).mPageWidth
                            + CommonUtils2.dpToPx(mContext, POPUP_MAX_WIDTH / 100f) * 2);
        }
        mShowAnimation.start();
        // Cancelling the fade-out after starting the fade-in stops a dismiss still in progress
        // from closing the window just shown; its listener sees the cancel and skips dismiss.
        mDismissAnimation.cancel();
    }

    /**
     * Set size of popupWindow to fit toCoordinate
     *
     * @param toCoordinate Coordinate point of mFloatingSelection
     * @param parent The parent window
     */
    public void showAtLocation(View parent, RectF toCoordinate) {
        // Places the window centred above the anchor rectangle, given in parent coordinates, then
        // moves it to stay on screen; the window's width and height come from updatePopupContent,
        // so setMenuItems must have run.
        if (parent == null || toCoordinate == null || mContext == null) {
            return;
        }
        int[] parentLocation = new int[2];
        parent.getLocationInWindow(parentLocation);

        DisplayMetrics displayMetrics = ResLoaderUtil.getResources(mContext).getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        //popwindow show at middle top point of the mFloatingSelection
        int x = (int) (toCoordinate.centerX() - mPopupWindow.getWidth() / 2 + parentLocation[0]);
        // The window's bottom sits mSidePaddingWithShadow above the rectangle's top. Example for
        // x: rectangle centre 500, window width 400, parent at x 0 gives x = 300.
        int y = (int) (toCoordinate.centerY() - toCoordinate.height() / 2 - mSidePaddingWithShadow
                - mPopupWindow.getHeight() + parentLocation[1]);
        //screen too border
        if (x < 0) {
            // Past the left edge: pinned to the parent's left edge plus the shadow inset.
            x = parentLocation[0] + mPaddingHoriForShadow;
        }
        if (x + mPopupWindow.getWidth() > screenWidth) {
            // Past the right edge: pulled back to leave twice the shadow inset; checked after the
            // left edge, so it wins when both apply.
            x = screenWidth - mPopupWindow.getWidth() - mPaddingHoriForShadow * 2;
        }
        //popupWindow show top,but have no enough space to show
        if (y < parentLocation[1]) {
            // Not enough room above inside the parent: flipped below the rectangle's bottom with
            // the same gap.
            y = (int) (toCoordinate.centerY() + toCoordinate.height() / 2
                    + mSidePaddingWithShadow + parentLocation[1]);
        }
        //popupWindow show bottom,but have no enough space to show
        if (y + mPopupWindow.getHeight() + mSidePaddingWithShadow > screenHeight) {
            // Still past the screen bottom: lifted to leave mSidePaddingWithShadow below it.
            y = screenHeight - mPopupWindow.getHeight() - mSidePaddingWithShadow;
        }
        // NO_GRAVITY makes x and y the window's top-left offset.
        showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * 更新PopupWindow的位置.
     *
     * @param view 锚点View
     * @param x X坐标
     * @param y Y坐标
     */
    public void update(View view, int x, int y) {
        mPopupWindow.update(view, x, y);
    }

    /**
     * Refreshes the adapter, computes the pages, limits scrolling to the last page's offset, sets
     * the arrows for page 0, and fixes the strip to the first page's width and mContentHeight with
     * exact measure specs.
     */
    private void layoutMenuItems(@NonNull List<MenuItem> menuItems) {
        // 更新数据，刷新布局
        if (mRecyclerView.getAdapter() instanceof FloatingAdapter) {
            FloatingAdapter adapter = (FloatingAdapter) mRecyclerView.getAdapter();
            // setItems only schedules a rebind; binding reads mInfos on the next layout pass,
            // after calculatePages below has refilled it.
            adapter.setItems(menuItems);
        }

        // 计算需要多少页，确定每页内容
        calculatePages(menuItems);

        NotePadLog.info(TAG, "page size:" + mPages.size() + " pages:" + mPages);

        // 确定最大偏移量
        PageInfo page = mPages.get(mPages.size() - 1);
        if (page != null) {
            // The last page's offset is the farthest the list may scroll; pages at offsets 0 and
            // 200 give a max scroll of 200.
            mRecyclerView.setMaxScroll(page.mOffset);
        }

        // 确定箭头显示策略，根据当前的页数
        layoutArrows();

        // 设置整体布局参数
        PageInfo page1 = mPages.get(0);
        if (page1 == null) {
            return;
        }
        mPopMenuLayout.setLayoutParams(
                new ViewGroup.LayoutParams(page1.mPageWidth, mContentHeight));
        mPopMenuLayout.measure(
                View.MeasureSpec.makeMeasureSpec(page1.mPageWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mContentHeight, View.MeasureSpec.EXACTLY));
    }

    /**
     * Sets arrow visibility without animation, for a single page or for page 0 right after
     * calculatePages; page changes with several pages go through updateArrow's animations.
     */
    private void layoutArrows() {
        if (mPages.size() == 1) {
            // 单页则不展示箭头
            mStartButton.setVisibility(View.GONE);
            mEndButton.setVisibility(View.GONE);
        } else {
            if (mCurPage == 0) {
                // 首页不展示起始箭头
                mStartButton.setVisibility(View.GONE);
                mEndButton.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams endLayoutParams =
                        (ViewGroup.MarginLayoutParams) mEndButton.getLayoutParams();
                if (endLayoutParams != null) {
                    // Margin 0 shows the end arrow fully on the first of several pages.
                    endLayoutParams.setMarginEnd(0);
                }
            } else {
                mStartButton.setVisibility(View.VISIBLE);
                mEndButton.setVisibility(View.VISIBLE);
            }
        }
        // Layout requests make the visibility and margin changes take effect.
        mStartButton.requestLayout();
        mEndButton.requestLayout();
    }

    /**
     * 更新左右箭头的背景
     */
    private void updateArrowBackground() {
        // Picks arrow icons (RTL only), backgrounds and relative paddings. In LTR each edge arrow
        // gets mSidePaddingWithShadow - mPaddingHoriForShadow on its outer side and
        // mPaddingHoriForShadow on its inner side; with a fixed menu after it, the end arrow
        // becomes an inner cell with the middle-item background and mPaddingHoriForShadow on both
        // sides. RTL swaps the icons and the start and end drawables and uses its own padding
        // pairs.
        if (NotesUtils.isRtlLayout()) {
            mPopMenuLayout.<HwImageView>findViewById(R.id.horizontal_floating_pop_start_image)
                    .setImageResource(R.drawable.icsvg_public_next12_regular);
            mPopMenuLayout.<HwImageView>findViewById(R.id.horizontal_floating_pop_end_image)
                    .setImageResource(R.drawable.icsvg_public_previous12_regular);
            //不显示固定菜单
            if (!mShowFixedMenu) {
                mStartButton
                    .setBackgroundResource(R.drawable.horizontal_floating_pop_end_pressed);
                mEndButton
                    .setBackgroundResource(R.drawable.horizontal_floating_pop_start_pressed);
                mStartButton.setPaddingRelative(mPaddingHoriForShadow,
                        0, mSidePaddingWithShadow - mPaddingHoriForShadow,
                        0);
                mEndButton.setPaddingRelative(mSidePaddingWithShadow - mPaddingHoriForShadow,
                        0, mSidePaddingWithShadow - mPaddingHoriForShadow,
                        0);
            } else {
                mStartButton
                    .setBackgroundResource(R.drawable.horizontal_floating_pop_end_pressed);
                mEndButton
                    .setBackgroundResource(R.drawable.horizontal_floating_pop_item_pressed);
                mStartButton.setPaddingRelative(mSidePaddingWithShadow - mPaddingHoriForShadow,
                        0, mPaddingHoriForShadow,
                        0);
                mEndButton.setPaddingRelative(mPaddingHoriForShadow,
                        0, mPaddingHoriForShadow,
                        0);
            }
        } else {
            // 不显示固定菜单
            if (!mShowFixedMenu) {
                mStartButton
                    .setBackgroundResource(R.drawable.horizontal_floating_pop_start_pressed);
                mEndButton
                    .setBackgroundResource(R.drawable.horizontal_floating_pop_end_pressed);
                mStartButton.setPaddingRelative(mSidePaddingWithShadow - mPaddingHoriForShadow,
                        0, mPaddingHoriForShadow, 0);
                mEndButton.setPaddingRelative(mPaddingHoriForShadow,
                        0, mSidePaddingWithShadow - mPaddingHoriForShadow,
                        0);
            } else {
                mStartButton
                    .setBackgroundResource(R.drawable.horizontal_floating_pop_start_pressed);
                mEndButton
                    .setBackgroundResource(R.drawable.horizontal_floating_pop_item_pressed);
                mStartButton.setPaddingRelative(mSidePaddingWithShadow - mPaddingHoriForShadow,
                        0, mPaddingHoriForShadow, 0);
                mEndButton.setPaddingRelative(mPaddingHoriForShadow,
                        0, mPaddingHoriForShadow, 0);
            }
        }

    }

    private void updatePopupContent() {
        // Children are removed and added again, so repeated calls leave the fixed menu present
        // only while it is enabled.
        mContentContainer.removeAllViews();
        mContentContainer.addView(mPopMenuLayout);
        if (mShowFixedMenu) {
            mContentContainer.addView(mFixedMenuLayout);
        }
        // dpToPx(4) padding (POPUP_MAX_WIDTH / 100f) on all four sides.
        mContentContainer.setPaddingRelative(
                CommonUtils2.dpToPx(mContext, POPUP_MAX_WIDTH / 100f),
                CommonUtils2.dpToPx(mContext, POPUP_MAX_WIDTH / 100f),
                CommonUtils2.dpToPx(mContext, POPUP_MAX_WIDTH / 100f),
                CommonUtils2.dpToPx(mContext, POPUP_MAX_WIDTH / 100f)
                );
        // UNSPECIFIED passed as a whole spec has size 0 and mode UNSPECIFIED, so the container
        // reports its natural size, which becomes the window size below.
        mContentContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopupWindow.setContentView(mContentContainer);
        // 先按内容的测量大小设置弹窗宽高，显示后再按当前页调整宽度
        mPopupWindow.setWidth(mContentContainer.getMeasuredWidth());
        mPopupWindow.setHeight(mContentContainer.getMeasuredHeight());
    }

    /**
     * Splits the items into pages that fit maxWidth. Items are added greedily while the page plus
     * an arrow stays below maxWidth; once it goes over, the last added item moves to the next
     * page, or, when it is the page's only item, it is shortened. The final item is placed when it
     * fits beside the page; otherwise the page is closed and that item starts a new one.
     */
    private void calculatePages(List<MenuItem> items) {
        mPages.clear();
        mInfos.clear();
        PageInfo prevPage = null;
        PageInfo curPage = null;

        // 箭头宽度
        int rest = mArrowWidth;

        // 每页最大宽度
        int maxWidth = getMaxMenuWidth();

        // Paging starts over on the first page.
        mCurPage = 0;

        // One item view reused only for measuring; setupItem sets its text and paddings before
        // each measure.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.horizontal_floating_pop_item,
                null);

        int i = 0;
        while (i < items.size()) {
            if (curPage == null) {
                curPage = new PageInfo();
                curPage.mIndexOfList = i;

                // Pages after the first reserve the start arrow and the shadow inset up front.
                if (mPages.size() != 0) {
                    // 除去第一页，其余每页需预留起始箭头及阴影边距的宽度
                    curPage.mPageWidth += mPaddingHoriForShadow + mArrowWidth;
                }

                curPage.mItems = new LinkedList<>();

                if (prevPage == null) {
                    curPage.mOffset = 0;
                } else {
                    // Offsets add up the list widths of earlier pages, so a page's offset is the
                    // list scroll that brings its first item to the start.
                    curPage.mOffset = prevPage.mOffset + prevPage.mListWidth;
                }
            }

            // 当前项的信息
            ItemInfo item = new ItemInfo();

            setupItem(view, item, items, i);

            // 测量此项布局大小
            view.measure(0, 0);
            // Example: maxWidth 300, arrow 40, inset 8, no fixed menu, four items of 100. Items 0
            // to 2 are added (page 300); item 3 finds 300 + 40 > 300 and rolls item 2 back: page 0
            // width 300 - 100 + 40 + 8 = 248, list 200. Page 1 starts at 48 with offset 200, takes
            // item 2 (148), and item 3 fits as last (248).
            int measuredWidth = view.getMeasuredWidth();

            // 最后一项且能放入此页
            if (i == items.size() - 1
                    && curPage.mPageWidth + measuredWidth <= maxWidth) {
                // 放入最后一项并记录此页，该页为列表尾页
                item.mItemWidth = measuredWidth;
                curPage.mItems.add(item);
                mInfos.add(item);

                curPage.mPageWidth += measuredWidth;
                curPage.mListWidth += measuredWidth;

                mPages.add(curPage);
                curPage = null;

                // At tail, terminate while here
                i++;
                continue;
            }

            // Checked before the current item is added: only the arrow must still fit, so a page
            // can grow past maxWidth by its last added item, which is trimmed here on the next
            // step.
            if (curPage.mPageWidth + rest > maxWidth) {
                // 加上箭头后已溢出，进行回滚的判断
                // 始终至少保证一个项
                if (curPage.mItems.size() == 0) {
                    // Some exceptional case happened, should not step here
                    // It means the width is too small to hold an arrow, show nothing
                    NotePadLog.error(TAG,
                            "The width is too small to hold an arrow! show nothing");
                    // No page can hold even an arrow; the pages are emptied.
                    mPages.clear();
                    return;
                } else if (curPage.mItems.size() == 1) {
                    // One menu cant rollback, shorten the item width, Record page.
                    NotePadLog.info(TAG,
                            "One menu can't rollback, shorten the item width, Record page.");
                    // Perform a rollback
                    int rollbackWidth = curPage.mPageWidth + rest - maxWidth;
                    // Shortens the sole item by the overflow so page plus arrow equals maxWidth.
                    // Example: maxWidth 300, arrow 40, item 350: overflow 90, item and list width
                    // 260, page width 300. The index is not advanced, so the current item opens
                    // the next page.
                    ItemInfo end = curPage.mItems.get(curPage.mItems.size() - 1);
                    end.mItemWidth -= rollbackWidth;
                    curPage.mListWidth -= rollbackWidth;

                    // 记录此页
                    curPage.mPageWidth = maxWidth;
                    mPages.add(curPage);
                } else {
                    // Several items: the last added one leaves this page, and its mInfos entry is
                    // dropped too so mInfos keeps matching the placed items.
                    int rollbackWidth = curPage.mItems.get(curPage.mItems.size() - 1).mItemWidth;
                    NotePadLog.info(TAG, "Rollback item");
                    // 此项做回滚移出此页
                    mInfos.remove(mInfos.size() - 1);

                    // 页宽减去回滚项宽度，加上结尾箭头（无固定菜单时含阴影边距）的宽度
                    if (mShowFixedMenu) {
                        // Same as mPageWidth - rollbackWidth + mArrowWidth: the removed item's
                        // space is returned and the end arrow is reserved.
                        curPage.mPageWidth -= rollbackWidth - mArrowWidth;
                    } else {
                        curPage.mPageWidth -= rollbackWidth - mArrowWidth - mPaddingHoriForShadow;
                    }

                    NotePadLog.info(TAG, "mPageWidth:" + curPage.mPageWidth);

                    curPage.mListWidth -= rollbackWidth;
                    curPage.mItems.remove(curPage.mItems.size() - 1);
                    // 记录此页，记录后需要新的页记录后续的项
                    mPages.add(curPage);

                    // 因为此项已被删去，再计算一次
                    i--;
                }
            } else if (curPage.mPageWidth + rest == maxWidth) {
                // Exactly full with the arrow: the page is closed and the current item, not yet
                // added, starts the next page.
                NotePadLog.info(TAG, "The width is just OK with arrow, Record page.");
                // 加上箭头后恰好填满最大宽度，记录此页
                curPage.mPageWidth = maxWidth;
                mPages.add(curPage);
            } else {
                // 还没超过最大宽度
                if (i < items.size() - 1) {
                    // Ok, this item is not the tail, continue
                    NotePadLog.info(TAG, "Not Exceeded with arrow,continue");
                    // Added without checking its own width; the next step's arrow check trims the
                    // page if it went over.
                    item.mItemWidth = measuredWidth;
                    curPage.mItems.add(item);
                    mInfos.add(item);

                    curPage.mPageWidth += measuredWidth;
                    curPage.mListWidth += measuredWidth;

                    // 不是最后一项，继续记录下一项
                    i++;
                    continue;
                }

                NotePadLog.info(
                        TAG, "Not Exceeded with arrow, but exceeded with the last, record page");
                // 最后一项放不下，加上结尾箭头宽度后记录此页
                if (mShowFixedMenu) {
                    // The last item did not fit beside this page: the end arrow is reserved (plus
                    // the shadow inset without a fixed menu), and the item starts a new page on
                    // the next pass.
                    curPage.mPageWidth += mArrowWidth;
                } else {
                    curPage.mPageWidth += mPaddingHoriForShadow + mArrowWidth;
                }
                mPages.add(curPage);
            }
            // Reached only right after a page was recorded, so the next step opens a new page.
            prevPage = curPage;
            curPage = null;
        }
    }

    /**
     * Sets the measuring view's text and relative paddings by position and stores the same
     * paddings and a background in item, so the width measured in calculatePages equals the width
     * the bound item uses. An empty title hides the text, leaving only the paddings.
     */
    private void setupItem(View itemView, ItemInfo item,
                           List<MenuItem> menuItems, int idx) {
        MenuItem menuItem = menuItems.get(idx);
        HwTextView menuText = itemView.findViewById(R.id.floating_pop_menu_item_text);
        if (TextUtils.isEmpty(menuItem.getTitle())) {
            menuText.setVisibility(View.GONE);
        } else {
            menuText.setVisibility(View.VISIBLE);
            menuText.setText(menuItem.getTitle());
        }

        // 只有一个菜单项
        if (menuItems.size() == 1) {
            // Single Item, Padding: SIDE
            // 无固定菜单，设置item的背景
            if (!mShowFixedMenu) {
                // A lone item without a fixed menu is both first and last: outer padding on both
                // sides and the single-item background.
                itemView.setPaddingRelative(mSidePaddingWithShadow - mPaddingHoriForShadow,
                        0, mSidePaddingWithShadow - mPaddingHoriForShadow, 0);
                item.setPadding(mSidePaddingWithShadow - mPaddingHoriForShadow,
                        mSidePaddingWithShadow - mPaddingHoriForShadow);
                item.mBgResource = R.drawable.horizontal_floating_pop_single_pressed;
            } else {
                // With a fixed menu after it, the lone item is the strip's first cell: outer
                // padding at the start, inner padding at the end.
                itemView.setPaddingRelative(mSidePaddingWithShadow - mPaddingHoriForShadow,
                        0, mItemPadding, 0);
                item.setPadding(mSidePaddingWithShadow - mItemPadding, mItemPadding);
                // 有固定菜单时，单项使用起始端的背景
                if (NotesUtils.isRtlLayout()) {
                    item.mBgResource = R.drawable.horizontal_floating_pop_end_pressed;
                } else {
                    item.mBgResource = R.drawable.horizontal_floating_pop_start_pressed;
                }
            }
        } else {
            // First of several: start-side background (swapped in RTL), outer padding at the
            // start, inner padding at the end.
            if (idx == 0) {
                // First, Padding: Side + Conner Radius
                // 第一项设置起始端的背景
                if (!NotesUtils.isRtlLayout()) {
                    item.mBgResource = R.drawable.horizontal_floating_pop_start_pressed;
                } else {
                    item.mBgResource = R.drawable.horizontal_floating_pop_end_pressed;
                }
                itemView.setPaddingRelative(mSidePaddingWithShadow - mPaddingHoriForShadow,
                        0, mItemPadding, 0);
                item.setPadding(mSidePaddingWithShadow - mPaddingHoriForShadow, mItemPadding);
            } else if (idx == menuItems.size() - 1) {
                // Last, Padding: Side + Conner Radius
                // 最后一项的背景设置根据是否存在固定菜单设置最后一个背景和item的背景
                if (!mShowFixedMenu) {
                    // Last with no fixed menu: outer padding at the end and the end-side
                    // background; with a fixed menu after it, inner paddings on both sides and the
                    // middle background.
                    itemView.setPaddingRelative(mItemPadding,
                            0, mSidePaddingWithShadow - mPaddingHoriForShadow,
                            0);
                    item.setPadding(mItemPadding,
                            mSidePaddingWithShadow - mPaddingHoriForShadow);
                    if (NotesUtils.isRtlLayout()) {
                        item.mBgResource = R.drawable.horizontal_floating_pop_start_pressed;
                    } else {
                        item.mBgResource = R.drawable.horizontal_floating_pop_end_pressed;
                    }
                } else {
                    itemView.setPaddingRelative(mItemPadding,
                            0, mItemPadding,
                            0);
                    item.setPadding(mItemPadding, mItemPadding);
                    item.mBgResource = R.drawable.horizontal_floating_pop_item_pressed;
                }
            } else {
                // Internal, Padding: ItemPadding
                // 普通的item的pading以及背景设置
                item.mBgResource = R.drawable.horizontal_floating_pop_item_pressed;
                // Middle items: inner padding on both sides.
                itemView.setPaddingRelative(mItemPadding, 0, mItemPadding, 0);
                item.setPadding(mItemPadding, mItemPadding);
            }
        }
    }

    /**
     * 滚动到某页
     *
     * @param pos 滚动到的页数
     * @param currentScroll 当前的滚动偏移
     */
    private void scrollToPage(int pos, int currentScroll) {
        // Requests before the first or past the last page are ignored, so arrows and flings at the
        // ends do nothing.
        if (mPages == null || pos < 0 || pos >= mPages.size()) {
            return;
        }
        mCurPage = pos;

        // Scrolls the list from its present position to the page offset and animates the strip
        // from its present width to the page width.
        PageInfo curPageInfo = mPages.get(pos);

        // DO animation
        mRecyclerView.animateToOffset(currentScroll, curPageInfo.mOffset);

        /** Width Animation. */
        doWidthChangeAnimationIfNeeded(
                mPopMenuLayout.getWidth(),
                curPageInfo.mPageWidth);

        // 只有一页时直接布局箭头
        if (mPages.size() == 1) {
            // One page needs no arrows; layoutArrows hides both without animation.
            layoutArrows();
            return;
        }

        updateArrow();
    }

    /**
     * Makes both arrows visible, then animates their margins: on the first page the start arrow
     * hides and the end arrow shows, on the last page the reverse, and in between both show. A
     * side counts as partly shown while the absolute margin is below mArrowWidth.
     */
    private void updateArrow() {
        mStartButton.setVisibility(View.VISIBLE);
        mEndButton.setVisibility(View.VISIBLE);
        final ViewGroup.MarginLayoutParams startLayoutParams =
                        (ViewGroup.MarginLayoutParams) mStartButton.getLayoutParams();
        final ViewGroup.MarginLayoutParams endLayoutParams =
                        (ViewGroup.MarginLayoutParams) mEndButton.getLayoutParams();
        boolean isStartHiding = false;
        boolean isStartHidden = true;
        boolean isEndHiding = false;
        boolean isEndHidden = true;

        if (startLayoutParams != null) {
            isStartHiding =
                            Math.abs(startLayoutParams.getMarginStart()) < mArrowWidth;
            // The two flags of each side get the same value, so each show condition below is
            // always true, and the animator's own early return skips a show whose margin is
            // already 0.
            isStartHidden = isStartHiding;
        }
        if (endLayoutParams != null) {
            isEndHiding = Math.abs(endLayoutParams.getMarginEnd()) < mArrowWidth;
            isEndHidden = isEndHiding;
        }

        if (mCurPage == 0) {
            if (isStartHidden) {
                doStartArrowAnimator(false);
            }
            if (!isEndHidden || isEndHiding) {
                doEndArrowAnimator(true);
            }
        } else if (mCurPage == mPages.size() - 1) {
            if (!isStartHidden || isStartHiding) {
                doStartArrowAnimator(true);
            }
            if (isEndHidden) {
                doEndArrowAnimator(false);
            }
        } else {
            if (!isStartHidden || isStartHiding) {
                doStartArrowAnimator(true);
            }
            if (!isEndHidden || isEndHiding) {
                doEndArrowAnimator(true);
            }
        }
    }

    // 宽度的动画
    private void doWidthChangeAnimationIfNeeded(int fromWidth, int toWidth) {
        // Equal widths need no animation.
        if (fromWidth == toWidth) {
            return;
        }
        final int finalFromWidth = fromWidth;
        final int finalToWidth = toWidth;
        final int distance = finalToWidth - finalFromWidth;
        final ValueAnimator.AnimatorUpdateListener widthChangeUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object animatedValue = animation.getAnimatedValue();
                    if (animatedValue instanceof Float) {
                        Float currentFraction = (Float) animatedValue;
                        // Linear in the animated value: from 248 to 300 at value 0.5 gives 274.
                        int newWidth = (int) (finalFromWidth + currentFraction * distance);
                        animateWidth(newWidth);
                    }
                }
            };

        // Cancel and listener swap let a new target take over from a running animation; the old
        // listener is removed before it can write another width.
        mWidthChangeAnimator.cancel();
        mWidthChangeAnimator.removeAllUpdateListeners();
        mWidthChangeAnimator.addUpdateListener(widthChangeUpdateListener);

        SpringInterpolator interpolator = new SpringInterpolator(
            DEFAULT_STIFFNESS, DEFAULT_DAMPING, 1, 0);
        mWidthChangeAnimator.setInterpolator(interpolator);

        // start animation
        mWidthChangeAnimator.start();
    }

    // 起始箭头显示或隐藏的动画
    private void doStartArrowAnimator(final boolean isShow) {
        // Animates the start arrow's start margin toward 0 (shown) or a negative value (hidden),
        // continuing from its present margin.
        final int endMargin;
        if (mStartButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams startLayoutParams =
                            (ViewGroup.MarginLayoutParams) mStartButton.getLayoutParams();

            // 不满足条件时不进行动画
            if (startLayoutParams == null || mArrowWidth == 0) {
                return;
            }
            // 显示时margin已为0，或隐藏时margin已为负的箭头宽度，则不进行动画
            if ((!isShow || startLayoutParams.getMarginStart() == 0)
                && (isShow || startLayoutParams.getMarginStart() == -mArrowWidth)) {
                return;
            }
            // The test above returns when showing with margin 0 or hiding with margin
            // -mArrowWidth, that is, when the arrow is already at its target.
            endMargin = Math.abs(startLayoutParams.getMarginStart());
        } else {
            return;
        }
        // Progress already done. Example: arrow 40, margin -10: showing starts at 1 - 10/40 =
        // 0.75, hiding at 0.25.
        final float startPercent;

        // 每次执行动画更新时，按照百分比相加即可
        if (isShow) {
            // Show的起点为隐藏进度，startPercent: 【0，1】
            startPercent = 1 - (float) endMargin / mArrowWidth;
        } else {
            // Hide的起点为显示进度，startPercent：【0，1】
            startPercent = (float) endMargin / mArrowWidth;
        }

        final ValueAnimator.AnimatorUpdateListener animatorUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object animatedValue = animation.getAnimatedValue();
                    if (animatedValue instanceof Float) {
                        Float currentFraction = (Float) animatedValue;
                        // startPercent后需要动画增长的量
                        float growPercent = currentFraction * (1 - startPercent);
                        // Maps the animated value from startPercent to 1; with startPercent 0.75,
                        // a value of 0.5 gives 0.875.
                        float percent =  startPercent + growPercent;
                        NotePadLog.info(TAG, "StartArrowAnimator percent:"
                                + percent + " startPercent:" + startPercent);
                        animateArrow(mStartButton, true, isShow, percent);
                    }
                }
            };

        mStartArrowAnimator.cancel();
        mStartArrowAnimator.removeAllUpdateListeners();
        mStartArrowAnimator.addUpdateListener(animatorUpdateListener);

        mStartArrowAnimator.removeAllListeners();
        mStartArrowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Hiding leaves the view visible; the negative margin moves it out of the strip
                // instead.
                if (isShow) {
                    mStartButton.setVisibility(View.VISIBLE);
                }
            }
        });

        SpringInterpolator interpolator = new SpringInterpolator(
            DEFAULT_STIFFNESS, DEFAULT_DAMPING, 1, 0);
        mStartArrowAnimator.setInterpolator(interpolator);
        mStartArrowAnimator.start();
    }

    // 结尾箭头显示或隐藏的动画
    private void doEndArrowAnimator(final boolean isShow) {
        // Same as doStartArrowAnimator, for the end arrow and its end margin.
        final int endMargin;
        if (mEndButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams endLayoutParams =
                    (ViewGroup.MarginLayoutParams) mEndButton.getLayoutParams();
            if (endLayoutParams == null || mArrowWidth == 0) {
                return;
            }

            // 显示时margin已为0，或隐藏时margin已为负的箭头宽度，则不进行动画
            if ((!isShow || endLayoutParams.getMarginEnd() == 0)
                && (isShow || endLayoutParams.getMarginEnd() == -mArrowWidth)) {
                return;
            }
            endMargin = Math.abs(endLayoutParams.getMarginEnd());
        } else {
            return;
        }

        final float startPercent;
        // 每次执行动画更新时，按照百分比相加即可
        if (isShow) {
            // Show的起点为隐藏进度，startPercent: 【0，1】
            startPercent = 1 - (float) endMargin / mArrowWidth;
        } else {
            // Hide的起点为显示进度，startPercent：【0，1】
            startPercent = (float) endMargin / mArrowWidth;
        }

        final ValueAnimator.AnimatorUpdateListener animatorUpdateListener =
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Object animatedValue = animation.getAnimatedValue();
                        if (animatedValue instanceof Float) {
                            Float currentFraction = (Float) animatedValue;
                            // startPercent后需要动画增长的量
                            float growPercent = currentFraction * (1 - startPercent);
                            float percent =  startPercent + growPercent;
                            animateArrow(mEndButton, false, isShow, percent);
                        }
                    }
                };

        mEndArrowAnimator.cancel();
        mEndArrowAnimator.removeAllUpdateListeners();
        mEndArrowAnimator.addUpdateListener(animatorUpdateListener);

        mEndArrowAnimator.removeAllListeners();
        mEndArrowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isShow) {
                    mEndButton.setVisibility(View.VISIBLE);
                }
            }
        });

        SpringInterpolator interpolator = new SpringInterpolator(
            DEFAULT_STIFFNESS, DEFAULT_DAMPING, 1, 0
        );
        mEndArrowAnimator.setInterpolator(interpolator);
        mEndArrowAnimator.start();
    }

    // 计算箭头动画
    private void animateArrow(View arrow, boolean isStart, boolean up, float percent) {
        // Clamps percent to [-1, 1]. up means showing: offset = -(1 - p) * width; otherwise offset
        // = -p * width. The start arrow's width includes the shadow inset. Example, start arrow 40
        // + 8 = 48, showing at p 0.25: offset -36, visible innerSize 12.
        float transPercent = Math.max(-1.0f, Math.min(percent, 1.0f));
        int width = mArrowWidth;
        if (isStart) {
            // start view的宽度为 padding+动画间距
            width += mPaddingHoriForShadow;
        }
        int offset = 0;
        if (up) {
            offset = -(int) ((1 - transPercent) * width);
        } else {
            offset = -(int) (transPercent * width);
        }
        boolean startClip = isStart;
        int innerSize = width + offset;
        // True only while the arrow is strictly between fully hidden (0) and fully shown (width).
        boolean nonZeroShow = (innerSize != 0 && innerSize < width);
        // Set arrow boundary
        if (arrow.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
            if (isStart) {
                layoutParams.setMarginStart(offset);
            } else {
                layoutParams.setMarginEnd(offset);
            }
            // Setting the params again makes the margin change take effect.
            arrow.setLayoutParams(layoutParams);
            arrow.invalidate();
        }
        if (nonZeroShow) {
            int clipStart = 0;
            int clipEnd = 0;
            if (isStart) {
                // Start clip = outer side padding minus the visible arrow part; in the example
                // above, -12 + (mSidePaddingWithShadow - mPaddingHoriForShadow), which is 4 with
                // values 24 and 8.
                clipStart = -innerSize + mSidePaddingWithShadow - mPaddingHoriForShadow;
            }
            if (!isStart) {
                clipEnd = -innerSize;
            }
            // 最后一页且没有固定菜单时，另外还有mSidePaddingWithShadow - mPaddingHoriForShadow，等同与第一页的
            if (mCurPage == mPages.size() - 1 && !mShowFixedMenu && !isStart) {
                // On the last page without a fixed menu the list end carries the outer side
                // padding, so it is added to the end clip.
                clipEnd += mSidePaddingWithShadow - mPaddingHoriForShadow;
            }

            NotePadLog.info(TAG, "startClip："
                    + clipStart + " isStart:" + isStart + " endClip:" + clipEnd + " innerSize:" + innerSize);
            // Nonzero clip start mean there has empty space to show arrow
            mRecyclerView.notifySideClip(startClip, clipStart, clipEnd);
        } else {
            // Stop clipping
            mRecyclerView.notifySideClip(startClip, 0, 0);
        }
    }

    /**
     * Snaps to a page when a drag ends with the finger lifted (DRAGGING to IDLE while not in
     * touch); other transitions are ignored.
     */
    private void onScrollStateChanged(int prevState, int newState) {
        NotePadLog.info(TAG, "onScrollStateChanged:" + newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && prevState == RecyclerView.SCROLL_STATE_DRAGGING) {
            if (!mRecyclerView.isInTouch()) {
                // 拖动结束后对齐到页
                PageInfo curPageInfo = mPages.get(mCurPage);
                int curOffset = mRecyclerView.getCurrentScroll();
                int relativeOffset;
                if (NotesUtils.isRtlLayout()) {
                    // relativeOffset is the drag distance from the current page's start, with the
                    // RTL sign folded in.
                    relativeOffset = mPages.get(mCurPage).mOffset + curOffset;
                } else {
                    relativeOffset = curOffset - mPages.get(mCurPage).mOffset;
                }
                // Past half the page's list width the drag changes page. Example LTR: list width
                // 200, offset 0, scroll 120: 120 > 100, next page; scroll 80 snaps back.
                if (Math.abs(relativeOffset) > curPageInfo.mListWidth * PAGE_SCROLL_FACTOR) {
                    if (!NotesUtils.isRtlLayout() && relativeOffset > 0 ||
                            NotesUtils.isRtlLayout() && relativeOffset < 0) {
                        NotePadLog.info(TAG, "scroll to next");
                        // scroll to next
                        scrollToPage(mCurPage + 1, curOffset);
                    } else {
                        // scroll to prev
                        NotePadLog.info(TAG, "scroll to prev");
                        scrollToPage(mCurPage - 1, curOffset);
                    }
                } else {
                    // drag to restore
                    NotePadLog.info(TAG, "restore scroll");
                    scrollToPage(mCurPage, curOffset);
                }
                // Try to keep item aligned after drag. May be canceled after computeScroll
                mRecyclerView.setScrollStateExtend(RecyclerView.SCROLL_STATE_SETTLING);
            }
        }
    }

    // 拖动过程中按滚动进度调整宽度与箭头
    private void onScrolled(int prevState, int dx) {
        // During a drag, tracks progress toward the neighbouring page and moves the strip width
        // and the edge arrows with it; the snap itself happens in onScrollStateChanged.
        if (prevState == RecyclerView.SCROLL_STATE_DRAGGING && dx != 0) {
            int currentScroll = mRecyclerView.getCurrentScroll();
            int curPageWidth = mPages.get(mCurPage).mPageWidth;
            int curOffset = mPages.get(mCurPage).mOffset;
            // Same drag distance as in onScrollStateChanged: scroll minus the page offset in LTR,
            // plus it in RTL.
            int relativeOffset = currentScroll + (!NotesUtils.isRtlLayout() ? -curOffset : curOffset);
            boolean hasNext = mCurPage < mPages.size() - 1;
            boolean hasPrev = mCurPage > 0;
            boolean toNext;
            boolean toPrev;
            if (NotesUtils.isRtlLayout()) {
                // At the page start the direction comes from dx; past it, from the sign of
                // relativeOffset. toNext requires a next page, and toPrev is limited to pages with
                // a previous one below.
                toNext = hasNext && (relativeOffset == 0 && dx > 0 || relativeOffset < 0);
                toPrev = relativeOffset == 0 && dx < 0 || relativeOffset > 0;
            } else {
                toNext = hasNext && (relativeOffset == 0 && dx < 0 || relativeOffset > 0);
                toPrev = relativeOffset == 0 && dx > 0 || relativeOffset < 0;
            }
            toPrev = toPrev && hasPrev;
            if (toNext) {
                // percent = drag distance over the current page's list width. Example: widths 248
                // to 300, list 200, drag 100: percent 0.5, strip width 274.
                float percent = getTransformPercent(NotesUtils.isRtlLayout() ? -relativeOffset : relativeOffset,
                        mPages.get(mCurPage).mListWidth);
                NotePadLog.info(TAG, "percent：" + percent);
                animateWidth((int) (curPageWidth
                        + (mPages.get(mCurPage + 1).mPageWidth - curPageWidth) * percent));
                // Heading into the last page hides the end arrow; leaving the first page reveals
                // the start arrow.
                if (mCurPage == mPages.size() - 2) {
                    mEndButton.setVisibility(View.VISIBLE);
                    animateArrow(mEndButton, false, false, percent);
                }
                if (mCurPage == 0) {
                    animateArrow(mStartButton, true, true, percent);
                    mStartButton.setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                if (!toPrev) {
                    NotePadLog.info(TAG, "not scroll to end or start");
                    return;
                }
                // Toward the previous page percent is negative in both directions, so the
                // subtraction below still moves the width toward the previous page's width.
                float percent = getTransformPercent(NotesUtils.isRtlLayout() ? -relativeOffset : relativeOffset,
                        mPages.get(mCurPage - 1).mListWidth);
                animateWidth((int) (curPageWidth
                        - (mPages.get(mCurPage - 1).mPageWidth - curPageWidth) * percent));
                if (mCurPage == 1) {
                    // -percent turns the negative progress into a positive one for the arrows.
                    animateArrow(mStartButton, true, false, -percent);
                    mStartButton.setVisibility(View.VISIBLE);
                }
                if (mCurPage == mPages.size() - 1) {
                    animateArrow(mEndButton, false, true, -percent);
                    mEndButton.setVisibility(View.VISIBLE);
                }
            }
            return;
        }
        NotePadLog.info(TAG, "prev not dragging or dx == 0");
    }

    /**
     * Page width budget: the smaller of dpToPx(400) and the screen width minus two side paddings,
     * minus the fixed menu width when shown, plus two shadow insets. Example: screen 1080, side
     * 24, dpToPx(400) 1200, fixed menu 150, inset 8: min(1200, 1032) - 150 + 16 = 898.
     */
    private int getMaxMenuWidth() {
        int curWindowWidth = ResLoaderUtil.getResources(mContext)
                .getDisplayMetrics().widthPixels;
        // Show menu windows with two side paddings
        curWindowWidth -= mSidePaddingWithShadow * 2;
        int fixedMenuWidth = mFixedMenuLayout.getMeasuredWidth();
        int maxDefaultWidth = CommonUtils2.dpToPx(mContext,
                POPUP_MAX_WIDTH);
        NotePadLog.info(TAG, "maxDefaultWidth:" + maxDefaultWidth
                + " curWindowWidth:" + curWindowWidth + " fixedMenuWidth:" + fixedMenuWidth);
        if (mShowFixedMenu) {
            // 有固定菜单 最大宽度需要减去固定菜单
            return Math.min(maxDefaultWidth, curWindowWidth) - fixedMenuWidth
                    + 2 * mPaddingHoriForShadow;
        } else {
            return Math.min(maxDefaultWidth, curWindowWidth) + 2 * mPaddingHoriForShadow;
        }
    }

    /**
     * Widest page, plus the fixed menu width when shown, plus two shadow insets.
     */
    private int getPopupWindowMaxWidth() {
        int maxLen = 0;
        for (PageInfo info : mPages) {
            maxLen = Math.max(maxLen, info.mPageWidth);
        }
        if (mShowFixedMenu) {
            // 显示固定菜单 需要添加固定菜单宽度
            maxLen += mFixedMenuLayout.getMeasuredWidth();
        }

        return maxLen + 2 * mPaddingHoriForShadow;
    }

    /**
     * 动画过程中设置悬浮窗宽度
     */
    private void animateWidth(int width) {
        // Resizes the strip, then the container to match: strip width, plus the fixed menu width
        // when shown, plus twice the dpToPx(4) container padding.
        final View view = mPopMenuLayout;
        setWidth(view, width);
        // 显示固定菜单时需要加上固定菜单的宽度
        if (mShowFixedMenu) {
            setWidth(mContentContainer, width + mFixedMenuLayout.getMeasuredWidth()
                    + CommonUtils2.dpToPx(mContext, POPUP_MAX_WIDTH / 100f) * 2);
        } else {
            setWidth(mContentContainer, width
                    + CommonUtils2.dpToPx(mContext, POPUP_MAX_WIDTH / 100f) * 2);
        }
    }

    /**
     * Returns 0 for a page with no list width so the division cannot be by zero; otherwise the
     * ratio keeps its sign and is not clamped.
     */
    private float getTransformPercent(int transLength, int listWidth) {
        if (listWidth == 0) {
            return 0.0f;
        }
        return (float) transLength / listWidth;
    }

    /**
     * Sets the minimum width and the layout width together; a view without LayoutParams gets new
     * ones.
     */
    private static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        view.setMinimumWidth(width);
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Hides the text of an item with no title; otherwise shows the title.
     */
    private void updateMenuItem(HwTextView menuText, MenuItem menuItem) {
        if (menuText != null && menuItem != null) {
            if (TextUtils.isEmpty(menuItem.getTitle())) {
                menuText.setVisibility(View.GONE);
            } else {
                menuText.setVisibility(View.VISIBLE);
                menuText.setText(menuItem.getTitle());
            }
        }
    }

    /**
     * Adapter over the items given to setMenuItems; each position's width, background and paddings
     * come from the mInfos entry at the same index, computed by calculatePages.
     */
    private class FloatingAdapter extends RecyclerView.Adapter<MenuHolder> {
        private List<MenuItem> mItems;

        private List<MenuItem> getItems() {
            return mItems;
        }

        private void setItems(List<MenuItem> items) {
            // Keeps the list it is given rather than a copy.
            mItems = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent; onBindViewHolder replaces its layout params.
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.horizontal_floating_pop_item,
                    null);
            return new MenuHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
            NotePadLog.info(TAG, "onBindViewHolder position:" + position);
            MenuItem menuItem = mItems.get(position);
            updateMenuItem(holder.mMenuText, menuItem);
            // Needs an mInfos entry for every position; entries follow item order.
            ItemInfo itemInfo = mInfos.get(position);
            RecyclerView.LayoutParams lp =
                    new RecyclerView.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            //floatingRecyclerview不额外增加padding, padding包含在itemwidth里
            lp.width = itemInfo.mItemWidth;
            // Same dimension as mContentHeight.
            lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_36dp);
            holder.itemView.setBackgroundResource(itemInfo.mBgResource);
            holder.itemView.setLayoutParams(lp);
            holder.itemView.setPaddingRelative(itemInfo.start, 0, itemInfo.end, 0);
            // The key is rebuilt from the item's present fields for the click lookup in
            // mMenuItems.
            holder.itemView.setTag(MenuItemTag.of(menuItem));
            holder.itemView.setOnClickListener(mMenuItemOnClickListener);
            holder.itemView.setClickable(true);
        }

        @Override
        public int getItemCount() {
            return mItems == null ? 0 : mItems.size();
        }
    }

    /**
     * Resolves the clicked view's tag to the MenuItem stored in setMenuItems and forwards it; with
     * no listener, no MenuItemTag, or a key missing from the map, the click does nothing.
     */
    private final View.OnClickListener mMenuItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnMenuItemClickListener != null) {
                Object tag = view.getTag();
                if (tag instanceof MenuItemTag) {
                    MenuItem menuItem = mMenuItems.get(tag);
                    if (menuItem != null) {
                        mOnMenuItemClickListener.onMenuItemClick(menuItem);
                    }
                }
            }
        }
    };

    /**
     * Caches the item's text view for updateMenuItem.
     */
    private static class MenuHolder extends RecyclerView.ViewHolder {
        private HwTextView mMenuText;

        private MenuHolder(@NonNull View itemView) {
            super(itemView);
            mMenuText = itemView.findViewById(R.id.floating_pop_menu_item_text);
        }
    }

    /**
     * Stops only the arrow and width animators; the list's own scroll animation is left to the
     * list.
     */
    private void cancelNormalAnimations() {
        if (mStartArrowAnimator != null && mStartArrowAnimator.isRunning()) {
            mStartArrowAnimator.cancel();
        }
        if (mEndArrowAnimator != null && mEndArrowAnimator.isRunning()) {
            mEndArrowAnimator.cancel();
        }
        if (mWidthChangeAnimator != null && mWidthChangeAnimator.isRunning()) {
            mWidthChangeAnimator.cancel();
        }
    }
}
