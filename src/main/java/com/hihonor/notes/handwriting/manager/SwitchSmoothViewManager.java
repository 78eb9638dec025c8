/*
 * Bridges touch input while the note switches into handwriting. A transparent overlay
 * HandWritingLayout is laid over the content frame, inset 24 dp left and right and 12 dp at the
 * top. Events passed in by drawOneTransferredEvent are shifted into the overlay's coordinates. If
 * the overlay is not yet attached and visible, they wait in a bounded queue; once it is, queued
 * events are replayed first, then the new one, with each dispatch run on the main thread. Touches
 * the overlay itself receives are shifted back out and forwarded to NewHandWriteViewManager. The
 * transferring and startedTransferred flags are shared between these two paths.
 */
package com.hihonor.notes.handwriting.manager;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.handwriting.presentor.GraffitiPresentor;
import com.hihonor.notes.handwriting.views.GraffitiController;
import com.hihonor.notes.handwriting.views.HandWritingLayout;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.handwriting.views.HnGraffitiView;
import com.hihonor.notes.handwriting.views.LoadedListener;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import logging2.NotePadLog;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 切换手写时的过渡平滑视图管理：
 * 手写view未就绪时先收集事件，就绪后把收集到的事件全部传递给手写view，
 * 用于切换时在手写线的位置无缝渲染过渡的笔迹
 */
public class SwitchSmoothViewManager {
    /**
     * Becomes true once queued events have been replayed, and false again whenever an event has to
     * be queued. The deferred resume after loading only replays while it is false.
     */
    private boolean transferring;
    private final Activity activity;
    private final HiNoteScrollView scrollView;

    private final NewHandWriteViewManager controller;
    /**
     * Holds at most 2000 events. put blocks the calling thread while the queue is full.
     */
    private final BlockingQueue<MotionEvent> pendingEvents = new LinkedBlockingDeque<>(2000);
    private boolean touchDown;
    /**
     * Set by any touch on the overlay or by setStartedTransferred. While it is false, a down event
     * on the overlay turns off the controller's smooth switching.
     */
    private boolean startedTransferred = false;
    private final Handler mainHandler;
    private HandWritingLayout<GraffitiController> handWritingView;

    public SwitchSmoothViewManager(Activity activity, HiNoteScrollView scrollView, NewHandWriteViewManager controller) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.controller = controller;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    private void continueTransferPoints(MotionEvent event) {
        if (handWritingView == null) {
            return;
        }
        // Replaying requires the overlay to be both attached and visible. Otherwise the queue is
        // left untouched for a later call.
        if (!handWritingView.isAttachedToWindow() || handWritingView.getVisibility() != View.VISIBLE) {
            return;
        }
        transferring = true;
        Iterator<MotionEvent> iterator = pendingEvents.iterator();
        while (iterator.hasNext()) {
            MotionEvent pointBean = iterator.next();
            transferTouchPoint(pointBean);
        }
        pendingEvents.clear();
        if (event != null) {
            transferTouchPoint(event);
        }
    }

    private void transferTouchPoint(MotionEvent event) {
        if (mainHandler == null) {
            return;
        }
        // A copy is dispatched because the caller's event may be recycled or changed before a
        // posted runnable runs. Posting from other threads keeps dispatch on the main thread and
        // in posting order.
        MotionEvent ev = MotionEvent.obtain(event);
        if (Thread.currentThread() != mainHandler.getLooper().getThread()) {
            mainHandler.post(() -> {
                transferTouchPointNoCheck(ev);
            });
            return;
        }
        transferTouchPointNoCheck(ev);
    }

    private void transferTouchPointNoCheck(MotionEvent ev) {
        if (handWritingView == null) {
            return;
        }
        GraffitiController graffitiView = handWritingView.getView();
        if (graffitiView == null) {
            return;
        }
        if (graffitiView instanceof HnGraffitiView) {
            ((HnGraffitiView)graffitiView).onTouchEvent(ev);
        }
        // The two checks are independent, so a view that is both types receives the event twice.
        if (graffitiView instanceof HandWritingView) {
            ((HandWritingView)graffitiView).onTouchEvent(ev);
        }
    }

    public void drawOneTransferredEvent(MotionEvent event) {
        if (handWritingView == null) {
            return;
        }
        MotionEvent infMotionEventOperation = MotionEvent.obtain(event);
        // The offsets equal the overlay's 24 dp left margin and 12 dp top margin, which turns
        // content-frame coordinates into overlay coordinates. For example, at 3 px per dp, (300,
        // 200) becomes (228, 164).
        int offsetTransX = CommonUtils2.dpToPx(activity, 24f);
        int offsetTransY = CommonUtils2.dpToPx(activity, 12f);
        infMotionEventOperation.setLocation(infMotionEventOperation.getX() - offsetTransX,
            infMotionEventOperation.getY() - offsetTransY);
        if (handWritingView == null) {
            return;
        }
        if (handWritingView.isAttachedToWindow() && handWritingView.getVisibility() == View.VISIBLE) {
            continueTransferPoints(infMotionEventOperation);
        } else {
            try {
                transferring = false;
                pendingEvents.put(infMotionEventOperation);
            } catch (InterruptedException e) {
                NotePadLog.error("SwitchSmoothViewManager", "put motion events in queue fail!!!");
            }
        }
    }

    public void addSmoothHandWritingLayout(FrameLayout contentFrame) {
        if (activity == null || contentFrame == null || !contentFrame.isAttachedToWindow()) {
            return;
        }
        NotePadLog.info("SwitchSmoothViewManager", "addSwitchSmoothHandWritingLayout");
        // An overlay already attached is removed from its parent before a new one replaces it, so
        // two overlays never stack in the frame.
        if (handWritingView != null && handWritingView.isAttachedToWindow()) {
            NotePadLog.error("SwitchSmoothViewManager", "switch smooth view already exist !!!");
            ViewGroup parent = (ViewGroup)handWritingView.getParent();
            if (parent != null) {
                parent.removeView(handWritingView);
            }
        }
        handWritingView = new HandWritingLayout<>(activity);
        handWritingView.setLoadedListener(new LoadedListener() {
            private void resumeTransferDeferred() {
                if (!transferring) {
                    continueTransferPoints(null);
                }
            }

            @Override
            public void onLoaded() {
                NotePadLog.info("SwitchSmoothViewManager", "onCanvasFinished.");
                // canvas已创建完成，若尚未开始传递，则延迟继续传递收集到的笔迹
                mainHandler.postDelayed(this::resumeTransferDeferred, 10);
            }

            @Override
            public void onTouchEvent(MotionEvent event) {
                // 根据event的类型进行相应的处理
                NotePadLog.debug("SwitchSmoothViewManager",
                    "smooth touch event:" + event.getAction()
                        + ",x:" + event.getX()
                        + ",y:" + event.getY()
                        + ",started transfered:" + startedTransferred);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDown = true;
                    if (controller != null) {
                        if (!startedTransferred) {
                            controller.setSmoothSwitching(false);
                        }
                        controller.setTouchEnded(false);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touchDown = false;
                }
                startedTransferred = true;
                if (controller != null) {
                    MotionEvent evCopy = MotionEvent.obtain(event);
                    int offsetTransX = CommonUtils2.dpToPx(activity, 24f);
                    int offsetTransY = CommonUtils2.dpToPx(activity, 12f);
                    // The reverse of the shift in drawOneTransferredEvent: adding the margins back
                    // gives coordinates the controller's handwriting view can use.
                    evCopy.setLocation(evCopy.getX() + offsetTransX, evCopy.getY() + offsetTransY);
                    controller.transferTouchEventsToHandWritingView(evCopy);
                }
            }
        });
        GraffitiPresentor graffitiPresentor = new GraffitiPresentor();
        handWritingView.setGraffitiPresentor(graffitiPresentor);
        graffitiPresentor.setGraffitiView(handWritingView);

        if (scrollView != null) {
            scrollView.setHandWritingSmoothView(handWritingView);
        }
        handWritingView.setMode(3);
        handWritingView.setLimitShow(true);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);

        // 设置view上、左、右外边距
        frameParams.topMargin = CommonUtils2.dpToPx(activity, 12f);
        frameParams.rightMargin = CommonUtils2.dpToPx(activity, 24f);
        frameParams.leftMargin = CommonUtils2.dpToPx(activity, 24f);
        // The overlay starts hidden and not allowed to become visible. showSmoothHandWritingView
        // is what enables it.
        handWritingView.setVisibility(View.INVISIBLE);
        handWritingView.setIsAllowedVisible(false);
        contentFrame.addView(handWritingView, frameParams);
    }

    public void clearPendingEvents() {
        pendingEvents.clear();
    }

    public HandWritingLayout getHandWritingView() {
        return handWritingView;
    }

    /*
     * 隐藏切笔记手写过渡平滑handwritelayout
     */
    public void hideSmoothHandWritingView() {
        NotePadLog.info("SwitchSmoothViewManager", "hideSmoothHandWritingView begins:");
        // Uses GONE and keeps the overlay's content, unlike setSmoothViewInvisible, which clears
        // it and hands the scroll view back to the controller's view.
        if (handWritingView != null && handWritingView.isAttachedToWindow() && handWritingView.getVisibility() != View.GONE) {
            NotePadLog.info("SwitchSmoothViewManager", "hideSmoothHandWritingView");
            handWritingView.setVisibility(View.GONE);
        }
    }

    public boolean isSmoothViewVisible() {
        return handWritingView != null && handWritingView.getVisibility() == View.VISIBLE;
    }

    public void setStartedTransferred(boolean started) {
        this.startedTransferred = started;
        NotePadLog.info("SwitchSmoothViewManager", "set isStartedTransferred:" + startedTransferred);
    }

    /*
     * 设置手写过渡平滑handwritelayout不可见
     */
    public void setSmoothViewInvisible() {
        if (handWritingView == null
            || controller == null
            || handWritingView.getVisibility() == View.INVISIBLE) {
            return;
        }
        NotePadLog.info("SwitchSmoothViewManager", "setSwitchSmoothHandWritingViewInVisible");
        handWritingView.setVisibility(View.INVISIBLE);
        handWritingView.clearAll();
        handWritingView.setIsAllowedVisible(false);
        // Points the scroll view back at the controller's handwriting view, undoing the
        // setHandWritingSmoothView call made when the overlay was added.
        HandWritingLayout<GraffitiController> handWritingView1 = controller.getHandWritingView();
        if (scrollView != null && handWritingView1 != null) {
            scrollView.setHandWritingView(handWritingView1);
            NotePadLog.info("SwitchSmoothViewManager", "set switchSmoothHandWritingView inVisible");
        }
    }

    public void showSmoothHandWritingView() {
        if (handWritingView == null) {
            return;
        }
        // scrollView must be non-null when this runs, because its height is read without a check.
        handWritingView.clearAll();
        handWritingView.setIsAllowedVisible(true);
        handWritingView.setVisibility(View.VISIBLE);
        if (handWritingView.graffitiView != null) {
            Rect mHandWritingViewRect = new Rect();
            handWritingView.getLocalVisibleRect(mHandWritingViewRect);
            handWritingView.moveGraffiti(mHandWritingViewRect.top, scrollView.getHeight(), false);
        }
        handWritingView.insertText(null, scrollView.getHeight(), false);
        if (controller != null) {
            controller.computeLayoutMargin(handWritingView, false);
        }
        NotePadLog.info("SwitchSmoothViewManager", "set switchSmoothHandWritingView visible");
    }

    public void setSwitchSmoothHandWritingViewPosition(HandWriteImgPosition position) {
        if (handWritingView == null) {
            return;
        }
        // position is in dp and must not be null. Both edges are shifted up by the 12 dp top
        // margin, which cancels out in the height. For example, top 100 and bottom 300 at 3 px per
        // dp give top 264 and height 600.
        int borderWidth = CommonUtils2.dpToPx(activity, 12f);
        int top = CommonUtils2.dpToPx(activity, position.getTop()) - borderWidth;
        int bottom = CommonUtils2.dpToPx(activity, position.getBottom()) - borderWidth;
        handWritingView.moveGraffiti(top, bottom - top, false);
    }
}
