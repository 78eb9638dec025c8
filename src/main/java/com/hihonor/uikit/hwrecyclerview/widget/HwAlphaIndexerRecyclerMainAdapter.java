/*
 * Adapts a list of SortItem objects into an alphabetically sectioned RecyclerView and drives a
 * two-level overlay shown while the index scroller moves. Every data or comparator change goes
 * through refreshData, whose rebuildIndex derives a label per sort text, sorts labels and items by
 * matching rules, builds the section indexer and a per-section map of first-character entries.
 * onIndexScrolled looks a group up in that map, feeds the overlay adapter, then sizes, positions
 * and fades in both overlay containers. onFadeOverlayView and onCancelFadeOverlayView hide or
 * restore them through a static helper that marks fading views with a view tag.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hwalphaindexerlistview.utils.HwSectionLocaleUtils;
import com.hihonor.uikit.hwalphaindexerlistview.utils.HwTextPinyinUtil;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.widget.AlphaIndexScroller.OnIndexedListener;
import com.hihonor.uikit.hwrecyclerview.widget.AlphaIndexerOverlayAdapter.FamilyNameInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 带字母索引的RecyclerView的适配器，用于给带字母索引的RecyclerView提供数据项View。
 *
 */
public class HwAlphaIndexerRecyclerMainAdapter<VH extends ViewHolder> extends HnAbsCardAdapter
    implements HwAlphaSectionIndexer, OnIndexedListener {
    /**
     * 字符#
     */
    public static final String DIGIT_LABEL = "#";
    /**
     * Label that sortLabels and sort place after every other label; buildFamilyNameInfo also uses
     * it as the first character of an empty sort text.
     */
    private static final String EMPTY_STRING = "";
    /**
     * A label equal to this ellipsis is folded into the # section by rebuildIndex, so it never
     * forms its own section.
     */
    private static final String ELLIPSIS = "…";
    /**
     * Returned by the indexer accessors when no indexer exists, and doubles as the "less than"
     * result in the comparators.
     */
    private static final int NOT_FOUND = -1;
    private static final int UNUSED_INT_ONE = 1;
    private static final int UNUSED_INT_TWO = 2;
    /**
     * Compared in updateOverlayLayout to add an extra margin only when more than this many entries
     * meet the full scale cap.
     */
    private static final int MAX_SCALE = 5;
    private static final int MAX_SCALE_LIMIT = 5;
    private static final int UNUSED_INT_ZERO = 0;
    private static final int UNUSED_INT_TWO_ALT = 2;
    private static final int UNUSED_INT_ONE_ALT = 1;
    /**
     * Used for dimensions and drawables; updateOverlayLayout does nothing while it is null.
     */
    private Context context;
    private int itemLayoutId;
    private int textViewResId;
    private FamilyBodyRecyclerView familyRecyclerView;
    /**
     * First set to the inflated overlay root, then in initViews to its child with id overlay1;
     * fades and layout params apply to that child, and positionOverlayY moves its parent.
     */
    private FrameLayout sectionContainer;
    private TextView overLaySectionTextView;
    private AlphaIndexerOverlayAdapter overlayAdapter;
    /**
     * Becomes the inner frame with id familyname_overlay_true once initFamilyContainer runs; its
     * parent is moved vertically in positionOverlayY.
     */
    private FrameLayout familyContainer;
    private HwAlphaIndexerRecyclerView recyclerView;
    /**
     * True after updateOverlayLayout or onCancelFadeOverlayView; false as soon as
     * onFadeOverlayView starts a fade-out, while the views are still visible.
     */
    private boolean overlayVisible;
    /**
     * Read from the indexed RecyclerView in setRecyclerView: index 0 of its colour array is the
     * text colour, 1 the section bubble tint and 2 the body background tint.
     */
    private int overlayTextColor;
    private int overlaySectionColor;
    private int overlayBodyBgColor;
    private int overlayTopGradientRes; // 浮层列表顶部渐变资源id
    private int overlayBottomGradientRes; // 浮层列表底部渐变资源id
    /**
     * Subtracted from the available height in calcMaxScale; reset to the margin_l dimension
     * whenever setAlphaIndexerOverlayAdapter runs.
     */
    private int overlaySafeDistance;
    /**
     * Added to the safe distance in calcMaxScale, shrinking the second-level list when scroller
     * reduction is on.
     */
    private int widgetConflictHeight = UNUSED_INT_ZERO;
    // 是否排序的时候,把数字放到字母后面，默认是false。
    private boolean digitLabelLast = false;
    /**
     * Private copy of the caller's list; rebuildIndex reorders it in place, so positions refer to
     * the sorted order after each rebuild.
     */
    private List<SortItem> sortItems = new ArrayList<>();
    /**
     * Replaced on each rebuildIndex, built from the sorted labels and their item counts.
     */
    private HwRecyclerSectionIndexer sectionIndexer;
    /**
     * Maps each sort text, null included, to its section label; sort reads it, so it has to be
     * rebuilt before items are sorted.
     */
    private Map<String, String> labelMap;
    /**
     * Optional caller comparator; when null, rebuildIndex uses the default-locale Collator.
     */
    private Comparator<String> stringComparator;
    // 浮层展示的map
    private HashMap<String, ArrayList<FamilyNameInfo>> familyNameInfoMap = new HashMap<>();
    /**
     * Held only while sort reorders sortItems.
     */
    private final Object lock = new Object();

    /**
     * 构造函数
     *
     * @param sortItems 带字母索引的RecyclerView的数据项列表。
     * @param context 上下文对象。
     * @param recyclerView 带字母索引的RecyclerView对象。
     * @param itemLayoutId RecyclerView的Item项布局Id。
     * @param textViewResId 显示索引项文本的TextView的Id。
     * @param parent 悬浮区域的父容器。
     * @param tagKey 用于存放动画状态对应的Tag的key。
     */
    public HwAlphaIndexerRecyclerMainAdapter(final List<SortItem> sortItems, final Context context,
        final HwAlphaIndexerRecyclerView recyclerView, final int itemLayoutId, final int textViewResId,
        final FrameLayout parent, final int tagKey) {
        this.context = context;
        this.sortItems.clear();
        // Copies the elements, so later changes to the caller's list do not reach the adapter
        // until updateData is called.
        this.sortItems.addAll(sortItems);
        // Sorts and indexes the copied items before any overlay view is inflated.
        rebuildIndex();
        setItemLayoutId(itemLayoutId);
        setTextViewResId(textViewResId);
        // The key goes into a static field shared by every adapter instance; View.setTag(int,
        // Object) rejects keys that are not resource ids, so a valid id must arrive here before
        // any fade runs.
        OverlayFadeHelper.initTagKey(tagKey);
        initViews(context, parent, recyclerView);
    }

    /**
     * Narrows familyContainer to its inner frame, clips that frame to a rounded rectangle of
     * magic_corner_radius_mediums and enables curvature rounding on it.
     */
    private void initFamilyContainer() {
        FrameLayout container = familyContainer.findViewById(R.id.familyname_overlay_true);
        final int cornerRadius = context.getResources()
                .getDimensionPixelOffset(R.dimen.magic_corner_radius_mediums);

        container.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the width and height at the time the outline is requested rather than fixed
                // values.
                outline.setRoundRect(UNUSED_INT_ZERO, UNUSED_INT_ZERO, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        container.setClipToOutline(true);

        HnCurvatureRoundUtils.setG2Enable(container, true);
        // From here on familyContainer is the inner frame, so later background, gradient and fade
        // calls target it.
        setFamilyRecyclerContainer(container);
    }

    private void refreshData() {
        // Common path for every data or comparator change: this notify comes before rebuildIndex,
        // and sort inside it notifies again once the new order is in place; the scroller then
        // refreshes its sections.
        notifyDataSetChanged();
        rebuildIndex();
        if (recyclerView != null) {
            recyclerView.updateAlphaScroller();
        }
    }

    /**
     * 将列表中的某个元素添加到尾部，并重新排序。
     *
     * @param item 要添加的元素
     */
    public void addItem(SortItem item) {
        // The item is appended, then refreshData resorts the whole list, so it does not stay at
        // the end.
        sortItems.add(item);
        refreshData();
    }

    /**
     * Reports group 0 for every position, placing all rows in one card group.
     */
    @Override
    protected int getGroupId(int position) {
        return UNUSED_INT_ZERO;
    }

    @Override
    public HwRecyclerSectionIndexer getIndexer() {
        return sectionIndexer;
    }

    @Override
    public int getItemCount() {
        return sortItems.size();
    }

    /**
     * 获取设置的列表项id
     *
     * @return 列表项id
     */
    public int getItemLayoutId() {
        return itemLayoutId;
    }

    /**
     * 获取悬浮区域承载揪边的区域的宽度
     *
     * @return 悬浮区域承载揪边的区域的宽度
     */
    public int getOverlaySafeDistance() {
        return overlaySafeDistance;
    }

    /**
     * Delegates to the indexer and gives -1 only when none exists; rebuildIndex assigns one
     * unconditionally and the constructor calls it.
     */
    @Override
    public int getPositionForSection(int section) {
        // 通过分组的索引号获取当前分组的第一个item在列表中的位置
        if (sectionIndexer != null) {
            return sectionIndexer.getPositionForSection(section);
        }
        return NOT_FOUND;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (sectionIndexer != null) {
            return sectionIndexer.getSectionForPosition(position);
        }
        return NOT_FOUND;
    }

    @Override
    public Object[] getSections() {
        if (sectionIndexer != null) {
            return sectionIndexer.getSections();
        }
        return null;
    }

    /**
     * 获取按子类自身内部规则排序后的数据列表。
     *
     * @return 按字母序重新排列后的item对象列表，每次排序后会自动更新。
     */
    public List<SortItem> getSortedDataList() {
        return sortItems;
    }

    /**
     * 获取数据项显示文本的TextView的资源id。
     *
     * @return 数据项显示文本的TextView的资源id。
     */
    public int getTextViewResId() {
        return textViewResId;
    }

    /**
     * 获取设置的引起悬浮区域缩放的手拉条的高度
     *
     * @return 悬浮区域缩放的手拉条的高度
     */
    public int getWidgetConflictHeight() {
        return widgetConflictHeight;
    }

    @Override
    public boolean isCardEffectEnable() {
        return false;
    }

    /**
     * 判断悬浮区域是否展示
     *
     * @return 悬浮区域是否展示
     */
    @Override
    public boolean isOverlayViewShow() {
        return overlayVisible;
    }

    // 供子类重载，用于绑定实际的自定义Item内容
    protected void onBindHnViewHolder(VH vh, int position) {}

    /**
     * Fills the label with the item's sort text and shows the section header only on the first
     * item of a section, unless the RecyclerView hides section or pinned headers; recyclerView is
     * read without a null check, so it must be set. The base adapter binding runs for every holder
     * type.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof AlphaIndexerHolder && sectionIndexer != null && sortItems != null) {
            AlphaIndexerHolder labelHolder = (AlphaIndexerHolder) holder;
            labelHolder.label.setText(sortItems.get(position).getSortText());
            if (recyclerView.isSectionHeaderHidden() || !sectionIndexer.isFirstItemInSection(position)
                || recyclerView.isPinnedHeaderHide()) {
                labelHolder.sectionHeader.setVisibility(View.GONE);
            } else {
                // 分组首项的position，该position对应的item前面需要显示组标题
                labelHolder.sectionHeader.setText(sectionIndexer.getSectionTitle(position));
                labelHolder.sectionHeader.setVisibility(View.VISIBLE);
            }
            // The inner holder is null unless a subclass overrides onCreateHnViewHolder.
            onBindHnViewHolder((VH) labelHolder.getVh(), position);
        }
        super.onBindViewHolder((VH) holder, position);
    }

    @Override
    public void onCancelFadeOverlayView() {
        // Only views still tagged as fading out are restored to full alpha and visibility; a view
        // whose fade-out already finished stays hidden.
        OverlayFadeHelper.showView(sectionContainer);
        OverlayFadeHelper.showView(familyContainer);
        overlayVisible = true;
    }

    /**
     * The default returns null, so onBindHnViewHolder receives null unless this is overridden.
     */
    protected VH onCreateHnViewHolder(ViewGroup parent, int viewType, View rootView) {
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the header container and the caller's item layout separately; the label is
        // looked up by textViewResId inside the caller's layout, so that layout must contain that
        // id.
        View containerView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.hwrecyclerview_alpha_list_item_container_and_header, parent, false);
        View rootView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        AlphaIndexerHolder alphaHolder = null;
        TextView label = rootView.findViewById(getTextViewResId());
        AlphaIndexerRecyclerItemView hwItemView = null;
        if (containerView instanceof AlphaIndexerRecyclerItemView) {
            hwItemView = (AlphaIndexerRecyclerItemView) containerView;
            ViewGroup hnViewContainer = hwItemView.getInnerViewContainer();
            // Nests the caller's layout in the container's inner view group, so the section header
            // sits above it in one row.
            hnViewContainer.addView(rootView);
            alphaHolder = new AlphaIndexerHolder<VH>(hwItemView, label);
            alphaHolder.setVh(onCreateHnViewHolder(parent, viewType, rootView));
            return alphaHolder;
        }
        alphaHolder = new AlphaIndexerHolder<VH>(containerView, label);
        alphaHolder.setVh(onCreateHnViewHolder(parent, viewType, rootView));
        return alphaHolder;
    }

    @Override
    public void onFadeOverlayView() {
        // Starts fade-outs that end in GONE; overlayVisible drops to false at once, while the
        // views stay visible for the 600 ms animation.
        OverlayFadeHelper.setVisibilityFaded(sectionContainer, View.GONE);
        OverlayFadeHelper.setVisibilityFaded(familyContainer, View.GONE);
        overlayVisible = false;
    }

    /**
     * Called as the index scroller reaches a group; both overlays are resized only when both
     * containers carry FrameLayout params.
     */
    @Override
    public void onIndexScrolled(int groupPosition, int itemPosition) {
        // 根据分组标题获取一级浮层列表数据
        String indexText = getIndexer().getSectionTitle(groupPosition);
        // Null when the section has no entries, for example when every sort text in it starts with
        // the section letter itself.
        ArrayList<FamilyNameInfo> familyNameInfos = familyNameInfoMap.get(indexText);
        if (overlayAdapter != null) {
            overlayAdapter.setArrayList(familyNameInfos);
            overlayAdapter.notifyDataSetChanged();
        }
        if (familyRecyclerView != null) {
            // 如果分组内的联系人数量为0，或者分组标题是#，不显示二级浮层列表
            if (familyNameInfos == null || familyNameInfos.size() == 0 || DIGIT_LABEL.equals(indexText)) {
                familyRecyclerView.setVisibility(View.GONE);
            } else {
                familyRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        FrameLayout.LayoutParams sectionlayout = null;
        FrameLayout.LayoutParams familyLayout = null;
        if (sectionContainer != null && sectionContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            sectionlayout = (FrameLayout.LayoutParams) sectionContainer.getLayoutParams();
        }
        if (familyContainer != null && familyContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            familyLayout = (FrameLayout.LayoutParams) familyContainer.getLayoutParams();
        }
        if (sectionlayout != null && familyLayout != null) {
            // A null list counts as zero entries, which updateOverlayLayout treats like the #
            // group.
            int itemCount = familyNameInfos != null
                ? familyNameInfos.size()
                : UNUSED_INT_ZERO;
            updateOverlayLayout(itemCount, indexText, sectionlayout, familyLayout, groupPosition);
        }
    }

    @Override
    public void onIndexed(String label, boolean reverseDirection, boolean isStart) {
    }

    /**
     * 删除指定元素
     *
     * @param item 待删除的元素
     */
    public void removeItem(SortItem item) {
        // List.remove(Object) drops the first equal element only; nothing is rebuilt when no
        // element matched.
        if (sortItems.remove(item)) {
            refreshData();
        }
    }

    /**
     * 删除指定位置元素
     *
     * @param position 待删除元素的位置
     */
    public void removeItemByPosition(int position) {
        // An out-of-range position throws from List.remove; a stored null element skips the
        // rebuild.
        if (sortItems.remove(position) != null) {
            refreshData();
        }
    }

    /**
     * 设置悬浮框viewAdapter
     *
     * @param alphaIndexerOverlayAdapter 悬浮框viewAdapter
     */
    public void setAlphaIndexerOverlayAdapter(AlphaIndexerOverlayAdapter alphaIndexerOverlayAdapter) {
        this.overlayAdapter = alphaIndexerOverlayAdapter;
        // Resets the safe distance to margin_l each time, so a value given to
        // setOverlaySafeDistance beforehand is replaced; initViews calls this during construction.
        this.overlaySafeDistance = context.getResources().getDimensionPixelOffset(R.dimen.margin_l);
    }

    /**
     * 设置第二级悬浮框
     *
     * @param familyRecyclerContainer 第二级悬浮框
     */
    public void setFamilyRecyclerContainer(FrameLayout familyRecyclerContainer) {
        // Background and gradients are not reapplied here; call the colour setters afterwards to
        // style a new container.
        this.familyContainer = familyRecyclerContainer;
    }

    /**
     * 设置悬浮框第二级body的RecyclerView
     *
     * @param familyFamilyRecyclerView 悬浮框body的RecyclerView
     */
    public void setFamilyRecyclerView(FamilyBodyRecyclerView familyFamilyRecyclerView) {
        this.familyRecyclerView = familyFamilyRecyclerView;
    }

    /**
     * 设置recyclerView每行数据的resId
     *
     * @param itemLayoutId 每行数据的resId
     */
    public void setItemLayoutId(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * 设置第一级悬浮框的文本视图
     *
     * @param overLaySectionTextView 第一级悬浮框的文本视图
     */
    public void setOverLaySectionTextView(TextView overLaySectionTextView) {
        this.overLaySectionTextView = overLaySectionTextView;
    }

    /**
     * 设置悬浮框bodyBg
     *
     * @param bodyBg 悬浮框bodyBg
     */
    public void setOverlayBodyBgColor(int bodyBg) {
        // The colour is stored even without a container, but is applied only to a container
        // present at call time.
        this.overlayBodyBgColor = bodyBg;
        if (familyContainer == null) {
            return;
        }
        Drawable bodyDrawable = familyContainer.getBackground();
        if (bodyDrawable != null) {
            DrawableCompat.setTint(DrawableCompat.wrap(bodyDrawable), overlayBodyBgColor);
        }
        familyContainer.setBackground(bodyDrawable);
    }

    /**
     * 设置悬浮框bodyBg底部渐变色
     *
     * @param bodyBg 悬浮框bodyBg底部渐变色
     */
    public void setOverlayBodyBottomGradientRes(int bodyBg) {
        // The id must name a drawable; Context.getDrawable throws for an unknown resource.
        this.overlayBottomGradientRes = bodyBg;
        if (familyContainer == null) {
            return;
        }
        View topGradient = familyContainer.findViewById(R.id.familyname_overlay_bottom_gradient);
        if (topGradient != null) {
            if (context != null) {
                topGradient.setBackground(context.getDrawable(overlayBottomGradientRes));
            }
        }
    }

    /**
     * 设置悬浮框bodyBg顶部渐变色
     *
     * @param bodyBg 悬浮框bodyBg顶部渐变色
     */
    public void setOverlayBodyTopGradientRes(int bodyBg) {
        this.overlayTopGradientRes = bodyBg;
        if (familyContainer == null) {
            return;
        }
        View topGradient = familyContainer.findViewById(R.id.familyname_overlay_top_gradient);
        if (topGradient != null) {
            if (context != null) {
                topGradient.setBackground(context.getDrawable(overlayTopGradientRes));
            }
        }
    }

    /**
     * 设置悬浮区域承载揪边的区域的宽度，默认值为标准间距。
     *
     * @param overlaySafeDistance 悬浮区域承载揪边的区域的宽度，默认值为标准间距。
     */
    public void setOverlaySafeDistance(int overlaySafeDistance) {
        this.overlaySafeDistance = overlaySafeDistance;
    }

    /**
     * 设置第一级悬浮框
     *
     * @param overlaySectionContainer 第一级悬浮框
     */
    public void setOverlaySectionContainer(FrameLayout overlaySectionContainer) {
        this.sectionContainer = overlaySectionContainer;
    }

    /**
     * 设置带字母索引的RecyclerView
     *
     * @param recyclerView 带字母索引的RecyclerView对象。
     */
    public void setRecyclerView(HwAlphaIndexerRecyclerView recyclerView) {
        // Only stores colours and gradient ids: the section and text colours take effect on the
        // next updateOverlayLayout, while body tint and gradients are applied by initViews or
        // their own setters.
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            int[] hwColor = recyclerView.getOverlayColor();
            overlayTextColor = hwColor[0];
            overlaySectionColor = hwColor[1];
            overlayBodyBgColor = hwColor[2];
            overlayTopGradientRes = recyclerView.getOverlayTopGradientRes();
            overlayBottomGradientRes = recyclerView.getOverlayBottomGradientRes();
            // Needs familyRecyclerView already set, which is why initViews assigns it before
            // calling this.
            if (familyRecyclerView != null) {
                familyRecyclerView.setRecyclerView(this.recyclerView);
            }
        }
    }

    /**
     * 按自定义规则对数据源排序，并刷新显示。
     * <p>
     * 调用该方法后，按该规则对RecyclerView数据项进行排序和展示。
     * 当自定义比较器为空时，使用系统默认Collator对象排序。
     *
     * @param comparator 自定义比较器
     */
    public void setStringComparator(Comparator<String> comparator) {
        // A null comparator falls back to the default-locale Collator, and refreshData resorts
        // labels and items with whichever is chosen.
        this.stringComparator = comparator;
        refreshData();
    }

    /**
     * 设置显示索引项文本的TextView的Id。
     *
     * @param textViewResId 显示索引项文本的TextView的Id。
     */
    public void setTextViewResId(int textViewResId) {
        this.textViewResId = textViewResId;
    }

    /**
     * 设置引起悬浮区域缩放的手拉条的高度
     *
     * @param widgetConflictHeight 引起悬浮区域缩放的手拉条的高度
     */
    public void setWidgetConflictHeight(int widgetConflictHeight) {
        this.widgetConflictHeight = widgetConflictHeight;
    }

    /**
     * 对列表进行排序
     *
     * @param comparator 比较器
     */
    public void sort(Comparator<? super String> comparator) {
        // labelMap is null only before the first rebuildIndex; returning here also skips the
        // notify.
        if (labelMap == null) {
            return;
        }
        // Collections.sort is stable, so pairs the comparator reports as equal keep their current
        // order; a null comparator therefore leaves the list unchanged.
        synchronized (lock) {
            Collections.sort(sortItems, new Comparator<SortItem>() {
                @Override
                public int compare(SortItem object1, SortItem object2) {
                    if (comparator == null) {
                        return UNUSED_INT_ZERO;
                    }
                    String firstText = object1.getSortText();
                    String secondText = object2.getSortText();
                    // A null sort text carries the "#" label given by rebuildIndex, and sorts first
                    // within that section.
                    String firstLabel = labelMap.get(firstText);
                    String secondLabel = labelMap.get(secondText);

                    // Items whose label is the empty string go after all labelled items and are
                    // ordered among themselves by text alone.
                    if (EMPTY_STRING.equals(firstLabel) && EMPTY_STRING.equals(secondLabel)) {
                        return comparator.compare(firstText, secondText);
                    }
                    if (EMPTY_STRING.equals(firstLabel) && !EMPTY_STRING.equals(secondLabel)) {
                        return UNUSED_INT_ONE;
                    }
                    if (EMPTY_STRING.equals(secondLabel) && !EMPTY_STRING.equals(firstLabel)) {
                        return NOT_FOUND;
                    } else if (digitLabelLast && !firstLabel.equals(secondLabel)) {
                        if (DIGIT_LABEL.equals(firstLabel)) {
                            return UNUSED_INT_ONE;
                        }
                        if (DIGIT_LABEL.equals(secondLabel)) {
                            return NOT_FOUND;
                        }
                    }
                    // In a Chinese default locale shorter labels come first, the same rule
                    // sortLabels applies, so items stay grouped in section order.
                    if ("zh".equals(Locale.getDefault().getLanguage())) {
                        int labelLength = compareLength(firstLabel, secondLabel);
                        if (labelLength != UNUSED_INT_ZERO) {
                            return labelLength;
                        }
                    }
                    // Labels decide the order first; only items with equal labels fall through to
                    // comparing their texts.
                    int compareAlphaIndex = comparator.compare(firstLabel, secondLabel);
                    if (compareAlphaIndex == 0) {
                        if (firstText == null || secondText == null) {
                            if (firstText == null) {
                                return secondText == null ? UNUSED_INT_ZERO : NOT_FOUND;
                            }
                            return UNUSED_INT_ONE;
                        }
                        return comparator.compare(firstText, secondText);
                    }
                    return compareAlphaIndex;
                }
            });
        }
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     *
     * @param sortItems 用于重新显示的带字母索引的RecyclerView的数据项列表。
     */
    public void updateData(List<SortItem> sortItems) {
        // Replaces the contents rather than the list object, so references obtained from
        // getSortedDataList keep pointing at the adapter's data.
        this.sortItems.clear();
        this.sortItems.addAll(sortItems);
        refreshData();
    }

    /**
     * sort needs the fresh labelMap, and buildFamilyNameInfo needs both the new indexer and the
     * sorted positions, so the steps below keep this order.
     */
    private void rebuildIndex() {
        int len = sortItems.size();
        Map<String, Integer> sectionMap = new LinkedHashMap<>();
        labelMap = new HashMap<>(len);
        familyNameInfoMap.clear();
        HwSectionLocaleUtils sectionLocaleUtils = HwSectionLocaleUtils.getInstance();
        for (int i = UNUSED_INT_ZERO; i < len; ++i) {
            String sortText = sortItems.get(i).getSortText();
            // Null or empty sort texts go to the # section; the rest take the label
            // HwSectionLocaleUtils gives.
            String label = TextUtils.isEmpty(sortText)
                ? DIGIT_LABEL
                : sectionLocaleUtils.getLabel(sortText);
            if (ELLIPSIS.equals(label)) {
                label = DIGIT_LABEL;
            }
            // Duplicate texts share one map entry; the last label computed for them wins.
            labelMap.put(sortText, label);
            // Counts items per label; the LinkedHashMap keeps first-seen order, which sortLabels
            // then replaces.
            if (sectionMap.containsKey(label)) {
                sectionMap.put(label, sectionMap.get(label) + UNUSED_INT_ONE);
            } else {
                sectionMap.put(label, UNUSED_INT_ONE);
            }
        }
        String[] sections = sectionMap.keySet().toArray(new String[]{});
        int sectionLen = sections.length;
        Collator localeComparator = Collator.getInstance();
        if (stringComparator != null) {
            sortLabels(sections, stringComparator);
        } else {
            sortLabels(sections, localeComparator);
        }
        // counts is filled after sorting so counts[i] belongs to sections[i]; if sortLabels yields
        // [A, B] and three items are labelled B, A, B, counts becomes [1, 2].
        int[] counts = new int[sectionLen];
        for (int i = UNUSED_INT_ZERO; i < sectionLen; ++i) {
            counts[i] = sectionMap.get(sections[i]);
        }
        sectionIndexer = new HwRecyclerSectionIndexer(sections, counts);
        // Items are sorted with the same comparator and the same empty, # and length rules as the
        // labels, so they come out grouped in section order.
        if (stringComparator != null) {
            sort(stringComparator);
        } else {
            sort(localeComparator);
        }
        // 构建浮层第一级数据
        buildFamilyNameInfo();
    }

    /**
     * Inflates both overlay layouts into parent, wires the second-level list to a new overlay
     * adapter, then applies colours and gradients read from recyclerView.
     */
    private void initViews(Context context, FrameLayout parent, HwAlphaIndexerRecyclerView recyclerView) {
        // 加载第一级悬浮框
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root, LayoutInflater.inflate attaches the layout to parent and returns
        // parent itself, so the check below tests parent and the real containers are then found by
        // id.
        View overlaySectionView = inflater.inflate(R.layout.recycler_alpha_overlay_section, parent);
        if (overlaySectionView instanceof FrameLayout) {
            sectionContainer = (FrameLayout) overlaySectionView;
            overLaySectionTextView = sectionContainer.findViewById(R.id.overlay_phonebook_textview);
            FrameLayout overlaySectionContainer = sectionContainer.findViewById(R.id.overlay1);
            setOverlaySectionContainer(overlaySectionContainer);
            HnCurvatureRoundUtils.setG2Enable(overlaySectionContainer, true);
        }
        // 加载第二级悬浮框
        View overlayFamilyNameView = inflater.inflate(R.layout.recycler_alpha_overlay_body, parent);
        // As above, familyContainer first becomes parent; initFamilyContainer later narrows it to
        // the rounded inner frame.
        if (overlayFamilyNameView instanceof FrameLayout) {
            familyContainer = (FrameLayout) overlayFamilyNameView;

            familyRecyclerView = familyContainer.findViewById(R.id.familyname_overlay_list);
            familyRecyclerView.setScrollTopEnable(false);
            familyRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            overlayAdapter = new AlphaIndexerOverlayAdapter(context);
            familyRecyclerView.setAdapter(overlayAdapter);
            familyRecyclerView.setNestedScrollingEnabled(false);
            familyRecyclerView.setSelectorEnable(true);
            if (this.context != null) {
                HwDividerItemDecoration divider = new HwDividerItemDecoration(this.context, LinearLayout.VERTICAL,
                        familyRecyclerView, this.context.getDrawable(R.drawable.magic_horizontal_divider_nopadding),
                        false);
                familyRecyclerView.addItemDecoration(divider);
            }
            initFamilyContainer();
        }
        setAlphaIndexerOverlayAdapter(overlayAdapter);
        overlayAdapter.setFamilyNameClickListener(recyclerView);
        overlayAdapter.setAlphaSectionIndexer(this);
        setFamilyRecyclerView(familyRecyclerView);
        overlayAdapter.setFamilyRecyclerView(familyRecyclerView);
        setOverLaySectionTextView(overLaySectionTextView);
        // Must run before the tint below, since it loads overlayBodyBgColor and both gradient ids.
        setRecyclerView(recyclerView);
        Drawable bodyDrawable = familyContainer.getBackground();
        if (bodyDrawable != null) {
            DrawableCompat.setTint(DrawableCompat.wrap(bodyDrawable), overlayBodyBgColor);
        }
        familyContainer.setBackground(bodyDrawable);
        View topGradient = familyContainer.findViewById(R.id.familyname_overlay_top_gradient);
        if (topGradient != null) {
            if (context != null) {
                topGradient.setBackground(context.getDrawable(overlayTopGradientRes));
            }
        }
        View bottomGradient = familyContainer.findViewById(R.id.familyname_overlay_bottom_gradient);
        if (bottomGradient != null) {
            if (context != null) {
                bottomGradient.setBackground(context.getDrawable(overlayBottomGradientRes));
            }
        }
    }

    /**
     * Returns how many section heights the second-level list may span, capped at 5. With scroller
     * reduction on, e.g. a 1000 px view, 100 px section, top margin 50 and bottom margin 20 give
     * 1000 − 100 − 100 − 20 = 780, a scale of 7.8; a safe distance of 40 plus conflict height 60
     * gives (780 − 100) / 100 = 6.8, which the cap lowers to 5.
     */
    private float calcMaxScale(final int sectionHeight) {
        float maxScale = 5f;
        if (recyclerView.isAlphaScrollerReduce()) {
            int maxHeight = recyclerView.getHeight() - sectionHeight - 2 * recyclerView.getOverlayTopMargin()
                    - context.getResources().getDimensionPixelOffset(R.dimen.alpha_overlay_section_margin_bottom);

            maxScale = (float) (maxHeight) / (float) sectionHeight;
            int conflictHeight = getOverlaySafeDistance() + getWidgetConflictHeight();
            float conflictScale = (float) (maxHeight - conflictHeight) / (float) sectionHeight;
            // For a positive section height the conflict-adjusted scale is taken whenever safe
            // distance plus conflict height is zero or more.
            if (!(conflictScale > maxScale)) {
                maxScale = conflictScale;
            }
        }
        if (maxScale > MAX_SCALE_LIMIT) {
            maxScale = MAX_SCALE_LIMIT;
        }
        return maxScale;
    }

    /**
     * Walks the sorted items and, per section, records each change of upper-cased first character
     * that differs from the section title; e.g. in a section titled S, items starting P, P, Q, S
     * give entries (P, position of the first P) and (Q, its position), while the S item adds
     * nothing.
     */
    private void buildFamilyNameInfo() {
        if (sortItems == null || sectionIndexer == null) {
            return;
        }
        int len = sortItems.size();
        String lastLabel = null;
        String lastFirstIndexName = null;
        ArrayList<FamilyNameInfo> firstLevelInfo = new ArrayList<>();
        for (int i = UNUSED_INT_ZERO; i < len; ++i) {
            SortItem item = sortItems.get(i);
            String sortText = item.getSortText();
            String firstIndexName = TextUtils.isEmpty(sortText)
                ? EMPTY_STRING
                : String.valueOf(sortText.charAt(UNUSED_INT_ZERO)).toUpperCase(Locale.ROOT);
            String thirdLayerLabel = sectionIndexer.getSectionTitle(i);
            if (TextUtils.equals(firstIndexName, thirdLayerLabel)) {
                continue;
            }
            // 跳过重复索引字母
            if (TextUtils.equals(lastLabel, firstIndexName)) {
                continue;
            }
            FamilyNameInfo secondLayerInfo = new FamilyNameInfo(firstIndexName, i);
            // A new list starts when the section title differs from the last one that received an
            // entry; sections without entries get no map key.
            if (!TextUtils.equals(lastFirstIndexName, thirdLayerLabel)) {
                firstLevelInfo = new ArrayList<>();
                firstLevelInfo.add(secondLayerInfo);
                familyNameInfoMap.put(thirdLayerLabel, firstLevelInfo);
                lastFirstIndexName = thirdLayerLabel;
            } else {
                firstLevelInfo.add(secondLayerInfo);
            }
            // lastLabel carries across section boundaries, so only consecutive items with the same
            // first character are collapsed into one entry.
            lastLabel = firstIndexName;
        }
    }

    /**
     * 获取字符串转换为拼音后的首字母（大写），转换结果为空时返回空字符串
     *
     * @param str 字符串
     * @return 拼音首字母
     */
    private String getPinyinInitial(String str) {
        HwTextPinyinUtil util = HwTextPinyinUtil.getInstance();
        String tmpPinyinStr = util.convert(str);
        if (TextUtils.isEmpty(tmpPinyinStr)) {
            return EMPTY_STRING;
        }
        if (tmpPinyinStr.length() >= UNUSED_INT_ONE) {
            return tmpPinyinStr.substring(UNUSED_INT_ZERO, UNUSED_INT_ONE).toUpperCase(Locale.ENGLISH);
        }
        return EMPTY_STRING;
    }

    /**
     * Orders section labels: the empty label last, # last when digitLabelLast is set, then by
     * length in a Chinese default locale, then by the comparator; with digitLabelLast and a
     * Collator, [#, B, A] becomes [A, B, #].
     */
    private void sortLabels(String[] labels, final Comparator<? super String> comparator) {
        Arrays.sort(labels, new Comparator<String>() {
            @Override
            public int compare(String label1, String label2) {
                if (EMPTY_STRING.equals(label1)) {
                    return UNUSED_INT_ONE;
                }
                if (EMPTY_STRING.equals(label2)) {
                    return NOT_FOUND;
                }
                if (digitLabelLast) {
                    if (DIGIT_LABEL.equals(label1)) {
                        return UNUSED_INT_ONE;
                    }
                    if (DIGIT_LABEL.equals(label2)) {
                        return NOT_FOUND;
                    }
                }
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    int labelLength = compareLength(label1, label2);
                    if (labelLength != UNUSED_INT_ZERO) {
                        return labelLength;
                    }
                }
                return comparator.compare(label1, label2);
            }
        });
    }

    /**
     * Orders by length only, shorter first, so "A" before "AB" gives -1; returns 0 when either
     * label is null or the lengths match, leaving the decision to the caller's comparator.
     */
    private int compareLength(String label1, String label2) {
        int result = 0;
        if (label1 != null && label2 != null) {
            int label1Length = label1.length();
            int label2Length = label2.length();
            result = label1Length > label2Length ? UNUSED_INT_ONE : label1Length < label2Length ? NOT_FOUND : 0;
        }
        return result;
    }

    /**
     * Sizes and shows both overlays for one group, then positions them, tints the section bubble
     * and sets its text; returns early while the context or any overlay view is missing.
     */
    private void updateOverlayLayout(
            int itemCount, String indexText, FrameLayout.LayoutParams sectionlayout,
            FrameLayout.LayoutParams familyLayout, int groupPosition) {
        if (context == null || familyRecyclerView == null || familyContainer == null
                || sectionContainer == null || overLaySectionTextView == null) {
            return;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        int sectionHeight = context.getResources().getDimensionPixelOffset(R.dimen.alphaScroller_overlay_height);
        float maxScale = calcMaxScale(sectionHeight);
        Drawable sectionDrawable = context.getDrawable(R.drawable.fastscroll_label_phonebook_magic_null_icon);
        sectionlayout.height = sectionHeight;
        if (itemCount == UNUSED_INT_ZERO || DIGIT_LABEL.equals(indexText)) {
            // The second-level container is hidden at once rather than faded for empty groups and
            // #.
            familyContainer.setLayoutParams(familyLayout);
            OverlayFadeHelper.fadeIn(sectionContainer);
            familyContainer.setVisibility(View.GONE);
        } else {

            // Lists that fit within maxScale rows get one section height per entry, e.g. 3 entries
            // at 100 px make 300 px.
            if (itemCount <= maxScale) {
                familyLayout.height = sectionHeight * itemCount;
                familyContainer.setLayoutParams(familyLayout);
                // Each newly shown group starts at its first entry.
                familyRecyclerView.scrollToPosition(UNUSED_INT_ZERO);
                OverlayFadeHelper.fadeIn(sectionContainer);
                OverlayFadeHelper.fadeIn(familyContainer);
            } else {
                // 缩放后的最大高度
                int height = (int) (sectionHeight * maxScale);
                // The margin_l extra applies only when more than five entries meet the full cap of
                // 5; e.g. 8 entries at 100 px give 500 px plus margin_l, while a reduced scale of
                // 3.5 gives 350 px and no extra.
                height = height + (
                        itemCount > MAX_SCALE && maxScale == MAX_SCALE
                                ? context.getResources().getDimensionPixelOffset(R.dimen.margin_l)
                                : UNUSED_INT_ZERO);
                familyLayout.height = height;

                familyContainer.setLayoutParams(familyLayout);
                familyRecyclerView.scrollToPosition(UNUSED_INT_ZERO);
                OverlayFadeHelper.fadeIn(sectionContainer);

                // 让第二级列表显示出来
                OverlayFadeHelper.fadeIn(familyContainer);
            }
        }
        overlayVisible = true;
        positionOverlayY(itemCount, indexText, sectionHeight);
        if (sectionDrawable != null) {
            // The bubble drawable is loaded fresh on each call and tinted with the section colour
            // stored by setRecyclerView.
            DrawableCompat.setTint(DrawableCompat.wrap(sectionDrawable), overlaySectionColor);
        }
        sectionContainer.setBackground(sectionDrawable);
        overLaySectionTextView.setText(getIndexer().getSectionTitle(groupPosition));
        overLaySectionTextView.setTextColor(overlayTextColor);
        sectionContainer.setLayoutParams(sectionlayout);
    }

    /**
     * Moves the parents of both containers vertically: with entries, or with a fixed section
     * height, the bubble sits at the overlay top margin, otherwise it is centred, e.g. (1000 −
     * 100) / 2 = 450 for a 1000 px view and 100 px section.
     */
    private void positionOverlayY(int itemCount, String indexText, int sectionHeight) {
        int topMargin = context.getResources().getDimensionPixelOffset(R.dimen.alpha_overlay_margin_top_portrait);

        int sectionCenter = (recyclerView.getHeight() - sectionHeight) / 2;

        // && binds tighter than ||, so a fixed section height alone selects the top margin.
        int defaultHeight =
                recyclerView.isFixedSectionHeight() || itemCount != 0 && !DIGIT_LABEL.equals(indexText)
                        ? recyclerView.getOverlayTopMargin()
                        : sectionCenter;

        if (sectionContainer.getParent() instanceof View) {
            View sectionContainerParent = (View) sectionContainer.getParent();
            sectionContainerParent.setY(defaultHeight);
        }
        if (familyContainer.getParent() instanceof View) {
            View familyContainerParent = (View) familyContainer.getParent();
            int marginValue =
                    context.getResources().getDimensionPixelOffset(R.dimen.alpha_overlay_section_textview_height)
                            + context.getResources().getDimensionPixelOffset(R.dimen.alpha_overlay_section_margin_bottom);
            // The second-level parent sits below the bubble by the bubble text height plus its
            // bottom margin.
            familyContainerParent.setY(defaultHeight + marginValue);
        }
    }

    /**
     * Fades views with their ViewPropertyAnimator and marks a running fade-out by storing
     * FADING_OUT_TAG under the shared tag key; that mark is what lets cancelFadeOut and fadeInView
     * interrupt a fade-out.
     */
    private static class OverlayFadeHelper {
        private static final String FADING_OUT_TAG = "fading_out";
        private static final long FADE_IN_DURATION = 250L;
        private static final long FADE_OUT_DURATION = 600L;
        /**
         * Static, so the last constructed adapter's key serves every instance; 0 is not a valid
         * tag key, so initTagKey must run before any fade.
         */
        private static int fadeTagKey = 0;

        static void fadeIn(View view) {
            fadeInView(view);
        }

        static void initTagKey(int tagKey) {
            setTagKey(tagKey);
        }

        static void showView(View view) {
            cancelFadeOut(view);
        }

        static void setVisibilityFaded(View view, int visibility) {
            fadeOutTo(view, visibility);
        }

        private static void cancelFadeOut(View view) {
            // A finished fade-out has already applied its target visibility and cleared the tag,
            // so it is not undone here.
            if (view == null || !isFadingOut(view)) {
                return;
            }
            // 取消淡出动画，并恢复为完全显示
            view.animate().cancel();
            // Alpha and visibility are reset explicitly after cancelling, so the view ends fully
            // shown however the animation stopped.
            view.setAlpha(1.0F);
            view.setVisibility(View.VISIBLE);
            // The animator is shared per view, so the fade-out listener is removed before a later
            // animation on it could trigger it.
            view.animate().setListener(null);
            // 清除淡出标记
            view.setTag(fadeTagKey, null);
            return;
        }

        private static boolean isFadingOut(View view) {
            if (view == null) {
                return false;
            }
            // Identity comparison works because only the FADING_OUT_TAG constant itself is ever
            // stored under the key.
            return view.getTag(fadeTagKey) == FADING_OUT_TAG;
        }

        private static void fadeInView(View view) {
            if (view == null) {
                return;
            }
            // A visible view that is not fading out is left alone, so repeated scroll callbacks do
            // not restart the fade.
            if (view.getVisibility() == View.VISIBLE && !isFadingOut(view)) {
                return;
            }
            // Cancelling and clearing the tag turns a running fade-out into a fade-in that starts
            // from alpha 0.
            view.animate().cancel();
            view.setTag(fadeTagKey, null);
            view.setAlpha(UNUSED_INT_ZERO);
            view.setVisibility(View.VISIBLE);
            view.animate().setDuration(FADE_IN_DURATION);
            view.animate().alpha(1.0F);
        }

        // 设置一个TagKey
        private static void setTagKey(int tagKey) {
            fadeTagKey = tagKey;
        }

        private static void fadeOutTo(View view, int visibility) {
            // Skipping non-visible views keeps a second fade-out from starting on a view already
            // hidden.
            if (view == null || view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (visibility != View.INVISIBLE && visibility != View.GONE) {
                return;
            }
            view.setTag(fadeTagKey, FADING_OUT_TAG);
            view.animate().cancel();
            view.animate().setDuration(FADE_OUT_DURATION);
            // At the end alpha returns to 1 as the target visibility is applied, so a later
            // fadeInView sees a hidden view and restarts it from 0.
            view.animate().alpha(0.0F).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    view.setAlpha(1.0F);
                    view.setVisibility(visibility);
                    view.animate().setListener(null);
                    view.setTag(fadeTagKey, null);
                }
            });
        }
    }

    /**
     * Item对象转换接口，调用排序/索引相关方法之前传入的数据源类型，只需要实现getSortText方法，返回该Item用于排序/索引的字符串。
     */
    public interface SortItem {
        /**
         * 将一个Item对象转换成字符串，用于对自定义类的对象进行排序/索引。
         *
         * @return 将列表中数据项对象转换成一个字符串。
         */
        String getSortText();
    }

    /**
     * 带字母索引的RecyclerView的数据项持有者类。
     *
     * @param <VH> 内部的ViewHolder
     */
    public static class AlphaIndexerHolder<VH> extends ViewHolder {
        /**
         * Text view from the caller's item layout, found by textViewResId; null if that layout
         * lacks the id.
         */
        TextView label;

        /**
         * Holder returned by onCreateHnViewHolder; null by default.
         */
        VH innerViewHolder;

        TextView sectionHeader;

        AlphaIndexerHolder(View itemView, TextView label) {
            super(itemView);
            this.label = label;
            // The header comes from the container view passed in, not from the caller's item
            // layout.
            sectionHeader = itemView.findViewById(R.id.section_text);
        }

        /**
         * 获取内部的Vh
         *
         * @return 内部Vh实例
         */
        public VH getVh() {
            return innerViewHolder;
        }

        /**
         * 设置内部的Vh
         *
         * @param vh 内部Vh
         */
        public void setVh(VH vh) {
            innerViewHolder = vh;
        }
    }
}
