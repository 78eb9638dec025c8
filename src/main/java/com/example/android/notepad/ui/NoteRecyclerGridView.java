/*
 * Shows the notes list as a RecyclerView with a StaggeredGridLayoutManager and moves a search box
 * with vertical drags. onInterceptTouchEvent resets the touch state on ACTION_DOWN, onTouchEvent
 * passes each ACTION_MOVE delta to offsetSearchView, which keeps the box's translationY between
 * -searchViewHeight (hidden) and 0 (shown), and on release updateSearchViewTranslationYByAnim
 * animates it to one of those ends. setSearchViewWrap must be called before touches arrive and
 * setNotePadFragment before Enter reaches an item, since both fields are used without null checks.
 */
package com.example.android.notepad.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.NoteListAdapter;
import com.example.android.notepad.NoteListFragment;
import com.example.android.notepad.rollback.NotePadRollBackRecyclerView;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.notepad.RefreshableView;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

/**
 * Notes list view.
 */
public class NoteRecyclerGridView extends NotePadRollBackRecyclerView {
    /**
     * Adapter set by the owner; needsLoadMore compares its item count with the laid-out children
     * and treats null as nothing more to load.
     */
    private RecyclerView.Adapter currentAdapter;
    //记录上一次触摸的y坐标
    private float downY = 0;
    //手指移动的距离
    private float deltaY = 0;
    //记录手指移动时的y坐标
    private float lastY = 0;
    // 滑动开始时的y坐标
    private float startY = 0;
    // Time of the touch down event.
    private long downTime = 0;
    // 手指抬起时的滑动速度
    private float velocity;
    // 搜索框高度
    private int searchViewHeight;
    // 列表内容是否超出一屏
    private boolean atTop = false;
    // 是否是首次滑动
    private boolean firstMove = false;
    // 滑动触发最小距离
    private int mTouchSlop;
    // 一层列表布局的宽度
    private int layoutWidth;
    // 侧边栏开关状态
    private boolean drawerOpen = false;
    // 长按事件触发
    private boolean longPressTriggered;
    private NoteListFragment notePadFragment;
    // 搜索框
    private LinearLayout searchViewWrap;
    private HwScrollbarView scrollbarView;

    public NoteRecyclerGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        final int scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTouchSlop = scaledTouchSlop;
        // The search box height doubles as the hidden translation, -searchViewHeight.
        searchViewHeight = (int) getResources().getDimension(R.dimen.dimen_56dp);
    }

    /**
     * Animates translationY from its current value to end: 300 ms with deceleration when noBounce,
     * otherwise 150 ms with the animator's default interpolator.
     */
    private void animateTranslationY(View view, float end, boolean noBounce) {
        if (view == null) {
            return;
        }
        float start = view.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", start, end);

        if (noBounce) {
            animator.setDuration(300L);
            animator.setInterpolator(new DecelerateInterpolator());
        } else {
            animator.setDuration(150L);
        }
        animator.start();
    }

    /**
     * Animates to end over the time the release velocity would need, capped at 500 ms; velocity is
     * in pixels per millisecond, so 168 px at 0.8 takes 210 ms. A zero velocity skips the
     * animation.
     */
    private void springBack(View view, float end) {
        if (velocity == 0.0f) {
            return;
        }
        if (view == null) {
            return;
        }
        float start = view.getTranslationY();
        // Calculate sliding time based on sliding speed.
        long time = (long) Math.abs(Math.abs((end - start) / velocity));
        if (time > 500L) {
            time = 500L;
        }
        // A box still less than half hidden is sent back to 0 instead of to a -searchViewHeight
        // target. Example: with height 168, a start of -50 is above -84, so it springs open.
        boolean toHide = !(start > -searchViewHeight / 2.0f && Math.abs(searchViewHeight + end) < 1.0E-6F);
        if (!toHide) {
            end = 0.0f;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", start, end);
        animator.setDuration(time);
        animator.start();
    }

    /**
     * Runs on release; velocity is pixels per millisecond since the touch down. Nothing moves
     * unless the box is partly or fully hidden, that is, translation in [-searchViewHeight, 0).
     */
    private void updateSearchViewTranslationYByAnim(MotionEvent event) {
        velocity = (event.getY() - startY) / (event.getEventTime() - downTime);
        float start = searchViewWrap.getTranslationY();
        if (start < 0.0f && start >= -searchViewHeight) {
            boolean canScrollDownMore = true;
            int firstVisibleItemPosition = ((StaggeredGridLayoutManager) getLayoutManager()).findFirstVisibleItemPositions(null)[0];
            float end = -searchViewHeight;

            // The first item starting below the top edge means the list is at its top.
            if (firstVisibleItemPosition == 0 && getChildCount() > 0 && getChildAt(0).getTop() > 0) {
                canScrollDownMore = false;
            }
            // At the top the box opens fully, unless spring is enabled, the release is faster than
            // 0.5 px/ms, the gesture moved up and the last child does not end at this view's
            // bottom, in which case it springs to hidden. This branch returns before the touch
            // state is reset.
            if (!canScrollDownMore) {
                if (NoteListFragment.isSearchViewSpringEnabled() && Math.abs(velocity) > 0.5f
                        && scrollDirection == 1 && canScrollDownMore()) {
                    springBack(searchViewWrap, end);
                } else {
                    animateTranslationY(searchViewWrap, 0.0f, true);
                }
                return;
            } else if (scrollDirection == 1
                    && NoteListFragment.isSearchViewSpringEnabled()) {
                // An upward gesture springs to hidden and a downward one springs open when spring
                // is enabled; without it the box settles to the nearer end, using the halfway
                // point.
                springBack(searchViewWrap, end);
            } else if (scrollDirection == 2
                    && NoteListFragment.isSearchViewSpringEnabled()) {
                springBack(searchViewWrap, 0.0f);
            } else if (start > -(searchViewHeight / 2.0f)) {
                animateTranslationY(searchViewWrap, 0.0f, false);
            } else {
                animateTranslationY(searchViewWrap, end, false);
            }
        }
        // Clears the drag tracking so the next move starts fresh and removes the touch slop again.
        downY = 0;
        lastY = 0;
        deltaY = 0;
        firstMove = true;
    }

    /**
     * True when the last laid-out child's bottom differs from this view's bottom.
     */
    public boolean canScrollDownMore() {
        int childCount = getChildCount();
        View lastView = getChildAt(childCount - 1);
        return lastView.getBottom() != getBottom();
    }

    /**
     * True when the adapter has more items than laid-out children, or when all are laid out but
     * the last one reaches or passes the bottom edge.
     */
    public boolean needsLoadMore() {
        int childCount = getChildCount();
        boolean canScrollMore = currentAdapter != null
                && childCount < currentAdapter.getItemCount();

        if (!canScrollMore && childCount > 0) {
            View lastView = getChildAt(childCount - 1);
            canScrollMore = lastView != null && lastView.getBottom() >= getHeight();
        }
        return canScrollMore;
    }

    public RecyclerView.Adapter getCurrentContentAdapter() {
        return currentAdapter;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Mouse wheel scrolling is consumed without scrolling while the drawer is open in external
        // display mode.
        if (event.getAction() == MotionEvent.ACTION_SCROLL && drawerOpen
                && HnNotePadApplication.isExternalDisplayMode(getContext())) {
            return true;
        }

        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Records the y coordinate when touching points.
            downY = event.getY();
            lastY = event.getY();
            // Records the y coordinate of sliding the start of the animation.
            startY = event.getY();
            downTime = event.getDownTime();
            deltaY = 0;
            // Decided once per gesture, so content changes during a drag take effect only at the
            // next touch down.
            atTop = needsLoadMore();
            firstMove = true;
            // Records the down position for pull-to-refresh.
            if (RefreshableView.getAbleToPull() || DeviceUtils.isFoldableDevice()
                    && DeviceUtils.isFoldableExpanded(getContext())) {
                RefreshableView.setYDown(event.getRawY());
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View focusedChild = getFocusedChild();
        // 长按enter键逻辑
        if (focusedChild != null && keyCode == KeyEvent.KEYCODE_ENTER) {
            // A repeat count of 6 means Enter has been held; the flag lets the later release be
            // swallowed instead of also clicking the item.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 6) {
                this.longPressTriggered = true;
                // 获取焦点的child是ItemView,对其进行处理
                RecyclerView.ViewHolder childViewHolder = getChildViewHolder(focusedChild);
                if (childViewHolder instanceof NoteListAdapter.CheckableViewHolder) {
                    int layoutPosition = childViewHolder.getLayoutPosition();
                    NoteListAdapter.CheckableViewHolder holder = (NoteListAdapter.CheckableViewHolder) childViewHolder;
                    CheckBox checkBox = holder.checkBox;
                    View itemCheckView = holder.checkView;
                    // 进入多选模式
                    notePadFragment.enterMultiSelectMode(layoutPosition, checkBox, itemCheckView);
                    return true;
                }
            }

            if (event.getAction() == KeyEvent.ACTION_UP) {
                // A release that ends a long press is consumed without a click.
                if (this.longPressTriggered) {
                    this.longPressTriggered = false;
                    return true;
                }
                RecyclerView.ViewHolder childViewHolder = getChildViewHolder(focusedChild);
                if (childViewHolder instanceof NoteListAdapter.CheckableViewHolder) {
                    int layoutPosition = childViewHolder.getLayoutPosition();
                    NoteListAdapter.CheckableViewHolder holder = (NoteListAdapter.CheckableViewHolder) childViewHolder;
                    CheckBox checkBox = holder.checkBox;
                    View itemCheckView = holder.checkView;
                    // 执行点击事件
                    notePadFragment.onItemClick(layoutPosition, checkBox, itemCheckView, false, false);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The ENTER release on a focused item is handled by the ACTION_UP branch of onKeyDown.
        if (getFocusedChild() != null && keyCode == KeyEvent.KEYCODE_ENTER) {
            return onKeyDown(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Cached for getLayoutWidth.
        layoutWidth = getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollbarView != null) {
            com.hihonor.uikit.hwscrollbarview.widget.d.a(this, scrollbarView, event);
        }
        switch (event.getAction()) {
            // Translate search box when sliding.
            case MotionEvent.ACTION_MOVE:
                setOnTouchFlag(true);
                // When the content does not exceed the screen, dragging only starts from the fully
                // hidden position.
                if (!atTop && Math.abs(searchViewWrap.getTranslationY() + searchViewHeight) >= 1.0E-7) {
                    break;
                }
                lastY = event.getY();
                // deltaY is the distance since the previous move event; scrollDirection becomes 2
                // for a downward finger, 1 for upward and 0 for none. On the first move the touch
                // slop is taken off so the box does not jump by it. Example: slop 16 and a first
                // move of 40 px offset the box by 24.
                deltaY = lastY - downY;
                if (deltaY > 0) {
                    scrollDirection = 2;
                    if (firstMove) {
                        deltaY -= mTouchSlop;
                    }
                } else if (deltaY < 0) {
                    scrollDirection = 1;
                    if (firstMove) {
                        deltaY += mTouchSlop;
                    }
                } else {
                    scrollDirection = 0;
                }
                offsetSearchView(deltaY);
                firstMove = false;
                downY = lastY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateSearchViewTranslationYByAnim(event);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Adds deltaY to the current translation and clamps the result to [-searchViewHeight, 0]; a
     * zero delta or a translation already outside that range is ignored. Example: height 168,
     * translation -100 and delta 40 give -60, while delta 150 clamps to 0.
     */
    @Override
    public void offsetSearchView(float deltaY) {
        // The searchView can only be dragged down to its original height.
        float start = searchViewWrap.getTranslationY();
        if (deltaY == 0.0f) {
            return;
        }
        if (start > 0.0f || start < -searchViewHeight) {
            return;
        }
        deltaY += start;
        if (deltaY > 0.0f) {
            searchViewWrap.setVisibility(VISIBLE);
            setSearchViewTranslation(0.0f);
        } else if (deltaY < -searchViewHeight){
            setSearchViewTranslation(-searchViewHeight);
        } else {
            searchViewWrap.setVisibility(VISIBLE);
            setSearchViewTranslation(deltaY);
        }
    }

    /**
     * The translation stays unchanged when the list has children and cannot scroll up, and while
     * pull-to-refresh is possible with its header shown.
     */
    private void setSearchViewTranslation(float height) {
        if (getChildAt(0) != null && !canScrollVertically(-1)) {
            return;
        }
        if (!RefreshableView.getAbleToPull() || !RefreshableView.getHeaderShow()) {
            searchViewWrap.setTranslationY(height);
        }
    }

    public void setCurrentContentAdapter(final RecyclerView.Adapter adapter) {
        currentAdapter = adapter;
    }

    public void setDrawerStatus(boolean status) {
        drawerOpen = status;
    }

    public void setHnScrollbarView(HwScrollbarView view) {
        scrollbarView = view;
    }

    public void setNotePadFragment(NoteListFragment notePadFragment) {
        this.notePadFragment = notePadFragment;
    }

    /**
     * The view passed must be a LinearLayout, or the cast throws ClassCastException.
     */
    public void setSearchViewWrap(View searchViewWrap) {
        this.searchViewWrap = (LinearLayout) searchViewWrap;
    }
}
