/*
 * Turns raw touches on a list into item click and long-click callbacks, and draws a pressed
 * background while an item is held. onInterceptTouchEvent first paints or clears press state for
 * folder-pop rows and grid cards. It then feeds a gesture detector whose inner listener records
 * the down point, checks tap drift and calls the subclass's onItemClick and onItemLongClick. The
 * down coordinates and the last pressed position and view persist across events, so only one item
 * keeps a highlight. Interception is always refused, so children still receive the touches.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.folder.FolderPopAdapter;
import com.hihonor.notes.folder.holder.HeadHolder;
import com.hihonor.notes.list.NotesRecyclerAdapter;
import com.hihonor.notes.list.holder.GridViewHolder;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import logging2.NotePadLog;

/**
 * The OnRecyclerItemClickListener class
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private static final String TAG = "OnRecyclerItemClickListener";

    /**
     * Vertical raw-pixel movement beyond which a press highlight is cleared. Example: down at rawY
     * 300 and a move to 306 gives 6, which is above 5, so the highlight clears.
     */
    private static final int SAFE_TOUCH_RANGE = 5;
    /**
     * The largest raw-pixel drift on either axis between down and up that still counts as a tap.
     */
    private static final int SAFE_CLICK_RANGE = 20;

    private HwRecyclerView mRecyclerView;
    private GestureDetectorCompat mGestureDetector;
    /**
     * Position and view of the last item given press state, used to clear a stale highlight when
     * the finger lands on another item.
     */
    private int mLastPosition;
    private View mLastView;
    private boolean mIsNeedPress;
    private boolean mIsArrowLongpressEnabled;
    private boolean mIsIconInterrupt;
    private int mDownX;
    private int mDownY;

    /**
     * construction function
     *
     * @param recyclerView the view influenced
     */
    public OnRecyclerItemClickListener(HwRecyclerView recyclerView) {
        mIsNeedPress = true;
        mIsArrowLongpressEnabled = true;
        mIsIconInterrupt = false;
        mRecyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
    }

    private void setPressBackGround(RecyclerView recyclerView, MotionEvent motionEvent,
            RecyclerView.ViewHolder holder) {
        // If a different item is now touched and the previous one still shows a non-selection
        // background, only that stale highlight is cleared and this event paints nothing.
        if (holder.getLayoutPosition() != mLastPosition && mLastView != null && mLastView.getBackground() != null
                && !isSelect(mLastView, recyclerView.getContext())) {
            mLastView.setBackground(null);
            return;
        }
        // Selected items keep their selection color untouched.
        if (isSelect(holder.itemView, recyclerView.getContext())) {
            return;
        }
        int origin = motionEvent.getAction();
        switch (origin) {
            case MotionEvent.ACTION_DOWN:
                // Remembers this item so that a later event on another item can clear it.
                mLastPosition = holder.getLayoutPosition();
                mLastView = holder.itemView;
                mLastView.setBackgroundColor(recyclerView.getResources().getColor(
                        R.color.color_list_pressed_bg));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                holder.itemView.setBackground(null);
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares against the raw Y that GestureListener.onDown recorded for this
                // gesture.
                if (Math.abs(motionEvent.getRawY() - mDownY) > SAFE_TOUCH_RANGE) {
                    holder.itemView.setBackground(null);
                }
                break;
            default:
                break;
        }
    }

    private void setPressGridViewBackground(GridViewHolder holder, MotionEvent event, RecyclerView recyclerView) {
        // Unlike the row variant, the stale view is cleared whatever its color, and a down only
        // records the card without painting it.
        if (holder.getLayoutPosition() != mLastPosition && mLastView != null
                && mLastView.getBackground() != null) {
            mLastView.setBackground(null);
            return;
        }
        if (!isSelect(holder.itemView, recyclerView.getContext())) {
            int origin = event.getAction();
            switch (origin) {
                case MotionEvent.ACTION_DOWN:
                    mLastPosition = holder.getLayoutPosition();
                    mLastView = holder.cardContentView;
                    break;
                // Up leaves the card as it is, while cancel, a large vertical move and any other
                // action clear it.
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    holder.cardContentView.setBackground(null);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getRawY() - mDownY) > SAFE_TOUCH_RANGE) {
                        holder.cardContentView.setBackground(null);
                    }
                    break;
                default:
                    holder.cardContentView.setBackground(null);
                    break;
            }
        }
    }

    /**
     * abstract method,to complete single click events
     *
     * @param viewHolder ViewHolder
     * @param x Coordinate x
     * @param y Coordinate y
     */
    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder, int x, int y);

    /**
     * abstract method, to complete long click events
     *
     * @param viewHolder ViewHolder
     */
    public abstract void onItemLongClick(RecyclerView.ViewHolder viewHolder);

    /**
     * handleLongClickMotion
     * @param viewHolder ViewHolder
     * @param motionEvent MotionEvent
     */
    public void handleLongClickMotion(RecyclerView.ViewHolder viewHolder, MotionEvent motionEvent) {
    }

    /**
     * Selection is recognized only by a ColorDrawable background whose color equals the active
     * control color resource; any other drawable counts as not selected.
     */
    boolean isSelect(View itemView, Context context) {
        if (itemView == null) {
            return false;
        }
        boolean isSelect = false;
        if (itemView.getBackground() != null
                && context != null
                && itemView.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) itemView.getBackground()).getColor() == context.getColor(
                R.color.attr_control_actived_alpha)) {
            isSelect = true;
        }
        return isSelect;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }

        if (mRecyclerView != null) {
            // Uses this listener's own view, not the recyclerView argument, to find the item under
            // the finger.
            View childView = mRecyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            if (childView != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(childView);
                // Row highlighting applies to folder-pop adapters except their header, and grid
                // highlighting to any grid holder, both only while press feedback is enabled.
                if ((mRecyclerView.getAdapter() instanceof FolderPopAdapter) && !(holder instanceof HeadHolder)
                        && mIsNeedPress) {
                    setPressBackGround(recyclerView, motionEvent, holder);
                }
                if (holder instanceof GridViewHolder && mIsNeedPress) {
                    setPressGridViewBackground((GridViewHolder) holder,
                            motionEvent, recyclerView);
                }
            }
        }

        // The detector sees the event after press handling. Returning false never takes the
        // gesture away from child views.
        mGestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Feeds the detector in the same way the intercept path does.
        mGestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean isDisallowIntercept) {
    }

    public boolean isCloudTipsViewShow() {
        if (mRecyclerView == null) {
            return false;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // Only the notes adapter can report this state; any other adapter or a missing view
        // answers false.
        if (adapter instanceof NotesRecyclerAdapter) {
            NotesRecyclerAdapter recyclerAdapter = (NotesRecyclerAdapter) adapter;
            return recyclerAdapter.isCloudTipsViewShow();
        }
        return false;
    }

    public boolean isTipsViewShow() {
        if (mRecyclerView == null) {
            return false;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof NotesRecyclerAdapter) {
            NotesRecyclerAdapter recyclerAdapter = (NotesRecyclerAdapter) adapter;
            return recyclerAdapter.isTipsViewShow();
        }
        return false;
    }

    /**
     * set whether items show a pressed background while touched
     *
     * @param mIsNeedPress if its true, the items show a pressed background
     */
    public void setNeedPress(boolean mIsNeedPress) {
        this.mIsNeedPress = mIsNeedPress;
    }

    /**
     * setIsLongpressEnabled
     *
     * @param enabled if its true, long press is detected
     */
    public void setIsLongpressEnabled(boolean enabled) {
        // Goes straight to the detector, so when disabled onLongPress never fires.
        // setIsArrowLongpressEnabled instead lets it fire but skips the handling.
        mGestureDetector.setIsLongpressEnabled(enabled);
    }

    /**
     * If its true,the items can be longclicked
     *
     * @param mIsArrowLongpressEnabled mIsArrowLongpressEnabled
     */
    public void setIsArrowLongpressEnabled(boolean mIsArrowLongpressEnabled) {
        this.mIsArrowLongpressEnabled = mIsArrowLongpressEnabled;
    }

    /**
     * If its true,the recyclerView can't be clicked
     *
     * @param mIsIconInterrupt mIsIconInterrupt
     */
    public void setIsIconInterrupt(boolean mIsIconInterrupt) {
        this.mIsIconInterrupt = mIsIconInterrupt;
    }

    private class GestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            if (mRecyclerView == null) {
                return false;
            }
            if (mRecyclerView.getAdapter() == null) {
                return false;
            }
            // Stores raw screen coordinates, which the tap-drift check and the press-clear move
            // check share. With no view or no adapter, nothing is recorded.
            mDownX = (int) motionEvent.getRawX();
            mDownY = (int) motionEvent.getRawY();
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // While icon interruption is set, no tap reaches onItemClick.
            if (mIsIconInterrupt) {
                NotePadLog.info(TAG, "onSingleTapUp: mIsIconInterrupt is true.");
                return false;
            }
            if (mRecyclerView == null) {
                return false;
            }
            if (mRecyclerView.getAdapter() == null) {
                return false;
            }
            View childView = mRecyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            // Example: down at (100, 200) and up at (100, 225) drifts 25 on Y, which is above 20,
            // so no click fires although the tap is still consumed.
            boolean isOverTouchRange = Math.abs(mDownX - (int) motionEvent.getRawX()) > SAFE_CLICK_RANGE
                    || Math.abs(mDownY - (int) motionEvent.getRawY()) > SAFE_CLICK_RANGE;
            if (childView != null && !isOverTouchRange) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(childView);
                // The down point, not the up point, is passed as the click coordinates.
                onItemClick(viewHolder, mDownX, mDownY);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            NotePadLog.info(TAG, "onLongPress");
            if (mIsArrowLongpressEnabled && mRecyclerView != null) {
                View childView = mRecyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                // Status 3 is compared exactly as the adapter reports it. Together with the
                // package check and the block check, it decides whether a long press first acts as
                // a click.
                boolean listMode = adapter instanceof NotesRecyclerAdapter
                        && ((NotesRecyclerAdapter) adapter).getmListStatus() == 3;
                Context context = CommonUtils.getViewContext(mRecyclerView);
                boolean isCollectCenter = false;
                if (context != null) {
                    // True when a fixed package is installed on the device, which suppresses the
                    // click below.
                    isCollectCenter = PackageUtils.isPackageInstalled(
                            context.getPackageManager(), "com.hihonor.collectcenter");
                }
                if (childView != null && listMode && !isCollectCenter
                        && !CommonUtils.isItemClickBlocked(CommonUtils.getViewContext(mRecyclerView))) {
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(childView);
                    onItemClick(viewHolder, mDownX, mDownY);
                }
                if (childView != null) {
                    // Static flags on the notes adapter suppress the long-click callbacks for one
                    // press. They are reset below after every long press handled in this branch.
                    if (!NotesRecyclerAdapter.isClickTipsButton && !NotesRecyclerAdapter.isClickOfflineCollectButton) {
                        RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(childView);
                        // handleLongClickMotion, which is empty by default, runs before
                        // onItemLongClick so a subclass sees the event first.
                        handleLongClickMotion(viewHolder, motionEvent);
                        onItemLongClick(viewHolder);
                    }
                }
                NotesRecyclerAdapter.isClickTipsButton = false;
                NotesRecyclerAdapter.isClickOfflineCollectButton = false;
                return;
            }
            // Reached when long-press handling is turned off or there is no view; the event is
            // only logged.
            NotePadLog.error(TAG, "onLongPress: mIsArrowLongpressEnabled: " + mIsArrowLongpressEnabled
                    + ",mRecyclerView is null: " + (mRecyclerView == null));
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
            return false;
        }
    }
}
