/*
 * Frame layout that hosts exactly one drawing view and passes each GraffitiViewContract call to
 * it. The child type is decided once by getViewType: HandWritingView when that view and the stylus
 * paint engine are both available, otherwise HnGraffitiView. ensureView creates the child lazily
 * and is called by the constructors, by inflation and by getView, so most delegates rebuild a
 * missing child; load, onFocusChanged and the two graffiti getters skip the call instead. Some
 * delegates also change the layout's own visibility, and the stylus listener is kept here and
 * cleared on detach.
 */
package com.hihonor.android.notepad.handwriting.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.example.android.notepad.handwriting.StrokeItem;
import com.example.android.notepad.handwriting.presenter.GraffitiPresenter;
import com.example.android.notepad.handwriting.views.HnGraffitiView;
import com.example.android.notepad.handwriting.views.paint.PaintInfo;
import com.example.android.notepad.undo.UndoRedoTaskManager;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.ui.NotePadRecyclerLayout;
import com.hihonor.android.notepad.paint.callback.BackgroundPageBottomCallback;
import com.hihonor.android.notepad.paint.callback.OnPaintDrawListener;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;

import java.util.LinkedList;

/**
 * handwriting layout
 * Forwards calls to either HnGraffitiView or HandWritingView
 */
public class HandWritingLayout<T extends GraffitiViewContract> extends FrameLayout implements GraffitiViewContract {
    /**
     * Cached choice of child view; NONE means getViewType has not decided yet.
     */
    private ViewType viewType = ViewType.NONE;
    private StylusTouchListener stylusTouchListener;
    /**
     * The active child as the contract type; set only by ensureView, and it is whichever of the
     * two concrete fields was created.
     */
    private T view = null;
    /**
     * Created only for HnViewV2; stays null otherwise.
     */
    private HandWritingView handWritingView = null;
    /**
     * the HnGraffitiView
     */
    public HnGraffitiView mView = null;

    /**
     * the view type
     */
    public enum ViewType {
        NONE,
        /**
         * Backed by HnGraffitiView.
         */
        HnViewV1,
        /**
         * Backed by HandWritingView; chosen only when both support checks pass.
         */
        HnViewV2

    }

    public HandWritingLayout(Context context) {
        // The delegated constructor already builds the child, so this second ensureView call
        // returns early because view is already set.
        this(context, null, 0);
        ensureView();
    }

    public HandWritingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        ensureView();
    }

    public HandWritingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ensureView();
    }

    @Override
    public boolean removeById(String path) {
        // Like the other plain delegates, this goes through getView, so a missing child is rebuilt
        // before the call is forwarded.
        return this.getView().removeById(path);
    }

    @Override
    public boolean hasRedo() {
        return this.getView().hasRedo();
    }

    @Override
    public synchronized void load(String drawPath) {
        // Unlike most delegates, a missing child is not rebuilt here; the path is simply not
        // loaded.
        if (view != null) {
            view.load(drawPath);
        }
    }

    @Override
    public void setBeginIndex(int size) {
        this.getView().setBeginIndex(size);
    }

    @Override
    public void refresh() {
        this.getView().refresh();
    }

    @Override
    public void pause() {
        this.getView().pause();
    }

    @Override
    public void resume() {
        this.getView().resume();
    }

    @Override
    public void release() {
        this.getView().release();
    }

    @Override
    public void flush() {
        this.getView().flush();
    }

    @Override
    public void saveState() {
        this.getView().saveState();
    }

    @Override
    public void scrollTo(int width, int height, boolean useAnim) {
        this.getView().scrollTo(width, height, useAnim);
    }

    @Override
    public void insertText(String string, int type) {
        this.getView().insertText(string, type);
    }

    @Override
    public void clearAll() {
        this.getView().clearAll();
    }

    @Override
    public void updateText(String str, int itemCode) {
        this.getView().updateText(str, itemCode);
    }

    @Override
    public int findIndex(String str, int currentIndex) {
        return this.getView().findIndex(str, currentIndex);
    }

    @Override
    public void setText(String drawPath, int x) {
        this.getView().setText(drawPath, x);
    }

    @Override
    public void invalidateCache() {
        this.getView().invalidateCache();
    }

    @Override
    public int getStrokeCount() {
        return this.getView().getStrokeCount();
    }

    @Override
    public Bitmap getBitmap() {
        return this.getView().getBitmap();
    }

    @Override
    public int getDrawBeginIndex() {
        return this.getView().getDrawBeginIndex();
    }

    @Override
    public synchronized Bitmap getGrafficBitmap() {
        // Returns null when there is no child, instead of rebuilding it.
        if (view != null) {
            return view.getGrafficBitmap();
        }
        return null;
    }

    @Override
    public synchronized Rect getGrafficRange() {
        if (view != null) {
            return view.getGrafficRange();
        }
        // With no child, an empty Rect is returned rather than null.
        return new Rect();
    }

    @Override
    public GraffitiPresenter getGraffitiPresentor() {
        return this.getView().getGraffitiPresentor();
    }

    @Override
    public boolean getIsFirstLoad() {
        return this.getView().getIsFirstLoad();
    }

    @Override
    public int getMaxGraffitHeight() {
        return this.getView().getMaxGraffitHeight();
    }

    @Override
    public Paint getPaint() {
        return this.getView().getPaint();
    }

    @Override
    public PaintInfo getPaintInfo() {
        return this.getView().getPaintInfo();
    }

    @Override
    public float getPaintStroke() {
        return this.getView().getPaintStroke();
    }

    @Override
    public int getPaintType() {
        return this.getView().getPaintType();
    }

    @Override
    public LinkedList<StrokeItem> getRedoList() {
        return this.getView().getRedoList();
    }

    @Override
    public long getUpTime() {
        return this.getView().getUpTime();
    }

    /**
     * Get a valid View object, both HandWritingView and HnGraffitiView inherit from the View class
     *
     * @return T    Target View Object
     */
    public synchronized T getView() {
        // A missing child is logged and rebuilt through ensureView; both methods lock this layout,
        // so two threads cannot each add a child.
        if (view == null) {
            AppLogger.error("HandWritingLayout", "view init fail and renew");
            ensureView();
        }
        return view;
    }

    public ViewType getViewType() {
        // The decision is cached, so later changes in engine availability do not switch the child
        // type.
        if (viewType != ViewType.NONE) {
            return viewType;
        }
        // Example: HandWritingView supported but no paint engine available gives HnViewV1.
        if (HandWritingView.isSupported() && HnEngineFactory.checkPaintEngineAvailable()) {
            viewType = ViewType.HnViewV2;
        } else {
            viewType = ViewType.HnViewV1;
        }
        return viewType;
    }

    @Override
    public int getVisibleScrollY() {
        return this.getView().getVisibleScrollY();
    }

    @Override
    public int getLineCount() {
        return this.getView().getLineCount();
    }

    @Override
    public void commit() {
        this.getView().commit();
    }

    @SuppressWarnings("unchecked")
    private synchronized void ensureView() {
        // Once a child exists, later calls from the constructors, inflation or getView add
        // nothing.
        if (view != null) {
            return;
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (getViewType() == ViewType.HnViewV2) {
            handWritingView = new HandWritingView(getContext(), null);
            this.addView(handWritingView, layoutParams);
            // T has to be a type that both child classes satisfy; the cast is unchecked under
            // erasure, so a mismatch fails only where the value is later used as T.
            view = (T) handWritingView;
        } else {
            mView = new HnGraffitiView(getContext(), null);
            this.addView(mView, layoutParams);
            view = (T) mView;
        }
    }

    @Override
    public void invalidate() {
        // Both possible children are checked for null, since only one is ever created, and
        // invalidated before the layout itself.
        invalidateViews();
        super.invalidate();
    }

    private synchronized void invalidateViews() {
        if (handWritingView != null) {
            handWritingView.invalidate();
        }
        if (mView != null) {
            mView.invalidate();
        }
    }

    @Override
    public boolean isEmpty() {
        return this.getView().isEmpty();
    }

    @Override
    public boolean isLoaded() {
        return this.getView().isLoaded();
    }

    @Override
    public void setEditable(boolean editable) {
        // Entering edit state makes the layout visible first; setMode does the same, while
        // setDrawBitmapParams hides it.
        this.setVisibility(VISIBLE);
        this.getView().setEditable(editable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener on detach means fireStylusTouch does nothing until a listener is
        // set again.
        stylusTouchListener = null;
    }

    @Override
    protected void onFinishInflate() {
        // The child is built before super.onFinishInflate, so it is present when inflation
        // completes.
        ensureView();
        super.onFinishInflate();
    }

    @Override
    public synchronized void onFocusChanged(long strokeId) {
        // Skipped, not rebuilt, when there is no child.
        if (view != null) {
            view.onFocusChanged(strokeId);
        }
    }

    @Override
    public void redo() {
        this.getView().redo();
    }

    @Override
    public void setBackGroundPageBottom(BackgroundPageBottomCallback callback) {
        this.getView().setBackGroundPageBottom(callback);
    }

    @Override
    public void setContentView(NotePadRecyclerLayout contentView) {
        this.getView().setContentView(contentView);
    }

    @Override
    public void setDrawBitmapParams(long[] value) {
        // The layout is hidden whenever bitmap draw parameters are set; setMode or setEditable
        // makes it visible again.
        this.setVisibility(GONE);
        this.getView().setDrawBitmapParams(value);
    }

    @Override
    public void setEraseStroke(int radius) {
        this.getView().setEraseStroke(radius);
    }

    @Override
    public void setGraffitiPresentor(GraffitiPresenter presentor) {
        this.getView().setGraffitiPresentor(presentor);
    }

    @Override
    public void setIsChanged(boolean isChanged) {
        this.getView().setIsChanged(isChanged);
    }

    @Override
    public void setMode(int mode) {
        this.setVisibility(VISIBLE);
        this.getView().setMode(mode);
    }

    @Override
    public void setOnPaintDraw(OnPaintDrawListener onPaintDrawListener) {
        this.getView().setOnPaintDraw(onPaintDrawListener);
    }

    @Override
    public void setPaint(int value) {
        this.getView().setPaint(value);
    }

    @Override
    public void setPaintColor(int color) {
        this.getView().setPaintColor(color);
    }

    @Override
    public void setPaintStroke(float width) {
        this.getView().setPaintStroke(width);
    }

    /**
     * setStylusTouchListener
     *
     * @param l StylusTouchListener Object
     */
    @Override
    public void setStylusTouchListener(StylusTouchListener l) {
        // Only stored here and not passed to the child; fireStylusTouch is what invokes it.
        stylusTouchListener = l;
    }

    @Override
    public void setSupportFinger(boolean supportFinger) {
        this.getView().setSupportFinger(supportFinger);
    }

    @Override
    public void setUndoRedoTaskManager(UndoRedoTaskManager undoRedoTaskManager) {
        this.getView().setUndoRedoTaskManager(undoRedoTaskManager);
    }

    public void setViewVisibility(int visibility) {
        this.setVisibility(visibility);
    }

    @Override
    public void undo() {
        this.getView().undo();
    }

    /**
     * fireStylusTouch call back when touch of stylus
     */
    public void fireStylusTouch() {
        // Does nothing when no listener is set or after detach has cleared it.
        if (stylusTouchListener != null) {
            stylusTouchListener.onStylusTouch();
        }
    }

    public interface StylusTouchListener {
        void onStylusTouch();
    }

    @Override
    public void clearSelection() {
        getView().clearSelection();
    }

    @Override
    public void selectItem(int position, boolean selected) {
        getView().selectItem(position, selected);
    }

    @Override
    public String convertToText(CharSequence sequence) {
        return getView().convertToText(sequence);
    }

    @Override
    public void setInteractive(boolean interactive) {
        getView().setInteractive(interactive);
    }
}
