/*
 * Builds and shows the app's popup menus and its speaker-selection popup. showListPopupWindow
 * fills an HnListPopupWindow with PopupItem rows through IconItemAdapter and sizes it with
 * measureMaxColumnWidth. A click toggles checkable items, calls the listener, and then either
 * dismisses the popup or opens a nested popup of subItems beside the parent list.
 * showSpeakerPopupWindow inflates a HwPopupWindow with a SpeakerHeaderView and a list backed by
 * SpeakerAdapter, whose row 0 is a synthetic "all speakers" entry kept in step with the real
 * speakers. Toggling the header goes through updateSpeakerVisibility, which gives
 * PopupSpeakListener a SpeakerInfoConsumer to reload the rows.
 */
package app.pelrivex.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ListView;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.views.SpeakerHeaderView;
import com.hihonor.pelrivex.manager.callback.TwoParametersConsumer;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopAdapter;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.asr.agent.PopupSpeakListener;
import app.voice.util.CommonUtils2;
import app.qualanex.VoiceLogger;

public class PopupWindowUtils {

    /**
     * Measures every adapter row with unconstrained specs and clamps the widest width into the
     * column system's min..max range. For example, with min 200, max 600 and rows of 150 and 720
     * px, the result is 600. An empty adapter gives min. One view is passed back as convertView
     * for each next row, so the adapter must fully rebind a reused view.
     */
    public static int measureMaxColumnWidth(Context context, BaseAdapter baseAdapter, ViewGroup group) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.setColumnType(10);
        int minWidth = hwColumnSystem.getMinColumnWidth();
        int maxWidth = hwColumnSystem.getMaxColumnWidth();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View itemView = null;
        int measureWidth = 0;
        for (int i = 0; i < baseAdapter.getCount(); i++) {
            // The parent is null here, so IconItemAdapter and SpeakerAdapter inflate rows without
            // layout params from a parent.
            itemView = baseAdapter.getView(i, itemView, null);
            itemView.measure(widthSpec, heightSpec);
            int viewWidth = itemView.getMeasuredWidth();
            if (viewWidth >= measureWidth) {
                measureWidth = viewWidth;
            }
        }
        return Math.max(minWidth, Math.min(maxWidth, measureWidth));
    }

    public static HnListPopupWindow showListPopupWindow(Context context, View anchorView, List<PopupItem> items,
        ItemClickListener<PopupItem> itemClickListener, PopupWindow.OnDismissListener onDismissListener,
        boolean isAlignToRect, Rect anchorRect) {
        if (CollectionUtils.isEmpty(items)) {
            VoiceLogger.logError("PopupWindowUtils", "showListPopupWindow error parameters");
            return null;
        }
        if (context == null) {
            VoiceLogger.logWarning("PopupWindowUtils", "showListSelectPopupWindow context is null");
            return null;
        }
        // Returns null without showing when items is empty or context is null; otherwise returns
        // the popup already shown.
        HnListPopupWindow popupWindow = new HnListPopupWindow(context, HnListPopupWindow.ThemeStyle.Light);
        popupWindow.setAnchorView(anchorView);
        // The adapter copies the list but shares the PopupItem objects, so the checked flag
        // toggled in the click handler shows up the next time the row binds.
        IconItemAdapter listAdapter = new IconItemAdapter(context, items);
        if (itemClickListener != null) {
            listAdapter.itemClickListener = itemClickListener;
        }
        popupWindow.setAdapter(listAdapter);
        // Width is measured from the same adapter the popup uses; a result of 0 leaves the popup's
        // own content width in place.
        int contentWidth = measureMaxColumnWidth(context, listAdapter, null);
        if (contentWidth > 0) {
            popupWindow.setContentWidth(contentWidth);
        }
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupItem item = null;
                // Positions outside items leave item null, and the click is then ignored.
                if (items != null && position < items.size() && position >= 0) {
                    item = items.get(position);
                }
                if (item == null) {
                    return;
                }
                view.setSelected(true);
                // The state is flipped before the listener runs, so the listener sees the new
                // checked value.
                if (item.checkable) {
                    item.checked = !item.checked;
                }
                // A null itemClickListener is skipped, so the click only updates the item state.
                if (itemClickListener != null) {
                    itemClickListener.onClick(view, item);
                }
                // The sub popup anchors on the row's next_pupwindow_anchor view, falling back to
                // the row itself. It gets the parent list's screen bounds as anchorRect, so the
                // alignment branch places it beside the parent list. Picking a sub item calls the
                // same listener and also dismisses this parent popup, which stays open while the
                // submenu is showing.
                if (!CollectionUtils.isEmpty(item.subItems)) {
                    View subAnchorView = view.findViewById(R.id.next_pupwindow_anchor);
                    if (subAnchorView == null) {
                        subAnchorView = view;
                    }
                    // If the list view is missing, the rect stays all zero, so its width is 0 and
                    // the nested call skips the alignment math with an offset of 0.
                    Rect rect = new Rect();
                    if (popupWindow != null && popupWindow.getListView() != null) {
                        int[] listViewLocation = new int[2];
                        popupWindow.getListView().getLocationOnScreen(listViewLocation);
                        rect.left = listViewLocation[0];
                        rect.top = listViewLocation[1];
                        rect.right = rect.left + popupWindow.getListView().getWidth();
                        rect.bottom = rect.top + popupWindow.getListView().getHeight();
                    }
                    PopupWindowUtils.showListPopupWindow(view.getContext(), subAnchorView, item.subItems,
                        (itemView, subItem) -> {
                            if (itemClickListener != null) {
                                itemClickListener.onClick(itemView, subItem);
                            }
                            popupWindow.dismiss();
                        },
                        () -> {
                            VoiceLogger.logInfo("PopupWindowUtils", "showListIconPopupWindow popupWindow dismiss");
                        }, true, rect
                    );
                } else {
                    popupWindow.dismiss();
                }
                VoiceLogger.logWarning("PopupWindowUtils", "showListSelectPopupWindow context is null");
            }
        });
        if (onDismissListener != null) {
            popupWindow.setOnDismissListener(onDismissListener);
        }
        int horizontalOffset = 0;
        // Alignment needs anchorRect, a positive content width and a positive anchor width;
        // otherwise the offset stays 0.
        if (isAlignToRect) {
            int anchorViewWidth = 0;
            if (anchorRect != null) {
                anchorViewWidth = anchorRect.right - anchorRect.left;
            }
            if (anchorRect != null && contentWidth > 0 && anchorViewWidth > 0) {
                int screenWidth = CommonUtils2.getScreenWidth(context);
                // Trace for a left-to-right locale: screen 1080, anchor 500..1000 (width 500),
                // content 600, 12dp = 36 px. The right margin is 80 < 200 and the left is 500 ≥
                // 200, so the offset is -500 - 600 = -1100. With an anchor of 100..900, the left
                // 100 < 200 gives -72.
                int dpTo12px = CommonUtils2.dpToPx(context, 12.0);
                String language = Locale.getDefault().getLanguage();
                if (!TextUtils.isEmpty(language)) {
                    // These language codes take the mirrored rule. The popup goes to -contentWidth
                    // when the left margin is at least a third of the content width, or when the
                    // right margin is shorter than that; otherwise it goes to the anchor width
                    // minus 24dp.
                    boolean isRtl = "ar".equals(language) || "fa".equals(language);
                    boolean isRtl2 = "iw".equals(language) || "ur".equals(language) || "ug".equals(language);
                    if (isRtl || isRtl2) {
                        int margin = anchorRect.left;
                        int margin2 = screenWidth - anchorRect.right;
                        if (margin >= contentWidth / 3 || margin2 < contentWidth / 3) {
                            horizontalOffset = -contentWidth;
                        } else {
                            horizontalOffset = anchorViewWidth - (2 * dpTo12px);
                        }
                    } else {
                        int margin3 = screenWidth - anchorRect.right;
                        if (margin3 >= contentWidth / 3 || anchorRect.left < contentWidth / 3) {
                            horizontalOffset = -(2 * dpTo12px);
                        } else {
                            horizontalOffset = -anchorViewWidth - contentWidth;
                        }
                    }
                } else {
                    // An empty language code falls back to the same left-to-right rule as the
                    // branch above.
                    int margin4 = screenWidth - anchorRect.right;
                    if (margin4 >= contentWidth / 3 || anchorRect.left < contentWidth / 3) {
                        horizontalOffset = -(2 * dpTo12px);
                    } else {
                        horizontalOffset = -anchorViewWidth - contentWidth;
                    }
                }
            } else {
                horizontalOffset = 0;
            }
            popupWindow.setHorizontalOffset(horizontalOffset);
        } else {
            // Centres the content under the anchor's measured width, then shifts it 33 further
            // left. For example, an anchor of 400 and content of 300 give 200 - 150 - 33 = 17. The
            // anchor must already have been measured for this to be meaningful.
            popupWindow.setHorizontalOffset(anchorView.getMeasuredWidth() / 2 - contentWidth / 2 - (33));
        }
        popupWindow.setModal(true);
        popupWindow.setPostShow(false);
        popupWindow.setVerticalOffset(0);
        popupWindow.show();
        // Divider styling runs after show(), and only if the list view exists by then.
        if (popupWindow.getListView() != null) {
            popupWindow.getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.getListView().setDividerHeight(1);
        }
        return popupWindow;
    }

    /**
     * A null or empty speaker list becomes an empty one, so the popup still opens with just the
     * header; a null context returns without showing. While recording, every checkbox is disabled,
     * and a given PopupSpeakListener is asked once up front to deliver speaker info to a
     * SpeakerInfoConsumer.
     */
    public static void showSpeakerPopupWindow(Context context, View anchorView, List<SpeakerItem> speakNames,
            PopupWindow.OnDismissListener onDismissListener, SelectionListener<SpeakerItem> selectionListener,
            int tintColor, PopupSpeakListener popupSpeakListener, boolean showSpeaker, boolean isRecording) {
        List<SpeakerItem> speakerList = speakNames;
        if (CollectionUtils.isEmpty(speakerList)) {
            VoiceLogger.logError("PopupWindowUtils", "showListPopupWindow error parameters");
            speakerList = new ArrayList<>();
        }
        if (context == null) {
            VoiceLogger.logWarning("PopupWindowUtils", "showListSelectPopupWindow context is null");
            return;
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.hvc_speakers_select_item_layout_v2_content, null);
        PopupWindow pw = new HwPopupWindow(context);
        pw.setContentView(popupView);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.popup_animation);
        ListView speakerListView = (ListView) popupView.findViewById(R.id.speaker_list_view);
        // The adapter copies speakerList and prepends the "all speakers" row when the list is
        // non-empty.
        SpeakerAdapter commonListAdapter = new SpeakerAdapter(context, speakerList);
        commonListAdapter.isRecording = isRecording;
        commonListAdapter.selectionListener = selectionListener;
        commonListAdapter.tintColor = tintColor;
        speakerListView.setAdapter(commonListAdapter);
        SpeakerHeaderView speakerHeaderView = (SpeakerHeaderView) popupView.findViewById(R.id.speaker_header_view);
        speakerHeaderView.setChecked(showSpeaker);
        // hasSpeaker is fixed here and captured by the header listener below, so a later reload
        // through SpeakerInfoConsumer does not change it.
        boolean hasSpeaker = speakerList != null && !speakerList.isEmpty();
        speakerHeaderView.setDividerVisible(showSpeaker && hasSpeaker);
        speakerHeaderView.setSwitchColor(tintColor);
        // The list is visible only when the header switch is on and there is at least one speaker.
        speakerListView.setVisibility((!showSpeaker || !hasSpeaker) ? 8 : 0);
        if (popupSpeakListener != null && isRecording) {
            popupSpeakListener.onShowSpeak(showSpeaker,
                    new SpeakerInfoConsumer(showSpeaker, speakerListView, speakerHeaderView, commonListAdapter));
        }
        speakerHeaderView.setOnShowSpeakListener(isShow -> updateSpeakerVisibility(speakerListView, hasSpeaker,
                popupSpeakListener, speakerHeaderView, commonListAdapter, isShow));
        if (onDismissListener != null) {
            pw.setOnDismissListener(onDismissListener);
        }
        // The popup is raised by the background's top padding, so its visible edge meets the
        // anchor instead of the transparent padding.
        Drawable background = pw.getBackground();
        Rect rect = new Rect();
        if (background != null) {
            background.getPadding(rect);
        }
        pw.showAsDropDown(anchorView, 0, -rect.top);
        // Width is applied after showing: the larger of the measured row width and the header
        // width capped at screen width minus dimen_24dp. For example, a header of 900, a cap of
        // 1008 and rows of 700 give 900. A content width of 0 leaves the inflated layout width.
        int contentWidth = measureMaxColumnWidth(context, commonListAdapter, null);
        float maxWidth = speakerHeaderView.getHeaderWidth();
        float horizontalPadding = context.getResources().getDimensionPixelSize((R.dimen.dimen_24dp));
        float screenWidthMax = CommonUtils2.getScreenWidth(context) - horizontalPadding;
        if (contentWidth > 0) {
            ViewGroup.LayoutParams contentLayoutParams = pw.getContentView().getLayoutParams();
            if (contentLayoutParams != null) {
                contentLayoutParams.width = Math.max((int) Math.min(maxWidth, screenWidthMax), contentWidth);
                popupView.setLayoutParams(contentLayoutParams);
            }
        }
    }

    /**
     * Shows the list only if isShow and hasSpeaker are both true. It then passes a fresh consumer
     * carrying isShow to the listener, which can reload the rows and override that visibility
     * through SpeakerInfoConsumer.
     */
    public static void updateSpeakerVisibility(ListView listView, boolean hasSpeaker, PopupSpeakListener popupSpeakListener,
            SpeakerHeaderView speakerHeaderView, SpeakerAdapter commonListAdapter, boolean isShow) {
        listView.setVisibility((!isShow || !hasSpeaker) ? 8 : 0);
        if (popupSpeakListener != null) {
            popupSpeakListener.onShowSpeak(isShow,
                    new SpeakerInfoConsumer(isShow, listView, speakerHeaderView, commonListAdapter));
        }
    }

    /**
     * Returns silently when itemClick is null or items is empty. The consumer receives the popup
     * and the clicked position, so it decides whether and when to dismiss.
     */
    public static void showHnListPopupWindow(Context context, View view, List<? extends ItemData> items,
            TwoParametersConsumer<HnListPopupWindow, Integer> itemClick) {
        if (itemClick == null || CollectionUtils.isEmpty(items)) {
            VoiceLogger.logError("PopupWindowUtils", "showListPopupWindow error parameters");
            return;
        }
        HnListPopupWindow.ThemeStyle themeStyle = HnListPopupWindow.ThemeStyle.Light;
        HnListPopupWindow popupWindow = new HnListPopupWindow(context, themeStyle);
        popupWindow.setAnchorView(view);
        // 构建渲染数据；
        HnListPopAdapter.HnDataAdapter dataAdapter = new HnListPopAdapter.HnDataAdapter() {
            @Override
            public HwImageView getImageView(int position, HwImageView hwImageView) {
                return hwImageView;
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public ItemData getItemData(int i) {
                return items.get(i);
            }

            @Override
            public HnListPopupWindow.ItemStyle getItemStyle() {
                return HnListPopupWindow.ItemStyle.NO_ICON;
            }
        };
        popupWindow.setDataAdapter(dataAdapter);
        // Only the first item's type is checked. When it is EnableableItemData, ItemStateAdapter
        // replaces the default rendering so disabled rows are dimmed and not clickable.
        if (items.get(0) instanceof EnableableItemData) {
            popupWindow.setAdapter(new ItemStateAdapter(context, dataAdapter, themeStyle, items));
        }
        popupWindow.setModal(true);
        popupWindow.setPostShow(false);
        // 设置点击监听
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClick != null) {
                    itemClick.accept(popupWindow, position);
                }
            }
        });
        popupWindow.show();
    }

    public interface ItemClickListener<T> {
        void onClick(View view, T t);
    }

    /**
     * Implementations receive a copy of the real speakers, without the synthetic "all speakers"
     * row.
     */
    public interface SelectionListener<T> {
        void onSelectionChanged(List<T> selectedList);
    }

    /**
     * Renders PopupItem rows with top and bottom backgrounds for the first and last rows, a
     * divider between rows, a switch for checkable items, a right arrow for items with subItems,
     * and 0.38 alpha for disabled text and icons. The itemClickListener field is only stored here;
     * clicks are handled by the popup.
     */
    public static class IconItemAdapter extends BaseAdapter {
        public Context context;
        public List<PopupItem> items = new ArrayList<>();
        public ItemClickListener<PopupItem> itemClickListener;

        public IconItemAdapter(Context context, List<PopupItem> items) {
            this.context = context;
            this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.hvc_pop_list_item_icon_layout, parent, false);
            }
            PopupItem item = items.get(position);
            if (item == null) {
                return convertView;
            }
            if (convertView != null && convertView.getContext() != null) {
                int bgRes = R.drawable.hvc_pupwindow_normal_item_bg;
                // A single row counts as position 0, so it gets the top background rather than the
                // bottom one.
                if (position == 0) {
                    bgRes = R.drawable.hvc_pupwindow_top_item_bg;
                } else if (position == getCount() - 1) {
                    bgRes = R.drawable.hvc_pupwindow_bottom_item_bg;
                }
                Drawable bgDrawable = ContextCompat.getDrawable(convertView.getContext(), bgRes);
                convertView.setBackground(bgDrawable);
            }
            View divider = convertView.findViewById(R.id.item_divider);
            HwImageView leftIcon = convertView.findViewById(R.id.item_left_icon);
            HwTextView textView = convertView.findViewById(R.id.item_textview);
            HwImageView rightIcon = convertView.findViewById(R.id.item_right_icon);
            HwSwitch itemSwitch = convertView.findViewById(R.id.item_right_switch);
            // With one row, position 0 is also the last, so the divider is hidden; the extra count
            // check covers the same case.
            divider.setVisibility((position != getCount() - 1 && getCount() != 1) ? View.VISIBLE : View.INVISIBLE);
            if (item.checkable) {
                itemSwitch.setVisibility(View.VISIBLE);
                itemSwitch.setChecked(item.checked);
            } else {
                itemSwitch.setVisibility(View.GONE);
                itemSwitch.setChecked(false);
            }
            if (item.leftIcon != null) {
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageDrawable(item.leftIcon);
                leftIcon.setAlpha(item.enabled ? 1F : 0.38F);
                // Restores the layout's original divider margin, saved in the tag when a row
                // without an icon was bound into this reused view.
                Object defaultMargin = divider.getTag(R.id.item_divider);
                if (defaultMargin instanceof Integer) {
                    RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                    iconParams.setMarginStart((Integer) defaultMargin);
                    divider.setLayoutParams(iconParams);
                }
            } else {
                leftIcon.setVisibility(View.GONE);
                // Without a left icon the divider starts at the menu margin; the layout's margin is
                // kept in a tag so a reused row that later shows an icon gets it back.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                if (divider.getTag(R.id.item_divider) == null) {
                    divider.setTag(R.id.item_divider, params.getMarginStart());
                }
                params.setMarginStart((int) divider.getContext().getResources().getDimension((R.dimen.menu_item_layout_margin_start)));
                divider.setLayoutParams(params);
            }
            textView.setText(item.text);
            textView.setAlpha(item.enabled ? 1f : 0.38F);
            // An explicit right icon wins; otherwise an item with subItems shows the default
            // arrow, without the disabled alpha.
            if (item.rightIcon != null || !CollectionUtils.isEmpty(item.subItems)) {
                rightIcon.setVisibility(View.VISIBLE);
                if (item.rightIcon != null) {
                    rightIcon.setImageDrawable(item.rightIcon);
                    rightIcon.setAlpha(item.enabled ? 1F : 0.38F);
                } else {
                    rightIcon.setImageResource(R.drawable.ic_arrow_right);
                }
            } else {
                rightIcon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Builder-style item; setChecked also makes the item checkable, so the adapter shows a switch
     * and clicks toggle checked.
     */
    public static class PopupItem {
        public String text;
        public String title;
        public Drawable leftIcon;
        public boolean enabled = true;
        public Drawable rightIcon;
        public boolean checkable = false;
        public boolean checked = false;
        public List<PopupItem> subItems;

        public PopupItem(String title, String text) {
            this.title = title;
            this.text = text;
        }

        public PopupItem setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public PopupItem setChecked(boolean checked) {
            checkable = true;
            this.checked = checked;
            return this;
        }

        public PopupItem setSubItems(List<PopupItem> subItems) {
            this.subItems = subItems;
            return this;
        }

        public PopupItem setLeftIcon(Drawable leftIcon) {
            this.leftIcon = leftIcon;
            return this;
        }

        public PopupItem setRightIcon(Drawable rightIcon) {
            this.rightIcon = rightIcon;
            return this;
        }

    }

    public static class SpeakerItem {
        public String name;
        public boolean selected;

        public SpeakerItem(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * Disables and dims each row whose data is EnableableItemData with enabled false, and
     * re-enables rows that are enabled. Rows of other types keep what the base adapter renders.
     */
    public static class ItemStateAdapter extends HnListPopAdapter {

        public List<? extends ItemData> itemData;

        public ItemStateAdapter(Context context, HnListPopAdapter.HnDataAdapter hnDataAdapter, HnListPopupWindow.ThemeStyle themeStyle, List<? extends ItemData> items) {
            super(context, hnDataAdapter, themeStyle);
            itemData = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = super.getView(position, convertView, parent);
            if (itemData != null && itemData.size() > position && itemData.get(position) instanceof EnableableItemData) {
                if (((EnableableItemData) itemData.get(position)).enabled) {
                    itemView.setEnabled(true);
                    itemView.setAlpha(1F);
                } else {
                    itemView.setEnabled(false);
                    itemView.setAlpha(0.38F);
                }
            }
            return itemView;
        }
    }

    public static class EnableableItemData extends ItemData {
        public boolean enabled;

        public EnableableItemData(int id, Drawable icon, String text, boolean enabled) {
            super(id, null, text);
            this.enabled = enabled;
        }
    }

    /**
     * Row 0 is a synthetic "all speakers" entry, present whenever there is at least one real
     * speaker. It is selected only when every real speaker is selected. Rows from index 1 are the
     * caller's speakers, and checkbox changes keep the two in step.
     */
    public static class SpeakerAdapter extends BaseAdapter {
        public Context context;
        public int tintColor;
        public boolean isRecording;
        public List<SpeakerItem> speakers = new ArrayList<>();
        public SelectionListener<SpeakerItem> selectionListener;

        public SpeakerAdapter(Context context, List<SpeakerItem> speakers) {
            this.context = context;
            this.speakers = speakers == null ? new ArrayList<>() : new ArrayList<>(speakers);
            if (!CollectionUtils.isEmpty(speakers)) {
                // allMatch over the caller's list decides the initial state of the "all speakers"
                // row.
                this.speakers.add(0, new SpeakerItem(context.getString(R.string.all_speakers), speakers.stream().allMatch(SpeakerItem::isSelected)));
            }
            // This default tint is replaced when showSpeakerPopupWindow assigns tintColor.
            tintColor = CommonUtils2.getColor2(context, R.color.magic_accent);
        }

        /**
         * Events that match the current state are ignored, which also stops loops from rebinding.
         * Checking row 0 copies its state to every row. Checking any other row recomputes row 0;
         * for example, with A and B selected, checking C turns row 0 on and refreshes the list.
         * The listener then gets a copy of rows 1..n.
         */
        private void onSpeakerChecked(int position, SpeakerItem speaker, CompoundButton buttonView, boolean isChecked) {
            VoiceLogger.logInfo("PopupWindowUtils", "getview,checkchange, position:" + position + "," + isChecked);
            if (speaker != null && speaker.selected != isChecked) {
                speaker.selected = isChecked;
                if (position == 0) {
                    speakers.forEach(item -> item.selected = speaker.selected);
                    notifyDataSetChanged();
                } else {
                    boolean isAllChecked = isAllSpeakersChecked();
                    SpeakerItem root = this.speakers.get(0);
                    if (root.selected != isAllChecked) {
                        root.selected = isAllChecked;
                        notifyDataSetChanged();
                    }
                }
                if (selectionListener != null) {
                    // Row 0 always exists here, because a checkbox event needs a row, and any
                    // non-empty list gets row 0 prepended.
                    selectionListener.onSelectionChanged(new ArrayList<>(speakers.subList(1, speakers.size())));
                }
            }
        }

        public void setSpeakers(List<SpeakerItem> speakers) {
            // speakers must not be null, because the ArrayList copy constructor throws on null.
            // Row 0 is added only when there are speakers and a context.
            this.speakers = new ArrayList<>(speakers);
            if (!CollectionUtils.isEmpty(speakers) && context != null) {
                this.speakers.add(0, new SpeakerItem(context.getString(R.string.all_speakers), speakers.stream().allMatch(SpeakerItem::isSelected)));
            }
            notifyDataSetChanged();
        }

        /**
         * Returns false when there are no real speakers; otherwise returns true only if every row
         * from index 1 is selected.
         */
        public final boolean isAllSpeakersChecked() {
            if (CollectionUtils.size(speakers) <= 1) {
                return false;
            }
            boolean isAllChecked = false;
            for (int i = 1; i < speakers.size(); i++) {
                isAllChecked = speakers.get(i).selected;
                if (!isAllChecked) {
                    break;
                }
            }
            return isAllChecked;
        }

        @Override
        public int getCount() {
            return speakers.size();
        }

        @Override
        public Object getItem(int position) {
            return speakers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.hvc_speakers_select_item_layout_v2, parent, false);
            }
            SpeakerItem speaker = speakers.get(position);
            HwTextView select_speaker_before = convertView.findViewById(R.id.select_speakers_before_checkbox);
            HwCheckBox speakerCheckbox = convertView.findViewById(R.id.select_speaker_show);
            // The old listener is cleared before setChecked, so rebinding a recycled row does not
            // fire onSpeakerChecked for the row it showed before.
            speakerCheckbox.setOnCheckedChangeListener(null);
            CommonUtils2.setCheckBoxTint(speakerCheckbox, tintColor);
            convertView.findViewById(R.id.select_speaker_show_divider).setVisibility((position == getCount() - 1) ? View.INVISIBLE : View.VISIBLE);
            if (speaker != null) {
                select_speaker_before.setText(speaker.name);
                speakerCheckbox.setChecked(speaker.selected);
            }
            // While recording, checkboxes are disabled, names are dimmed and no listener is
            // attached, so the selection cannot change.
            speakerCheckbox.setEnabled(!isRecording);
            select_speaker_before.setAlpha(isRecording ? 0.38F : 1F);
            VoiceLogger.logInfo("PopupWindowUtils", "getview,isRecording:" + isRecording);
            if (!isRecording) {
                // The lambda captures this bind's position and speaker; the listener is reset on
                // each bind, so a recycled view always reports its current row.
                speakerCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> onSpeakerChecked(position, speaker, buttonView, isChecked));
            }
            return convertView;
        }

    }

}
