/*
 * Builds a panel for picking a speech recognition language, with a switch, and reports the result
 * on confirm or cancel. updateLanguageList builds a map from section header items to child items:
 * a recommended block of resident, system and recent languages, a general language block and a
 * dialect block. LanguageAdapter shows one row per section, sorted by id, and binds a nested
 * LanguageAdapter for each section's children. A pick in a nested list returns through
 * OnChildSelectListener into this view, which stores it and sets the switch. The switch listener
 * then pushes a selection back into the adapter.
 */
package com.hihonor.pelrivex.asr.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.voice.util.CommonUtils2;

import app.asr.ui.ItemStyle;

import app.pelrivex.util.CollectionUtils;

import app.qualanex.VoiceLogger;

/**
 * ASR提示框语种切换页面
 */
public class AsrPageSheetView extends FrameLayout {
    private static final String TAG = "AsrPageSheetView";
    private HwRecyclerView languageView;

    private HwSwitch asrSwitch;
    private LanguageAdapter adapter;
    private OnConfirmChangeListener confirmListener;

    private HwTextView titleView;
    private ViewGroup buttonLayout;
    private ViewGroup languageViewContainer;

    /**
     * Last item chosen through the list or setSelected. Unchecking the switch does not clear it,
     * so checking the switch again restores this choice in the adapter.
     */
    private AsrItem selectedItem;
    /**
     * Language codes the list may show. When null or empty, isNotSupported treats every language
     * as supported.
     */
    private List<String> supportLanguages;

    public AsrPageSheetView(Context context) {
        super(context);
        initView(context);
    }

    public AsrPageSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AsrPageSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Adds section key id 1, built from the child items fetched with key 0. It removes items
     * already in the recommended block and any item isNotSupported rejects. The section is skipped
     * when nothing is left, so an empty section never becomes a key.
     */
    private void addLanguageSection(HashMap<AsrItem, List<AsrItem>> dataList,
            List<AsrItem> recentList,
            boolean isSwitchChecked) {
        List<AsrItem> languageContent = getLanguageContent();
        if (languageContent == null || languageContent.isEmpty()) {
            return;
        }
        // 海外地区或开关打开时使用海外标题，否则使用国内标题
        int languageTitleResId = AsrItem.isOverSea() || isSwitchChecked ?
                R.string.hvc_asr_list_oversea_content_title :
                R.string.hvc_asr_list_china_content_title;
        // 移除推荐语种部分已经存在的Item，去重
        for (AsrItem asrItem : recentList) {
            // Removal relies on AsrItem equality, so a recommended item only disappears here if it
            // equals the list entry.
            languageContent.remove(asrItem);
        }

        // 移除不支持的语种
        ArrayList<AsrItem> languageCopy = new ArrayList<>(languageContent);
        for (AsrItem asrItem : languageCopy) {
            if (isNotSupported(asrItem)) {
                languageContent.remove(asrItem);
            }
        }
        if (!languageContent.isEmpty()) {
            AsrItem item = new AsrItem(1, languageTitleResId);
            item.isHasExpand = true;
            dataList.put(item, languageContent);
        }
    }

    /**
     * Adds section key id 2 holding dialects, but only when the switch is off and the device is
     * not overseas. Items already shown in the recommended block are removed first.
     */
    private void addChinaDialectSection(HashMap<AsrItem, List<AsrItem>> dataList,
            List<AsrItem> recentList, boolean isSwitchChecked) {
        if (isSwitchChecked) {
            return;
        }
        List<AsrItem> chinaDialectLanguage = getChinaDialectLanguage();
        if (AsrItem.isOverSea() || chinaDialectLanguage == null || chinaDialectLanguage.isEmpty()) {
            return;
        }
        AsrItem dialectItem = new AsrItem(2,
                R.string.hvc_asr_list_china_dialect_title);
        dialectItem.isHasExpand = true;
        for (AsrItem recentItem : recentList) {
            // chinaDialectLanguage移除推荐语种里面已有的语种
            chinaDialectLanguage.remove(recentItem);
        }
        dataList.put(dialectItem, chinaDialectLanguage);
    }

    /**
     * Adds section key id 0 only when there is at least one recommended item. onBindViewHolder and
     * measureHeight give id 0 the shorter 42dp title and ignore clicks on it.
     */
    private void addHeaderSection(HashMap<AsrItem, List<AsrItem>> dataList,
            List<AsrItem> recentList) {
        if (CollectionUtils.isNotEmpty(recentList)) {
            AsrItem headerItem = new AsrItem(0, R.string.hvc_asr_list_header_title);
            headerItem.isHasExpand = true;
            dataList.put(headerItem, recentList);
        }
    }

    /**
     * One inflated layout holds both a section header row and a leaf row; onBindViewHolder shows
     * one and hides the other. The itemView field here holds the inner R.id.item_view row, not the
     * holder's root, which is kept in rootView.
     */
    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        public HwTextView languageText;
        public HwTextView languageHeadText;
        public HwRadioButton selectRadioButton;
        public FrameLayout selectFrame;
        public HwImageView expandView;
        public HwRecyclerView childLanguageView;
        private View rootView;
        private View headView;
        private View itemView;
        private View contentViewHead;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            languageText = itemView.findViewById(R.id.language_tv);
            languageHeadText = itemView.findViewById(R.id.language_tv_head);
            selectRadioButton = itemView.findViewById(R.id.select_rd_btn);
            expandView = itemView.findViewById(R.id.expand_view);
            childLanguageView = itemView.findViewById(R.id.child_language_view);
            selectFrame = itemView.findViewById(R.id.select_frame);
            this.itemView = itemView.findViewById(R.id.item_view);
            this.headView = itemView.findViewById(R.id.head_view);
            this.contentViewHead = itemView.findViewById(R.id.content_view_head);
        }
    }

    /**
     * Serves two roles. At the top level it holds section keys plus sectionMap, and each bound row
     * gets a nested instance for that section's children. A nested instance has a null sectionMap,
     * so isExpandable is false for every row and each row acts as a selectable leaf.
     */
    public static class LanguageAdapter extends RecyclerView.Adapter {
        private Context context;
        private HwRecyclerView recyclerView;
        /**
         * Rows currently shown. At the top level these are section keys sorted by mId; in a nested
         * adapter they are copies of one section's children.
         */
        private List<AsrItem> itemList;
        private HashMap<AsrItem, List<AsrItem>> sectionMap;
        private OnChildSelectListener childSelectListener;
        private AsrItem selectedItem;
        private ItemStyle colorTheme;
        public OnLayoutChangeCallBack layoutChangeCallBack;
        /**
         * Passed down to nested adapters in bindChildList.
         */
        private boolean isSwitchOn;
        /**
         * In flat mode section header rows are hidden and measureHeight counts only leaf rows.
         */
        private boolean isFlatList;

        public LanguageAdapter(Context context, HwRecyclerView recyclerView) {
            this.context = context;
            this.recyclerView = recyclerView;
        }

        /**
         * A row is expandable only if it is a key in sectionMap with a non-empty child list.
         */
        private boolean isExpandable(AsrItem t) {
            if (sectionMap == null) {
                return false;
            }
            // 是否可以展开
            return CollectionUtils.isNotEmpty(sectionMap.get(t));
        }

        /**
         * Creates a fresh nested adapter on every bind and copies in the listener, switch flag,
         * selection and theme. That way a rebind of the parent after a selection change refreshes
         * every nested list. The nested adapter keeps the child view as its recyclerView, so its
         * deferred refreshes post to that view.
         */
        private void bindChildList(HwRecyclerView recyclerView, AsrItem parentItem) {
            if (sectionMap == null) {
                return;
            }
            List<AsrItem> childList = sectionMap.get(parentItem);
            if (!CommonUtils2.isNotEmpty(childList) || recyclerView == null) {
                return;
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            LanguageAdapter adapter = new LanguageAdapter(context, recyclerView);
            adapter.setChildChangeSelectListener(childSelectListener);
            adapter.setSwitchOn(isSwitchOn);
            recyclerView.setAdapter(adapter);
            // 配置子语种信息
            adapter.itemList = new ArrayList<>(childList);
            // Set after setAdapter so the notify calls run against an attached adapter.
            adapter.setSelectLanguage(selectedItem);
            adapter.updateColorThemeStyle(colorTheme);
        }

        /**
         * Null keys are dropped so the comparator in submitItems never dereferences null.
         */
        private void updateSections(HashMap<AsrItem, List<AsrItem>> sectionMap) {
            this.sectionMap = sectionMap;
            List<AsrItem> itemList = new ArrayList<>();
            for (AsrItem key : sectionMap.keySet()) {
                if (key == null) {
                    continue;
                }
                itemList.add(key);
            }
            submitItems(itemList);
        }

        private void submitItems(List<AsrItem> items) {
            // Sorting by mId gives a fixed row order (header 0, language 1, dialect 2) whatever
            // order the HashMap returns keys in.
            items.sort(new Comparator<AsrItem>() {
                @Override
                public int compare(AsrItem o1, AsrItem o2) {
                    return o1.mId - o2.mId;
                }
            });
            itemList = items;
            notifyDatasetChanged();
        }

        private void setRadioDrawable(HwRadioButton radioButton, Drawable drawable) {
            if (radioButton != null) {
                radioButton.setButtonDrawable(drawable);
            }
        }

        /**
         * For a section key, the click toggles expansion and keeps the current selection. For a
         * leaf, the click selects that item and notifies the listener twice: first onSelectChild,
         * then onItemChecked. In the outer view, onSelectChild stores the item through
         * setSelected. onItemChecked assigns selectedItem again before setting the switch, so the
         * switch listener reads the new item. The layout callback runs last so the host can resize
         * after the toggle.
         */
        private void onItemClick(AsrItem item, HwRecyclerView recyclerView) {
            AsrItem current;
            if (isExpandable(item)) {
                item.isHasExpand = !item.isHasExpand;
                current = selectedItem;
            } else {
                current = item;
            }
            setSelectLanguage(current);
            if (childSelectListener != null && !isExpandable(item)) {
                childSelectListener.onSelectChild(current);
            }
            // For a section header, the visible nested list is refreshed with the current
            // selection.
            if (isExpandable(item)) {
                updateChildSelected(recyclerView);
            }
            if (childSelectListener != null && !isExpandable(item)) {
                childSelectListener.onItemChecked(current);
            }
            if (layoutChangeCallBack != null) {
                layoutChangeCallBack.onLayoutChanged();
            }
        }

        /**
         * Only a visible nested list is refreshed; a collapsed section rebinds its children when
         * it is expanded again.
         */
        private void updateChildSelected(HwRecyclerView recyclerView) {
            if (recyclerView == null) {
                return;
            }
            if (recyclerView.getVisibility() != VISIBLE) {
                return;
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (!(adapter instanceof LanguageAdapter lanAdapter)) {
                return;
            }
            lanAdapter.setSelectLanguage(selectedItem);
            lanAdapter.notifyDatasetChanged();
        }

        /**
         * Estimates the list height in pixels from fixed row heights instead of measuring views.
         * Header title 42dp, other section titles 52dp, each child row of an expanded section
         * 48dp. Example: three sections, header with 2 items, expanded language section with 10,
         * collapsed dialect section: 42 + 2*52 + 12*48 = 722dp, converted to px.
         */
        public int measureHeight() {
            if (sectionMap == null) {
                return 0;
            }
            int itemHeight = CommonUtils2.dpToPx(context, 48);
            // 展平列表简单测量
            if (isFlatList) {
                // Flat mode counts only children of expanded sections, because header rows are
                // hidden there.
                int count = 0;
                for (AsrItem key : sectionMap.keySet()) {
                    List<AsrItem> list = sectionMap.get(key);
                    if (key.isHasExpand && CollectionUtils.isNotEmpty(list)) {
                        count += list.size();
                    }
                }
                return count * itemHeight;
            }
            int titleHeight = CommonUtils2.dpToPx(context, 52);
            int headerTitleHeight = CommonUtils2.dpToPx(context, 42);
            // Assumes one section is the 42dp header and the rest use 52dp titles.
            int height = headerTitleHeight + (titleHeight * (sectionMap.size() - 1));
            for (AsrItem key : sectionMap.keySet()) {
                if (!key.isHasExpand) {
                    continue;
                }
                List<AsrItem> list = sectionMap.get(key);
                if (CollectionUtils.isNotEmpty(list)) {
                    height += (list.size() * itemHeight);
                }
            }
            return height;
        }

        public AsrItem getSelectedItem() {
            return selectedItem;
        }

        @Override
        public int getItemCount() {
            return itemList != null ? itemList.size() : 0;
        }


        /**
         * RecyclerView rejects adapter changes while it computes layout, and a refresh during an
         * animation is deferred too. In both cases the refresh is posted to run after the current
         * pass.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void notifyDatasetChanged() {
            // 计算或动画中刷新会导致出错
            if (recyclerView != null && (recyclerView.isComputingLayout() ||
                    recyclerView.isAnimating())) {
                recyclerView.post(() -> notifyDataSetChanged());
            } else {
                notifyDataSetChanged();
            }
        }

        public void setSwitchOn(boolean switchOn) {
            this.isSwitchOn = switchOn;
        }

        public void setFlatList(boolean flatList) {
            this.isFlatList = flatList;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The header row is hidden for leaves and in flat mode; the leaf row is hidden for
            // sections. The title height matches the 42/52dp values in measureHeight.
            AsrItem item = itemList.get(position);
            boolean isExpandable = isExpandable(item);
            if (holder instanceof LanguageViewHolder) {
                LanguageViewHolder currentHolder = (LanguageViewHolder) holder;
                currentHolder.headView.setVisibility(!isExpandable || isFlatList ? View.GONE : View.VISIBLE);
                currentHolder.itemView.setVisibility(isExpandable ? View.GONE : View.VISIBLE);

                // 动态设置标题高度
                int defaultHeadHeight = CommonUtils2.dpToPx(context, item.mId == 0 && isExpandable ? 42 : 52);
                setViewHeight(currentHolder.contentViewHead, defaultHeadHeight);
                currentHolder.languageText.setText(item.mTitle);
                currentHolder.languageHeadText.setText(item.mTitle);

                // The header section (id 0) gets no arrow, and its click is ignored below, so it
                // always stays expanded.
                currentHolder.expandView.setVisibility(isExpandable && item.mId != 0 ? View.VISIBLE : View.GONE);
                currentHolder.expandView.setImageResource(item.isHasExpand ? R.drawable.icsvg_public_arrowup12 : R.drawable.icsvg_public_arrowdown12);
                currentHolder.childLanguageView.setVisibility(isExpandable && item.isHasExpand ? View.VISIBLE : View.GONE);
                // Selection is matched by mId, not by object identity, so a copy of the selected
                // item still checks the radio.
                currentHolder.selectRadioButton.setChecked(selectedItem != null && selectedItem.mId == item.mId);
                if (colorTheme != null) {
                    setRadioDrawable(currentHolder.selectRadioButton, colorTheme.getConfirmIcon());
                }
                currentHolder.rootView.setOnClickListener(v -> {
                    if (item.mId == 0) {
                        // 推荐语种不可点击
                        return;
                    }
                    onItemClick(item, currentHolder.childLanguageView);
                });
                // Rebuilt on every bind, including for leaves; bindChildList returns early when
                // there are no children.
                bindChildList(currentHolder.childLanguageView, item);
            }
        }

        private void setViewHeight(View view, int height) {
            if (view == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.asr_page_sheet_item_view_layout, null);
            return new LanguageViewHolder(view);
        }

        public void setChildChangeSelectListener(OnChildSelectListener childChangeSelectListener) {
            this.childSelectListener = childChangeSelectListener;
        }

        public void setOnChangeLayoutCallBack(OnLayoutChangeCallBack layoutChangeCallBack) {
            this.layoutChangeCallBack = layoutChangeCallBack;
        }

        /**
         * Triggers a full rebind, so at the top level every nested list is rebuilt with the new
         * selection.
         */
        public void setSelectLanguage(AsrItem selectedItem) {
            this.selectedItem = selectedItem;
            notifyDatasetChanged();
        }

        public void updateColorThemeStyle(ItemStyle theme) {
            this.colorTheme = theme;
            notifyDatasetChanged();
        }
    }


    public interface OnChildSelectListener {
        /**
         * 子语种项目点击
         */
        public void onSelectChild(AsrItem selectItem);

        /**
         * 语种切换
         */
        public void onItemChecked(AsrItem selectItem);
    }

    /**
     * layout高度变化回调，便于同步更新位置
     */
    public interface OnLayoutChangeCallBack {
        public void onLayoutChanged();
    }

    /**
     * Dialect items are fetched under key 10001, general languages under key 0.
     */
    private List<AsrItem> getChinaDialectLanguage() {
        return AsrItem.getAllChildAsrItemData(10001);
    }

    private List<AsrItem> getLanguageContent() {
        return AsrItem.getAllChildAsrItemData(0);
    }

    /**
     * Adds the recent choice only if it differs by mId from both the selected item and the system
     * language. Example: resident 5, system 5, recent 7 gives [5, 7], since the system language
     * matches the resident one.
     */
    private void addRecentChoices(List<AsrItem> list, AsrItem selected, boolean isSwitchOn) {
        if (list == null) {
            return;
        }
        AsrItem systemLanguage = AsrItem.getSystemLanguage(getContext(), isSwitchOn);
        AsrItem recentChoices = AsrItem.getRecentChoices(getContext(), isSwitchOn);
        if (recentChoices != null &&
                (selected == null || recentChoices.mId != selected.mId) &&
                (systemLanguage == null || recentChoices.mId != systemLanguage.mId)) {
            list.add(recentChoices);
        }
    }

    /**
     * Adds the system language unless its mId equals the selected item's mId.
     */
    private void addSystemLanguage(List<AsrItem> list, AsrItem selected, boolean isSwitchOn) {
        if (list == null) {
            return;
        }
        AsrItem systemLanguage = AsrItem.getSystemLanguage(getContext(), isSwitchOn);
        if (systemLanguage != null && (selected == null || systemLanguage.mId != selected.mId)) {
            list.add(systemLanguage);
        }
    }

    /**
     * If the list or switch view is missing, setup stops and adapter stays null; the switch
     * listener and setOnLayoutChangeCallBack check for that.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.asr_page_sheet_view_layout, this);
        languageView = rootView.findViewById(R.id.asr_language_view);
        asrSwitch = rootView.findViewById(R.id.asr_switch);
        titleView = rootView.findViewById(R.id.asr_title);
        buttonLayout = rootView.findViewById(R.id.button_layout);
        languageViewContainer = rootView.findViewById(R.id.asr_language_view_container);
        if (languageView == null || asrSwitch == null) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        adapter = createAdapter(context);
        languageView.setLayoutManager(layoutManager);
        languageView.setAdapter(adapter);
        // Unchecking selects the child item with id 1. Checking restores selectedItem, which
        // unchecking left untouched.
        asrSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (adapter == null) {
                    return;
                }
                VoiceLogger.logInfo(TAG, "onCheckedChanged isChecked = " + isChecked);
                adapter.setSelectLanguage(isChecked ? selectedItem : AsrItem.getChildItem(1));
            }
        });
    }

    private LanguageAdapter createAdapter(Context context) {
        LanguageAdapter languageAdapter = new LanguageAdapter(context, languageView);
        // Bridges picks made in any nested list back into this view. onItemChecked assigns
        // selectedItem before setChecked, because setChecked can fire the switch listener, which
        // reads that field. Picking the id 1 item unchecks the switch; any other item checks it.
        languageAdapter.setChildChangeSelectListener(new OnChildSelectListener() {
            @Override
            public void onSelectChild(AsrItem selectItem) {
                setSelected(selectItem);
            }

            @Override
            public void onItemChecked(AsrItem selectItem) {
                selectedItem = selectItem;
                if (asrSwitch != null) {
                    asrSwitch.setChecked(selectItem.mId != 1);
                }
            }
        });
        return languageAdapter;
    }

    /**
     * Resident language first, then system and recent choices, each skipped when its mId is
     * already present.
     */
    private List<AsrItem> buildLanguageList(boolean isSwitchOn) {
        List<AsrItem> languageList = new ArrayList<>();
        AsrItem residentLanguage = AsrItem.getResidentLanguage();
        if (residentLanguage != null) {
            languageList.add(residentLanguage);
        }
        // 系统语种
        addSystemLanguage(languageList, residentLanguage, isSwitchOn);
        // 最近选择
        addRecentChoices(languageList, residentLanguage, isSwitchOn);
        return languageList;
    }

    /**
     * 是否不支持该语种
     */
    private boolean isNotSupported(AsrItem item) {
        // Unsupported means: a non-empty support list exists, the item has a language, and that
        // language's string form is absent from the list.
        return supportLanguages != null && !supportLanguages.isEmpty()
                && item != null && item.language != null && !supportLanguages.contains(item.language.toString());
    }

    /**
     * 语种列表高度展示
     */
    public int getItemListShowHeight() {
        if (languageView == null) {
            return 0;
        }
        RecyclerView.Adapter adapter = languageView.getAdapter();
        return adapter instanceof LanguageAdapter ? ((LanguageAdapter) adapter).measureHeight() : 0;
    }


    /**
     * Adds the 48dp dimension resource for the button row only while it is visible, matching the
     * bottom margin setShowSwitch reserves.
     */
    public int getMineHeight() {
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
        int buttonMinHeight = 0;
        if (buttonLayout != null && buttonLayout.getVisibility() == View.VISIBLE) {
            buttonMinHeight = height;
        }
        return getItemListShowHeight() + buttonMinHeight;
    }

    public AsrItem getSelected() {
        RecyclerView.Adapter adapter = languageView.getAdapter();
        if (adapter instanceof LanguageAdapter lanAdapter) {
            return lanAdapter.getSelectedItem();
        }
        return null;
    }

    /**
     * 点击确认按钮，确认选择
     */
    public void confirmSelection() {
        if (confirmListener == null) {
            return;
        }
        // A missing switch counts as on, and a hidden button row forces on as well.
        boolean isSwitchOn = asrSwitch == null ? true : asrSwitch.isChecked();
        // 当前配置为不显示开关按钮时，长期常驻
        if (buttonLayout != null && buttonLayout.getVisibility() == GONE) {
            isSwitchOn = true;
        }
        confirmListener.onConfirm(getSelected(), isSwitchOn);
    }

    /**
     * 点击取消按钮，取消选择
     */
    public void cancelSelection() {
        if (confirmListener == null) {
            return;
        }
        confirmListener.onCancel();
    }

    /**
     * 更新语种列表
     */
    public void updateLanguageList(boolean isSwitchOn, boolean isFlat) {
        // 语种列表数据
        HashMap<AsrItem, List<AsrItem>> dataList = new HashMap<>();
        // 推荐语种部分数据,系统语种，最近选择,不在语种列表里面展示
        List<AsrItem> recentList = buildLanguageList(isSwitchOn);
        // Header部分数据
        addHeaderSection(dataList, recentList);
        // 更新语种列表块的数据
        addLanguageSection(dataList, recentList, isSwitchOn);
        // 国内方言列表更新
        addChinaDialectSection(dataList, recentList, isSwitchOn);

        RecyclerView.Adapter adapter = languageView.getAdapter();
        if (adapter instanceof LanguageAdapter lanAdapter) {
            lanAdapter.setSwitchOn(isSwitchOn);
            lanAdapter.setFlatList(isFlat);
            lanAdapter.updateSections(dataList);
        }
    }

    public void setAsrSwitchInitStatus(boolean status) {
        if (asrSwitch == null) {
            return;
        }
        asrSwitch.setChecked(status);
    }

    /**
     * 是否是语音设置进行页面转换过来
     */
    public void setComeSettings(boolean isComeSettings) {
        if (titleView != null) {
            titleView.setText(isComeSettings ? R.string.hvc_turn_on_asr_text : R.string.asr_record_to_text);
        }
    }

    public void setOnConfirmChangeListener(OnConfirmChangeListener listener) {
        this.confirmListener = listener;
    }

    public interface OnConfirmChangeListener {
        void onConfirm(AsrItem selectItem, boolean isSwitchOn);

        void onCancel();
    }

    public void setOnLayoutChangeCallBack(OnLayoutChangeCallBack layoutChangeCallBack) {
        if (adapter != null) {
            adapter.setOnChangeLayoutCallBack(layoutChangeCallBack);
        }
    }

    /**
     * Updates the adapter first, then the field that the switch listener falls back on when the
     * switch is checked again.
     */
    public void setSelected(AsrItem selectedItem) {
        RecyclerView.Adapter adapter = languageView.getAdapter();
        if (adapter instanceof LanguageAdapter) {
            LanguageAdapter lanAdapter = (LanguageAdapter) adapter;
            lanAdapter.setSelectLanguage(selectedItem);
        }
        this.selectedItem = selectedItem;
    }

    /**
     * Without the button row, the container's bottom margin drops from 48dp to 0 so the list fills
     * that space.
     */
    public void setShowSwitch(boolean isShow){
         if (null != buttonLayout){
             buttonLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
             if (null != languageViewContainer){
                 ViewGroup.LayoutParams layoutParams = languageViewContainer.getLayoutParams();
                 if (layoutParams instanceof ViewGroup.MarginLayoutParams){
                     ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = isShow ? CommonUtils2.dpToPx(getContext(),48) : 0;
                     languageViewContainer.setLayoutParams(layoutParams);
                 }
             }
         }
    }

    public void setSupportLanguage(List<String> languageList) {
        this.supportLanguages = languageList;
    }

    /**
     * With no theme, the accent color is used for the switch's checked color; the second color is
     * used for the other state. The theme also goes to the adapter for the radio drawables.
     */
    public void updateColorThemeStyle(ItemStyle themeStyle) {
        int startColor;
        if (themeStyle != null) {
            startColor = themeStyle.getCheckboxTint();
        } else {
            startColor = getResources().getColor(com.hihonor.pelrivex.R.color.magic_accent);
        }
        if (asrSwitch != null) {
            // 动态更新开关颜色，便于初始化之后还能生效
            asrSwitch.setTrackColor(startColor, getResources().getColor(com.hihonor.pelrivex.R.color.magic_control_normal_2));
            asrSwitch.setIconColor(startColor, getResources().getColor(com.hihonor.pelrivex.R.color.magic_control_normal_2));
        }
        if (languageView == null) {
            return;
        }
        if (languageView.getAdapter() instanceof LanguageAdapter) {
            LanguageAdapter lanAdapter = (LanguageAdapter) languageView.getAdapter();
            lanAdapter.updateColorThemeStyle(themeStyle);
        }
    }
}
