/*
 * Scrolls a note list and slides the search bar wrapper with the drag. On release it settles the
 * bar to fully shown or fully hidden, using the release velocity for the timing. After a long
 * click, a vertical slide over the rows toggles their delete checkboxes. An ENTER press on a
 * focused card becomes a click, and a held press becomes a long click. In a gesture,
 * onInterceptTouchEvent records the down point and time, onTouchEvent feeds each move's delta to
 * moveSearchViewWrap, and UP or CANCEL run updateSearchViewTranslationYByAnim. setSearchViewWrap,
 * setCurrentContentAdapter and setNotePadFragment must run before touch input, since the touch
 * path uses their values.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.NoteListFragment;
import com.example.android.notepad.NotesAdapter;
import com.example.android.notepad.rollback.NotePadRollBackRecyclerView;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.RefreshableView;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

public class NoteRecyclerListView extends NotePadRollBackRecyclerView {
    /**
     * Upper bound in milliseconds for the velocity-based settle duration computed in
     * animateSearchViewTo.
     */
    private static final int ANIMATION_TIME_MAX = 500;

    /**
     * ENTER repeat count at which a held key counts as a long press; onKeyDown fires only when the
     * count equals this value, so later repeats do not fire again.
     */
    private static final int PRESS_KEY_CYCLES = 6;

    /**
     * Two horizontal margins passed to DeviceUtils.isPointInCheckBox for hit testing, built in
     * setNotePadFragment and ordered by layout direction.
     */
    private int[] checkBoxMargins;

    private RecyclerView.Adapter currentContentAdapter;

    /**
     * Y of the latest move; downY is the y at ACTION_DOWN and lastTouchY the y at the previous
     * move, so each move's delta is currentY minus lastTouchY.
     */
    private float currentY = 0;

    private float downY = 0;

    private HwScrollbarView hnScrollbarView;

    /**
     * While true in long-click mode, the next dispatched event records startY as the anchor for
     * the checkbox slide.
     */
    private boolean isFirstTouch = true;

    private boolean isItemLongClicked = false;

    private float lastTouchY = 0;

    private LinearLayout mSearchViewWrap;

    private int mTouchSlop;

    private NoteListFragment notePadFragment;

    /**
     * Pixel height of the search bar; its translationY stays between -searchViewHeight (hidden)
     * and 0 (shown).
     */
    private int searchViewHeight = (int) getResources().getDimension(R.dimen.dimen_56dp);

    /**
     * Result of isAtBottom taken at ACTION_DOWN; decides for the whole gesture whether moves may
     * shift the search bar.
     */
    private boolean atBottomOnDown = false;

    /**
     * Set once a slide has toggled a checkbox in the current gesture; while set, ACTION_MOVE
     * events are consumed and the list does not scroll; cleared on UP or CANCEL.
     */
    private boolean checkedChanged = false;

    /**
     * Checked state applied to every checkbox the slide crosses, taken from the first crossed box
     * inverted, so one slide either checks or unchecks all of them.
     */
    private boolean checkedTarget;

    private boolean drawerOpen = false;

    /**
     * True for the first move after a down or release, so the touch slop is taken off only that
     * move's delta.
     */
    private boolean firstMove = false;

    private float dragDistance = 0;

    private long downTime = 0;

    /**
     * Set when the ENTER long press fired, so the matching ACTION_UP returns without also
     * performing a click.
     */
    private boolean longPressHandled;

    /**
     * Release velocity in pixels per millisecond, from the down point to the UP or CANCEL event.
     */
    private float scrollVelocity;

    private int startY;

    /**
     * True until the first checkbox toggle of a slide picks checkedTarget; reset to true on UP or
     * CANCEL.
     */
    private boolean up = true;

    /**
     * NoteRecyclerListView
     *
     * @param context context
     * @param attrs attrs
     */
    public NoteRecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Minimum distance the system treats as a scroll; onTouchEvent takes it off the first
        // move's delta.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Slow settles run 300 ms with deceleration; fast settles run 150 ms with the animator's
     * default interpolator.
     */
    private void animateTranslationY(View view, float moveTo, boolean isSlow) {
        if (view == null) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), moveTo);
        if (isSlow) {
            objectAnimator.setDuration(300);
            objectAnimator.setInterpolator(new DecelerateInterpolator());
        } else {
            objectAnimator.setDuration(150);
        }
        objectAnimator.start();
    }

    /**
     * Duration is the remaining distance over scrollVelocity, capped at 500 ms. For example, a bar
     * at -20 heading to -168 at 0.74 px/ms gives 148 / 0.74 = 200 ms. A zero velocity leaves the
     * bar where it is.
     */
    private void animateSearchViewTo(View view, float moveTo) {
        if (scrollVelocity == 0) {
            return;
        }
        if (view == null) {
            return;
        }
        float titleRangeNum = view.getTranslationY();
        long animationTime = (long) Math.abs(Math.abs(moveTo - titleRangeNum) / scrollVelocity);

        long animationTimeUse = animationTime;
        if (animationTime > ANIMATION_TIME_MAX) {
            animationTimeUse = ANIMATION_TIME_MAX;
        }

        // A bar that is less than half hidden goes back to 0 even when asked to hide. For example,
        // with height 168, a bar at -50 is above -84, so a target of -168 animates to 0.
        if (titleRangeNum > -searchViewHeight / 2f && Math.abs(searchViewHeight + moveTo) < 0.000001f) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", titleRangeNum, 0);
            objectAnimator.setDuration(animationTimeUse);
            objectAnimator.start();
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", titleRangeNum, moveTo);
        objectAnimator.setDuration(animationTimeUse);
        objectAnimator.start();
    }

    private void setSearchViewTranslationY(float moveTo) {
        // With the list scrolled to its top, the bar is not moved here. The bar also stays put
        // while pull-to-refresh is both able to pull and showing its header.
        if (getChildAt(0) != null && !canScrollVertically(-1)) {
            return;
        }
        if (!RefreshableView.getAbleToPull() || !RefreshableView.getHeaderShow()) {
            mSearchViewWrap.setTranslationY(moveTo);
        }
    }

    private void updateSearchViewTranslationYByAnim(MotionEvent event) {
        // Velocity is signed: negative for an upward drag, positive for a downward one.
        scrollVelocity = (event.getY() - downY) / (event.getEventTime() - downTime);
        float searchViewScrollY = mSearchViewWrap.getTranslationY();
        // scrollDirection: 1 = dragging up, 2 = dragging down, 0 = none
        if (searchViewScrollY < 0 && searchViewScrollY >= -searchViewHeight) {
            // At the top of the list with a gap above the first row, the bar hides only on a fast
            // upward fling when there is more content below; otherwise it slides back slowly into
            // view.
            if (((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition() == 0 && getChildCount() > 0
                    && getChildAt(0).getTop() > 0) {
                if (NoteListFragment.isSearchViewAnimEnabled() && Math.abs(scrollVelocity) > 0.5f
                        && scrollDirection == 1 && canScrollBelow()) {
                    animateSearchViewTo(mSearchViewWrap, -searchViewHeight);
                } else {
                    animateTranslationY(mSearchViewWrap, 0, true);
                }
                return;
            }
            if (scrollDirection == 1 && NoteListFragment.isSearchViewAnimEnabled()) {
                animateSearchViewTo(mSearchViewWrap, -searchViewHeight);
            } else if (scrollDirection == 2 && NoteListFragment.isSearchViewAnimEnabled()) {
                animateSearchViewTo(mSearchViewWrap, 0);
            } else {
                // Without a direction or with animation off, the bar snaps to whichever end is
                // nearer, using half the height as the split.
                if (searchViewScrollY > -searchViewHeight / 2f) {
                    animateTranslationY(mSearchViewWrap, 0, false);
                } else {
                    animateTranslationY(mSearchViewWrap, -searchViewHeight, false);
                }
            }
        }
        // Clears the gesture state so the next gesture starts from zero with the slop applied
        // again.
        downY = 0;
        currentY = 0;
        dragDistance = 0;
        firstMove = true;
    }

    /**
     * Compares the last child's bottom with this view's bottom. There must be at least one child;
     * the only caller shown checks getChildCount() > 0 first.
     */
    public boolean canScrollBelow() {
        return getChildAt(getChildCount() - 1).getBottom() != getBottom();
    }

    /**
     * Whether at the bottom.
     *
     * @return True for at bottom.
     */
    public boolean isAtBottom() {
        // True when the adapter has more items than laid-out children, or when all fit and the
        // last child reaches the view height. For example, 5 items shown with the last bottom at
        // 900 in a 1000 px view gives false.
        int count = getChildCount();

        boolean atBottom = count < currentContentAdapter.getItemCount();

        if (!atBottom && count > 0) {
            atBottom = getChildAt(count - 1).getBottom() >= getHeight();
        }
        return atBottom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In long-click mode the slide anchor is reset on each ACTION_DOWN and on the first event
        // after setIsFirstTouch(true).
        if (getIsItemLongClicked() && (isFirstTouch || ev.getAction() == MotionEvent.ACTION_DOWN)) {
            startY = (int) ev.getRawY();
            isFirstTouch = false;
        }
        // after a long click, sliding over the check boxes toggles them
        if (ev.getAction() == MotionEvent.ACTION_MOVE && getIsItemLongClicked()) {
            int rawX = (int) ev.getRawX();
            int rawY = (int) ev.getRawY();
            // The finger must travel at least 20 px vertically from the anchor before any checkbox
            // toggles, so a tap does not toggle.
            boolean isDeleted = (Math.abs(rawY - startY) >= 20);
            if (isDeleted) {
                int rvCount = getChildCount();
                for (int i = 0; i < rvCount; i++) {
                    View viewTemp = getChildAt(i);
                    if (viewTemp instanceof NoteSwipeItem) {
                        NoteSwipeItem swipeLayout = (NoteSwipeItem) viewTemp;
                        CheckBox checkbox = swipeLayout.findViewById(R.id.checkbox_delete_item);
                        // Hit-tests each visible row's checkbox against the raw point; the loop
                        // stops at the first hit, so one move toggles at most one row.
                        boolean inRlCheckbox = com.example.android.notepad.util.DeviceUtils.isPointInCheckBox(checkbox,
                                rawX, rawY, checkBoxMargins, swipeLayout.getHeight());
                        if (inRlCheckbox) {
                            if (up) {
                                checkedTarget = !checkbox.isChecked();
                                up = false;
                            }
                            if (notePadFragment != null) {
                                notePadFragment.setItemChecked(swipeLayout.getPosition(), checkedTarget);
                            }
                            checkbox.setChecked(checkedTarget);
                            checkedChanged = true;
                        }
                        if (inRlCheckbox) {
                            break;
                        }
                    }
                }
                // Consuming the move keeps the list from scrolling while the user toggles
                // checkboxes.
                if (checkedChanged) {
                    return true;
                }
            }
        }
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                && getIsItemLongClicked()) {
            up = true;
            checkedChanged = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public RecyclerView.Adapter getCurrentContentAdapter() {
        return currentContentAdapter;
    }

    public boolean getIsItemLongClicked() {
        return isItemLongClicked;
    }

    public int getmSearchViewWrapHeight() {
        return searchViewHeight;
    }

    public boolean isUp() {
        return up;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // In external display mode with the drawer open, mouse-wheel scroll events are swallowed
        // so the list underneath does not scroll.
        if (event.getAction() == MotionEvent.ACTION_SCROLL
                && drawerOpen && HnNotePadApplication.isExternalDisplayMode(getContext())) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every gesture starts here, so these values are fresh before onTouchEvent sees any move.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            currentY = ev.getY();
            downY = currentY;
            lastTouchY = currentY;
            downTime = ev.getDownTime();
            dragDistance = 0;
            atBottomOnDown = isAtBottom();
            firstMove = true;
            // Passes the down point to pull-to-refresh when pulling is currently possible, or when
            // the device supports pull-to-refresh and it is enabled.
            if (RefreshableView.getAbleToPull()
                    || (com.example.android.notepad.util.DeviceUtils.isPullRefreshSupported()
                    && com.example.android.notepad.util.DeviceUtils.isPullRefreshEnabled(getContext()))) {
                RefreshableView.setYDown(ev.getRawY());
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View cardItem = getFocusedChild();
        // Only ENTER on a focused card is handled; other keys and unfocused states go to the
        // default handling.
        if (cardItem != null && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == PRESS_KEY_CYCLES) {
                longPressHandled = true;
                RecyclerView.ViewHolder holder = getChildViewHolder(cardItem);
                if (holder instanceof NotesAdapter.NoteViewHolder) {
                    NotesAdapter.NoteViewHolder noteHolder = (NotesAdapter.NoteViewHolder) holder;
                    int pos = noteHolder.getLayoutPosition();
                    CheckBox checkBox = noteHolder.checkBox;
                    notePadFragment.onItemLongClick(pos, checkBox, null);
                    return true;
                }
            }
            // On release a click is sent, unless the long press already fired, in which case only
            // the flag is cleared.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (longPressHandled) {
                    longPressHandled = false;
                    return true;
                }
                RecyclerView.ViewHolder holder = getChildViewHolder(cardItem);
                if (holder instanceof NotesAdapter.NoteViewHolder) {
                    NotesAdapter.NoteViewHolder noteHolder = (NotesAdapter.NoteViewHolder) holder;
                    int pos = noteHolder.getLayoutPosition();
                    CheckBox checkBox = noteHolder.checkBox;
                    notePadFragment.onItemClick(pos, checkBox, null, false, false);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The ENTER release on a focused card is handled by the ACTION_UP branch of onKeyDown.
        if (getFocusedChild() != null && keyCode == KeyEvent.KEYCODE_ENTER) {
            return onKeyDown(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // In external display mode a size change rebinds every item so rows lay out for the new
        // size.
        if (HnNotePadApplication.isExternalDisplayMode(getContext())) {
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (hnScrollbarView != null) {
            // Passes each touch to the scrollbar view so it tracks the list's scrolling.
            com.hihonor.uikit.hwscrollbarview.widget.d.a(this, hnScrollbarView, ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                //do things for scroll search bar
                setOnTouchFlag(true);
                // If the list was not at the bottom at down time and the bar is not fully hidden,
                // moves just scroll the list and the bar stays put.
                if (!atBottomOnDown
                        && !(Math.abs(mSearchViewWrap.getTranslationY() + searchViewHeight) < 1e-7)) {
                    return super.onTouchEvent(ev);
                }
                currentY = ev.getY();
                // scrollDirection: 2 = dragging down, 1 = dragging up, 0 = none
                if (currentY - lastTouchY > 0) {
                    scrollDirection = 2;
                    // Drag down: the slop is taken off the first move. For example, a slop of 24
                    // and a first delta of +40 give 16.
                    dragDistance = currentY - lastTouchY - (firstMove ? mTouchSlop : 0);
                } else if (currentY - lastTouchY < 0) {
                    scrollDirection = 1;
                    dragDistance = currentY - lastTouchY + (firstMove ? mTouchSlop : 0);
                } else {
                    scrollDirection = 0;
                    dragDistance = currentY - lastTouchY;
                }
                moveSearchViewWrap(dragDistance);
                firstMove = false;
                lastTouchY = currentY;
                break;
            case MotionEvent.ACTION_CANCEL:
                // scrollDirection from the last move decides how the bar settles.
                updateSearchViewTranslationYByAnim(ev);
                break;
            case MotionEvent.ACTION_UP:
                updateSearchViewTranslationYByAnim(ev);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void moveSearchViewWrap(float distance) {
        // Clamps the bar to [-searchViewHeight, 0]. For example, with height 168, a bar at -100
        // moved +150 lands at 0, while a bar already outside the range is ignored.
        if (mSearchViewWrap == null) {
            return;
        }

        float searchScrollY = mSearchViewWrap.getTranslationY();
        // Zero distance leaves the bar unchanged.
        if (distance == 0) {
            return;
        }

        if (searchScrollY > 0 || searchScrollY < -searchViewHeight) {
            return;
        }

        if (searchScrollY + distance > 0) {
            mSearchViewWrap.setVisibility(VISIBLE);
            setSearchViewTranslationY(0);
        } else if (searchScrollY + distance < -searchViewHeight) {
            setSearchViewTranslationY(-searchViewHeight);
        } else {
            mSearchViewWrap.setVisibility(VISIBLE);
            setSearchViewTranslationY(searchScrollY + distance);
        }
    }

    public void setCurrentContentAdapter(RecyclerView.Adapter adapter) {
        currentContentAdapter = adapter;
    }

    public void setDrawerStatus(boolean drawerStatus) {
        drawerOpen = drawerStatus;
    }

    public void setHnScrollbarView(HwScrollbarView scrollBarView) {
        hnScrollbarView = scrollBarView;
    }

    public void setIsFirstTouch(boolean firstTouch) {
        isFirstTouch = firstTouch;
    }

    public void setIsItemLongClicked(boolean clicked) {
        isItemLongClicked = clicked;
    }

    public void setNotePadFragment(NoteListFragment listFragment) {
        notePadFragment = listFragment;
        // One margin comes from one checkbox margin resource, the other from the other margin plus
        // list padding, and the two swap places under right-to-left layout.
        int checkBoxMarginEnd =
                getContext().getResources().getDimensionPixelOffset(R.dimen.checkBox_marginStart);
        int checkBoxMarginStart =
                getContext().getResources().getDimensionPixelOffset(R.dimen.checkBox_marginEnd)
                        + getContext().getResources().getDimensionPixelOffset(R.dimen.
                        list_padding);
        checkBoxMargins = new int[] {IntentUtils.isLayoutRtl() ? checkBoxMarginStart : checkBoxMarginEnd,
                IntentUtils.isLayoutRtl() ? checkBoxMarginEnd : checkBoxMarginStart};
    }

    public void setSearchViewWrap(View view) {
        // The view is cast to LinearLayout, so a view of any other type fails here.
        mSearchViewWrap = (LinearLayout) view;
    }

    /**
     * Lets callers reset the slide state that picks checkedTarget.
     */
    public void setUp(boolean up) {
        this.up = up;
    }
}
