/*
 * Frame layout that hosts one annotation view and forwards each GraffitiViewApi call to it. On
 * construction it picks the V2 HandWritingView when the stylus feature and paint engine are
 * available, and the V1 HnGraffitiView otherwise; it adds the chosen view full size and keeps it
 * as view. getView rebuilds the child if it is still null. Some calls also change this layout's
 * own visibility: setMode and setDrawingEnabled make it visible, while setDrawBitmapParams hides
 * it. Access to view goes through synchronized methods, so creation and reads see a single
 * instance.
 */
package com.hihonor.notepad.handwriting.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.handwriting.StrokeRecord;
import com.hihonor.notepad.handwriting.presentor.GraffitiPresenter;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;
import logging2.NotePadLog;
import ui.graffiti.BackgroundPage;
import ui.graffiti.GraffitiCallback;
import visionmodel.Range2;

import java.util.LinkedList;

/**
 * 标注主界面
 */
public class HandWritingLayout<T extends GraffitiViewApi> extends FrameLayout implements GraffitiViewApi {

    /**
     * Cached result of getViewType; NONE means the check has not run yet.
     */
    private ViewType viewType = ViewType.NONE;

    /**
     * Taken from this view during field initialisation, which runs after the FrameLayout
     * constructor inside the three-argument constructor. If it is null, initView creates no child.
     */
    private Context context = CommonUtils2.getContextOfView(this);

    /**
     * V2标注页面
     */
    private HandWritingView handWritingView = null;

    /**
     * V1标注页面
     */
    public HnGraffitiView graffitiView = null;

    /**
     * The child that receives every forwarded call: either handWritingView or graffitiView, cast
     * to T.
     */
    private T view = null;

    private int mode;

    private StylusTouchListener stylusTouchListener;

    private BackgroundStyleAdapter gridLineAdapter;





    public enum ViewType {
        NONE,
        HnViewV1,
        HnViewV2,
    }

    public interface LineCallback {

    }

    public interface StylusTouchListener {

    }

    public HandWritingLayout(Context context) {
        // Each constructor chains to the three-argument one, which already calls initView. The
        // repeated calls return early because view is set by then.
        this(context, null);
        initView();
    }

    public HandWritingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView();
    }

    public HandWritingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private synchronized void initView() {
        // 防止View重复初始化 如果view不为null代表已经初始化了
        if (view != null) {
            return;
        }
        // Without a context the method leaves view null, so later getView calls log and try again.
        if (context == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // The choice goes through getViewType, whose cached result fixes the type for this layout.
        if (getViewType() == ViewType.HnViewV2) {
            handWritingView = new HandWritingView(context, null);
            addView(handWritingView, lp);
            view = (T) handWritingView;
        } else {
            graffitiView = new HnGraffitiView(context, null);
            addView(graffitiView, lp);
            view = (T) graffitiView;
        }
    }

    /**
     * Whichever child was created is invalidated; the other field is null.
     */
    private synchronized void invalidateChildren() {
        if (handWritingView != null) {
            handWritingView.invalidate();
        }

        if (graffitiView != null) {
            graffitiView.invalidate();
        }
    }

    @Override
    public void applyStrokeIndex(int strokeIndex, boolean isSave) {
        getView().applyStrokeIndex(strokeIndex, isSave);
    }

    @Override
    public void resetView() {
        getView().resetView();
    }

    @Override
    public int getGraffitiIndex(String ownerId, int hnPageIndex) {
        return getView().getGraffitiIndex(ownerId, hnPageIndex);
    }

    @Override
    public int calcGraffitiBottomMostPosInLogic() {
        return getView().calcGraffitiBottomMostPosInLogic();
    }

    @Override
    public void setShowLasso(boolean isShowLasso) {
        getView().setShowLasso(isShowLasso);
    }

    @Override
    public void drawGraffitiRange(int start, int end, boolean clearPlayStatus) {
        getView().drawGraffitiRange(start, end, clearPlayStatus);
    }

    @Override
    public void clearTouchState() {
        getView().clearTouchState();
    }

    @Override
    public void finishLasso() {
        getView().finishLasso();
    }

    @Override
    public void setDrawingEnabled(boolean enable) {
        // Visibility is set back to VISIBLE because setDrawBitmapParams sets it to GONE.
        setVisibility(VISIBLE);
        getView().setDrawingEnabled(enable);
    }

    @Override
    public Bitmap getBitmap() {
        return getView().getBitmap();
    }

    @Override
    public int getDrawBeginIndex() {
        return getView().getDrawBeginIndex();
    }

    /**
     * Unlike most methods here, this one, getGrafficRange and onFocusChanged do not rebuild the
     * child. With no view they return null, return an empty Rect, or do nothing.
     */
    @Override
    public Bitmap getGrafficBitmap() {
        T current;
        synchronized (this) {
            if (view == null) {
                return null;
            }
            current = view;
            return current.getGrafficBitmap();
        }
    }

    @Override
    public synchronized Rect getGrafficRange() {
        if (view != null) {
            T current = view;
            return current.getGrafficRange();
        }
        return new Rect();
    }

    @Override
    public GraffitiPresenter getGraffitiPresentor() {
        return getView().getGraffitiPresentor();
    }

    public BackgroundStyleAdapter getGridLineAdapter() {
        return gridLineAdapter;
    }

    @Override
    public boolean getIsFirstLoad() {
        return getView().getIsFirstLoad();
    }

    @Override
    public int getMaxGraffitiHeight() {
        return getView().getMaxGraffitiHeight();
    }

    @Override
    public Paint getPaint() {
        return getView().getPaint();
    }

    @Override
    public Range2 getPaintInfo() {
        return getView().getPaintInfo();
    }

    @Override
    public float getPaintStroke() {
        return getView().getPaintStroke();
    }

    @Override
    public int getPaintType() {
        return getView().getPaintType();
    }

    @Override
    public LinkedList<StrokeRecord> getRedoList() {
        return getView().getRedoList();
    }

    @Override
    public long getUpTime() {
        return getView().getUpTime();
    }

    /**
     * Recovery path: if construction could not build the child, this logs and retries. The result
     * can still be null when there is no context.
     */
    public synchronized T getView() {
        if (view == null) {
            NotePadLog.error("HandWritingLayout", "view init fail and renew");
            initView();
        }
        return view;
    }

    /**
     * The first call decides the type from the stylus feature and paint engine checks and caches
     * it; later calls return the cached value.
     */
    public ViewType getViewType() {
        if (viewType != ViewType.NONE) {
            return viewType;
        }
        if (HandWritingView.isStylusFeatureExist() && HnEngineFactory.checkPaintEngineAvailable()) {
            viewType = ViewType.HnViewV2;
        } else {
            viewType = ViewType.HnViewV1;
        }
        return viewType;
    }

    @Override
    public int getVisibleScrollY() {
        return getView().getVisibleScrollY();
    }

    @Override
    public int getGraffitiCount() {
        return getView().getGraffitiCount();
    }

    @Override
    public void updateGraffiti() {
        getView().updateGraffiti();
    }

    @Override
    public boolean hasGraffiti() {
        return getView().hasGraffiti();
    }

    @Override
    public void invalidate() {
        // The children are invalidated along with the layout, so both the frame and the strokes
        // redraw.
        invalidateChildren();
        super.invalidate();
    }

    @Override
    public boolean isChanged() {
        return getView().isChanged();
    }

    @Override
    public boolean isEmpty() {
        return getView().isEmpty();
    }

    @Override
    public void saveSetting(String key, int value) {
        getView().saveSetting(key, value);
    }

    @Override
    public void recycle() {
        getView().recycle();
    }

    @Override
    public void clearGraffiti() {
        getView().clearGraffiti();
    }

    @Override
    public void invalidateView() {
        getView().invalidateView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the listener on detach so this layout no longer holds it once off the window.
        stylusTouchListener = null;
    }

    @Override
    protected void onFinishInflate() {
        // Inflated layouts also get their child here; initView returns at once if a constructor
        // already made one.
        initView();
        super.onFinishInflate();
    }

    @Override
    public synchronized void onFocusChanged(long registerDeleteId) {
        if (view != null) {
            view.onFocusChanged(registerDeleteId);
        }
    }

    @Override
    public void refreshLassoPopwindow() {
        getView().refreshLassoPopwindow();
    }

    @Override
    public void removeGraffiti(String ownerId, int hnPageIndex) {
        getView().removeGraffiti(ownerId, hnPageIndex);
    }

    @Override
    public boolean saveGraffiti(String ownerId) {
        return getView().saveGraffiti(ownerId);
    }

    @Override
    public String saveListGraffitiView(CharSequence noteUuid) {
        return getView().saveListGraffitiView(noteUuid);
    }

    @Override
    public void setBackGroundPageBottom(BackgroundPage backgroundPage) {
        getView().setBackGroundPageBottom(backgroundPage);
    }

    @Override
    public void setContentView(HnGraffitiView.TouchDeleteListener listener) {
        getView().setContentView(listener);
    }

    @Override
    public void setDrawBitmapParams(long[] args) {
        // 标注层全部隐藏
        setVisibility(GONE);
        getView().setDrawBitmapParams(args);
    }


    @Override
    public void setEraseStroke(int value) {
        getView().setEraseStroke(value);
    }


    @Override
    public void setGraffitiPresentor(GraffitiPresenter presenter) {
        getView().setGraffitiPresentor(presenter);
    }

    @Override
    public void setIsChanged(boolean changed) {
        getView().setIsChanged(changed);
    }

    public void setLineCallback(LineCallback callback) {

    }

    @Override
    public void setMode(int mode) {
        // The mode is kept here as well as forwarded, and the layer is made visible first.
        this.mode = mode;
        setVisibility(VISIBLE);
        getView().setMode(mode);
    }

    @Override
    public void setOnPaintDraw(GraffitiCallback onPaintDraw) {
        getView().setOnPaintDraw(onPaintDraw);
    }

    @Override
    public void setOnStepChange(NoteWebViewManager.WvNoteManagerEventListener listener) {
        // getView can return null when no context was available, so the listener is passed on only
        // when a child exists.
        if (getView() != null) {
            getView().setOnStepChange(listener);
        }
    }

    @Override
    public void setPaint(int paintType) {
        getView().setPaint(paintType);
    }

    @Override
    public void setPaintColor(int color) {
        getView().setPaintColor(color);
    }

    @Override
    public void setPaintStroke(float paintStroke) {
        getView().setPaintStroke(paintStroke);
    }

    @Override
    public void setStylusTouchListener(StylusTouchListener listener) {
        // Stored on this layout only; it is not forwarded to the child.
        stylusTouchListener = listener;
    }

    @Override
    public void setSupportFinger(boolean supportFinger) {
        getView().setSupportFinger(supportFinger);
    }

    @Override
    public void setUndoRedoTaskManager(JsUndoRedoTaskManager jsUndoRedoTaskManager) {
        getView().setUndoRedoTaskManager(jsUndoRedoTaskManager);
    }

    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void notifyGraffitiState(String ownerId, int hnPageIndex) {
        getView().notifyGraffitiState(ownerId, hnPageIndex);
    }
}
