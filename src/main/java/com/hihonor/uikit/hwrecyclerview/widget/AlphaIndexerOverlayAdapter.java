/*
 * Feeds a RecyclerView overlay that lists index entries (such as family-name letters) for a fast
 * scroller, and turns a tap on an entry into a scroll of a separate indexed list. Each row is
 * bound from a FamilyNameInfo that pairs display text with a target position in that other list. A
 * FamilyNameViewCache set as the row view's tag in onCreateViewHolder is read back both in
 * onBindViewHolder and in the click handler. A click only scrolls after setArrayList,
 * setAlphaSectionIndexer, setFamilyNameClickListener and setFamilyRecyclerView have all been
 * called; otherwise the handler returns without scrolling.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;

import java.util.ArrayList;

/**
 * 快速滚动条点击展示的列表项展示Adapter。<br>
 */
public class AlphaIndexerOverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AlphaIndexerOverlayAdapter.class.getSimpleName();

    private final Context context;

    private final LayoutInflater inflater;

    /**
     * Owned by the adapter: setArrayList copies the caller's elements into it, so later changes to
     * the caller's list are not seen until setArrayList is called again.
     */
    private ArrayList<FamilyNameInfo> familyNameList = new ArrayList<FamilyNameInfo>();

    /**
     * Read only by the click handler, to decide whether the scroll offset must leave room for a
     * section header.
     */
    private HwAlphaSectionIndexer sectionIndexer;

    private HwRecyclerView recyclerView;

    /**
     * The indexed list that is scrolled when an overlay row is tapped.
     */
    private HwAlphaIndexerRecyclerView indexerRecyclerView;

    /**
     * Plain holder; onBindViewHolder ignores any holder that is not of this type.
     */
    class FamilyNameHolder extends RecyclerView.ViewHolder
    {
        FamilyNameHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 为自定义
     * <p>{@code FamilyNameList} 列表项提供了 findViewById(int) 的缓存。
     * <p>只用于增加 {@code HwRecyclerView} 内部列表项的性能，减少 findViewById 的调用消耗。
     */
    public static class FamilyNameViewCache
    {
        /**
         * Looked up once per inflated row, so rebinding does not repeat findViewById.
         */
        private final TextView familyNameTextView;

        /**
         * Target position in the indexed list, copied from FamilyNameInfo on bind, not the row's
         * own adapter position.
         */
        private int position;

        /**
         * 根据列表项视图对象创建 <code>FamilyNameViewCache</code>
         *
         * @param familyNameListItem 列表项视图
         */
        public FamilyNameViewCache(View familyNameListItem) {
            familyNameTextView =(TextView) familyNameListItem.findViewById(R.id.familyname_list_item);
        }

        /**
         * Return the TextView of inner text, use for sub text
         *
         * @return TextView of inner text
         */
        public TextView getFamilyNameTextView() {
            return familyNameTextView;
        }

        /**
         * Return the position of inner text to match value datalist
         *
         * @return position of inner text to set name datalist
         */
        public int getPosition() {
            return position;
        }

        /**
         * Set the position of inner text to match value datalist
         *
         * @param postion table of datalist
         */
        public void setPosition(int postion) {
            position = postion;
        }
    }

    /**
     * 通用的家族姓List对象信息
     */
    public static class FamilyNameInfo {
        private String familyName;

        private int position;

        /**
         * Empty text and position -1 form the placeholder that getItem returns for an out-of-range
         * index.
         */
        public FamilyNameInfo() {
            this("", -1);
        }

        /**
         * 构造带有参数的通用家族姓信息
         * @param familyName 家族姓字符
         * @param position 位置
         */
        public FamilyNameInfo(String familyName, int position) {
            this.familyName = familyName;
            this.position = position;
        }

        /**
         * 获取字母文本
         *
         * @return 返回字母文本
         */
        public String getFamilyNameText() {
            return familyName;
        }

        /**
         * 获取字母文本对应List 的位置
         *
         * @return 返回字母索引位置
         */
        public int getPosition() {
            return position;
        }
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public AlphaIndexerOverlayAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Never returns null: a null list or an index outside 0..size-1 gives a placeholder, e.g.
     * index 5 on a 3-item list yields ("", -1).
     */
    private FamilyNameInfo getItem(int position) {

        if (familyNameList == null || position < 0 || position >= familyNameList.size()) {
            HnLogger.error(TAG, "getItem mArrayList is null or position is invalid");

            FamilyNameInfo nullObj =new FamilyNameInfo();
            return nullObj;
        }
        return familyNameList.get(position);
    }

    @Override
    public int getItemCount() {
        int listSize = 0;
        if (familyNameList != null) {
            listSize = familyNameList.size();
        }
        return listSize;
    }

    /**
     * The adapter position doubles as the stable id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof AlphaIndexerOverlayAdapter.FamilyNameHolder)) {
            HnLogger.error(TAG, "holder is not FamilyNameHolder");
            return;
        }

        View view = ((FamilyNameHolder) holder).itemView;

        // Example: if the overlay height is 48 px and the section margin is 8 px, row 0 gets
        // height 40 with 8 px bottom padding, leaving 32 px for its text, while other rows get the
        // full 48.
        int viewHeight = context.getResources().getDimensionPixelOffset(R.dimen.alphaScroller_overlay_height);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (position == 0) {
            int sectionMarginBottom = context.getResources()
                .getDimensionPixelOffset(R.dimen.alpha_overlay_section_margin_bottom);
            layoutParams.height = viewHeight - sectionMarginBottom;
            view.setLayoutParams(layoutParams);
            // marginBottom是用于上覆盖区域与下列表项的隔离区域
            view.setPadding(0, 0, 0, sectionMarginBottom);
        } else {
            // Holders are recycled, so rows other than the first must reset height and padding;
            // otherwise a view that was once row 0 would keep the shortened height and padding.
            layoutParams.height = viewHeight;
            view.setLayoutParams(layoutParams);
            view.setPadding(0, 0, 0, 0);
        }

        // The tag is the cache attached in onCreateViewHolder.
        Object tag = view.getTag();
        FamilyNameViewCache viewCache = null;
        if (tag instanceof FamilyNameViewCache) {
            viewCache = (FamilyNameViewCache) tag;
        }

        FamilyNameInfo familyNameInfo = getItem(position);

        if (familyNameInfo != null && viewCache != null) {
            viewCache.getFamilyNameTextView().setText(familyNameInfo.getFamilyNameText());
            viewCache.setPosition(familyNameInfo.getPosition());
        }
        view.setClickable(false); // 不能给itemview添加点击事件，itemview若抢了点击事件，会导致mOnItemClickListener无效
    }

    /**
     * Inflates without attaching to the parent, as RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.familyname_list_item, parent, false);
        root.setTag(new FamilyNameViewCache(root));
        AlphaIndexerOverlayAdapter.FamilyNameHolder holder = new FamilyNameHolder(root);
        return holder;
    }

    /**
     * 设置alphaOverlayAdapter中的段落索引器
     *
     * @param alphaSectionIndexer 从AlphaRecyclerView中的获取的mAlphaSectionIndexer
     */
    public void setAlphaSectionIndexer(HwAlphaSectionIndexer alphaSectionIndexer) {
        sectionIndexer = alphaSectionIndexer;
    }

    /**
     * 设置数据集
     *
     * @param arrayList 所有的mArrayList数据
     */
    public void setArrayList(ArrayList<FamilyNameInfo> arrayList) {
        // Empties the existing list in place; a null argument leaves the adapter with no rows.
        if (familyNameList == null) {
            familyNameList = new ArrayList<FamilyNameInfo>();
        } else {
            familyNameList.clear();
        }

        if (arrayList != null) {
            familyNameList.addAll(arrayList);
        }

        // 数据源变化后需要刷新
        notifyDataSetChanged();
    }

    /**
     * 构造alphaOverlayAdapter中的mAlphaRecyclerView，用于调用其scrollGridToPosition(int position)
     *
     * @param alphaIndexerRecyclerView 从调用方法，调用此方法，创建Alphaoverlay的AlphaRecyclerView
     */
    public void setFamilyNameClickListener(HwAlphaIndexerRecyclerView alphaIndexerRecyclerView) {
        // Only stores the indexed list to scroll; no listener is registered here.
        indexerRecyclerView = alphaIndexerRecyclerView;
    }

    /**
     * 构造alphaOverlayAdapter中的RecyclerView，并为其设置列表项点击监听
     *
     * @param familyNameRecyclerView 从调用方法，绑定带有可点击Listener回调
     */
    public void setFamilyRecyclerView(HwRecyclerView familyNameRecyclerView) {
        // Clicks on the overlay list are routed to handleItemClick, which works from the tapped
        // view's cache tag and the clicked position.
        recyclerView = familyNameRecyclerView;
        if (recyclerView != null) {
            recyclerView.setOnItemClickListener((view, position, id)
                -> handleItemClick(view, position, id));
        }
    }

    /**
     * Scrolls the indexed list to the tapped entry's stored position, or does nothing if the tag,
     * indexer, context or target list is missing.
     */
    private boolean handleItemClick(View adapterView, int position, long id) {
        Object tag = adapterView.getTag();
        FamilyNameViewCache viewCache = null;
        if (tag instanceof FamilyNameViewCache) {
            viewCache = (FamilyNameViewCache) tag;
        }

        FamilyNameInfo familyNameInfo = getItem(position);
        if (familyNameInfo == null || viewCache == null) {
            return false;
        }
        if (context == null || indexerRecyclerView == null || sectionIndexer == null) {
            return false;
        }

        if (sectionIndexer.getIndexer() == null) {
            return false;
        }

        // No header offset is needed when the target starts its own section or the pinned header
        // is hidden.
        boolean isFirstSection = sectionIndexer.getIndexer().isFirstItemInSection(familyNameInfo.getPosition())
            || indexerRecyclerView.isPinnedHeaderHide();

        // Example: with top padding 20 and header height 40, a target that is not first in its
        // section gets offset -20 + 40 = 20, and a first item gets -20.
        int compensation = -indexerRecyclerView.getPaddingTop()
            + (isFirstSection ? 0 : context.getResources().getDimensionPixelOffset(R.dimen.alpha_header_view_height));
        if (indexerRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager) indexerRecyclerView.getLayoutManager();
            // In blur pattern the top padding is added back, so the example offsets become 40 and
            // 0.
            if (indexerRecyclerView.isUseForBlurPattern()) {
                compensation += indexerRecyclerView.getPaddingTop();
            }
            linearLayoutManager.scrollToPositionWithOffset(familyNameInfo.getPosition(), compensation);
        }

        // GridLayoutManager is a subclass of LinearLayoutManager, so for a grid both the offset
        // scroll above and this grid scroll run.
        if (indexerRecyclerView.getLayoutManager() instanceof GridLayoutManager){
            indexerRecyclerView.scrollGridToPosition(familyNameInfo.getPosition());
        }

        // Every path returns false.
        return false;
    }
}
