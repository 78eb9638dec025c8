/*
 * A zoomable RecyclerView of PDF pages that decides which view gets each touch and refreshes page
 * bitmaps after a pinch zoom. Multi-finger gestures let the parent intercept. Single-finger
 * touches outside read mode use normal RecyclerView handling. Read mode, a finger in pen-only
 * mode, and multi-touch are taken over by this view. When scaling ends, it records the visible
 * positions and, after a short delay, asks the PdfAdapter to reload them, at high resolution when
 * zoomed in far enough.
 */
package com.hihonor.notes.pdfviewer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.pdfviewer.main.PdfAdapter;
import com.hihonor.notes.pdfviewer.zoom.ZoomLayout;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import logging2.NotePadLog;

import java.util.LinkedList;
import java.util.List;

/**
 * recyclerview
 */
@SuppressLint("ClickableViewAccessibility")
public class ZoomRecyclerView extends HwRecyclerView
        implements ZoomLayout.ScaleEndListener, ZoomLayout.TouchDispatchListener {
    /**
     * recyclerview width
     */
    float viewWidth;

    /**
     * recyclerview height
     */
    float viewHeight;

    /**
     * Bound to the looper of the thread that creates the view. onScaleEnd clears it before
     * posting.
     */
    private Handler handler = new Handler();

    /**
     * Starts true, so touches are taken over until setReadMode(false) is called.
     */
    private boolean readMode = true;

    private boolean stylusActive;

    private PdfPageView pdfPageView;

    private Intent intent;

    public ZoomRecyclerView(Context context) {
        super(context);
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewTag() {
        setTag("ZoomRecyclerView");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Two or more pointers let ancestors intercept, for example a zoom container, while a
        // single pointer keeps them from intercepting.
        if (e.getPointerCount() > 1) {
            requestDisallowInterceptTouchEvent(false);
        } else {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These are the spec sizes, recorded before measuring, and can differ from the final
        // measured size.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean interceptTouchStart(MotionEvent ev) {
        Adapter adapter = getAdapter();
        if (adapter instanceof PdfAdapter && ((PdfAdapter) adapter).isTouchOnSpinnerDown(ev)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only vertical speed is damped. For example, velocityY 2000 becomes 800, and the cast
        // drops any fraction.
        return super.fling(velocityX, (int) (velocityY * 0.4));
    }

    @Override
    public boolean interceptTouchMove(MotionEvent ev) {
        // Title touches are checked only inside NoteEditorActivity.
        if (!(CommonUtils2.getActivity(this) instanceof NoteEditorActivity)) {
            return false;
        }
        Adapter adapter = getAdapter();
        if (adapter instanceof PdfAdapter && ((PdfAdapter) adapter).isTouchOnTitle(ev)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Spinner and title touches get the superclass's normal decision instead of being taken
        // over.
        if (interceptTouchStart(ev) || interceptTouchMove(ev)) {
            return super.onInterceptTouchEvent(ev);
        }
        if (pdfPageView != null) {
            // The pen state is refreshed on every intercept check, before pen-only mode is read.
            pdfPageView.updatePenState();
            stylusActive = pdfPageView.isOnlyPenMode();
        }
        // in pen-only mode a finger touch is taken over by this view
        boolean isOnlyPenMode = stylusActive && ev.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER;
        if (ev.getPointerCount() <= 1 && !readMode && !isOnlyPenMode) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // The triggering event is handled here right away. Returning true sends the rest of
            // the gesture to this view's onTouchEvent.
            onTouchEvent(ev);
            return true;
        }
    }

    public void setOnSingleTapUpListener(ZoomTapListener listener) {

    }

    public float getViewHeight() {
        return viewHeight;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Adapter adapter = getAdapter();
        // Cached page bitmaps are released before the superclass handles the new configuration.
        if (adapter instanceof PdfAdapter) {
            ((PdfAdapter) adapter).releaseBitmapCache();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onScaleEnd(float scaleFactor) {
        // Drops any reload still pending, so a series of quick scale ends leaves only the latest
        // one.
        handler.removeCallbacksAndMessages(null);
        // Assumes any adapter is a PdfAdapter. A null adapter passes the cast and is checked
        // inside the delayed task.
        PdfAdapter adapter = (PdfAdapter) getAdapter();
        List<Integer> highPages = new LinkedList<>();
        List<Integer> visiblePage = new LinkedList<>();
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int firstIndex = manager.findFirstVisibleItemPosition();
            int lastIndex = manager.findLastVisibleItemPosition();
            for (int i = firstIndex; i <= lastIndex; i++) {
                visiblePage.add(i);
            }

            // Example: scale 1.5 marks every visible page for high resolution, while 1.4 passes an
            // empty list to setHighResPages.
            if (scaleFactor >= 1.5F) {
                for (int i = firstIndex; i <= lastIndex; i++) {
                    highPages.add(i);
                }
            }
            // Runs 50 ms later on the handler, using the positions captured at the time scaling
            // ended.
            handler.postDelayed(
                    () -> {
                        if (adapter == null) {
                            NotePadLog.warn("ZoomRecyclerView", "onScaleEnd: adapter is null,so return");
                            return;
                        }
                        adapter.setHighResPages(highPages);
                        for (Integer integer : visiblePage) {
                            adapter.loadPageBitmapByPosition(manager, integer);
                        }
                    },
                    50);
        }
    }

    @Override
    public void onSingleTapUp(MotionEvent event) {
        // Outside NoteEditorActivity a tap is ignored. Inside it, the tap switches the adapter out
        // of read mode.
        if (!(CommonUtils2.getActivity(this) instanceof NoteEditorActivity)) {
            return;
        }
        Adapter adapter = getAdapter();
        if (adapter instanceof PdfAdapter) {
            ((PdfAdapter) adapter).disableReadMode();
        }
    }

    public void setPdfPageView(PdfPageView pdfPageView) {
        this.pdfPageView = pdfPageView;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
    }

    /**
     * listener
     */
    public interface ZoomTapListener {
    }
}
