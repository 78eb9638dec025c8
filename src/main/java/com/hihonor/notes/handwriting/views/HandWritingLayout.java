/*
 * A FrameLayout that creates one drawing child and forwards the GraffitiController calls to it.
 * getViewType decides once, then caches, whether stylus support and the paint engine are present.
 * That choice makes initView add a HandWritingView (V2) or an HnGraffitiView (V1). Most forwards
 * go through getView(), which retries initView if no child exists yet; a few check the child first
 * and return 0, null or an empty Rect instead. The class also owns an optional occlusion image
 * placed in an outside container, sets up the background-line picker list, and decides when to
 * become visible. Initialization and several forwards synchronize on this instance.
 */
package com.hihonor.notes.handwriting.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.IPageAdapterListener;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.StrokeItem;
import com.hihonor.notes.handwriting.graffititool.FloatToolManager;
import com.hihonor.notes.handwriting.presentor.GraffitiPresentor;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;
import com.hihonor.notes.pdfviewer.view.ZoomRecyclerView;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import logging2.NotePadLog;
import model.TaskRecord;
import app.viewer.PdfViewCallback;
import viewer.BackgroundPageBottomListener;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 手写视图容器，将调用转发给实际的手写View
 */
public class HandWritingLayout<T extends GraffitiController> extends FrameLayout implements GraffitiController {
    /**
     * Created by setupBackgroundLines; stays null until that runs.
     */
    private BackgroundAdapter gridLineAdapter;
    private BackgroundLineListener lineCallback;

    private Context context;

    /**
     * The one active child as T, set once by initView. Only one of hnView and graffitiView is
     * non-null, matching the chosen view type.
     */
    private T view = null;
    public HandWritingView hnView = null;
    public HnGraffitiView graffitiView = null;
    /**
     * NONE means not yet decided; getViewType replaces it on first call and never re-evaluates.
     */
    private ViewType viewType = ViewType.NONE;
    private RenderFinishCallback renderFinishCallback;
    // 是否允许设置为可见
    private boolean allowedVisible = true;
    /**
     * Paired with occlusionContainer: the image lives in that outside container, not in this
     * layout, and both references are cleared together.
     */
    private HwImageView occlusionView;
    private FrameLayout occlusionContainer;

    private StylusTouchListener stylusTouchListener;

    private int mode;
    /**
     * Kept here and pushed to whichever child exists when set.
     */
    private boolean isNewHandWriteView = false;

    /**
     * Types used only for the child choice; NONE marks an undecided type.
     */
    public enum ViewType {
        NONE, HnViewV1, HnViewV2,
    }

    public interface RenderFinishCallback {
        /**
         * graffiti drawing view render finished callback function
         */
        void onRenderFinished();
    }

    public HandWritingLayout(Context context) {
        // Chains to the three-argument constructor, which already runs initView, so this second
        // call returns early once a child exists.
        this(context, null);
        initView();
    }


    public HandWritingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView();
    }

    public HandWritingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Child views are built from this context, not from the constructor argument. If it is
        // null, initView creates nothing and getView retries later.
        this.context = CommonUtils2.getContextOfView(this);
        initView();
    }
    /**
     * Returns at once when a child exists, so repeated calls from constructors, onFinishInflate
     * and getView add at most one child. The child fills the layout. Only the V2 child gets its
     * render-finished hook wired to renderFinishCallback.
     */
    private synchronized void initView() {
        if (view != null) {
            return;
        }
        if (this.context == null) {
            return;
        }
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        if (getViewType() == ViewType.HnViewV2) {
            hnView = new HandWritingView(this.context, null);
            hnView.setOnRenderFinishCallBack(this::notifyRenderFinished);
            addView(hnView, layoutParams);
            // Unchecked cast: T is assumed to be a type both child classes satisfy.
            view = (T) hnView;
        } else {
            graffitiView = new HnGraffitiView(this.context, null);
            addView(graffitiView, layoutParams);
            view = (T) graffitiView;
        }
    }

    /**
     * Redraws whichever child exists; called by setGraffitiLoaded and by the invalidate override.
     */
    private synchronized void invalidateChildren() {
        if (hnView != null) {
            hnView.invalidate();
        }
        if (graffitiView != null) {
            graffitiView.invalidate();
        }
    }

    /**
     * Told by the drawing child once its graffiti file is loaded; the children are drawn again so
     * the loaded strokes show.
     */
    public void setGraffitiLoaded(boolean loaded) {
        if (loaded) {
            invalidateChildren();
        }
    }

    /**
     * Does nothing when no callback is registered.
     */
    private void notifyRenderFinished() {
        if (renderFinishCallback != null) {
            renderFinishCallback.onRenderFinished();
        }
    }

    @Override
    public void addText(String text, int firstVisiblePosition, boolean isFocus, boolean isStartWith) {
        getView().addText(text,firstVisiblePosition,isFocus,isStartWith);
    }

    @Override
    public Bitmap getSnapshotBitmap(boolean blur) {
        if (view != null) {
            return view.getSnapshotBitmap(blur);
        }
        return null;
    }

    @Override
    public boolean isHandWriting() {
        return getView().isHandWriting();
    }

    @Override
    public Bitmap getPageBitmap(boolean isTouch, int itemPosition) {
        if (view != null) {
            return view.getPageBitmap(isTouch, itemPosition);
        }
        return null;
    }

    @Override
    public synchronized void onTextChanged(String text) {
        if (view != null) {
            view.onTextChanged(text);
        }
    }

    /**
     * Ignored when the image is null or one is already held. Inside the body, view means this
     * parameter, not the child field. A null container stores nothing. The image goes into the
     * given container at index, and that container is remembered for removeOcclusionView.
     */
    public void addOcclusionView(HwImageView view, FrameLayout frameLayout, int index, LayoutParams layoutParams) {
        if (view == null || occlusionView != null) {
            return;
        }
        if (frameLayout == null) return;
        logging2.NotePadLog.info("HandWritingLayout", "add occlusionview");
        this.occlusionView = view;
        this.occlusionContainer = frameLayout;
        frameLayout.addView(view, index, layoutParams);
    }

    /**
     * The image is removed only while attached and still a child of the recorded container, but
     * both references are cleared either way so a later addOcclusionView is accepted.
     */
    public void removeOcclusionView() {
        if (occlusionView != null && occlusionContainer != null) {
            logging2.NotePadLog.info("HandWritingLayout", "clear occlusionview");
            if (occlusionView.isAttachedToWindow() && occlusionView.getParent() == occlusionContainer) {
                occlusionContainer.removeView(occlusionView);
            }
            occlusionView = null;
            occlusionContainer = null;
        }
    }

    /**
     * Works only with the V2 child; returns false under V1.
     */
    public boolean selectBitmap(Bitmap bitmap) {
        if (hnView == null) return false;
        return hnView.getSelectBitmap(bitmap);
    }

    public boolean hasOcclusionView() {
        return occlusionView != null;
    }

    /**
     * The passed layout must contain R.id.backline_src, or recyclerView is null and
     * setLayoutManager throws. The list scrolls horizontally.
     */
    public void setupBackgroundLines(View layout) {
        RecyclerView recyclerView = layout.findViewById(R.id.backline_src);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Seven entries, all null; the click handler reports only indices 0 to 6.
        List<String> test = Arrays.asList(null, null, null, null, null, null, null);
        gridLineAdapter = new BackgroundAdapter(getContext(), test);
        recyclerView.setAdapter(gridLineAdapter);

        gridLineAdapter.setOnRecyclerViewItemClickListener(new BackgroundAdapter.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                // The host is told first, then the selection is updated and the whole list rebinds
                // to show it.
                if (lineCallback != null) {
                    lineCallback.changeBackgroundLine(index);
                }
                gridLineAdapter.setSelectedIndex(index);
                gridLineAdapter.notifyDataSetChanged();
                if (index >= 0 && index <= 6) {
                    NotePadReporter.reportBackgroundGrid(getContext(), 1, index);
                }
            }
        });
    }

    /**
     * Forwarded to the stylus listener, which onDetachedFromWindow clears; a no-op while none is
     * set.
     */
    public void notifyStylusTouch(boolean enableScroll) {
        if (stylusTouchListener != null) {
            stylusTouchListener.onStylusTouch(enableScroll);
        }
    }

    public void refreshSelectLine() {
        if (lineCallback != null) {
            lineCallback.refreshSelectLineIndex();
        }
    }

    @Override
    public void setEditable(int i, boolean isEditable) {
        getView().setEditable(i, isEditable);
    }

    @Override
    public void onViewReset() {
        getView().onViewReset();
    }

    @Override
    public int findGraffitiIndex(String graffPath, int currentItem) {
        return getView().findGraffitiIndex(graffPath,currentItem);
    }

    @Override
    public int calcGraffitiBottomMostPosInLogic() {
        return getView().calcGraffitiBottomMostPosInLogic();
    }

    @Override
    public boolean checkColorPickerAvailable(Context context) {
        return getView().checkColorPickerAvailable(context);
    }

    @Override
    public void clearAll() {
        getView().clearAll();
    }

    @Override
    public void onEditModeChanged(boolean isEdit) {
        getView().onEditModeChanged(isEdit);
    }

    @Override
    public void destroy() {
        getView().destroy();
    }

    @Override
    public void moveGraffiti(int pageItem, int scrollBarY, boolean smoothToTop) {
        getView().moveGraffiti(pageItem,scrollBarY,smoothToTop);
    }

    @Override
    public void onPrepareDraw() {
        getView().onPrepareDraw();
    }

    @Override
    public void finishLasso() {
        getView().finishLasso();
    }

    @Override
    public void setSelectable(boolean isSelectable) {
        if (allowedVisible) {
           // Selecting becomes visible unless setIsAllowedVisible(false) was called, undoing the
           // GONE set by setDrawBitmapParams.
           setVisibility(View.VISIBLE);
        }
        getView().setSelectable(isSelectable);
    }

    @Override
    public Bitmap getBitmap() {
        return getView().getBitmap();
    }


    @Override
    public int getCurrentHandWriteBottom() {
        if (view == null) {
            return 0;
        }
        return view.getCurrentHandWriteBottom();
    }

    @Override
    public int getCurrentHandWriteTop() {
        if (view == null) {
            return 0;
        }
        return view.getCurrentHandWriteTop();
    }

    @Override
    public int getDrawBeginIndex() {
        return getView().getDrawBeginIndex();
    }

    @Override
    public float getEntFileSize() {
        return getView().getEntFileSize();
    }

    @Override
    public Bitmap getGrafficBitmap() {
        // Same guard as a synchronized method; returns null without building a child.
        synchronized (this) {
            if (view == null) {
                return null;
            }
            return view.getGrafficBitmap();
        }
    }

    @Override
    public synchronized Rect getGrafficRange() {
        if (view != null) {
            return view.getGrafficRange();
        }
        // An empty Rect instead of null when there is no child.
        return new Rect();

    }

    /**
     * Always the blurred snapshot; null when no child exists.
     */
    public Bitmap getGraffitiBitmap() {
        return this.getSnapshotBitmap(true);
    }

    @Override
    public GraffitiPresentor getGraffitiPresentor() {
        return getView().getGraffitiPresentor();
    }

    public BackgroundAdapter getGridLineAdapter() {
        return this.gridLineAdapter;
    }

    public HandWritingView getHnView() {
        return this.hnView;
    }

    @Override
    public boolean getIsFirstLoad() {
        return getView().getIsFirstLoad();
    }

    @Override
    public boolean isLoaded() {
        return getView().isLoaded();
    }

    public boolean getIsNewHandWriteView() {
        return this.isNewHandWriteView;
    }

    @Override
    public int getMaxGraffitiHeight() {
        return getView().getMaxGraffitiHeight();
    }

    @Override
    public int getNeedHeight() {
        if (view != null) {
            return view.getNeedHeight();
        }
        return 0;
    }

    public RenderFinishCallback getOnGraffitiRenderFinishCallBack() {
        return this.renderFinishCallback;
    }

    @Override
    public Paint getPaint() {
        return getView().getPaint();
    }

    @Override
    public TaskRecord getPaintInfo() {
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
    public ZoomRecyclerView getPdfRecyclerView() {
        return getView().getPdfRecyclerView();
    }

    @Override
    public LinkedList<StrokeItem> getRedoList() {
        return getView().getRedoList();
    }

    /**
     * Null under V1, where hnView is never created.
     */
    public PointF getSelectBitmapSize() {
        if (hnView == null) return null;
        return hnView.getSelectBitmapSize();
    }

    public void resetTransferState() {
        if (hnView != null) {
            hnView.resetTransferState();
        }
    }

    @Override
    public long getUpTime() {
        return getView().getUpTime();
    }

    /**
     * Retries initialization when the child is missing. It still returns null if the context was
     * null, and callers that chain a call onto the result then throw NullPointerException.
     */
    public synchronized T getView() {
        if (view == null) {
            NotePadLog.error("HandWritingLayout", "view init fail and renew");
            initView();
        }
        return view;
    }

    public ViewType getViewType() {
        if (this.viewType != ViewType.NONE) {
            return this.viewType;
        }
        // Both checks must pass for V2; otherwise V1 is chosen and cached, for example on a device
        // without the stylus feature.
        boolean enableStylus = HandWritingView.isStylusFeatureExist() && HnEngineFactory.checkPaintEngineAvailable();
        if (enableStylus) {
            this.viewType = ViewType.HnViewV2;
        } else {
            this.viewType = ViewType.HnViewV1;
        }
        return this.viewType;
    }

    @Override
    public int getVisibleScrollY() {
        return getView().getVisibleScrollY();
    }

    @Override
    public int getPageCount() {
        return getView().getPageCount();
    }

    @Override
    public void onDetach() {
        getView().onDetach();
    }

    /**
     * Children are redrawn before this layout, so callers invalidating the container also refresh
     * the drawing child.
     */
    @Override
    public void invalidate() {
        this.invalidateChildren();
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
    public void setPageText(String path, int pos) {
        getView().setPageText(path, pos);
    }

    @Override
    public boolean isShowingLimit() {
        return getView().isShowingLimit();
    }

    @Override
    public void onPause() {
        getView().onPause();
    }

    @Override
    public void refreshView() {
        getView().refreshView();
    }

    @Override
    public void onResume() {
        getView().onResume();
    }

    @Override
    public void setCurrentPage(int currPage) {
        if (view != null) {
            view.setCurrentPage(currPage);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stylusTouchListener = null;
        removeOcclusionView();
    }

    @Override
    protected void onFinishInflate() {
        // Creates the child before the superclass finishes inflation, in case the constructors had
        // no context.
        initView();
        super.onFinishInflate();
    }

    @Override
    public synchronized void onFocusChanged(long time) {
        if (view != null) {
            view.onFocusChanged(time);
        }
    }

    @Override
    public void pauseDrawing() {
        getView().pauseDrawing();
    }

    @Override
    public boolean isBlank() {
        return getView().isBlank();
    }

    @Override
    public boolean canRedo2() {
        return getView().canRedo2();
    }

    @Override
    public void redo() {
        getView().redo();
    }

    @Override
    public void refreshLassoPopwindow() {
        getView().refreshLassoPopwindow();
    }

    @Override
    public void resetData() {
        getView().resetData();
    }

    @Override
    public boolean saveGraffiti(String path) {
        return getView().saveGraffiti(path);

    }

    @Override
    public String saveListGraffitiView(CharSequence noteId) {
        return getView().saveListGraffitiView(noteId);
    }

    @Override
    public void setAnnotationBackground(String noShow) {
        getView().setAnnotationBackground(noShow);
    }

    @Override
    public void setAttachLimitedCallBack(AttachLimitedCallback attachLimitedCallBack) {
        getView().setAttachLimitedCallBack(attachLimitedCallBack);
    }

    @Override
    public void setBackGroundPageBottom(BackgroundPageBottomListener addImportAnnotationFailToast) {
        getView().setBackGroundPageBottom(addImportAnnotationFailToast);
    }

    @Override
    public void setDrawBitmapParams(long[] entity) {
        // Hidden before the child gets the parameters; a later setMode or setSelectable shows it
        // again if allowed.
        setVisibility(View.GONE);
        getView().setDrawBitmapParams(entity);
    }

    @Override
    public void setEraseStroke(int size) {
        getView().setEraseStroke(size);
    }

    /**
     * Goes to whichever child exists without creating one, so nothing happens before
     * initialization.
     */
    public void setFloatManager(FloatToolManager floatManager) {
        if (hnView != null) {
            hnView.setFloatManager(floatManager);
        } else if (graffitiView != null) {
            graffitiView.setFloatManager(floatManager);
        }
    }

    @Override
    public void setGraffitiPresentor(GraffitiPresentor mPresentor) {
        getView().setGraffitiPresentor(mPresentor);
    }

    @Override
    public void setIsAllowedVisible(boolean isAllowedVisible) {
        // Stored here to gate setMode and setSelectable, and forwarded so the child applies the
        // same rule.
        this.allowedVisible = isAllowedVisible;
        getView().setIsAllowedVisible(allowedVisible);
    }

    @Override
    public void setIsChanged(boolean changed) {
        getView().setIsChanged(changed);
    }

    public void setIsNewHandWriteView(boolean isNewHandWriteView) {
        this.isNewHandWriteView = isNewHandWriteView;
        // Stored even when no child exists yet; it is not pushed to a child created later.
        if (hnView != null) {
            hnView.setIsNewHandWriteView(isNewHandWriteView);
        } else if (graffitiView != null) {
            graffitiView.setIsNewHandWriteView(isNewHandWriteView);
        }
    }

    @Override
    public void setLimitShow(boolean noShow) {
        getView().setLimitShow(noShow);
    }

    public void setLineCallback(BackgroundLineListener mCallback) {
        // A null argument is ignored, so an existing callback cannot be cleared this way.
        if (mCallback != null) {
            this.lineCallback = mCallback;
        }
    }

    @Override
    public void setLoadedListener(LoadedListener noShow) {
        getView().setLoadedListener(noShow);
    }

    @Override
    public void setMode(int mode) {
        // Visibility is restored before the mode reaches the child, subject to allowedVisible.
        this.mode = mode;
        if (allowedVisible) {
            setVisibility(View.VISIBLE);
        }
        getView().setMode(mode);
    }


    @Override
    public void setNeedHeight(int i) {
        // Dropped silently when no child exists.
        if (view != null) {
            view.setNeedHeight(i);
        }
    }

    public void setOnGraffitiRenderFinishCallBack(RenderFinishCallback onRenderFinishCallBack) {
        this.renderFinishCallback = onRenderFinishCallBack;
    }

    @Override
    public void setOnPaintDraw(PdfViewCallback mCallback) {
        getView().setOnPaintDraw(mCallback);
    }

    @Override
    public void setOnStepChange(NoteWebViewManager.WvNoteManagerEventListener mCallback) {
        // Calls getView twice, which may retry initialization each time.
        if (getView() != null) {
            getView().setOnStepChange(mCallback);
        }
    }

    @Override
    public void setPageAdapterListener(IPageAdapterListener mListener) {
        getView().setPageAdapterListener(mListener);
    }

    @Override
    public void setPaint(int defaultType) {
        getView().setPaint(defaultType);
    }

    @Override
    public void setPaintColor(int color) {
        getView().setPaintColor(color);
    }

    @Override
    public void setPaintDarkMode(boolean isDarkPenColor) {
        getView().setPaintDarkMode(isDarkPenColor);
    }

    @Override
    public void setPaintStroke(float level) {
        getView().setPaintStroke(level);
    }

    @Override
    public void setPdfRecyclerView(ZoomRecyclerView mRecyclerView) {
        getView().setPdfRecyclerView(mRecyclerView);
    }

    @Override
    public void setStylusTouchListener(StylusTouchListener mCallBack) {
        // Kept here rather than forwarded; only notifyStylusTouch calls it, and detach clears it.
        this.stylusTouchListener = mCallBack;
    }

    @Override
    public void setSupportFinger(boolean isSupport) {
        getView().setSupportFinger(isSupport);
    }

    @Override
    public void setTouchListener(HiNoteScrollView.TouchListener touchListener) {
        getView().setTouchListener(touchListener);
    }

    @Override
    public void setUndoRedoTaskManager(JsUndoRedoTaskManager wvUndoRedoManager) {
        getView().setUndoRedoTaskManager(wvUndoRedoManager);
    }

    public void setViewVisibility(int visibility){
        setVisibility(visibility);
    }

    @Override
    public void showColorPicker(Handler noShow, boolean showPenAnim, int magic) {
        getView().showColorPicker(noShow,showPenAnim,magic);
    }

    @Override
    public void finishDrawing() {
        getView().finishDrawing();
    }

    @Override
    public void onScrollTo(int pos) {
        getView().onScrollTo(pos);
    }

    @Override
    public void undo() {
        getView().undo();
    }

    @Override
    public void onClearSelection() {
        getView().onClearSelection();
    }

    @Override
    public void insertText(String text, int offset, boolean isLF) {
        getView().insertText(text, offset, isLF);
    }

    @Override
    public synchronized void onPagesLoaded(List<String> paths) {
        if (view != null) {
            view.onPagesLoaded(paths);
        }
    }

    /**
     * Host hooks for stylus activity; notifyStylusTouch passes its flag to onStylusTouch.
     */
    public interface StylusTouchListener {
        void onStylusTouch(boolean isTouchEvent);

        void showTitle();
    }

    /**
     * Asked by the child whether attachment limits block more graffiti.
     */
    public interface AttachLimitedCallback {
        boolean isAttachLimitedForGraffiti();
    }

    /**
     * Host hooks for the background picker; changeBackgroundLine gets the tapped index, 0 to 6 in
     * the list built by setupBackgroundLines.
     */
    public interface BackgroundLineListener {
        void changeBackgroundLine(int index);

        void refreshSelectLineIndex();
    }
}
