/*
 * A scroll view that, when scroll-to-top support is on, listens for a status-bar click broadcast
 * and drives a ScrollTopHelper while attached to a window. init picks the context and reads the
 * global support switch once. Attaching registers the receiver and starts the helper only if
 * registration succeeded, and detaching undoes both. The receiverRegistered flag tracks
 * registration so repeated registers and unregisters are skipped. setScrollTopEnable toggles the
 * same path at runtime, and every touch is forwarded to the helper before normal scrolling.
 */
package com.example.android.notepad.rollback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.example.android.notepad.log.AppLogger;
import com.hihonor.android.widget.ScrollView;

import outline.string.builder.util.LogTextBuilder;

/**
 * NotePadRollBackScrollView
 */
public class NotePadRollBackScrollView extends ScrollView {
    /**
     * Seeded from ScrollTopSupport in init; setScrollTopEnable can change it only while that
     * support reports enabled.
     */
    private boolean scrollTopEnabled = false;

    /**
     * True only after a successful registerReceiver; it prevents a second registration and an
     * unregister of a receiver that was never added.
     */
    private boolean receiverRegistered = false;

    private Context appContext;

    /**
     * Created lazily on the first registration and reused afterwards.
     */
    private IntentFilter statusBarFilter;

    private BroadcastReceiver statusBarReceiver = new ScrollStatusBarReceiver(this);

    boolean scrollFlag;

    ScrollTopHelper scrollTopHelper;

    public NotePadRollBackScrollView(Context context) {
        this(context, null);
    }

    public NotePadRollBackScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NotePadRollBackScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Initialization some params
     *
     * @param context The context to access the application, resources and so on.
     */
    private void init(Context context) {
        this.appContext = (context.getApplicationContext() != null) ? context.getApplicationContext() : context;
        this.scrollTopEnabled = ScrollTopSupport.isScrollTopEnabled();
        AppLogger.d("ScrollView", LogTextBuilder.newBuilder("isScrollTopEnableForScrollView=")
                .append(scrollTopEnabled).toString());
        // The listener is bound to this view; the helper itself is started later, with this view,
        // once the receiver is registered.
        this.scrollTopHelper = new ScrollTopHelper(new ScrollTopListener(this));
    }

    /**
     * According receiverRegistered result to register status bar broadcast receiver.
     */
    private void registerStatusBarReceiver() {
        // Registration needs scroll-to-top on, no live registration and a context; if any of these
        // fails, nothing happens and the flag keeps its value.
        if (scrollTopEnabled && !receiverRegistered && appContext != null) {
            if (statusBarFilter == null) {
                statusBarFilter = new IntentFilter("com.hihonor.intent.action.CLICK_STATUSBAR");
            }

            try {
                appContext.registerReceiver(statusBarReceiver, statusBarFilter,
                        "hihonor.permission.CLICK_STATUSBAR_BROADCAST", null);
                this.receiverRegistered = true;
            } catch (Exception e) {
                AppLogger.w("ScrollView", "There is a problem with the APP application "
                        + "scenario:BroadcastReceiver components are not allowed to register to receive intents");
                // Any exception leaves the flag false, so attach and setScrollTopEnable skip
                // starting the helper.
                this.receiverRegistered = false;
            }
        }
    }

    /**
     * According to receiverRegistered result to unregister status bar broadcast receiver.
     */
    private void unregisterReceiver() {
        if (receiverRegistered && appContext != null) {
            try {
                appContext.unregisterReceiver(statusBarReceiver);
                // The flag is cleared only on success; if Android reports the receiver as unknown,
                // the flag stays true.
                this.receiverRegistered = false;
            } catch (IllegalArgumentException e) {
                AppLogger.w("ScrollView", "Receiver not registered");
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerStatusBarReceiver();
        // The helper runs only while the receiver is live.
        if (receiverRegistered && scrollTopHelper != null) {
            scrollTopHelper.start(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceiver();
        // stop runs even when nothing was started, for example when scroll-to-top is off.
        if (scrollTopHelper != null) {
            scrollTopHelper.stop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollTopHelper != null) {
            // The helper sees every event first; its handling does not change what this method
            // returns.
            scrollTopHelper.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * public setting the scrollTopEnable method
     *
     * @param isEnable boolean param
     */
    public void setScrollTopEnable(boolean isEnable) {
        // Does nothing when global support is off or the value is unchanged, so repeated calls do
        // not register twice. Enabling registers at once even if the view is not attached.
        if (ScrollTopSupport.isScrollTopEnabled()) {
            if (isEnable != scrollTopEnabled) {
                this.scrollTopEnabled = isEnable;
                if (isEnable) {
                    registerStatusBarReceiver();

                    if (receiverRegistered && this.scrollTopHelper != null) {
                        this.scrollTopHelper.start(this);
                    }
                } else {
                    unregisterReceiver();
                    if (scrollTopHelper != null) {
                        scrollTopHelper.stop();
                    }
                }
            }
        }
    }
}
