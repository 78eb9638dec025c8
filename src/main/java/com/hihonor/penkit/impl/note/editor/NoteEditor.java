/*
 * Implements the note editor interface by handing each request to a page view adapter (the bound
 * page views and their edit and element layers) and to a page data manager (page storage, change
 * tracking and saving). Page-level work (add, paste, delete, switch) ends element editing,
 * refreshes the adapter's page list, asks the manager to do the change, and then, in the manager's
 * callback, notifies the adapter and moves the note view to the page. Images are placed on a bound
 * page's edit layer, stored through the manager, and registered with the element editor. Copy and
 * paste share one lock: the copied page is held here until a later paste. The adapter and note
 * view are supplied after construction and must be set before most calls.
 */
package com.hihonor.penkit.impl.note.editor;

import android.content.Context;
import android.content.ClipData;
import android.graphics.Point;
import com.hihonor.featurelayer.sharedfeature.note.editor.GestureDeleteListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnDraftListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.penkit.impl.note.manager.clip.ClipDataFactory;
import com.hihonor.penkit.impl.note.manager.clip.HnClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.featurelayer.sharedfeature.note.editor.IElementEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.ILassoEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPagePasteListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISaveStatusListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.IToolBoxEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageDragListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.penkit.impl.note.HnNoteViewImpl;
import com.hihonor.penkit.impl.note.adapter.HnPageViewAdapter;
import com.hihonor.penkit.impl.note.data.BackgroundData;
import com.hihonor.penkit.impl.note.data.ElementData;
import com.hihonor.penkit.impl.note.data.EntData;
import com.hihonor.penkit.impl.note.data.ImageData;
import com.hihonor.penkit.impl.note.data.PageData;
import com.hihonor.penkit.impl.note.element.classify.ImageElement;
import com.hihonor.penkit.impl.note.manager.ElementEditManager;
import com.hihonor.penkit.impl.note.manager.HnPageDataManager;
import com.hihonor.penkit.impl.note.manager.NoteUndoRedoTaskManager;
import com.hihonor.penkit.impl.note.manager.ZoomManager;
import com.hihonor.penkit.impl.note.view.HnPageView;
import com.hihonor.penkit.impl.shader.PaletteCommonUtils;
import com.hihonor.penkit.impl.utils.DisplayUtils;
import com.hihonor.penkit.impl.utils.ImageUtil;
import com.hihonor.penkit.impl.utils.Logger;
import com.hihonor.penkit.impl.utils.ReporterTool;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * 笔记编辑控制器实现类
 *
 */
public class NoteEditor implements INoteEditor {
    private static final String TAG = "NoteEditor";
    /**
     * Number of images added from the toolbar before the stacking offset in addImage starts again
     * at zero.
     */
    private static final int MAX_IMAGES_FROM_BAR = 9;
    /**
     * Step, in dp, of the diagonal offset between images added from the toolbar; addImage scales
     * it by 2.58.
     */
    private static final int SEPARATOR_DIMEN = 8;
    private PageEditor mPageEditor;

    private ToolBoxEditor mToolBoxEditor;

    private LassoEditor mLassoEditor;

    private HnPageDataManager mPageDataManager;

    private HnPageViewAdapter mPageViewAdapter;

    private final ElementEditor mElementEditor;

    private HnNoteViewImpl mNoteView;

    /**
     * Page copied by copyPage and used by pastePage; it is replaced under copyPasteLock and
     * cleared when that page is deleted.
     */
    private PageData mCopyPage;

    private Context mContext;

    private String mNoteId;

    /**
     * Taken by copyPage and also given to the manager's pastePage, so building a copy and pasting
     * it are guarded by the same lock.
     */
    private final Object copyPasteLock = new Object();

    /**
     * 构造函数
     */
    public NoteEditor(Context context, String noteId, HnPageDataManager pageDataManager) {
        // The adapter is not set here; setPageViewAdapter must run before any method that uses
        // mPageViewAdapter, most of which do not check it for null.
        mNoteId = noteId;
        mPageDataManager = pageDataManager;
        mElementEditor = new ElementEditor(noteId);
        mPageEditor = new PageEditor(context, mPageDataManager);
        mToolBoxEditor = new ToolBoxEditor(noteId);
        mContext = context;
        mLassoEditor = new LassoEditor(noteId);
    }

    @Override
    public IElementEditor getElementEditor() {
        return mElementEditor;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Reports a change when a page was deleted, when an element on some page is still being
     * edited, or when any page is marked changed; false before a manager is given.
     */
    @Override
    public boolean isChanged() {
        if (mPageDataManager != null) {
            String curElementPageId = ElementEditManager.getInstance().getElementEditingPageId(mNoteId);
            return mPageDataManager.isHasDeletePageData()
                    || !TextUtils.isEmpty(curElementPageId)
                    || mPageDataManager.getChangedPageId().size() > 0;
        }
        return false;
    }

    @Override
    public boolean isPageChanged(String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return false;
        }
        if (mPageDataManager != null) {
            return mPageDataManager.getChangedPageId().contains(pageId);
        }
        return false;
    }

    @Override
    public boolean isPageLoadFinished(String pageId) {
        if (mPageViewAdapter != null) {
            return mPageViewAdapter.isPageLoadFinished(pageId);
        }

        return false;
    }

    @Override
    public Set<String> getChangedPages() {
        // Logs a fixed marker string with each call.
        Log.d(TAG, "getChangedPages: 120801102 version");
        if (mPageDataManager != null) {
            return mPageDataManager.getChangedPageId();
        }
        // Without a manager, an empty set is returned rather than null.
        return new ArraySet<>();
    }

    @Override
    public boolean save(boolean isAutoSave) {
        // A manual save first marks the page under element editing as changed and ends the
        // editing, so that page is part of the save; an auto save leaves editing open.
        if (!isAutoSave) {
            String curElementPageId = ElementEditManager.getInstance().getElementEditingPageId(mNoteId);
            if (!TextUtils.isEmpty(curElementPageId)) {
                mPageDataManager.setPageChangedState(curElementPageId, true);
            }
            ElementEditManager.getInstance().stopEditing(mNoteId);
        }

        // The adapter's page list and the start-page thumbnail are refreshed before the manager
        // writes the data; the result is true whatever the save does.
        mPageViewAdapter.updatePageDataList();
        mPageViewAdapter.updateStartPageThumbnail();
        mPageDataManager.savePageData(null);
        return true;
    }

    @Override
    public void finishSave() {
    }

    @Override
    public void notifyDataSetChanged() {
        mPageDataManager.refreshAllPageOnAsync();
    }

    @Override
    public void clearStartPageThumbnail() {
        if (mPageDataManager != null) {
            mPageDataManager.clearStartPageThumbnail();
        }
    }

    @Override
    public void clearStartPageContentRange() {
        if (mPageDataManager != null) {
            mPageDataManager.clearStartPageContentRange();
        }
    }

    @Override
    public Rect getStartPageContentRange() {
        if (mPageDataManager != null) {
            return mPageDataManager.getStartPageContentRange();
        }
        return null;
    }

    @Override
    public Bitmap getStartPageThumbnail() {
        if (mPageDataManager != null) {
            return mPageDataManager.getStartPageThumbnail();
        }
        return null;
    }

    @Override
    public Bitmap getThumbnail(String pageId, RectF contentRange, Bitmap thumbnail) {
        // The page editor draws into the caller's bitmap, and that same bitmap is returned; an
        // unknown page id returns it untouched.
        PageData pageData = mPageViewAdapter.getCurrentPageData(pageId);
        if (pageData == null) {
            return thumbnail;
        }
        mPageEditor.getThumbnail(pageData, contentRange, thumbnail);
        return thumbnail;
    }

    @Override
    public void setSelectPage(int pageIndex) {
        if (mPageViewAdapter != null) {
            mPageViewAdapter.setSelectPosition(pageIndex);
        }
    }

    @Override
    public void setDragListener(OnImageDragListener dragListener) {
        mPageViewAdapter.setDragListener(dragListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return mPageViewAdapter.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void setSaveStatusListener(ISaveStatusListener statusListener) {
        mPageDataManager.setPageDataSavedListener(statusListener);
    }

    @Override
    public void addImageToPage(Uri imageUri, String pageId, float location_X, float location_Y) {
        // The image is decoded at full size from the file path of the uri; a missing page holder
        // or uri is reported with code 4, and a bitmap that fails to decode with code 3.
        HnPageViewAdapter.ViewHolder holder = mPageViewAdapter.getBindingViewHolderById(pageId);
        if (holder == null || imageUri == null) {
            ReporterTool.reportInputElementsError(4, null);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
        if (bitmap == null || bitmap.isRecycled()) {
            ReporterTool.reportInputElementsError(3, null);
            return;
        }
        // The bitmap is shown on the page's edit layer first, then the file is stored through the
        // manager and the stored data is paired with the bitmap in the element editor.
        holder.getEditModeLayer()
            .addView(location_X, location_Y, bitmap);
        // 保存图片
        ImageData imageData = mPageDataManager.saveImage(imageUri);
        mElementEditor.addImage(bitmap, imageData);
    }
    @Override
    public void addImageElement(Uri imageUri, float location_X, float location_Y,
        Bitmap bitmap, String pageId) {
        if (imageUri == null) {
            return;
        }
        HnPageViewAdapter.ViewHolder holder = mPageViewAdapter.getBindingViewHolderById(pageId);
        if (holder != null) {
            ImageElement subElement = holder.getEditModeLayer().getImageElement(location_X, location_Y, bitmap);

            // 保存图片
            ImageData imageData = mPageDataManager.saveImage(imageUri);
            subElement.setImageData(imageData);
            subElement.setUuid(imageData.getUuid());
            holder.getElementLayer().getElementEngine().getEditOperator().addElement(subElement);
        }
    }

    @Override
    public void addDragImage(Uri imageUri, float location_X, float location_Y, Bitmap bitmap,
        String pageId) {
        if (imageUri == null) {
            ReporterTool.reportInputElementsError(4, null);
            return;
        }
        HnPageViewAdapter.ViewHolder holder = mPageViewAdapter.getBindingViewHolderById(pageId);
        if (holder == null) {
            return;
        }
        // 保存图片
        ImageData imageData = mPageDataManager.saveImage(imageUri);
        holder.getEditModeLayer()
            .addView(location_X, location_Y, bitmap);
        mElementEditor.addImage(bitmap, imageData);
        holder.getEditModeLayer().removeImageStub();
    }

    @Override
    public void addDragEditText(String dragText, float location_X, float location_Y, String pageId) {
        if (dragText == null) {
            return;
        }

        HnPageViewAdapter.ViewHolder holder = mPageViewAdapter.getBindingViewHolderById(pageId);
        if (holder == null) {
            return;
        }
        holder.getEditModeLayer()
                .addEditText(dragText, location_X, location_Y);
    }

    @Override
    public void addImage(Uri imageUri, float axisX, float axisY) {
        if (imageUri == null) {
            Log.e(TAG, " addImage:imageUri == null");
            ReporterTool.reportInputElementsError(4, null);
            return;
        }
        HnPageViewAdapter.ViewHolder bindingViewHolder = mPageViewAdapter.getBindingViewHolder();
        if (bindingViewHolder == null) {
            Log.e(TAG, " addImage:bindingViewHolder == null");
            return;
        }
        HnPageView hnPageView = bindingViewHolder.mHnPageView;
        // The count is kept on the page view, so each page stacks its own toolbar images.
        int imagesFormBar = hnPageView.getImagesFormBar();
        int offset = DisplayUtils.dpToPixel(imagesFormBar * SEPARATOR_DIMEN * 2.58f, hnPageView.getContext());
        // The offset is only used for the centred placement; explicit coordinates are used as
        // given.
        if (axisX == -1 || axisY == -1) {
            float[] coord = new float[2];
            Rect rect = new Rect();
            hnPageView.getLocalVisibleRect(rect);
            float zoomByNoteId = ZoomManager.getInstance().getZoomByNoteId(mNoteId);
            coord[0] = (int) (rect.centerX() / zoomByNoteId) + offset;
            coord[1] = (int) (rect.centerY() / zoomByNoteId) + offset;
            axisX = coord[0];
            axisY = coord[1];
        }
        // The image is loaded resized from the uri rather than decoded at full size as in
        // addImageToPage.
        Bitmap resizeImage = ImageUtil.getResizeImageBytes(mContext, imageUri);
        if (resizeImage != null && !resizeImage.isRecycled()) {
            bindingViewHolder.getEditModeLayer()
                    .addView(axisX, axisY, resizeImage);
            // 保存图片
            ImageData imageData = mPageDataManager.saveImage(imageUri);
            mElementEditor.addImage(resizeImage, imageData);
            // After the ninth image the count goes back to 0, so the next image is again placed at
            // the centre with no offset.
            imagesFormBar += 1;
            hnPageView.setImagesFormBar(imagesFormBar);
            if (imagesFormBar >= MAX_IMAGES_FROM_BAR) {
                hnPageView.setImagesFormBar(0);
            }
            return;
        }
        // Reached only when the resized bitmap is null or recycled.
        ReporterTool.reportInputElementsError(3, null);
    }

    @Override
    public int[] showImageStub() {
        int [] locations = new int[4];
        HnPageViewAdapter.ViewHolder bindingViewHolder = mPageViewAdapter.getBindingViewHolder();
        if (bindingViewHolder == null) {
            Log.e(TAG, " showImageStub:bindingViewHolder == null");
            return null;
        }
        final FrameLayout hnPageView = bindingViewHolder.mHnPageView;
        Rect visibleRect = new Rect();
        Rect globalVisibleRect = new Rect();
        if (hnPageView != null) {
            hnPageView.getLocalVisibleRect(visibleRect);
            hnPageView.getGlobalVisibleRect(globalVisibleRect);
        }
        float zoomByNoteId = ZoomManager.getInstance().getZoomByNoteId(mNoteId);
        locations[0] = (int) (visibleRect.centerX() / zoomByNoteId);
        locations[1] = (int) (visibleRect.centerY() / zoomByNoteId);

        locations[2] = globalVisibleRect.centerX();
        locations[3] = globalVisibleRect.centerY();
        bindingViewHolder.getEditModeLayer().popImageStub(locations[0], locations[1]);
        return locations;
    }

    @Override
    public void removeImgeStub() {
        // The placeholder is removed from every bound page, not only the one where showImageStub
        // placed it.
        List<HnPageViewAdapter.ViewHolder> viewHolderList = mPageViewAdapter.getBindingViewHolders();
        for (HnPageViewAdapter.ViewHolder holder : viewHolderList) {
            holder.getEditModeLayer().removeImageStub();
        }
    }

    @Override
    public void addPage(PageParams pageParams) {
        // Element editing is ended and the adapter's list refreshed before the manager inserts the
        // page.
        ElementEditManager.getInstance().stopEditing(mNoteId);
        mPageViewAdapter.updatePageDataList();
        if (mPageDataManager != null && pageParams != null) {
            mPageDataManager.addPage(pageParams, new Consumer() {
                @Override
                public void accept(Object o) {
                    RecyclerView pageRecyclerView = mNoteView.getPageRecyclerView();
                    if (pageRecyclerView != null) {
                        // Running item animations are finished before the insert is announced to
                        // the adapter.
                        pageRecyclerView.getItemAnimator().endAnimations();
                    }
                    mPageViewAdapter.notifyItemInserted(mPageDataManager.getPositionByPageId(pageParams.getId()));
                    mPageViewAdapter.notifyDataChange(mPageDataManager.getPositionByPageId(pageParams.getId()));
                    if (mNoteView != null) {
                        mNoteView.jumpToPage(mPageDataManager.getPositionByPageId(pageParams.getId()), null);
                    }
                }
            });
        } else {
            Logger.e(TAG, "mPageDataManager or params is null");
        }
    }

    @Override
    public IPageEditor getPageEditor() {
        return mPageEditor;
    }

    @Override
    public IToolBoxEditor getToolBoxEditor() {
        return mToolBoxEditor;
    }

    @Override
    public ILassoEditor getLassoEditor() {
        return mLassoEditor;
    }

    @Override
    public void removeListener() {
        removeOnCanvasTouchListener();

        removeOnImageEditListener();

        removeSlideToAddListener();

        mElementEditor.getTextEditor().removeTextStyleListener();

        mToolBoxEditor.removeToolBoxListener();

        mLassoEditor.destroy();
    }

    @Override
    public void setCurrentPageByUuid(String uuid) {
    }

    @Override
    public void copyPage(String uuid) {
        synchronized (copyPasteLock) {
            if (mCopyPage != null) {
                mCopyPage.setPathInfo(null);
                mCopyPage = null;
            }
            initCopyPage();
            // Element editing is ended before the page data is read.
            ElementEditManager.getInstance().stopEditing(mNoteId);
            if (mPageDataManager.containsKey(uuid)) {
                PageData pageData = mPageViewAdapter.getCurrentPageData(uuid);
                if (pageData == null) {
                    Logger.e(TAG, "copyPage data is null");
                    return;
                }
                mCopyPage.setPageId(uuid);
                if (pageData.getPathInfo() != null) {
                    // Path info is cloned and the element layer deep-copied so the copy does not
                    // change when the source page is edited; the background data is passed on as
                    // is, with no copy made here.
                    mCopyPage.setPathInfo(pageData.getPathInfo().clone());
                } else {
                    Logger.e(TAG, "copyPage pathInfo : is null");
                }
                if (pageData.getElementLayerInfo() != null) {
                    mCopyPage.setElementLayerInfo(pageData.getElementLayerInfo().deepCopy());
                }
                mCopyPage.setBackgroundData(pageData.getBackgroundData());
                mCopyPage.setHeight(pageData.getHeight());
                mCopyPage.setWidth(pageData.getWidth());
                mCopyPage.setDirection(pageData.getDirection());
            }

        }
    }

    @Override
    public void pastePage(PageParams pageParams) {
        // Does nothing unless a page has been copied and params are given; it then pastes with no
        // completion listener.
        if (mCopyPage != null && pageParams != null) {
            pastePageOnAsync(pageParams, null);
        }
    }

    @Override
    public void pastePageOnAsync(PageParams pageParams, IPagePasteListener pagePasteListener) {
        if (mCopyPage != null && pageParams != null) {
            mPageViewAdapter.updatePageDataList();
            // The manager builds the new page from mCopyPage while holding copyPasteLock; the
            // callback refreshes every item, jumps to the pasted page, reports completion and
            // clears the note's undo/redo tasks.
            mPageDataManager.pastePage(pageParams, mCopyPage, new Consumer() {
                @Override
                public void accept(Object o) {
                    mPageViewAdapter.notifyDataSetChanged();
                    if (mNoteView != null) {
                        mNoteView.jumpToPage(mPageDataManager.getPositionByPageId(pageParams.getId()),
                                null);
                    }
                    if (pagePasteListener != null) {
                        pagePasteListener.onFinishPaste();
                    }
                    NoteUndoRedoTaskManager.getInstance().registerTask(mNoteId).clear();
                }
            }, copyPasteLock);
        } else {
            Logger.e(TAG, "pastePageOnAsync : mCopyPage or params is null");
            // The listener is told the paste is finished even when nothing was pasted, so callers
            // waiting on it are released.
            if (pagePasteListener != null) {
                pagePasteListener.onFinishPaste();
            }
        }
    }

    @Override
    public void deletePageByUuid(List<String> pageIdList) {
        if (pageIdList == null || pageIdList.size() == 0) {
            Log.e(TAG, " deletePageByUuid: pageIdList is null or size is 0, pageIdList = " + pageIdList);
            return;
        }
        // If the copied page is among those deleted, the copy is dropped and later pastes are
        // skipped.
        if (mCopyPage != null && pageIdList.contains(mCopyPage.getPageId())) {
            mCopyPage = null;
        }
        mPageDataManager.deletePage(pageIdList, new HnPageDataManager.DeleteSinglePageCallback() {
            @Override
            public void onDeleteComplete(String id, int index) {
                mPageViewAdapter.deleteBindingViewHolder(id);
                mPageViewAdapter.notifyItemRemoved(index);
                mPageViewAdapter.notifyDataChange(index);
                mPageViewAdapter.deleteUndoRedoTaskByPageId(id);
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) {
                // 滚动位置超出剩余页数时，滚动到最后一页
                LinearLayoutManager noteLayoutManager = mNoteView.getLinearLayoutManager();
                if (noteLayoutManager != null) {
                    // For example, with five pages and two deleted the size is 3; if the last
                    // fully visible position was 4, the list scrolls to position 2. A result of -1
                    // (no fully visible item) never scrolls.
                    int position = noteLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (position >= mPageDataManager.size()) {
                        noteLayoutManager.scrollToPosition(mPageDataManager.size() - 1);
                    }
                }
                mPageViewAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public String getCurrentPageUuid() {
        return mPageViewAdapter.getCurrentPageId();
    }

    @Override
    public void setSlideToAddListener(ISlideToAddListener listener) {
        mPageViewAdapter.setSlideToAddListener(listener);
    }

    @Override
    public void switchPage(String srcPageId, String targetPageId) {
        if (mPageDataManager == null) {
            Logger.e(TAG, "switchPage: mPageDataManager == null");
            return;
        }
        ElementEditManager.getInstance().stopEditing(mNoteId);
        mPageViewAdapter.updatePageDataList();
        // Both positions are taken before the manager swaps the pages, so the callback refreshes
        // the whole span between their old places.
        final int fromPos = mPageDataManager.getPositionByPageId(srcPageId);
        final int toPos = mPageDataManager.getPositionByPageId(targetPageId);
        mPageDataManager.switchPage(srcPageId, targetPageId);
        mPageDataManager.saveChangedPageData(null, new Consumer() {
            @Override
            public void accept(Object o) {
                // For example, moving from position 5 to 2 refreshes 4 items starting at 2;
                // afterwards the view jumps to wherever the source page now is.
                int startPos = Math.min(fromPos, toPos);
                int endPos = Math.max(fromPos, toPos);
                mPageViewAdapter.notifyItemRangeChanged(startPos, endPos - startPos + 1);
                if (mNoteView != null) {
                    mNoteView.jumpToPage(mPageDataManager.getPositionByPageId(srcPageId), null);
                }
            }
        });

    }

    @Override
    public void setOnCanvasTouchListener(OnCanvasTouchListener listener) {
        // The adapter keeps the listener, and every page bound now also gets it on its edit layer.
        List<HnPageViewAdapter.ViewHolder> viewHolderList = mPageViewAdapter.getBindingViewHolders();
        mPageViewAdapter.setOnCanvasTouchListener(listener);
        for (HnPageViewAdapter.ViewHolder holder : viewHolderList) {
            holder.getEditModeLayer().setOnCanvasTouchListener(listener);
        }
    }

    @Override
    public void setOnImageEditListener(OnImageEditListener listener) {
        // Same pattern as the canvas touch listener, but set on each bound page's element engine.
        List<HnPageViewAdapter.ViewHolder> viewHolderList = mPageViewAdapter.getBindingViewHolders();
        mPageViewAdapter.setOnImageEditListener(listener);
        for (HnPageViewAdapter.ViewHolder holder : viewHolderList) {
            holder.getElementLayer().getElementEngine().setOnImageEditListener(listener);
        }
    }

    @Override
    public void showColorPicker(Handler handler, boolean isInStandaloneWindow, int colorMode) {
        PaletteCommonUtils.showColorPicker(handler, isInStandaloneWindow, colorMode, mNoteView.getActivity());
    }

    @Override
    public float getEditViewContentWidth() {
        HnPageViewAdapter.ViewHolder holder = mPageViewAdapter.getBindingViewHolder();
        if (holder == null) {
            // -1 means no page is bound; otherwise the edit layer's image width is returned.
            return -1;
        }
        float width =  holder.getEditModeLayer().getImageWidth();
        Log.i(TAG, " getEditViewContentWidth " + width);
        return width;
    }

    @Override
    public float getEditViewContentHeight() {
        HnPageViewAdapter.ViewHolder holder = mPageViewAdapter.getBindingViewHolder();
        // -1 means no page is bound; otherwise the edit layer's image height is returned.
        if (holder == null) {
            return -1;
        }
        float viewHeight =  holder.getEditModeLayer().getImageHeight();
        Log.i(TAG, " getEditViewContentHeight " + viewHeight);
        return viewHeight;
    }

    @Override
    public void replaceEditImage(Uri imageUri,float locationX, float locationY) {
        // 保存图片
        ImageData imageData = mPageDataManager.saveImage(imageUri);
        mElementEditor.replaceEditImage(BitmapFactory.decodeFile(imageData.getPath()), imageData, locationX, locationY);
    }

    private void initCopyPage() {
        // All data parts of the new page are empty; copyPage fills in the fields it needs
        // afterwards.
        EntData channelData = new EntData(null, null, null);
        ElementData channelData1 = new ElementData(null, null, null);
        BackgroundData channelData2 = new BackgroundData(null);
        mCopyPage = new PageData(mNoteId, channelData, channelData1, channelData2);
    }

    private void removeOnImageEditListener() {
        // Removes the listener from the adapter and from both the edit layer and the element
        // engine of each bound page.
        List<HnPageViewAdapter.ViewHolder> viewHolderList = mPageViewAdapter.getBindingViewHolders();
        mPageViewAdapter.removeOnImageEditListener();
        for (HnPageViewAdapter.ViewHolder holder : viewHolderList) {
            holder.getEditModeLayer().removeOnImageEditListener();
            holder.getElementLayer().getElementEngine().setOnImageEditListener(null);
        }
    }

    private void removeOnCanvasTouchListener() {
        // Mirrors setOnCanvasTouchListener: the adapter and each bound page's edit layer drop the
        // listener.
        List<HnPageViewAdapter.ViewHolder> viewHolderList = mPageViewAdapter.getBindingViewHolders();
        mPageViewAdapter.removeOnCanvasTouchListener();
        for (HnPageViewAdapter.ViewHolder holder : viewHolderList) {
            holder.getEditModeLayer().removeOnCanvasTouchListener();
        }
    }

    private void removeSlideToAddListener() {
        mPageViewAdapter.removeSlideToAddListener();
    }

    public void setPageViewAdapter(HnPageViewAdapter adapter) {
        // Also hands the element editor to the adapter and the adapter to the page editor, so all
        // three work on the same bound pages.
        mPageViewAdapter = adapter;
        mPageViewAdapter.setElementEditor(mElementEditor);
        mPageEditor.setPageAdapter(mPageViewAdapter);
    }

    public HnPageViewAdapter getPageViewAdapter() {
        return mPageViewAdapter;
    }

    /**
     * Needed for jumps after add, paste, switch and delete and for the color picker; some callers
     * check it for null and others use it directly.
     */
    public void setNoteView(HnNoteViewImpl noteView) {
        mNoteView = noteView;
    }

    // ---- members of INoteEditor added after this engine was written ----

    @Override
    public boolean checkColorPickerAvailable(Context context) {
        // The context is not used; the result is whether the color picker is showing now.
        return PaletteCommonUtils.isColorPickerShowing();
    }

    @Override
    public void addCopyDataToClip(byte[] data) {
        // The bytes are stored as a handwriting clip, which getNoteDataFromClip reads back.
        HnClipboardManager.getInstance().setHandwritingClip(data);
    }

    /**
     * The handwriting bytes of the clipboard's clip; null when it holds something else.
     */
    @Override
    public byte[] getNoteDataFromClip() {
        ClipData clipData = HnClipboardManager.getInstance().getPrimaryClip();
        // The clip is converted by the factory, and only a byte array result is returned.
        Object data = clipData == null ? null : ClipDataFactory.fromClipData(clipData);
        return data instanceof byte[] ? (byte[]) data : null;
    }

    /**
     * Adds the page; the view moves to it only when isJump is set.
     */
    @Override
    public void addPageAndIsJump(PageParams pageParams, boolean isJump) {
        if (isJump) {
            addPage(pageParams);
            return;
        }
        // Same steps as addPage, but the callback only announces the insert, with no ending of
        // animations, no data-change notice and no jump.
        ElementEditManager.getInstance().stopEditing(mNoteId);
        mPageViewAdapter.updatePageDataList();
        if (mPageDataManager == null || pageParams == null) {
            Logger.e(TAG, "mPageDataManager or params is null");
            return;
        }
        mPageDataManager.addPage(pageParams, new Consumer() {
            @Override
            public void accept(Object o) {
                mPageViewAdapter.notifyItemInserted(mPageDataManager.getPositionByPageId(pageParams.getId()));
            }
        });
    }

    @Override
    public void addImageByThread(Uri imageUri, float left, float top, Runnable now) {
        addImage(imageUri, left, top);
        if (now != null) {
            now.run();
        }
    }

    @Override
    public void addDragImageByThread(Uri imageUri, float newLeft, float newTop, String startPageUuid,
            Runnable drawOnThread) {
        addImageToPage(imageUri, startPageUuid, newLeft, newTop);
        if (drawOnThread != null) {
            drawOnThread.run();
        }
    }

    /**
     * The smallest width and the smallest height among the note's pages; (0, 0) without pages.
     */
    @Override
    public Point getPageMinSize() {
        int minWidth = 0;
        int minHeight = 0;
        // For example, pages of 1080×1920 and 720×2000 give (720, 1920); the width and height may
        // come from different pages.
        for (PageData pageData : mPageDataManager.getPageDataMap().values()) {
            if (minWidth == 0 || pageData.getWidth() < minWidth) {
                minWidth = pageData.getWidth();
            }
            if (minHeight == 0 || pageData.getHeight() < minHeight) {
                minHeight = pageData.getHeight();
            }
        }
        return new Point(minWidth, minHeight);
    }

    @Override
    public Bitmap getThumbnailWithoutSearch(String uuid, RectF range, Bitmap bitmap) {
        // Unlike getThumbnail, the page editor's return value is passed back rather than always
        // the given bitmap; an unknown page returns the given bitmap.
        PageData pageData = mPageViewAdapter.getCurrentPageData(uuid);
        if (pageData == null) {
            return bitmap;
        }
        return mPageEditor.getThumbnailWithoutSearch(pageData, range, bitmap);
    }

    @Override
    public void notifyDataItemChanged(int index) {
        mPageViewAdapter.notifyItemChanged(index);
    }

    /**
     * Saving writes the page data at once (see save), so the task runs right after what was
     * queued before it on the calling thread.
     */
    @Override
    public void postSaveRunnable(Runnable task) {
        if (task != null) {
            task.run();
        }
    }

    /**
     * Elements are drawn with their page, so the pages are redrawn.
     */
    @Override
    public void refreshElement(String elementId) {
        // The element id is not used; every page is refreshed through the manager.
        notifyDataSetChanged();
    }

    // This engine has no drafts, no math elements, no gesture delete and no point prediction:
    // the members below leave the note as it is, make nothing (null) and keep no listener.

    @Override
    public String addDragDraft(String type, String pageId) {
        // Gives null, so no draft id is ever made.
        return null;
    }

    @Override
    public void closeDraft(String draftId) {
    }

    @Override
    public Rect getDraftRange(String drawId) {
        return null;
    }

    @Override
    public void setDraftVisible(String uuid, boolean visible) {
    }

    @Override
    public void setOnDraftEditListener(OnDraftListener onDraftListener) {
    }

    @Override
    public void startAllRecognizeTaskImmediately(String draftId) {
    }

    @Override
    public void startPartRecognizeTaskImmediately(String toUuid) {
    }

    @Override
    public void addDragMath(Bitmap image, String uuid, String texts, String result, float left, float top) {
    }

    @Override
    public void replaceEditMath(Bitmap bitmap, String key, String value, float width, float height) {
    }

    @Override
    public int[] showMathStub() {
        return null;
    }

    @Override
    public void removeMathStub() {
    }

    @Override
    public void setOnCanvasTouchMathListener(OnCanvasTouchMathListener listener) {
    }

    @Override
    public void setOnMathEditListener(OnMathEditListener onMathEditListener) {
    }

    @Override
    public void setGestureDeleteListener(GestureDeleteListener gestureDeleteListener) {
    }

    @Override
    public void setPredictEnable(boolean isPredictEnable) {
    }
}
