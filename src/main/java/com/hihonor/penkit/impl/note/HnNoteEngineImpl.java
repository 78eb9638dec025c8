/*
 * Implements the note engine by tying together a page data manager, a note editor, a page view
 * adapter and a note view, plus a pen engine pool and an undo/redo task registered under the
 * engine uuid. The view side is built only by initNotePageView, so most view calls check for null
 * and do nothing before that call or after release. Undo and redo stop selection, ask the task
 * which page the step affects, and jump there if it is off screen. They then run the step after a
 * delay on the main thread. Release tears down the adapter, view, listeners and the manager
 * registrations keyed by the uuid.
 */
package com.hihonor.penkit.impl.note;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.core.IAttachManager;
import com.hihonor.featurelayer.sharedfeature.note.core.ICallBackManager;
import com.hihonor.featurelayer.sharedfeature.note.core.IPageDataManager;
import com.hihonor.featurelayer.sharedfeature.note.core.ISearchManager;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumReadingDirection;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumTurnPageMode;
import com.hihonor.featurelayer.sharedfeature.note.params.NoteParams;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.featurelayer.sharedfeature.note.utils.NotepadReporterManager;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnToolBoxView;
import com.hihonor.featurelayer.sharedfeature.note.view.IUndoRedoObserver;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.IBackgroundAdapter;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.penkit.impl.note.adapter.HnPageViewAdapter;
import com.hihonor.penkit.impl.note.editor.NoteEditor;
import com.hihonor.penkit.impl.note.manager.ElementAttachManager;
import com.hihonor.penkit.impl.note.manager.ElementEditManager;
import com.hihonor.penkit.impl.note.manager.HnPageDataManager;
import com.hihonor.penkit.impl.note.manager.HnPageSelectionManager;
import com.hihonor.penkit.impl.note.manager.NoteUndoRedoTaskManager;
import com.hihonor.penkit.impl.note.manager.ToolBoxManager;
import com.hihonor.penkit.impl.note.manager.ZoomManager;
import com.hihonor.penkit.impl.note.manager.clip.HnClipboardManager;
import com.hihonor.penkit.impl.note.utils.HnPenEnginePool;
import com.hihonor.penkit.impl.note.zoom.ZoomLayout;
import com.hihonor.penkit.impl.utils.Logger;
import com.hihonor.penkit.impl.utils.Utils;

import java.util.function.Consumer;

/**
 * HnNoteEngine实现类
 *
 */
public class HnNoteEngineImpl implements IHnNoteEngine {
    private static final String TAG = "HnNoteEngineImpl";
    /**
     * Keep-alive time handed to the pen engine pool; its unit is set by HnPenEnginePool.
     */
    private static final int DEFAULT_ALIVE_TIME = 30000;
    private static final int DEFAULT_POOL_SIZE = 6;
    private static final int DEFAULT_NON_POOL_SIZE = 2;
    /**
     * Pen engine pool owned by this engine and passed to each adapter built in initAdapter.
     */
    private final HnPenEnginePool sPool;
    private final String mEngineUuid;
    private final NoteEditor mNoteEditor;
    private final HnPageDataManager mDataManager;
    private final String mNoteWorkSpacePath;
    private final Context mContext;

    /**
     * Null until initNotePageView, and null again after release or releaseEngine.
     */
    private HnPageViewAdapter mAdapter;
    private HnNoteViewImpl mNoteView;
    private ICallBackManager mCallBackManager;
    private IBackgroundAdapter mBackgroundAdapter;
    private IPenColor mPenColorGetter;
    private ISearchManager mSearchManager;

    /**
     * Stored even before the view exists, so initAdapter can pass it to a later adapter.
     */
    private EnumNoteMode mNoteMode = EnumNoteMode.READ_ONLY;

    private static final int SHADOW_WIDTH_DP = 8;
    private static final float A4_SCALE = 2.58f;
    /**
     * Upper bound on page size, applied per axis in refreshPageLayout. The default of
     * Integer.MAX_VALUE on both axes leaves the data manager's size unchanged.
     */
    private Point mMaxPage = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

    /**
     * 阅读方向
     */
    private EnumReadingDirection mReadingDirection = EnumReadingDirection.TOP_TO_BOTTOM;
    /**
     * Main-looper handler for the delayed undo/redo steps; release clears its pending callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private HnNoteUndoRedoTask mHnNoteUndoRedoTask;

    public HnNoteEngineImpl(Context context, IPageDataManager iPageDataManager, NoteParams params) {
        mContext = context;
        mEngineUuid = params.getEngineUuid();
        mNoteWorkSpacePath = params.getWorkSpasePath();
        mDataManager = new HnPageDataManager(context, iPageDataManager, params);
        mNoteEditor = new NoteEditor(mContext, mEngineUuid, mDataManager);
        // The pool id is what remains of the engine uuid once every occurrence of the note id is
        // removed, parsed as an int. For example, uuid "note12" with note id "note" gives 12. A
        // non-numeric remainder makes parseInt throw NumberFormatException.
        String replace = mEngineUuid.replace(params.getNoteId(), "");
        int polid = Integer.parseInt(replace);

        sPool = new HnPenEnginePool(DEFAULT_POOL_SIZE, DEFAULT_ALIVE_TIME, context, polid);
        // The task obtained from the manager is cleared, so any history it holds is dropped when
        // an engine is constructed.
        mHnNoteUndoRedoTask =  NoteUndoRedoTaskManager.getInstance().registerTask(mEngineUuid);
        mHnNoteUndoRedoTask.clear();
        HnClipboardManager.getInstance().init(mContext);
    }

    /**
     * Runs through the data manager's notify listener, which is set in initNotePageView. It caps
     * the largest page size per axis, adds the shadow margin and converts dp to pixels. Then it
     * sets the zoom layout's maximum page size and zooms to minimum scale before refreshing the
     * page list.
     */
    private void refreshPageLayout() {
        Point size = mDataManager.getPageMaxSize();
        // A new Point is built so that calcPageShadow, which mutates its argument, leaves the
        // object returned by the data manager untouched.
        size = new Point(Math.min(size.x, mMaxPage.x), Math.min(size.y, mMaxPage.y));
        calcPageShadow(size);
        int widthPx = Utils.dipToPx(mContext, size.x);
        int heightPx = Utils.dipToPx(mContext, size.y);
        if (mNoteView != null && mAdapter != null) {
            ZoomLayout zoomLayout = mNoteView.getZoomLayout();
            zoomLayout.setMaxPageSize(new Point(widthPx, heightPx));
            zoomLayout.zoomToMinScale();
            RecyclerView pageRecyclerView = mNoteView.getPageRecyclerView();
            if (pageRecyclerView != null) {
                RecyclerView.Adapter adapter = pageRecyclerView.getAdapter();
                // Refreshes the adapter fully if it is already attached; otherwise it attaches
                // mAdapter to the list.
                if (adapter == mAdapter) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    pageRecyclerView.setAdapter(mAdapter);
                }
            }
        }
    }

    /**
     * Delayed half of redo. It checks canRedo again at run time rather than relying on the earlier
     * check.
     */
    private void performRedo() {
        if (canRedo()) {
            mHnNoteUndoRedoTask.redo();
        }
    }

    /**
     * Adds 40 dp (8 × 5) to both axes in place; for example, 600 × 800 becomes 640 × 840.
     */
    private void calcPageShadow(Point widthAndHeight) {
        widthAndHeight.x += SHADOW_WIDTH_DP * 5;
        widthAndHeight.y += SHADOW_WIDTH_DP * 5;
    }

    private void performUndo() {
        if (canUndo()) {
            mHnNoteUndoRedoTask.undo();
        }
    }

    private void initAdapter() {
        mAdapter = new HnPageViewAdapter(mContext, mEngineUuid, mDataManager, mHnNoteUndoRedoTask, sPool);
        mAdapter.setEnumNoteMode(mNoteMode);
        mAdapter.setDataManager(mDataManager);
        mAdapter.setCallBackManager(mCallBackManager);
        mAdapter.setBackgroundAdapter(mBackgroundAdapter);
        mAdapter.setSearchManager(mSearchManager);

        mHnNoteUndoRedoTask.setHnPageViewAdapter(mAdapter);
        if (mPenColorGetter != null) {
            mAdapter.setPenColorImpl(mPenColorGetter);
        }
    }

    /**
     * A missing adapter or page id counts as visible, so undo or redo then runs at once without
     * jumping.
     */
    private boolean isPageVisible(String currentOperatePageID) {
        Log.i(TAG, "isPageVisible mAdapter or currentOperatePage is null.");

        if (mAdapter == null || currentOperatePageID == null) {
            return true;
        }
        return mAdapter.isPageVisible(currentOperatePageID);
    }

    /**
     * Runs before releaseEngine inside release. releaseEngine therefore finds mAdapter null and
     * skips the adapter's releaseEngine call.
     */
    private void releaseAdapter() {
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
    }

    @Override
    public boolean canRedo() {
        return mHnNoteUndoRedoTask.isCanRedo();
    }

    @Override
    public boolean canUndo() {
        return mHnNoteUndoRedoTask.isCanUndo();
    }

    @Override
    public void changeGlobalParams(PageParams pageParams) {
        // Ignored until the view is built or after release. A new PageChangeOperator is created on
        // each call.
        if (mDataManager != null && mAdapter != null && mNoteView != null && pageParams != null) {
            PageChangeOperator operator = new PageChangeOperator(mDataManager, mAdapter, mNoteView);
            operator.changeGlobalParams(pageParams);
        }
    }

    @Override
    public void changePageParams(PageParams pageParams) {
        if (mDataManager != null && mAdapter != null && mNoteView != null && pageParams != null) {
            PageChangeOperator operator = new PageChangeOperator(mDataManager, mAdapter, mNoteView);
            operator.changePageParams(pageParams);
        }
    }

    @Override
    public void dynamicSetZoom(float zoom) {
        if (mNoteView != null) {
            mNoteView.dynamicSetZoom(zoom);
        }
    }

    @Override
    public void forceResetScale() {
        if (mNoteView != null) {
            mNoteView.forceResetScale();
        }
    }

    @Override
    public String getCurrentOperatePageID(int action) {
        // Undo passes action 0 and redo passes 1 to learn which page the next step touches.
        return mHnNoteUndoRedoTask.getCurrentOperatePageID(action);
    }

    @Override
    public INoteEditor getNoteEditor() {
        return mNoteEditor;
    }

    @Override
    public IHnToolBoxView initToolBox() {
        return null;
    }

    @Override
    public EnumNoteMode getNoteMode() {
        return mNoteMode;
    }

    @Override
    public String getPdfReadPosition() {
        return (mNoteView != null) ? mNoteView.getPdfReadPosition() : null;
    }

    /**
     * Must run before the view-dependent methods. It builds the adapter from the current mode,
     * callback manager, background adapter, search manager and pen colour getter, so those setters
     * reach this adapter only if called first. It registers the zoom layout under the uuid and
     * routes data changes to refreshPageLayout.
     */
    @Override
    public IHnNoteView initNotePageView() {
        Logger.i(TAG,"initNotePageView");
        initAdapter();
        mNoteEditor.setPageViewAdapter(mAdapter);
        mNoteView = new HnNoteViewImpl(mContext);
        mNoteView.setAdapter(mAdapter);
        mNoteView.setNoteId(mEngineUuid);
        ZoomLayout zoomLayout = mNoteView.getZoomLayout();
        ZoomManager.getInstance().registerZoomLayout(mEngineUuid, zoomLayout);
        mNoteEditor.setNoteView(mNoteView);

        mDataManager.setNotifyListener(() -> refreshPageLayout());
        return mNoteView;
    }

    /**
     * Stops element editing, maps the page id to its list position, and passes the view a callback
     * that refreshes the adapter's page numbers.
     */
    @Override
    public void jump(String pageId) {
        if (mNoteView != null) {
            ElementEditManager.getInstance().stopEditing(mEngineUuid);
            mNoteView.jumpToPage(mDataManager.getPositionByPageId(pageId), new Consumer() {
                @Override
                public void accept(Object o) {
                    if (mAdapter != null) {
                        mAdapter.refreshPagenum();
                    }
                }
            });
        }
    }

    @Override
    public void jumpToPageWithOffset(String pageId) {
        if (mNoteView != null) {
            mNoteView.jumpToPageWithOffset(pageId);
        }
    }

    @Override
    public void redo() {
        // Ends any active selection before history changes.
        HnPageSelectionManager.getInstance().stopSelecting(mEngineUuid, null);
        String currentOperatePageID = getCurrentOperatePageID(1);
        // An off-screen page is jumped to first, and performRedo runs 300 ms later on the main
        // looper; a visible page is redone immediately when canRedo allows.
        if (!isPageVisible(currentOperatePageID)) {
            this.jump(currentOperatePageID);
            this.mHandler.postDelayed(() -> performRedo(), 300L);
        } else if (this.canRedo()) {
            this.mHnNoteUndoRedoTask.redo();
        }
    }

    @Override
    public void refreshVisibleSize() {
        if (mNoteView != null) {
            ZoomLayout zoomLayout = mNoteView.getZoomLayout();
            zoomLayout.checkVisibleSize();
            zoomLayout.refreshVisibleSize();
        }
    }

    /**
     * Order: cancel pending delayed steps, release the adapter, then releaseEngine for the view,
     * editor listener and native data. Next come the unregistrations keyed by the uuid, and last
     * the data manager's thread resources.
     */
    @Override
    public void release() {
        Logger.i(TAG,"release");
        // Removes any pending performUndo or performRedo so neither runs after teardown.
        mHandler.removeCallbacksAndMessages(null);
        mCallBackManager = null;
        releaseAdapter();
        releaseEngine();
        ElementEditManager.getInstance().unRegisterEditingView(mEngineUuid);
        ElementEditManager.getInstance().unRegisterEditListener(mEngineUuid);
        ElementAttachManager.getInstance().unRegisterEditListener(mEngineUuid);
        ZoomManager.getInstance().unRegisterZoomLayout(mEngineUuid);
        NoteUndoRedoTaskManager.getInstance().unRegisterTask(mEngineUuid);
        if (mDataManager != null) {
            mDataManager.releaseThreadResource();
        }
    }

    /**
     * Can be called on its own. It drops view-side objects and native data resources but leaves
     * the uuid registrations and the undo/redo task in their managers.
     */
    @Override
    public void releaseEngine() {
        Logger.i(TAG,"releaseEngine");
        ToolBoxManager.getInstance().delObserver(mEngineUuid);
        if (mPenColorGetter != null) {
            mPenColorGetter = null;
        }
        if (mBackgroundAdapter != null) {
            mBackgroundAdapter = null;
        }
        if (mAdapter != null) {
            mAdapter.releaseEngine();
            mAdapter = null;
        }

        if (mNoteView != null) {
            mNoteView.releaseView();
            mNoteView = null;
        }
        if (mNoteEditor != null) {
            mNoteEditor.removeListener();
        }
        if (mDataManager != null) {
            mDataManager.releaseNativeResource();
        }
    }

    @Override
    public void setAttachManager(IAttachManager iAttachManager) {
        ElementAttachManager.getInstance().registerEditListener(mEngineUuid, iAttachManager);
    }

    /**
     * Read only in initAdapter, so a value set after initNotePageView does not reach the existing
     * adapter.
     */
    @Override
    public void setBackgroundAdapter(IBackgroundAdapter backgroundAdapter) {
        mBackgroundAdapter = backgroundAdapter;
    }

    /**
     * Like the background adapter, this reaches only an adapter built after the call; release sets
     * it back to null.
     */
    @Override
    public void setCallBackManager(ICallBackManager callBackManager) {
        mCallBackManager = callBackManager;
    }

    @Override
    public void setEraseMarkOnly(boolean eraseMarkOnly) {
        if (mAdapter != null) {
            mAdapter.setEraseMarkOnly(eraseMarkOnly);
        } else {
            Logger.i(TAG,"mAdapter is null");
        }
    }

    /**
     * Read only by refreshPageLayout, so it applies from the next data-change notification.
     */
    @Override
    public void setMaxPage(Point maxPage) {
        this.mMaxPage = maxPage;
    }

    /**
     * Forwarded to whichever of the adapter and view exist; it is kept for ones built later.
     */
    @Override
    public void setNoteMode(EnumNoteMode noteMode) {
        mNoteMode = noteMode;
        if (mAdapter != null) {
            mAdapter.setEnumNoteMode(noteMode);
        }
        if (mNoteView != null) {
            mNoteView.setEnumNoteMode(mNoteMode);
        }
    }

    @Override
    public void setPageDataManager(IPageDataManager iPageDataManager) {
        mDataManager.setPageDataManager(iPageDataManager);
    }

    @Override
    public void setPenColorGetter(IPenColor penColorGetter) {
        mPenColorGetter = penColorGetter;
    }

    @Override
    public void setReadingDirection(EnumReadingDirection readingDirection) {
        this.mReadingDirection = readingDirection;
    }

    @Override
    public void setRecognizeShapeEnable(boolean shapeEnable) {
        if (mAdapter != null) {
            mAdapter.setRecognizeShapeEnable(shapeEnable);
        } else {
            Logger.i(TAG,"mAdapter is null");
        }
    }

    /**
     * Pushed to the editor's page editor and any existing adapter at once, and stored for an
     * adapter built later.
     */
    @Override
    public void setSearchManager(ISearchManager searchManager) {
        mSearchManager = searchManager;
        if (mNoteEditor != null) {
            mNoteEditor.getPageEditor().setSearchManager(mSearchManager);
        }
        if (mAdapter != null) {
            mAdapter.setSearchManager(mSearchManager);
        }
    }

    /**
     * The reporter hears when the loader has finished a page's strokes.
     */
    @Override
    public void setReporterManager(NotepadReporterManager reporterManager) {
        // Forwarded to the data manager's page load helper, so only the loader holds it.
        mDataManager.getPageDataLoadHelper().setReporterManager(reporterManager);
    }

    @Override
    public void setUndoRedoObserver(IUndoRedoObserver undoRedoObserver) {
        this.mHnNoteUndoRedoTask.setUndoRedoObserver(undoRedoObserver);
    }

    @Override
    public void showSearchResult() {
        if (mAdapter != null) {
            mAdapter.showSearchResult();
        }
    }
    /**
     * Unlike the other view calls, this dereferences the view and adapter without a null check, so
     * it needs initNotePageView to have run with no release since. notifyDataSetChanged then
     * rebinds every page in the new mode.
     */
    @Override
    public void switchTurnPageMode(EnumTurnPageMode turnPageMode) {
        mNoteView.setTurnPageMode(turnPageMode);
        mAdapter.setEnumTurnPageMode(turnPageMode);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void undo() {
        // Mirrors redo, using action 0 and performUndo for the delayed path.
        HnPageSelectionManager.getInstance().stopSelecting(mEngineUuid, null);
        String currentOperatePageID = getCurrentOperatePageID(0);
        if (!isPageVisible(currentOperatePageID)) {
            this.jump(currentOperatePageID);
            this.mHandler.postDelayed(() -> performUndo(), 300L);
        } else if (this.canUndo()) {
            this.mHnNoteUndoRedoTask.undo();
        }
    }
}
