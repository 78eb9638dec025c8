/*
 * Presents a note's pages in a RecyclerView, one item per page held by HnPageDataManager plus,
 * unless the note is read-only, one trailing footer item used for slide-to-add. Binding a content
 * page puts its strokes into the holder's writing view and its elements into the element layer,
 * all stacked inside an HnPageView; when either is missing, PageDataLoadHelper loads them
 * asynchronously and the pending listener is kept as the page view's tag. mBindingViewHolder maps
 * page id to the bound holder. Recycling, explicit saves, and broadcasts of zoom, scroll, paint,
 * layer-mode and search changes all go through that map, writing view contents back to the data
 * manager or pushing new settings into every bound page.
 */
package com.hihonor.penkit.impl.note.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.featurelayer.sharedfeature.note.core.ICallBackManager;
import com.hihonor.featurelayer.sharedfeature.note.core.ISearchManager;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageDragListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumTurnPageMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.featurelayer.sharedfeature.note.view.HnBackgroundView;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.IBackgroundAdapter;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.penkit.impl.hnpaint.handwriting.PathInfo;
import com.hihonor.penkit.impl.note.HnNoteUndoRedoTask;
import com.hihonor.penkit.impl.note.data.PageData;
import com.hihonor.penkit.impl.note.data.VisiblePagePositionInfo;
import com.hihonor.penkit.impl.note.editor.ElementEditor;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerInfo;
import com.hihonor.penkit.impl.note.element.layer.EditModeLayer;
import com.hihonor.penkit.impl.note.element.layer.ElementLayer;
import com.hihonor.penkit.impl.note.element.layer.LayerMode;
import com.hihonor.penkit.impl.note.manager.HnPageDataManager;
import com.hihonor.penkit.impl.note.manager.ToolBoxManager;
import com.hihonor.penkit.impl.note.observer.IElementParamsObserver;
import com.hihonor.penkit.impl.note.observer.IPaintParamsObserver;
import com.hihonor.penkit.impl.note.utils.HnPenEnginePool;
import com.hihonor.penkit.impl.note.utils.PageDataLoadHelper;
import com.hihonor.penkit.impl.note.view.FooterView;
import com.hihonor.penkit.impl.note.view.HnNoteWritingView;
import com.hihonor.penkit.impl.note.view.HnPageView;
import com.hihonor.penkit.impl.note.view.HorizontalFooterView;
import com.hihonor.penkit.impl.note.zoom.ZoomLayout;
import com.hihonor.penkit.impl.utils.Logger;
import com.hihonor.penkit.impl.utils.SearchLogUtils;
import com.hihonor.penkit.impl.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Acts as the ZoomLayout scale and scroll listener so gestures reach every bound page and the
 * background adapter. It is also the toolbox element and paint observer, registering itself for
 * both in the constructor, and the undo/redo action listener.
 */
@SuppressWarnings({"PMD.LinguisticNaming"})
public class HnPageViewAdapter extends RecyclerView.Adapter<HnPageViewAdapter.ViewHolder>
        implements ZoomLayout.OnScaleListener, ZoomLayout.OnScrollListener, IElementParamsObserver,
        IPaintParamsObserver, HnNoteUndoRedoTask.UndoRedoActionListener {
    private static final String TAG = HnPageViewAdapter.class.getSimpleName();
    // View types: FOOTER_ITEM is the trailing item in the two vertical turn modes,
    // HORIZONTAL_FOOTER_ITEM the trailing item in TURN_HORIZONTALLY, NORMAL_ITEM every content
    // page.
    private static final int FOOTER_ITEM = 2;
    private static final int HORIZONTAL_FOOTER_ITEM = 3;
    private static final int NORMAL_ITEM = 1;
    // Margin in dip around each page frame, converted to pixels in onCreateViewHolder.
    private static final int SHADOW_Z = 1;
    private static final int SHADOW_COLOR = 26000000;

    // Whether the footer item is visible; changed by setIsShowFooter, cleared by slideToAdd, and
    // applied to the footer whenever it is bound.
    protected boolean mIsShowFooter = false;
    private final String mNoteId;
    private final Context mContext;
    // Page id to currently bound content holder. Entries are added in onBindViewHolder and removed
    // on recycle or by deleteBindingViewHolder. It is a HashMap, so every forEach over it runs in
    // no defined page order.
    private final Map<String, ViewHolder> mBindingViewHolder = new HashMap<>();
    private OnCanvasTouchListener onCanvasTouchListener;
    private OnImageEditListener onImageEditListener;
    private OnImageDragListener mImageDragListener;
    private ISlideToAddListener mSlideToAddListener;
    private HnPageDataManager mDataManager;
    private HnNoteUndoRedoTask mHnNoteUndoRedoTask;
    // Received only through upDataPaintParams. onBindViewHolder dereferences it without a check,
    // so it must arrive before the first content page is bound.
    private PaintParams mPaintParams;
    private EnumNoteMode mEnumNoteMode = EnumNoteMode.EDIT_ALL;
    private EnumTurnPageMode mEnumTurnPageMode = EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY;
    // Holder of the most recently bound footer item; isFullProgress, refreshCurrentPro,
    // setIsShowFooter and slideToAdd do nothing useful until it is set.
    private ViewHolder mFooterHolder;
    private ICallBackManager mCallBackManager;
    private IBackgroundAdapter mBackgroundAdapter;
    protected LayerMode mLayerMode = LayerMode.DEFAULT;
    private ISearchManager mSearchManager;
    private IPenColor mPenColorImpl;

    // Last scale reported by the zoom layout, applied to pages and the footer as they are bound so
    // new items match the current zoom.
    private float mScale = 1f;
    // Cached answer of getCurrentPageId, kept unchanged when no bound page is found visible.
    private String mCurrentPageId;
    private int mIndex;

    private ElementEditor mElementEditor;
    // 当前选择的页面位置
    private int selectPosition = -1;

    /**
     * HnPageViewAdapter
     *
     * @param context context
     * @param noteId  note id
     */
    public HnPageViewAdapter(Context context, String noteId, HnPageDataManager dataManager,
                             HnNoteUndoRedoTask hnNoteUndoRedoTask, HnPenEnginePool hnPenEnginePool) {
        this.mContext = context;
        this.mDataManager = dataManager;
        this.mNoteId = noteId;
        // Registers under this note id so toolbox paint and layer-mode changes arrive through
        // upDataPaintParams and upDataElementParams.
        ToolBoxManager.getInstance().addElementObserver(mNoteId, this);
        ToolBoxManager.getInstance().addPaintObserver(mNoteId, this);
        mHnNoteUndoRedoTask = hnNoteUndoRedoTask;
        mHnNoteUndoRedoTask.setUndoRedoActionListener(this);
    }

    /**
     * set background adapter
     *
     * @param backgroundAdapter adapter
     */
    public void setBackgroundAdapter(IBackgroundAdapter backgroundAdapter) {
        mBackgroundAdapter = backgroundAdapter;
    }

    public void setCallBackManager(ICallBackManager callBackManager) {
        mCallBackManager = callBackManager;
    }

    /**
     * 底板页进度条是否已满
     *
     * @return true 进度条已满
     */
    public boolean isFullProgress() {
        // Returns false until a footer has been bound; vertical modes read the vertical
        // FooterView, any other mode the horizontal one.
        if (mFooterHolder != null) {
            if (mEnumTurnPageMode == EnumTurnPageMode.TURN_VERTICALLY ||
                    mEnumTurnPageMode == EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY) {
                return mFooterHolder.footerView.isFull();
            }
            return mFooterHolder.horizontalFooterView.isFull();
        }
        return false;
    }

    @Override
    public HnPageViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Builds the item tree LinearLayout > FrameLayout (page background with margin) >
        // HnPageView; the ViewHolder constructor locates the page view through exactly this
        // nesting.
        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        LinearLayout.LayoutParams linearParam =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setGravity(Gravity.CENTER);
        // Footer holders later insert the footer view at index 0, before the page frame, so the
        // orientation decides whether it stacks vertically or sits side by side with the page.
        if (viewType == FOOTER_ITEM) {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        } else if (viewType == HORIZONTAL_FOOTER_ITEM) {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        linearLayout.setLayoutParams(linearParam);

        // 阴影Frame
        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        frameLayout.setBackgroundResource(R.drawable.bg_page);
        int stroke = Utils.dipToPx(mContext, SHADOW_Z);
        LinearLayout.LayoutParams frameLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.setMargins(stroke, stroke, stroke, stroke);
        frameLayout.setLayoutParams(frameLayoutParams);

        linearLayout.addView(frameLayout);

        HnPageView hnPageView = new HnPageView(parent.getContext());
        hnPageView.setEnumNoteMode(mEnumNoteMode);
        hnPageView.setCallBackManager(mCallBackManager);
        // Provisional size from the manager's default page size; binding replaces it through
        // setPageSize with the page's own size.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(mDataManager.getDefaultPageWidth(),
                        mDataManager.getDefaultPageHeight());
        hnPageView.setLayoutParams(params);
        frameLayout.addView(hnPageView);

        ViewHolder viewHolder = new ViewHolder(linearLayout, mNoteId, viewType);
        // New holders start in the current layer mode so they match holders already bound.
        viewHolder.mEditModeLayer.setLayerMode(mLayerMode);

        // A background holder is only attached when the background adapter is set at creation
        // time; holders created earlier stay without one.
        if (mBackgroundAdapter != null) {
            IBackgroundAdapter.ViewHolder backgroundViewHolder =
                    mBackgroundAdapter.onCreateViewHolder(hnPageView);
            viewHolder.setBackgroundViewHolder(backgroundViewHolder);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder, position: " + position);
        mIndex = position;
        LinearLayout.LayoutParams itemParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // In the two paging modes each item fills the RecyclerView; in continuous vertical mode
        // items wrap their content height.
        if (mEnumTurnPageMode == EnumTurnPageMode.TURN_HORIZONTALLY
                || mEnumTurnPageMode == EnumTurnPageMode.TURN_VERTICALLY) {
            itemParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
        }
        holder.itemView.setLayoutParams(itemParams);

        // 如果是内容页，则显示内容页的View
        if (holder.mViewType == NORMAL_ITEM) {
            // Resets the writing view before new page data is loaded into it, since holders are
            // reused across pages.
            holder.mWritingView.openNewGraffitiView();

            PageData data = mDataManager.getPageDataByPosition(position);
            // With no data at this position the method returns before the holder is registered, so
            // recycling and broadcasts ignore it.
            if (data == null) {
                return;
            }

            HnPageView hnPageView = holder.mHnPageView;
            // The page view's grandparent is the item LinearLayout. Its height fills the parent
            // when this is the only page or a paging mode is active, so the centred gravity can
            // centre the page; otherwise the item wraps the page.
            if (hnPageView != null && hnPageView.getParent() != null
                    && hnPageView.getParent().getParent() instanceof ViewGroup) {
                ViewGroup viewgroup = (ViewGroup) hnPageView.getParent().getParent();
                ViewGroup.LayoutParams params = viewgroup.getLayoutParams();
                if (params != null) {
                    if (position == 0 && mDataManager.size() == 1
                            || mEnumTurnPageMode == EnumTurnPageMode.TURN_HORIZONTALLY
                            || mEnumTurnPageMode == EnumTurnPageMode.TURN_VERTICALLY) {
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    viewgroup.setLayoutParams(params);
                }
            }
            hnPageView.setEnumNoteMode(mEnumNoteMode);

            // Page dimensions are stored in dip and converted to pixels here.
            int pageWidth = Utils.dipToPx(mContext, data.getWidth());
            int pageHeight = Utils.dipToPx(mContext, data.getHeight());

            hnPageView.setPageSize(pageWidth, pageHeight);
            hnPageView.onScaleEnd(mScale);
            hnPageView.setPageNum(position, mDataManager.size());
            hnPageView.onScrollEnd();
            Log.d(TAG, "onBindViewHolder, mLayerMode: " + mLayerMode);
            holder.mEditModeLayer.setLayerMode(mLayerMode);

            int parentH = 0;

            String pageId = data.getPageId();
            // The page id reaches the holder, its edit layer, the writing view and the element
            // layer before any data loads, so edits and callbacks are attributed to this page.
            holder.setPageId(pageId);
            holder.mWritingView.setPageId(pageId);
            holder.mElementLayer.setPageId(pageId);

            holder.mWritingView.invalidateDraw(parentH, pageHeight, false, pageWidth);

            // The canvas touch listener is attached only while the layer mode is IMAGE_VIEW;
            // binding in another mode leaves the edit layer's listener as it was.
            if (onCanvasTouchListener != null && mLayerMode == LayerMode.IMAGE_VIEW) {
                holder.getEditModeLayer().setOnCanvasTouchListener(onCanvasTouchListener);
            }

            if (onImageEditListener != null) {
                holder.getElementLayer().getElementEngine().setOnImageEditListener(onImageEditListener);
            }

            setDragListenerToPageView(holder);

            holder.mWritingView.setPaint(mPaintParams.getPenType(), mPaintParams.getStroke(),
                    mPaintParams.getColor(), mPaintParams.getColorIndex(), mPaintParams.getPenAction());

            PathInfo pathInfo = data.getPathInfo();
            ElementLayerInfo layerInfo = data.getElementLayerInfo();
            // Either part missing triggers an async load of a deep copy of the page data. The
            // listener stored as the page view's tag marks the load as pending: onPageDataLoaded
            // clears it, onViewRecycled uses it to cancel, and savePageData and getCurrentPageData
            // skip saving while it is set.
            if (pathInfo == null || layerInfo == null) {
                // 没有数据，就加载数据
                PageDataLoadHelper loader = mDataManager.getPageDataLoadHelper();
                PageDataLoadHelper.PageDataLoadListener listener = (loadData) -> {
                    onPageDataLoaded(pageId, holder, loadData);
                };
                hnPageView.setTag(listener);
                loader.waitingForLoadPageData(data.deepCopy(), listener);

            } else {
                // 有数据，就显示数据
                holder.loadBlob(pathInfo);
                holder.mElementLayer.replaceByLayerInfo(layerInfo);
                refreshSearchItem(pageId, holder, false, false);
            }

            // Registered only for content pages with data, keyed by page id, replacing any older
            // holder stored for that id.
            mBindingViewHolder.put(pageId, holder);
            if (mBackgroundAdapter != null) {
                IBackgroundAdapter.ViewHolder backgroundViewHolder = holder.getBackgroundHolder();
                mBackgroundAdapter.onBindViewHolder(backgroundViewHolder, pageId);
            }
        } else if (holder.mViewType == FOOTER_ITEM) {
            // 如果是底板页，需要控制是否显示
            mFooterHolder = holder;
            int pageWidth;
            int pageHeight;
            // A hidden footer gets a zero page size and GONE visibility so it takes no space at
            // the end of the list.
            if (mIsShowFooter) {
                holder.itemView.setVisibility(View.VISIBLE);

                pageWidth = Utils.dipToPx(mContext, mDataManager.getDefaultPageWidth());
                pageHeight = Utils.dipToPx(mContext, mDataManager.getDefaultPageHeight());
                holder.mHnPageView.setPageSize(pageWidth, pageHeight);
                holder.footerView.setScale(mScale);
            } else {
                holder.mHnPageView.setPageSize(0, 0);
                holder.itemView.setVisibility(View.GONE);
            }

            // In TURN_VERTICALLY the footer item wraps its height instead of taking the full-page
            // match_parent set above.
            if (mEnumTurnPageMode == EnumTurnPageMode.TURN_VERTICALLY) {
                LinearLayout.LayoutParams footerParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(footerParams);
            }

            holder.footerView.showFooter(mIsShowFooter);
        } else if (holder.mViewType == HORIZONTAL_FOOTER_ITEM) {
            // 如果是底板页，需要控制是否显示
            mFooterHolder = holder;
            if (mIsShowFooter) {
                holder.itemView.setVisibility(View.VISIBLE);

                int pageWidth = Utils.dipToPx(mContext, mDataManager.getDefaultPageWidth());
                int pageHeight = Utils.dipToPx(mContext, mDataManager.getDefaultPageHeight());
                holder.mHnPageView.setPageSize(pageWidth, pageHeight);
                holder.horizontalFooterView.setScale(mScale);
            } else {
                holder.mHnPageView.setPageSize(0, 0);
                holder.itemView.setVisibility(View.GONE);
            }

            // The horizontal footer item wraps its width and matches the list height.
            LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.horizontalFooterView.showFooter(mIsShowFooter);
            holder.itemView.setLayoutParams(footerParams);
        }
    }

    // Callback of an async load: the loaded strokes and elements are written to the manager first,
    // then the tag is cleared, so later saves read this holder again. Strokes are loaded into the
    // view only when the undo list is non-empty, and refreshRect is true so the background search
    // rectangles are redrawn.
    private void onPageDataLoaded(String pageId, ViewHolder holder, PageData loadData) {
        PathInfo pathInfo = loadData.getPathInfo();
        mDataManager.updateEntData(pageId, pathInfo);
        mDataManager.updateElements(pageId, loadData.getElementLayerInfo());

        holder.mHnPageView.setTag(null);

        if (pathInfo != null && pathInfo.mUndoList.size() > 0) {
            holder.loadBlob(pathInfo);
        }
        holder.mElementLayer.replaceByLayerInfo(loadData.getElementLayerInfo());
        refreshSearchItem(pageId, holder, false, true);
    }

    // True only for the page at position 0, the start page whose thumbnail is kept up to date.
    private boolean isStartPage(String pageId) {
        return mDataManager != null && !TextUtils.isEmpty(pageId)
                && mDataManager.getPositionByPageId(pageId) == 0;
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // containsValue scans every entry; footers and pages bound without data were never
        // registered and are skipped.
        if (!mBindingViewHolder.containsValue(holder)) {
            // 未绑定页面的ViewHolder无需处理
            return;
        }

        String pageId = holder.getPageId();

        Object tag = holder.mHnPageView.getTag();
        // A page still loading is cancelled and not saved, because its views hold no loaded data
        // yet and saving them would overwrite the stored page with empty content.
        if (tag instanceof PageDataLoadHelper.PageDataLoadListener) {
            PageDataLoadHelper.PageDataLoadListener listener = (PageDataLoadHelper.PageDataLoadListener) tag;
            mDataManager.getPageDataLoadHelper().cancelWaiting(pageId, listener);
            holder.mHnPageView.setTag(null);
        } else {
            // A loaded page writes its strokes and elements back to the manager before the holder
            // is reused; the start page also refreshes its thumbnail from the same strokes.
            PathInfo pathInfo = holder.savaBlob();
            mDataManager.updateEntData(pageId, pathInfo);

            ElementLayerInfo elementLayerInfo = holder.mElementLayer.getElementLayerInfo();
            mDataManager.updateElements(pageId, elementLayerInfo);
            if (isStartPage(pageId)) {
                mDataManager.updateStartPageThumbnail(pageId, pathInfo);
            }
        }

        if (mBackgroundAdapter != null) {
            IBackgroundAdapter.ViewHolder backgroundViewHolder = holder.getBackgroundHolder();
            mBackgroundAdapter.onRecycler(pageId, backgroundViewHolder);
        }

        // Removed after saving, so later broadcasts and saves no longer reach this holder.
        mBindingViewHolder.remove(pageId);
        super.onViewRecycled(holder);
    }

    private void applyDragListener(String pageId, ViewHolder holder) {
        setDragListenerToPageView(holder);
    }

    // Forwards drags to the image drag listener with the holder's page id read at event time, so
    // the id is that of the page bound now. Returning false when no listener is set tells Android
    // the view does not want further drag events.
    private boolean handleDrag(ViewHolder viewHolder, View v, DragEvent event) {
        if (mImageDragListener != null) {
            return mImageDragListener.onDrag(viewHolder.getPageId(), event);
        }
        return false;
    }

    private void applyNoteMode(String pageId, ViewHolder holder) {
        holder.mHnPageView.setEnumNoteMode(mEnumNoteMode);
    }

    private void refreshSearchHighlight(String pageId, ViewHolder holder) {
        refreshSearchItem(pageId, holder, true, false);
    }

    // invalidate forces a redraw of all three layers when results change while pages are shown;
    // refreshRect refreshes only the background. For example, bind with data passes (false, false)
    // and nothing redraws; an async load passes (false, true) and only the background refreshes;
    // showSearchResult passes (true, false) and every layer redraws.
    private void refreshSearchItem(String pageId, ViewHolder holder, boolean invalidate, boolean refreshRect) {
        if (mSearchManager == null) {
            Log.i(TAG, "show search result error");
            return;
        }
        SearchLogUtils.info(TAG, "page id is:" + pageId);
        if (holder.mElementLayer != null) {
            holder.mElementLayer.setSearchHits(mSearchManager.getTextsForSearch(pageId),
                    mSearchManager.getPicIdsForSearch(pageId));
            if (invalidate) {
                holder.mElementLayer.invalidate();
            }
        }
        if (holder.mWritingView != null) {
            holder.mWritingView.setSearchRect(mSearchManager.getHandWritingRectListForSearch(pageId));
            if (invalidate) {
                holder.mWritingView.invalidate();
            }
        }
        if (holder.mBackgroundViewHolder != null) {
            HnBackgroundView hnBackgroundView = holder.mBackgroundViewHolder.getHnBackgroundView();
            if (hnBackgroundView != null) {
                hnBackgroundView.setSearchRectAndRefresh(mSearchManager.getPdfRectListForSearch(pageId),
                        invalidate || refreshRect);
            }
        }
    }

    // Also pushes the pen action to the page view so its tool action matches the writing view.
    private void applyPaintParams(PaintParams paintParams, String pageId, ViewHolder holder) {
        holder.mWritingView.setPaint(paintParams.getPenType(), paintParams.getStroke(), mPaintParams.getColor(),
                paintParams.getColorIndex(), paintParams.getPenAction());
        holder.mHnPageView.setToolAction(paintParams.getPenAction());
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the page count are the footer. For example, with 3 pages, position
        // 3 in CONTINUOUS_TURN_VERTICALLY gives FOOTER_ITEM and in TURN_HORIZONTALLY gives
        // HORIZONTAL_FOOTER_ITEM. In any other turn mode it stays NORMAL_ITEM, and binding then
        // finds no page data.
        if (position >= mDataManager.size() && (mEnumTurnPageMode == EnumTurnPageMode.TURN_VERTICALLY
                || mEnumTurnPageMode == EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY)) {
            return FOOTER_ITEM;
        } else if (position >= mDataManager.size()
                && mEnumTurnPageMode == EnumTurnPageMode.TURN_HORIZONTALLY) {
            return HORIZONTAL_FOOTER_ITEM;
        }
        return NORMAL_ITEM;
    }

    @Override
    public int getItemCount() {
        // 如果是只读模式，则不要显示底板页
        if (mEnumNoteMode == EnumNoteMode.READ_ONLY) {
            // Read-only notes show exactly the pages; otherwise one extra footer item follows
            // them, e.g. 5 pages give 6 items.
            return mDataManager.size();
        }
        return mDataManager.size() + 1;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        Log.d(TAG, "onDetachedFromRecyclerView");
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops toolbox element updates for this note once the adapter leaves its RecyclerView.
        ToolBoxManager.getInstance().delElementObserver(mNoteId, this);
    }

    @Override
    public boolean onFailedToRecycleView(ViewHolder holder) {
        Log.d(TAG, "onFailedToRecycleView");
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public void onUndoRedoAction(int action) {
    }

    /*底板页设置进度条进度
     */
    public void refreshCurrentPro() {
        // Sets the footer progress from how much of the footer item is visible. A screen location
        // of (0, 0) is treated as not yet placed on screen and skipped. For example, if 120 px of
        // the vertical footer item are visible, the progress becomes 120, against a maximum of a
        // third of the default page height set in the holder.
        if (mFooterHolder != null) {
            int[] locations = new int[2];
            if (mEnumTurnPageMode == EnumTurnPageMode.TURN_VERTICALLY ||
                    mEnumTurnPageMode == EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY) {
                mFooterHolder.footerView.getLocationOnScreen(locations);
            } else {
                mFooterHolder.horizontalFooterView.getLocationOnScreen(locations);
            }
            if (locations[0] == 0 && locations[1] == 0) {
                return;
            }
            Rect rectRv = new Rect();
            mFooterHolder.itemView.getLocalVisibleRect(rectRv);
            if (mEnumTurnPageMode == EnumTurnPageMode.TURN_VERTICALLY ||
                    mEnumTurnPageMode == EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY) {
                mFooterHolder.footerView.setProgress(rectRv.height());
            } else {
                mFooterHolder.horizontalFooterView.setProgress(rectRv.width());
            }
        }
    }

    /**
     * 获取显示最多的Page的Id
     *
     * @return 当前显示的内容page的Id
     */
    public String getCurrentPageId() {
        // Picks the bound page whose on-screen visible rectangle is tallest, e.g. page A showing
        // 300 px and B showing 900 px yields B. Pages at screen location (0, 0) are skipped. A tie
        // keeps whichever came first in HashMap order, and height is compared even in horizontal
        // mode.
        final Rect maxVisibleRect = new Rect(0, 0, 0, 0);
        mBindingViewHolder.forEach((pageId, viewHolder) -> {
            Rect visibleRect = new Rect();
            int[] locations = new int[2];
            viewHolder.mHnPageView.getLocationOnScreen(locations);
            boolean isVisible = viewHolder.mHnPageView.getGlobalVisibleRect(visibleRect);
            if (locations[0] == 0 && locations[1] == 0) {
                return;
            }
            if (isVisible && visibleRect.height() > maxVisibleRect.height()) {
                mCurrentPageId = pageId;
                maxVisibleRect.set(visibleRect.left, visibleRect.top,
                        visibleRect.right, visibleRect.bottom);
                Log.d(TAG, "accept: " + maxVisibleRect.toString());
            }
        });

        // 已选择页面位置时，以该位置的页面为当前页
        if (selectPosition != -1 && mDataManager != null) {
            // A selected position overrides the visibility result; selectPosition -1 leaves it in
            // place.
            mCurrentPageId = mDataManager.getPageIdByPosition(selectPosition);
        }
        return mCurrentPageId;
    }

    /**
     * get current data for load
     *
     * @param pageId pageid
     * @return page data
     */
    public PageData getCurrentPageData(String pageId) {
        PageData pageData = mDataManager.getPageDataByPageId(pageId);
        if (pageData == null) {
            return null;
        }
        // The copy is taken after the bound holder's strokes, elements and background are written
        // back, so the returned data includes those updates.
        if (mBindingViewHolder.containsKey(pageId)) {
            ViewHolder viewHolder = mBindingViewHolder.get(pageId);
            // A null tag means no async load is pending; a page still loading is not saved, so its
            // views cannot overwrite stored data.
            if (viewHolder != null && viewHolder.mHnPageView.getTag() == null) {
                PathInfo pathInfo = viewHolder.savaBlob();
                mDataManager.updateEntData(pageId, pathInfo);
                ElementLayerInfo layerInfo = viewHolder.mElementLayer.getElementLayerInfo();
                mDataManager.updateElements(pageId, layerInfo);
                if (mBackgroundAdapter != null) {
                    String bgPath = mBackgroundAdapter.update(pageId);
                    mDataManager.updateBackground(pageId, bgPath);
                }
            }
        } else {
            Logger.e(TAG, "getCurrentPageData: mBindingViewHolder not has pageId");
        }
        PageData latestPageData = mDataManager.getPageDataByPageId(pageId);
        // Returns null only when the manager does not know the page; otherwise it returns a deep
        // copy of the latest data, falling back to the first lookup.
        return (latestPageData != null ? latestPageData : pageData).deepCopy();
    }

    /**
     * 更改变动页面数据
     *
     * @param visiblePageInfo 变动页面缓存数据
     * @param loadSuccess     成功失败回调
     */
    public void saveChangedPageData(VisiblePagePositionInfo visiblePageInfo, Consumer loadSuccess) {
        if (mDataManager != null) {
            // Does nothing when no data manager is set.
            mDataManager.saveChangedPageData(visiblePageInfo, loadSuccess);
        }
    }

    /**
     * 更新当前的散板页数据
     */
    public void updateStartPageThumbnail() {
        // The start page is the one at position 0; its current strokes are passed when it is
        // bound, otherwise null.
        String pageId = mDataManager.getPageIdByPosition(0);
        if (mBindingViewHolder.containsKey(pageId)) {    // 散板页在viewHolder
            PathInfo pathInfo = mBindingViewHolder.get(pageId).savaBlob();
            mDataManager.updateStartPageThumbnail(pageId, pathInfo);
        } else {
            mDataManager.updateStartPageThumbnail(pageId, null);
        }
    }

    /**
     * clear page, and update data.
     *
     * @param pageId pageid
     */
    public void clearPage(String pageId) {
        // Only a bound page is cleared, and only its strokes: the emptied stroke data is saved to
        // the manager, while elements stay as they are.
        if (mBindingViewHolder.containsKey(pageId)) {
            mBindingViewHolder.get(pageId)
                    .mWritingView.clearAll();
            PathInfo pathInfo = mBindingViewHolder.get(pageId)
                    .savaBlob();
            mDataManager.updateEntData(pageId, pathInfo);
        }
    }

    /**
     * 更新数据到PageDataManager
     */
    public void updatePageDataList() {
        // Writes back every bound page; savePageData skips pages whose async load is still
        // pending.
        mBindingViewHolder.forEach((pageId, viewHolder) -> savePageData(pageId, viewHolder));
    }

    private void setDragListenerToPageView(ViewHolder holder) {
        // With no listener set, the view keeps whatever drag listener it already had.
        if (mImageDragListener == null) {
            return;
        }

        holder.mHnPageView.setOnDragListener(((v, event) -> handleDrag(holder, v, event)));
    }

    private void savePageData(String pageId, ViewHolder holder) {
        // A listener tag means the page is still loading, so its empty views are not saved over
        // stored data.
        if (holder.mHnPageView.getTag() instanceof PageDataLoadHelper.PageDataLoadListener) {
            Log.i(TAG, "updatePageDataList: Skip loading page, pageId: " + pageId);
            return;
        }

        PathInfo pathInfo = holder.savaBlob();
        mDataManager.updateEntData(pageId, pathInfo);

        ElementLayerInfo elementLayerInfo = holder.mElementLayer.getElementLayerInfo();
        mDataManager.updateElements(pageId, elementLayerInfo);

        if (mBackgroundAdapter != null) {
            String bgPath = mBackgroundAdapter.update(pageId);
            mDataManager.updateBackground(pageId, bgPath);
        }
    }

    /**
     * 根据pageId作索引关联对应的页和数据
     *
     * @return 返回当前页信息
     */
    public ViewHolder getBindingViewHolder() {
        // Returns null when the current page is not bound.
        return mBindingViewHolder.get(getCurrentPageId());
    }

    /**
     * 按pageId获取bindViewHolder
     *
     * @param pageId pageId
     * @return bindViewHolder
     */
    public ViewHolder getBindingViewHolderById(String pageId) {
        return mBindingViewHolder.get(pageId);
    }

    /**
     * The page is bound to a view that shows at least part of it on screen now.
     */
    public boolean isPageVisible(String pageId) {
        // isShown requires the view and every ancestor to be visible; getGlobalVisibleRect returns
        // false when the item is fully clipped.
        ViewHolder holder = mBindingViewHolder.get(pageId);
        return holder != null && holder.itemView.isShown()
                && holder.itemView.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /**
     * The page's data is loaded and bound to its view.
     */
    public boolean isPageLoadFinished(String pageId) {
        // True when the manager knows the page and a holder is bound to it; a pending async load
        // is not checked here.
        return mDataManager != null && mDataManager.getPageDataByPageId(pageId) != null
                && mBindingViewHolder.containsKey(pageId);
    }

    public List<ViewHolder> getBindingViewHolders() {
        // Returns a new list, so callers can change it without touching the map; order follows the
        // HashMap.
        List<ViewHolder> holders = new ArrayList<>();
        mBindingViewHolder.forEach(new BiConsumer<String, ViewHolder>() {
            @Override
            public void accept(String pageId, ViewHolder holder) {
                holders.add(holder);
            }
        });
        return holders;
    }

    public HnPageDataManager getDataManager() {
        return mDataManager;
    }

    public void setDataManager(HnPageDataManager dataManager) {
        // Holders created after this call read the attachment root directory from the new manager;
        // existing holders keep the workspace they were given.
        mDataManager = dataManager;
    }

    public void setElementEditor(ElementEditor elementEditor) {
        mElementEditor = elementEditor;
    }

    /**
     * 根据页Id获取页的手写笔迹操作
     *
     * @param pageId 页面ID
     * @return WritingView对象
     */
    public HnNoteWritingView getWritingViewByPageId(String pageId) {
        // Returns null when the page is not bound to a holder.
        HnNoteWritingView writingView = null;
        ViewHolder viewHolder = mBindingViewHolder.get(pageId);
        if (viewHolder != null) {
            writingView = viewHolder.mWritingView;
        }
        return writingView;
    }

    /**
     * 根据位置选择当前位置
     *
     * @param selectPosition 选择位置
     */
    public void setSelectPosition(int selectPosition) {
        // Passing -1 returns getCurrentPageId to picking the most visible page.
        this.selectPosition = selectPosition;
    }

    /**
     * 设置笔色
     *
     * @param penColor IPenColor
     */
    public void setPenColorImpl(IPenColor penColor) {
        mPenColorImpl = penColor;
    }

    /**
     * 释放页面所有内部资源
     */
    public void release() {
        if (mBackgroundAdapter != null) {
            mBackgroundAdapter.release();
        }
    }

    /**
     * 释放引擎资源
     */
    public void releaseEngine() {
        // Clearing the background adapter makes later binds, recycles and gesture broadcasts skip
        // background work.
        if (mBackgroundAdapter != null) {
            mBackgroundAdapter.release();
            mBackgroundAdapter = null;
        }
        if (mPenColorImpl != null) {
            mPenColorImpl = null;
        }
    }

    public void deleteUndoRedoTaskByPageId(String pageId) {
        if (mHnNoteUndoRedoTask != null) {
            mHnNoteUndoRedoTask.removePageUndoRedoList(pageId);
        }
    }

    public void deleteBindingViewHolder(String pageId) {
        // Dropping the entry without saving means a later recycle of that holder finds it
        // unregistered and saves nothing.
        if (mBindingViewHolder.containsKey(pageId)) {
            mBindingViewHolder.remove(pageId);
        }
    }

    @Override
    public void onScroll() {
        mBindingViewHolder.forEach((key, holder) -> holder.mWritingView.onScroll());
        if (mBackgroundAdapter != null) {
            mBackgroundAdapter.onScroll();
        }
    }

    @Override
    public void onScrollStart() {
        mBindingViewHolder.forEach((key, holder) -> holder.mWritingView.onScrollStart());
        if (mBackgroundAdapter != null) {
            mBackgroundAdapter.onScrollStart();
        }
    }

    @Override
    public void onScrollEnd() {
        mBindingViewHolder.forEach((key, holder) -> holder.mWritingView.onScrollEnd());
        if (mBackgroundAdapter != null) {
            mBackgroundAdapter.onScrollEnd();
        }
    }

    @Override
    public void onScale(float scale) {
        // Stored so pages and footers bound later start at this scale.
        mScale = scale;
        mBindingViewHolder.forEach((key, holder) -> {
            holder.mHnPageView.onScale(scale);
            holder.mWritingView.onScale(scale);
            holder.mEditModeLayer.onScale(scale);
        });
        if (mBackgroundAdapter != null) {
            mBackgroundAdapter.onScale(scale);
        }
    }

    @Override
    public void onScaleStart() {
        mBindingViewHolder.forEach((key, holder) -> {
            holder.mHnPageView.onScaleStart();
            holder.mWritingView.onScaleStart();
            holder.mEditModeLayer.onScaleStart();
        });
        if (mBackgroundAdapter != null) {
            mBackgroundAdapter.onScaleStart();
        }
    }

    @Override
    public void onScaleEnd(float scale) {
        mScale = scale;
        mBindingViewHolder.forEach((key, holder) -> {
            holder.mHnPageView.onScrollEnd();
            holder.mWritingView.onScaleEnd(scale);
            holder.mEditModeLayer.onScaleEnd(scale);
        });
        if (mBackgroundAdapter != null) {
            mBackgroundAdapter.onScaleEnd(scale);
        }
        // Page numbers are refreshed once scaling ends, after every bound page has its final
        // scale.
        refreshPagenum();
    }

    public void slideToAdd() {
        // Works only once a footer has been bound. A page is appended, the footer hidden, and
        // every bound page saved before the notify so rebinding reads current data. With 2 or
        // fewer pages the whole list refreshes through notifyDataChange; otherwise only the new
        // last page, e.g. item 4 of 5, changes, and the numbers are refreshed. The listener is
        // told it finished either way.
        if (mFooterHolder != null) {
            mDataManager.slideAddPage();
            mIsShowFooter = false;
            updatePageDataList();
            if (mDataManager.size() <= 2) {
                notifyDataChange(mDataManager.size());
            } else {
                notifyItemChanged(mDataManager.size() - 1);
                refreshPagenum();
            }
        }
        if (mSlideToAddListener != null) {
            mSlideToAddListener.slideToAddFinish();
        }
    }

    public void refreshPagenum() {
        if (mBindingViewHolder != null) {
            mBindingViewHolder.forEach(new BiConsumer<String, ViewHolder>() {
                @Override
                public void accept(String key, ViewHolder viewHolder) {
                    // The position comes from the manager, so numbers follow the data order rather
                    // than the holder's bind position.
                    int pageIndex = mDataManager.getPositionByPageId(viewHolder.mPageId);
                    viewHolder.mHnPageView.refreshPageNum(pageIndex, mDataManager.size());
                }
            });
        }
    }

    /**
     * 设置是否显示底板页
     *
     * @param isShowFooter 是否显示底板页
     */
    public void setIsShowFooter(boolean isShowFooter, View view) {
        // If no footer is bound yet, only the flag changes and the next footer bind applies it.
        mIsShowFooter = isShowFooter;
        if (mEnumTurnPageMode == EnumTurnPageMode.TURN_VERTICALLY ||
                mEnumTurnPageMode == EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY) {
            if (mFooterHolder != null && mFooterHolder.footerView != null) {
                mFooterHolder.footerView.setProgress(0);
                mFooterHolder.footerView.showFooter(mIsShowFooter);
                if (mIsShowFooter) {
                    int pageWidth = Utils.dipToPx(mContext, mDataManager.getDefaultPageWidth());
                    int pageHeight = Utils.dipToPx(mContext, mDataManager.getDefaultPageHeight());
                    mFooterHolder.mHnPageView.setPageSize(pageWidth, pageHeight);
                    mFooterHolder.footerView.setScale(mScale);
                    mFooterHolder.itemView.setVisibility(View.VISIBLE);
                } else {
                    mFooterHolder.mHnPageView.setPageSize(0, 0);
                    mFooterHolder.itemView.setVisibility(View.GONE);
                }
                // Vertical modes return here, so the horizontal branch below never runs for them.
                return;
            }
        }

        if (mEnumTurnPageMode == EnumTurnPageMode.TURN_HORIZONTALLY) {
            if (mFooterHolder != null && mFooterHolder.horizontalFooterView != null) {
                mFooterHolder.horizontalFooterView.setProgress(0);
                mFooterHolder.horizontalFooterView.showFooter(mIsShowFooter);
                if (mIsShowFooter) {
                    int pageWidth = Utils.dipToPx(mContext, mDataManager.getDefaultPageWidth());
                    int pageHeight = Utils.dipToPx(mContext, mDataManager.getDefaultPageHeight());
                    mFooterHolder.mHnPageView.setPageSize(pageWidth, pageHeight);
                    mFooterHolder.horizontalFooterView.setScale(mScale);
                    if (view != null) {
                        // measure(0, 0) uses UNSPECIFIED specs to get the footer's natural width.
                        // The margin centres it in the gap beside the page. For example, a 1080 px
                        // view, an 800 px page and a 60 px footer give (1080 - 800) / 2 - 60 = 80
                        // px end margin. A result of 0 or less keeps the previous layout params.
                        mFooterHolder.horizontalFooterView.measure(0, 0);
                        int width = view.getMeasuredWidth();
                        int footerWidth = mFooterHolder.horizontalFooterView.getMeasuredWidth();
                        int margin = (width - pageWidth) / 2 - footerWidth;
                        if (margin > 0) {
                            LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            footerParams.gravity = Gravity.CENTER;
                            footerParams.setMarginEnd(margin);
                            mFooterHolder.horizontalFooterView.setLayoutParams(footerParams);
                        }
                    }
                    mFooterHolder.itemView.setVisibility(View.VISIBLE);
                } else {
                    mFooterHolder.mHnPageView.setPageSize(0, 0);
                    mFooterHolder.itemView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 获取是否显示底板页
     *
     * @return true：显示底板页 false：不显示底板页
     */
    public boolean isShowFooter() {
        return mIsShowFooter;
    }

    /**
     * 页数大于2时只刷新末尾附近的条目, 否则全部刷新
     *
     * @param currentNum 页数
     */
    public void notifyDataChange(int currentNum) {
        // For more than 2 pages only a range is rebound, starting two before currentNum. For
        // example, currentNum 5 with 3 bound holders rebinds 5 items from position 3. For 2 or
        // fewer everything is rebound.
        if (currentNum > 2) {
            notifyItemRangeChanged(currentNum - 2, mBindingViewHolder.size() + 2);
        } else {
            notifyDataSetChanged();
        }
    }

    public void showSearchResult() {
        if (mSearchManager == null) {
            SearchLogUtils.error(TAG, "mSearchManager is null");
            return;
        }
        // Forces a redraw of every bound page with the search manager's current hits.
        mBindingViewHolder.forEach((pageId, viewHolder) -> refreshSearchHighlight(pageId, viewHolder));
    }

    /**
     * 设置笔迹模式
     */
    public void setEnumNoteMode(EnumNoteMode enumNoteMode) {
        // Applied to bound page views now; pages bound later read it in onBindViewHolder, and
        // getItemCount also depends on it.
        mEnumNoteMode = enumNoteMode;
        mBindingViewHolder.forEach((pageId, viewHolder) -> {
            applyNoteMode(pageId, viewHolder);
        });
    }

    /**
     * 设置翻页模式
     */
    public void setEnumTurnPageMode(EnumTurnPageMode enumTurnPageMode) {
        // Only stored: bound items keep their layout params and footer type until they are
        // rebound.
        mEnumTurnPageMode = enumTurnPageMode;
    }

    @Override
    public void upDataPaintParams(PaintParams paintParams) {
        // Stored for pages bound later and applied to every bound page now.
        mPaintParams = paintParams;
        mBindingViewHolder.forEach((pageId, viewHolder) -> {
            applyPaintParams(paintParams, pageId, viewHolder);
        });
    }

    public void setSearchManager(ISearchManager searchManager) {
        mSearchManager = searchManager;
    }

    public void setOnCanvasTouchListener(OnCanvasTouchListener canvasTouchListener) {
        // null is ignored; use removeOnCanvasTouchListener to clear it. The listener reaches only
        // pages bound afterwards in IMAGE_VIEW mode.
        if (canvasTouchListener == null) {
            return;
        }
        onCanvasTouchListener = canvasTouchListener;
    }

    @Override
    public void upDataElementParams(LayerMode layerMode) {
        // Stored for holders created or bound later and pushed to every bound edit-mode layer now.
        mLayerMode = layerMode;
        mBindingViewHolder.forEach((pageId, viewHolder) -> {
            viewHolder.mEditModeLayer.setLayerMode(layerMode);
        });
    }

    public void setOnImageEditListener(OnImageEditListener imageEditListener) {
        // null is ignored; the listener is attached to element engines only at their next bind.
        if (imageEditListener == null) {
            return;
        }
        onImageEditListener = imageEditListener;
    }

    public void setDragListener(OnImageDragListener imageDragListener) {
        // Reapplied to every bound page now; a null listener leaves the views' current drag
        // listeners untouched.
        mImageDragListener = imageDragListener;
        mBindingViewHolder.forEach((pageId, viewHolder) ->
                applyDragListener(pageId, viewHolder));
    }

    /**
     * set slide listener
     *
     * @param slideToAddListener listener
     */
    public void setSlideToAddListener(ISlideToAddListener slideToAddListener) {
        if (slideToAddListener == null) {
            Logger.e(TAG, "setSlideToAddListener: listener is null");
            return;
        }
        mSlideToAddListener = slideToAddListener;
    }

    /**
     * 删除画笔的监听
     */
    public void removeOnCanvasTouchListener() {
        // Clears only the adapter field; edit layers that already received the listener keep it.
        if (onCanvasTouchListener != null) {
            onCanvasTouchListener = null;
        }
    }

    /**
     * 取消图片编辑的监听
     */
    public void removeOnImageEditListener() {
        if (onImageEditListener != null) {
            onImageEditListener = null;
        }
    }

    /**
     * 取消滑动追加
     */
    public void removeSlideToAddListener() {
        if (mSlideToAddListener != null) {
            mSlideToAddListener = null;
        }
    }

    /**
     * 设置页面状态
     */
    public void setPageChangedState(String pageId, boolean isChanged) {
        // Ignored when the manager is missing or the page id is empty.
        if (mDataManager != null && !TextUtils.isEmpty(pageId)) {
            mDataManager.setPageChangedState(pageId, isChanged);
        }
    }

    // Inner class, so it uses the adapter's undo/redo task, note id and data manager. It owns the
    // writing view, element layer and edit-mode layer stacked in one HnPageView for whichever page
    // it is bound to.
    public class ViewHolder extends RecyclerView.ViewHolder {

        @SuppressWarnings("PMD.AvoidDuplicateLiterals")
        public final HnPageView mHnPageView;
        private final HnNoteWritingView mWritingView;
        private final EditModeLayer mEditModeLayer;
        private final ElementLayer mElementLayer;
        private String mPageId;
        private int mViewType;
        private FooterView footerView;
        private HorizontalFooterView horizontalFooterView;
        private IBackgroundAdapter.ViewHolder mBackgroundViewHolder;

        /**
         * ViewHolder
         *
         * @param itemView    item view
         * @param noteId      note id
         * @param viewType    view type
         */
        public ViewHolder(@NonNull ViewGroup itemView, String noteId, int viewType) {
            super(itemView);
            // Depends on the nesting built in onCreateViewHolder: child 0 of the root is the frame
            // and its child 0 is the page view. This read happens before any footer is inserted at
            // index 0.
            mHnPageView = (HnPageView) ((FrameLayout) itemView.getChildAt(0)).getChildAt(0);
            mViewType = viewType;

            mWritingView = new HnNoteWritingView(mHnPageView.getContext());
            mWritingView.setHnNoteUndoRedoTask(mHnNoteUndoRedoTask);
            mWritingView.setNoteId(mNoteId);
            mEditModeLayer = new EditModeLayer(mHnPageView.getContext(), noteId);

            mElementLayer = new ElementLayer(mHnPageView.getContext(), noteId);
            mElementLayer.getElementEngine().setWorkSpace(mDataManager
                    .getAttachRootDir());
            mElementLayer.setHnNoteUndoRedoTask(mHnNoteUndoRedoTask);
            mElementLayer.setEditLayer(mEditModeLayer);

            mHnPageView.addElementLayer(mElementLayer);
            mHnPageView.addWritingView(mWritingView);
            mHnPageView.addEditModeLayer(mEditModeLayer);
            // Both footer views are built for every holder but attached only for the footer view
            // types. Their maximum progress is a third of the default page size, e.g. a default
            // height of 1200 gives 400.
            if (horizontalFooterView == null) {
                horizontalFooterView = new HorizontalFooterView(itemView.getContext());
                horizontalFooterView.setMaxPro(mDataManager.getDefaultPageWidth() / 3);
                horizontalFooterView.setProgress(0);
            }
            if (footerView == null) {
                footerView = new FooterView(itemView.getContext());
                footerView.setMaxPro(mDataManager.getDefaultPageHeight() / 3);
                footerView.setProgress(0);
            }

            // Footer items start GONE and become visible only when bound or updated with
            // mIsShowFooter set.
            if (viewType == HORIZONTAL_FOOTER_ITEM) {
                itemView.addView(horizontalFooterView, 0);
                itemView.setVisibility(View.GONE);
            }
            if (viewType == FOOTER_ITEM) {
                itemView.addView(footerView, 0);
                itemView.setVisibility(View.GONE);
            }
        }

        public IBackgroundAdapter.ViewHolder getBackgroundHolder() {
            return mBackgroundViewHolder;
        }

        public void setBackgroundViewHolder(IBackgroundAdapter.ViewHolder viewHolder) {
            mBackgroundViewHolder = viewHolder;
            // A null background holder is stored but nothing is added to the page view.
            if (viewHolder != null) {
                mHnPageView.addBackgroundView(viewHolder.getHnBackgroundView());
            }
        }

        public String getPageId() {
            return mPageId;
        }

        public void setPageId(String pageId) {
            // The edit-mode layer gets the id here; the writing view and element layer are set
            // separately in onBindViewHolder.
            mPageId = pageId;
            mEditModeLayer.setPageId(pageId);
        }

        /**
         * 获取页面分层编辑的遮罩层
         *
         * @return EditModeLayer
         */
        public EditModeLayer getEditModeLayer() {
            return mEditModeLayer;
        }

        /**
         * 获取页面图片层
         *
         * @return ElementLayer
         */
        public ElementLayer getElementLayer() {
            return mElementLayer;
        }

        public void loadBlob(PathInfo pathinfo) {
            if (mWritingView != null) {
                mWritingView.loadBlob(pathinfo);
            }
        }

        /**
         * Returns an empty PathInfo instead of null when there is no writing view.
         */
        public PathInfo savaBlob() {
            if (mWritingView != null) {
                Log.d(TAG, "savaBlob");
                return mWritingView.saveBlob();
            }
            return new PathInfo();
        }
    }

    public void setRecognizeShapeEnable(boolean enable) {

    }

    public void setEraseMarkOnly(boolean eraseMarkOnly) {

    }

    /**
     * 消息监听事件
     *
     * @param keyCode 消息码
     * @param event   按键事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always returns false, so the key event is never consumed here.
        return false;
    }
}
