/*
 * Builds the rows of an Android list from a list of AsrItem entries. getView picks a header,
 * divider or setting row by item id and caches each built row under that id, so later calls return
 * the same view instead of rebuilding it. The selected item is resolved in the constructor from
 * the language code in the status, and it decides which row shows the check icon and the highlight
 * background. doUpdateCheckBgStatus, refreshCheckedState and updateArrowItem edit cached rows
 * directly, so they only reach rows getView has already built.
 */
package app.asr.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import app.voice.util.PreferenceUtil2;
import app.voice.util.CommonUtils2;

import app.pelrivex.util.NumberUtils;

/**
 * AsrItemAdapter
 */
public class AsrItemAdapter extends BaseAdapter {
    /**
     * Holds the constructor's entries, or nothing if it was given null or an empty list. Adapter
     * positions index straight into this list.
     */
    private final List<AsrItem> items = new ArrayList<>();

    /**
     * Built rows keyed by AsrItem.mId and filled by getView. Two items with the same id would
     * share one view.
     */
    private final Map<Integer, View> viewCache = new HashMap<>();

    private final Context context;

    /**
     * When true, resolveItem falls back to the first item, every setting row counts as enabled,
     * and bindClickListener attaches listeners.
     */
    private boolean selectable;

    /**
     * The item whose row gets the check icon and the highlight. Many methods read its mId, so it
     * must stay non-null after construction.
     */
    private AsrItem selectedItem;

    /**
     * Stays 0 when the status or its language is missing. Otherwise it holds the parsed language.
     */
    private int languageCode;

    private OnItemClickListener onItemClickListener;

    /**
     * May be null; every colour lookup then falls back to a theme colour resource.
     */
    private ItemStyle style;

    /**
     * When true, setting rows use the confirm icon and hide the description even for items with
     * children.
     */
    private boolean showArrows;

    /**
     * When set, its result replaces the computed enabled state of each setting row.
     */
    private Function<AsrItem, Boolean> itemEnableProvider;

    /**
     * AsrItemAdapter
     *
     * @param context   context
     * @param selectable selectable
     * @param items     items
     * @param asrStatus asrStatus
     * @param style     style
     */
    public AsrItemAdapter(Context context, boolean selectable, ArrayList<AsrItem> items, AsrStatus asrStatus, ItemStyle style) {
        this.context = context;
        this.selectable = selectable;
        this.style = style;

        if (null == items || items.isEmpty()) {
        } else {
            this.items.addAll(items);
        }
        // A missing status or an empty language skips parsing, so resolveItem is asked for id 0.
        if (null == asrStatus || TextUtils.isEmpty(asrStatus.getLanguage())) {
        } else {
            this.languageCode = NumberUtils.parseIntOrZero(asrStatus.getLanguage());
        }
        // Must run last, because resolveItem reads items and selectable.
        this.selectedItem = resolveItem(this.languageCode);
    }

    private void cacheView(int id, View view) {
        viewCache.put(id, view);
    }

    private void setIconVisibility(View view, boolean visible) {
        if (null == view) {
            return;
        }
        View iconView = view.findViewById(R.id.item_icon);
        if (null != iconView) {
            iconView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * createItemView
     *
     * @param parent     parent
     * @param targetItem targetItem
     * @param position   position
     * @return view
     */
    private View createItemView(ViewGroup parent, AsrItem targetItem, int position) {
        // Items with children, when AsrItem.isOverSea also holds, become setting rows whose
        // divider shows on every row but the last. All other items become plain headers.
        if (isHasChildAndOverSea(AsrItem.isHasChild(targetItem.mId))) {
            boolean isNotLast = position < getCount() - 1;
            return createSettingView(targetItem, parent, isNotLast);
        } else {
            return createHeaderView(targetItem, parent);
        }
    }

    /**
     * Returns the entry in items whose mId equals the given id. Only when none matches does it use
     * a fallback. If selectable is true, the fallback is the first entry. Otherwise, when
     * overseas, it is the parent from getChildItem for a child id, or else a new id-1 close_asr
     * item. In the remaining case it is getChildItem(2) for a Chinese child, or else that same
     * id-1 item. Example: id 0 is absent, selectable is false, and the app is not overseas or in a
     * Chinese child, so the result is the new id-1 item.
     */
    private AsrItem resolveItem(int mId) {
        AsrItem targetItem;
        int mParentId = AsrItem.getParentIdFroChild(mId);
        boolean isChild = AsrItem.isChildItem(mId);

        if (AsrItem.isChineseChild(mId)) {
            targetItem = AsrItem.getChildItem(2);
        } else {
            targetItem = new AsrItem(1, R.string.close_asr);
        }
        AsrItem targetParentItem;
        if (isChild) {
            targetParentItem = AsrItem.getChildItem(mParentId);
        } else {
            targetParentItem = new AsrItem(1, R.string.close_asr);
        }
        Optional<AsrItem> optional = items.stream().filter(item -> item.mId == mId).findAny();

        if (selectable) {
            targetItem = items.get(0);
        } else if (checkOversea()) {
            targetItem = targetParentItem;
        }

        return optional.orElse(targetItem);
    }

    private boolean checkOversea() {
        return AsrItem.isOverSea();
    }

    /**
     * Disabled and unselected so the separator never reacts as a row.
     */
    private View createDividerView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.asr_translate_item_diver_bar, parent, false);
        view.setSelected(false);
        view.setEnabled(false);
        return view;
    }

    private View getCachedView(int id) {
        return viewCache.get(id);
    }

    private View createHeaderView(AsrItem targetItem, ViewGroup parent) {
        View headerView = LayoutInflater.from(context).inflate(R.layout.asr_translate_header_layout, parent, false);
        TextView secondaryText;
        int resId = R.id.header_subtitle;
        // The subtitle view is optional in the layout, and the cast assumes an HwTextView.
        boolean hasSubtitle = headerView.findViewById(resId) != null;
        if (hasSubtitle) {
            secondaryText = (HwTextView) headerView.findViewById(resId);
            secondaryText.setText(targetItem.mTitle);
            secondaryText.setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary, null));
        }
        // Headers are made inert so touches on them do nothing.
        headerView.setSelected(false);
        headerView.setClickable(false);
        headerView.setEnabled(false);
        return headerView;
    }


    private AsrItem getItemAt(int position) {
        return items.get(position);
    }

    private boolean isHasChildAndOverSea(boolean hasChild) {
        return hasChild && checkOversea();
    }

    /**
     * 设置setting item
     *
     * @param targetItem targetItem
     * @param parent     parent
     * @param showDivider showDivider
     * @return view
     */
    private View createSettingView(AsrItem targetItem, ViewGroup parent, boolean showDivider) {
        View settingView = LayoutInflater.from(context)
                .inflate(R.layout.record_setting_item_icon_layout, parent, false);
        View divider = settingView.findViewById(R.id.item_divider);
        HwTextView title = settingView.findViewById(R.id.item_textview);
        HwTextView go = settingView.findViewById(R.id.item_des);
        divider.setVisibility(showDivider? View.VISIBLE : View.INVISIBLE);
        title.setText(targetItem.mTitle);
        // Enabled when the item passes isItemSelectable or the whole adapter is selectable. A
        // provider, if set, decides alone.
        boolean selectable = isItemSelectable(targetItem) || this.selectable;
        if (null != this.itemEnableProvider) {
            selectable = this.itemEnableProvider.apply(targetItem);
        }
        title.setEnabled(selectable);
        HwImageView icon = settingView.findViewById(R.id.item_icon);
        // The check icon shows only on the selected row. The arrow branch below forces it visible
        // anyway.
        icon.setVisibility(targetItem.mId == selectedItem.mId ? View.VISIBLE : View.INVISIBLE);
        // The description is hidden in the same case that picks the confirm icon, so only items
        // with children showing arrows keep it.
        go.setVisibility(showArrows || !AsrItem.isHasChild(targetItem.mId) ? View.GONE : View.VISIBLE);
        if (showArrows || !AsrItem.isHasChild(targetItem.mId)) {
            Drawable confirmDrawable = AppCompatResources.getDrawable(context, R.drawable.icsvg_public_confirm_filled);
            tintIcon(icon, confirmDrawable, null != style ? style.getIconColor() : CommonUtils2.getColor2(context, R.color.magic_accent));
        } else {
            Drawable arrowDrawable = AppCompatResources.getDrawable(context, R.drawable.icsvg_public_next12);
            if (arrowDrawable != null) {
                // Auto-mirroring flips the arrow in right-to-left layouts.
                arrowDrawable.setAutoMirrored(true);
            }
            tintIcon(icon, arrowDrawable, context.getColor(R.color.magic_primary_tertiary_content_alpha));
            icon.setVisibility(View.VISIBLE);
        }
        AsrItem showChild = AsrItem.getShowChild(languageCode, targetItem.mId);
        if (selectedItem.mId == targetItem.mId && showChild != null) {
            go.setText(showChild.mTitle);
        }
        // updateItemBackground runs afterwards and repaints this background. Id 2 keeps the
        // highlight only if AsrItem.isHasChild(2) is true.
        if (targetItem.mId == 2 && selectedItem.mId == targetItem.mId) {
            settingView.setBackgroundColor(null != style ? style.getDividerColor() : CommonUtils2.getColor2(context, R.color.magic_control_normal_2));
        }
        updateDescription(go, targetItem);
        updateItemBackground(targetItem, settingView);
        // bindClickListener also requires the adapter-wide flag. Rows enabled only by
        // isItemSelectable or the provider therefore get no listener unless selectable is true.
        if (selectable) {
            bindClickListener(settingView, targetItem);
        }
        return settingView;
    }

    /**
     * Also backs isEnabled. Id 1 needs only isSupport. Every other supported id also needs
     * PreferenceUtil2.isAgreementAccepted.
     */
    private boolean isItemSelectable(AsrItem targetItem) {
        if (AsrItem.isSupport(targetItem.mId)) {
            return PreferenceUtil2.isAgreementAccepted(context) || 1 == targetItem.mId;
        }
        return false;
    }

    private void updateItemBackground(AsrItem targetItem, View settingView) {
        // Only the selected row that has children gets the highlight; every other row is reset to
        // the list-card colour.
        if (selectedItem.mId == targetItem.mId && AsrItem.isHasChild(targetItem.mId)) {
            settingView.setBackgroundColor(null != style ? style.getDividerColor() : CommonUtils2.getColor2(context, R.color.magic_control_normal_2));
        } else {
            settingView.setBackgroundColor(CommonUtils2.getColor2(context, R.color.magic_listcard_bg));
        }
    }

    private void bindClickListener(View settingView, AsrItem targetItem) {
        if (null == settingView || null == targetItem || !selectable) {
            return;
        }
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after the row was built
                // still receives clicks. When none is set, clicks are ignored.
                if (null != getOnItemClickListener(AsrItemAdapter.this)) {
                    getOnItemClickListener(AsrItemAdapter.this).onItemClick(targetItem, v);
                }
            }
        });
    }

    public static OnItemClickListener getOnItemClickListener(AsrItemAdapter adaPter) {
        return adaPter.onItemClickListener;
    }


    private void updateDescription(HwTextView go, AsrItem item) {
        AsrItem showChild = AsrItem.getShowChild(languageCode, item.mId);
        if (selectedItem.mId == item.mId && null != showChild) {
            go.setText(showChild.mTitle);
        }
    }

    private void tintIcon(HwImageView icon, Drawable icsvgPublicConfirmFilled, int color) {
        if (icsvgPublicConfirmFilled != null && null != icon) {
            // mutate gives this drawable its own state, so tinting it does not recolour other
            // drawables loaded from the same resource.
            icsvgPublicConfirmFilled.mutate();
            icsvgPublicConfirmFilled.setTint(color);
            icsvgPublicConfirmFilled.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            icon.setImageDrawable(icsvgPublicConfirmFilled);
        }
    }

    /**
     * updateSelectItem
     *
     * @param shouldUpdate shouldUpdate
     * @param isOn         isOn
     * @param targetItem   targetItem
     * @param item         item
     */
    public void updateSelectedItem(boolean shouldUpdate, boolean isOn, AsrItem targetItem, AsrItem item) {
        if (shouldUpdate) {
            // Only changes state. No cached row is redrawn until another method touches it.
            this.selectedItem = isOn ? targetItem : item;
        }
    }

    /**
     * doUpdateCheckBgStatus
     *
     * @param targetItem targetItem
     */
    public void doUpdateCheckBgStatus(AsrItem targetItem) {
        // This reads the previous selection, so it must run before selectedItem is replaced. That
        // row is reset, then the target's row is highlighted.
        View currentSelectedView = viewCache.get(this.selectedItem.mId);
        if (currentSelectedView != null) {
            currentSelectedView.setBackgroundResource(R.color.magic_listcard_bg);
        }

        View oldSelectedView = viewCache.get(targetItem.mId);
        if (oldSelectedView != null) {
            oldSelectedView.setBackgroundColor(null != style ? style.getDividerColor() : CommonUtils2.getColor2(context, R.color.magic_control_normal_2));
        }

        this.selectedItem = targetItem;
    }

    /**
     * 切换箭头位置的Item信息
     *
     * @param targetItem 参数
     * @param position   位置
     */
    public void updateArrowItem(AsrItem targetItem, int position) {
        // The cache is keyed by item id, so position is used as that key here.
        View view = viewCache.get(position);
        if (view != null && targetItem != null) {
            HwImageView icon = view.findViewById(R.id.item_icon);
            HwTextView go = view.findViewById(R.id.item_des);
            if (go != null) {
                go.setText(targetItem.mTitle);
            }
            if (icon != null) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.hwlistpattern_arrow_right);
            }
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id serves as the stable row id.
        return getItemAt(position).mId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AsrItem asrItem = getItemAt(position);
        // convertView is ignored. A row built once for an id is returned on every later call.
        View cachedView = getCachedView(asrItem.mId);
        if (cachedView != null) {
            return cachedView;
        }
        View view;
        switch (asrItem.mId) {
            case 0:
                view = createItemView(parent, asrItem, position);
                break;
            case 3:
                // Id 3 shows its divider whenever AsrItem.isShow or isOverSea holds, even on the
                // last row.
                boolean addDivider = AsrItem.isShow() || AsrItem.isOverSea();
                view = createSettingView(asrItem, parent, addDivider);
                break;
            case 100:
                view = createItemView(parent, asrItem, position);
                break;
            case 1000:
                view = createDividerView(parent);
                break;
            default:
                // Example: with 5 items, position 4 gets isNotLast false, so its divider is
                // invisible.
                boolean isNotLast = position < getCount() - 1;
                view = createSettingView(asrItem, parent, isNotLast);
                break;
        }
        // Because rows are cached, later changes to style, showArrows, the provider or the
        // listener do not reach rows already built.
        cacheView(asrItem.mId, view);
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // The list uses this to enable taps. It ignores the adapter-wide flag and the provider.
        return isItemSelectable(getItemAt(position));
    }

    @Override
    public AsrItem getItem(int position) {
        return getItemAt(position);
    }

    /**
     * OnItemClickListener
     */
    public interface OnItemClickListener {
        /**
         * onItemClick
         *
         * @param item item
         * @param view view
         */
        void onItemClick(AsrItem item, View view);
    }

    /**
     * setArrows
     *
     * @param enabled boolean
     */
    public void setShowArrows(boolean enabled) {
        // Affects only rows built after this call.
        showArrows = enabled;
    }

    public void setItemEnableProvider(Function<AsrItem, Boolean> provider) {
        itemEnableProvider = provider;
    }

    /**
     * setOnItemClickListener
     *
     * @param itemClickListener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        onItemClickListener = itemClickListener;
    }

    /**
     * refreshCheckedState: 刷新选择图标的状态
     * @param toggleValue 要显示选择图标的条目ID
     */
    public void refreshCheckedState(int toggleValue) {
        // 按照ID更新
        View toggleView = viewCache.get(toggleValue);
        // Shows the icon on the row with the given id. Then the selected row's icon stays only if
        // that item has children, so when both ids are equal the second call decides. selectedItem
        // is not changed.
        setIconVisibility(toggleView, true);
        View selectView = viewCache.get(selectedItem.mId);
        setIconVisibility(selectView, AsrItem.isHasChild(selectedItem.mId));
    }

}
