/*
 * A recycler view base class that listens for a status-bar click broadcast while it is attached to
 * a window. It also answers vertical scroll queries from the children it has laid out whenever a
 * layout manager is set. Attaching registers the receiver on the stored context and detaching
 * unregisters it, so the two lifecycle callbacks stay paired. setLayoutManager builds the vertical
 * OrientationHelper that canScrollVertically reads; with no layout manager the query falls back to
 * the parent class. Subclasses supply onScrollProgress, and the touch flag and last up/down state
 * are plain values that other code sets and reads.
 */
package com.example.android.notepad.rollback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.log.AppLogger;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

/**
 * NotePadRollBackRecyclerView
 *
 */
public abstract class NotePadRollBackRecyclerView extends HwRecyclerView {
    /**
     * Built in setLayoutManager with orientation 1 and reset to null when the manager is removed;
     * null makes canScrollVertically defer to the parent class.
     */
    private OrientationHelper mPrimaryOrientation;

    /**
     * Holds the application context when there is one, else the given context; both receiver calls
     * use it, so register and unregister reach the same context.
     */
    private Context appContext = null;

    protected int lastUpDownState = 0;

    /**
     * Created with this view, and the same instance is passed to both registerReceiver and
     * unregisterReceiver, which Android needs in order to match the registration.
     */
    private BroadcastReceiver statusBarReceiver = new StatusBarClickReceiver(this);

    boolean onTouchFlag;

    public boolean getOnTouchFlag() {
        return this.onTouchFlag;
    }

    public abstract void onScrollProgress(float percent);

    public void setOnTouchFlag(boolean newOtf) {
        this.onTouchFlag = newOtf;
    }

    public NotePadRollBackRecyclerView(Context context) {
        this(context, null);
    }

    public NotePadRollBackRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotePadRollBackRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context.getApplicationContext() != null) {
            appContext = context.getApplicationContext();
        } else {
            appContext = context;
        }
    }

    /**
     * Register StatusBar click broadcast Receiver.
     */
    private void registerStatusBarReceiver() {
        if (appContext != null) {
            IntentFilter intentFilter = new IntentFilter("com.hihonor.intent.action.CLICK_STATUSBAR");
            try {
                // Only senders holding the given permission can deliver to this receiver; if
                // registration is refused the error is only logged and the view works without
                // status-bar clicks.
                appContext.registerReceiver(statusBarReceiver, intentFilter,
                        "hihonor.permission.CLICK_STATUSBAR_BROADCAST", null);
            } catch (IllegalStateException | ReceiverCallNotAllowedException e) {
                AppLogger.e("NotePadRollBackRecyclerView", "There is a problem with the APP application "
                        + "scenario:BroadcastReceiver components are not allowed to register to receive intents");
            }
        }
    }

    /**
     * Unregister StatusBar click broadcast Receiver.
     */
    public void unregisterStatusBarReceiver() {
        if (appContext != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered,
                // for example after registration failed on attach; that case is logged and
                // ignored.
                appContext.unregisterReceiver(statusBarReceiver);
            } catch (IllegalArgumentException e) {
                AppLogger.e("NotePadRollBackRecyclerView", "Receiver not registered");
            }
        }
    }

    /**
     * According to the LayoutManager to determine the ability to vertical movement.
     *
     * @param direction int
     * @return boolean
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // Each direction scans the children and returns true as soon as one sticks out past the
        // padded edge; otherwise it compares the extreme adapter position seen with the ends of
        // the list.
        if (mPrimaryOrientation != null) {
            if (direction > 0) {
                int end = mPrimaryOrientation.getEndAfterPadding();
                int maxPos = RecyclerView.NO_POSITION;

                int childCount = getChildCount();
                for (int i = childCount - 1; i >= 0; --i) {
                    View child = getChildAt(i);
                    if (mPrimaryOrientation.getDecoratedEnd(child) > end) {
                        return true;
                    }
                    int position = getChildAdapterPosition(child);
                    if (position > maxPos) {
                        maxPos = position;
                    }
                }

                // Example with 10 items: children for positions 5 to 9 all inside the end edge
                // give maxPos 9, which is not below 9, so false; if only positions 5 to 8 are laid
                // out, maxPos is 8 and the result is true. No adapter gives false.
                return null != getAdapter() && maxPos < (getAdapter().getItemCount() - 1);
            } else if (direction < 0) {
                int start = mPrimaryOrientation.getStartAfterPadding();
                // Starting at Integer.MAX_VALUE lets any child lower it; with no children it stays
                // there, which the childCount check below handles.
                int minPos = Integer.MAX_VALUE;

                int childCount = getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    View child = getChildAt(i);
                    if (mPrimaryOrientation.getDecoratedStart(child) < start) {
                        return true;
                    }
                    int position = getChildAdapterPosition(child);
                    if (position < minPos) {
                        minPos = position;
                    }
                }

                // Children at positions 0 to 4, all inside the start edge, give minPos 0 and so
                // false; an empty list also gives false.
                return childCount > 0 && minPos > 0;
            } else {
                // A zero direction is only logged and is then answered by the parent class below.
                AppLogger.e("NotePadRollBackRecyclerView", "canScrollVertically direction is zero");
            }
        }

        return super.canScrollVertically(direction);
    }

    /**
     * get LastUpDownState.
     *
     * @return int
     */
    public int getLastUpDownState() {
        return lastUpDownState;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on each attach and unregistering on each detach ties the receiver to the
        // time the view is in a window.
        registerStatusBarReceiver();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterStatusBarReceiver();
    }

    /**
     * Setting Last Up Down State.
     *
     * @param upDownState int
     */
    public void setLastUpDownState(int upDownState) {
        lastUpDownState = upDownState;
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if (layout != null) {
            // Rebuilt on every call so the helper always measures against the current manager.
            this.mPrimaryOrientation = OrientationHelper.createOrientationHelper(layout, 1);
        } else {
            this.mPrimaryOrientation = null;
        }

        super.setLayoutManager(layout);
    }
}
