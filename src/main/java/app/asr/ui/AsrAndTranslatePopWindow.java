/*
 * Shows a popup list of ASR language items. Tapping an item either reports an AsrStatus to the
 * AsrCallback, closes ASR, or opens a second drop-down of child items beside the tapped row. The
 * constructor builds the main list through setDataAdapter. showAt shows it under an anchor, sets
 * its width to the widest row clamped to column-system bounds, and posts a one-time scroll hint.
 * The child drop-down is rebuilt by createPopupWindow each time it opens, shown by showPopupAt,
 * held in dropDownWindow and closed by dismissDropDown, which dismiss also calls. A confirmation
 * dialog can sit between choosing an item and applying it.
 */
package app.asr.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwspinner.widget.HwDropDownListView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.util.ArrayList;
import java.util.Optional;

import app.asr.agent.AsrAgent;
import app.asr.agent.AsrCallback;

import app.voice.util.CommonUtils2;
import app.voice.util.PreferenceUtil2;

import app.pelrivex.util.NumberUtils;

import app.qualanex.VoiceLogger;

public class AsrAndTranslatePopWindow extends HwPopupWindow {
    /**
     * Bound to the main looper, so the delayed guide steps always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private AsrItemAdapter adapter;
    private AsrCallback asrCallback;
    /**
     * The child-item popup. It is null whenever none is shown, and it is replaced on each
     * createPopupWindow call.
     */
    private HwPopupWindow dropDownWindow;
    private boolean enableSwitchDialog;
    private boolean isChinaOffline;
    /**
     * May be null; dialog and checkbox colours then fall back to magic_accent.
     */
    private ItemStyle itemStyle;
    /**
     * The current ASR state, used to ignore a re-tap of the active language and to pick default
     * child items.
     */
    private AsrStatus status;
    private AsrItem selectedItem;
    /**
     * Only set by showAt; showPopupAt does nothing until it is set.
     */
    private View anchorView;
    /**
     * Offset the guide animation has already scrolled. The scroll-in and scroll-out animations
     * share it, so scroll-out starts from 300, where scroll-in stopped.
     */
    private int scrollOffset = 0;

    public AsrAndTranslatePopWindow(Activity context, boolean enableSwitchDialog, AsrStatus asrStatus, AsrCallback callback, ItemStyle itemStyle) {
        // Delegates with isChinaOffline false, so the full item list is used.
        this(context, enableSwitchDialog, asrStatus, callback, itemStyle, false);
    }

    public AsrAndTranslatePopWindow(Activity context, boolean enableSwitchDialog, AsrStatus asrStatus, AsrCallback callback, ItemStyle itemStyle, boolean isChinaOffline) {
        super(context);
        // The popup never asks for the soft keyboard.
        super.setInputMethodMode(HwPopupWindow.INPUT_METHOD_NOT_NEEDED);
        this.itemStyle = itemStyle;
        this.isChinaOffline = isChinaOffline;
        this.asrCallback = callback;
        this.activity = context;
        this.enableSwitchDialog = enableSwitchDialog;
        this.status = asrStatus;
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.menu_layout_background));
        // The main list is built here, so the adapter is ready for showAt to measure.
        setDataAdapter(asrStatus);
    }

    /**
     * Returns 0 for rows without an icon. Otherwise it adds the icon's margins and padding to its
     * drawable's intrinsic width.
     */
    private int getIconWidth(View view) {
        HwImageView icon = view.findViewById(R.id.item_icon);
        if (icon == null) {
            return 0;
        }
        return (getMarginPadding(icon) + icon.getDrawable().getIntrinsicWidth());
    }

    /**
     * Sums text, description and icon widths. When descriptions are hidden, a fixed 12dp stands in
     * for them. For example, text 120 + desc 40 + icon 30 gives 190 px.
     */
    private int getItemWidth(View item) {
        int itemWidth = getTextWidth(item);
        int descWidth;
        if(AsrItem.isShow() || AsrItem.isOverSea()) {
            descWidth = getDescWidth(item);
        } else {
            descWidth = activity.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        }
        return itemWidth + descWidth + getIconWidth(item);
    }

    /**
     * Uses the view's own Paint, so the font and size match what is drawn.
     */
    private float measureTextWidth(HwTextView textView, CharSequence text) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return 0;
        }
        return textView.getPaint().measureText(text.toString());
    }

    private int getTextWidth(View view) {
        HwTextView textView = view.findViewById(R.id.item_textview);
        if (textView == null) {
            return 0;
        }
        return (int) (measureTextWidth(textView, textView.getText()) + getMarginPadding(textView));
    }

    private int getDescWidth(View view) {
        HwTextView desc = view.findViewById(R.id.item_des);
        if (desc == null) {
            return 0;
        }
        // The description counts as at least its minimum width, even when its text is shorter.
        return (int) Math.max(desc.getMinWidth(), measureTextWidth(desc, desc.getText())) + getMarginPadding(desc);
    }

    /**
     * Builds a child list and a wrap-content, focusable popup around it (-2 is
     * LayoutParams.WRAP_CONTENT). Any earlier child popup is dismissed first, so only one exists
     * at a time.
     */
    private void createPopupWindow(ArrayList<AsrItem> data) {
        AsrItemAdapter offlineadapter = new AsrItemAdapter(activity, true, data, status, itemStyle);
        HwDropDownListView listView = createListView(offlineadapter);
        this.dismissDropDown();
        this.dropDownWindow = new HwPopupWindow(listView, -2, -2, true);
        Drawable background = ContextCompat.getDrawable(this.activity, R.drawable.menu_layout_background);
        this.dropDownWindow.setBackgroundDrawable(background);
        this.dropDownWindow.setOutsideTouchable(true);
        this.dropDownWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // Child taps are handled by ItemChooseListener, not by an AdapterView listener.
        offlineadapter.setOnItemClickListener(new ItemChooseListener(this, offlineadapter));
    }

    /**
     * Returns true only when the dialog is enabled and the agreement is accepted, the status
     * language is not 1, and the agent's current source language is known and differs from the
     * item's.
     */
    private boolean needShowSwitchDialog(AsrItem data) {
        if (!this.enableSwitchDialog) {
            return false;
        }
        if (!PreferenceUtil2.isAgreementAccepted(this.activity)) {
            return false;
        }
        // A missing status or an unparsable language parses to zero and does not match 1.
        if (this.status != null && 1 == NumberUtils.parseIntOrZero(this.status.getAsrLanguage())) {
            return false;
        }

        Object obOldAsrLan = AsrAgent.getInstance().getSourceLanguage();
        VoiceLogger.logInfo("AsrAndTranslatePopWindow", "isNeedShowDialogOfSwitchLan  oldAsrLan = " + obOldAsrLan);
        if (obOldAsrLan == null) {
            return false;
        }
        VoiceLogger.logInfo("AsrAndTranslatePopWindow", "isNeedShowDialogOfSwitchLan  data.language = " + data.language);
        // A reference comparison: the dialog is skipped only when the item holds the very same
        // Language instance.
        if (obOldAsrLan instanceof Language && data.language == obOldAsrLan) {
            return false;
        }
        return PreferenceUtil2.isAgreementAccepted(this.activity);

    }

    /**
     * Finds the widest row, then clamps it to the column system's range. With min 200 and max 400,
     * a widest row of 450 gives 400 and one of 150 gives 200.
     */
    private int measureContentWidth(AsrItemAdapter adapter) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(activity);
        hwColumnSystem.setColumnType(10);
        int minWidth = hwColumnSystem.getMinColumnWidth();
        int maxWidth = hwColumnSystem.getMaxColumnWidth();

        int itemWidth = 0;
        View items = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // One row view is recycled as the convertView. This works because each view is
            // measured before the next getView call.
            items = adapter.getView(i, items, null);
            itemWidth = Math.max(itemWidth, getItemWidth(items));
        }
        return Math.max(minWidth, Math.min(maxWidth, itemWidth));
    }
    /**
     * Plays the scroll hint only when the list can scroll down and the first-click flag is still
     * unset. Touches are blocked while it plays, and it starts 300 ms later.
     */
    private void showFirstClickGuide() {
        HwDropDownListView list = (HwDropDownListView) this.getContentView();
        if (list == null) {
            return;
        }
        list.setDivider(null);
        // When all items fit, no hint plays and the flag stays unset, so the hint can still play
        // later.
        if (!list.canScrollList(1)) {
            return;
        }

        boolean isFirstClick = false;
        SharedPreferences preferences = PreferenceUtil2.getPreferences(this.activity);
        if (preferences != null) {
            // Defaults to true, so a missing preference counts as the first time.
            isFirstClick = preferences.getBoolean("IS_FIRST_CLICKED_POP_WINDOW_KEY", true);
        }
        if (!isFirstClick) {
            return;
        }
        // Consumes every touch, so the user cannot interrupt the animation; animateScrollOut
        // releases it.
        list.setOnTouchListener((view, event) -> true);
        handler.postDelayed(() -> animateScrollIn(list), 300);
    }
    /**
     * Scrolls from offset 0 to 300 over 1500 ms, then chains animateScrollOut.
     */
    private void animateScrollIn(ListView list) {
        if (list == null) {
            return;
        }

        ValueAnimator scrollAnimator = createScrollAnimator(0, 300);
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator, boolean isReverse) {
                super.onAnimationEnd(animator, isReverse);
                animateScrollOut(list);
            }

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                super.onAnimationStart(animation, isReverse);
            }
        });
        scrollAnimator.addUpdateListener(animation -> scrollListTo((int) animation.getAnimatedValue(), list));
        list.setVisibility(View.VISIBLE);
        scrollAnimator.start();
    }
    /**
     * Scrolls back to 0. At the end it stores the flag as false, so the hint never repeats, and
     * lets touches through again.
     */
    private void animateScrollOut(ListView list) {
        if (list == null) {
            return;
        }

        ValueAnimator scrollAnimator = createScrollAnimator(300, 0);
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator, boolean isReverse) {
                super.onAnimationEnd(animator, isReverse);
                SharedPreferences preferences = PreferenceUtil2.getPreferences(activity);
                if (preferences != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    if (editor != null) {
                        editor.putBoolean("IS_FIRST_CLICKED_POP_WINDOW_KEY", false);
                        editor.apply();
                    }
                }
                // Returning false lets touch events reach the list again.
                list.setOnTouchListener((view, event) -> false);
            }

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                super.onAnimationStart(animation, isReverse);
            }
        });

        // 设置平滑滚动
        scrollAnimator.addUpdateListener(animation -> scrollListTo((int) animation.getAnimatedValue(), list));
        list.setVisibility(View.VISIBLE);
        scrollAnimator.start();
    }

    /**
     * Both directions share the same 1500 ms duration and the interpolator loaded from that
     * resource id.
     */
    private ValueAnimator createScrollAnimator(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        // interpolator resource id
        int resId = 34078724;
        animator.setDuration(1500);
        animator.setInterpolator(AnimationUtils.loadInterpolator(this.activity, resId));
        return animator;
    }
    /**
     * Turns the absolute animated value into the relative step scrollListBy needs. At offset 120
     * with target 150, it scrolls 30. Zero steps are skipped.
     */
    private void scrollListTo(int targetOffset, ListView list) {
        int delta = targetOffset - this.scrollOffset;
        if (delta == 0) {
            return;
        }
        list.scrollListBy(delta);
        scrollOffset = targetOffset;
    }

    /**
     * Rebuilds the child popup for these items and shows it next to the tapped row view.
     */
    private void showWithItems(View parent, ArrayList<AsrItem> tmplts) {
        this.createPopupWindow(tmplts);
        this.showPopupAt(parent);
    }

    /**
     * Places the child popup beside the parent row. With a row width of 300 and padding 16,
     * offsetX is 284. In RTL with maxWidth 250, x becomes -234, so the popup opens to the left.
     */
    private void showPopupAt(View anchorView) {
        if (anchorView == null || this.anchorView == null) {
            return;
        }
        final int translatePadding = this.activity.getResources()
                .getDimensionPixelOffset(R.dimen.defaultPaddingStart);

        HwDropDownListView listView = (HwDropDownListView) this.dropDownWindow.getContentView();

        AsrItemAdapter adapter = (AsrItemAdapter) listView.getAdapter();

        int maxWidth = this.measureContentWidth(adapter);

        this.dropDownWindow.setAnimationStyle(R.style.popup_animation);

        int offsetX = anchorView.getWidth() - translatePadding;
        // Subtracts the background's top padding so the child list lines up with the row's top
        // edge; overseas builds place it below the row.
        int offsetY = anchorView.getTop() - this.getPopupPaddingTop();

        this.dropDownWindow.showAsDropDown(this.anchorView,
                CommonUtils2.isRtlLayout() ? (-maxWidth + translatePadding) : offsetX,
                AsrItem.isOverSea() ? offsetY + anchorView.getHeight() : offsetY);

        // The measured width is applied to the list after showing; the window itself was created
        // wrap-content.
        ViewGroup.LayoutParams viewGroup = listView.getLayoutParams();
        viewGroup.width = maxWidth;
        listView.setLayoutParams(viewGroup);
    }

    AsrItem getSelectedItem() {
        return this.selectedItem;
    }

    void setSelectedItem(AsrItem item) {
        this.selectedItem = item;
    }

    public void clearPageSelection() {
        setSelectedItem(null);
    }

    /**
     * Does nothing when there is no main adapter. Otherwise it refreshes the checked state by
     * preItem's id, runs the selection logic for child, then updates preItem's background.
     */
    public void onItemChosen(AsrItem preItem, AsrItem child) {
        Optional.ofNullable(this.adapter).ifPresent(adapter -> {
            adapter.refreshCheckedState(preItem.mId);
            this.onItemSelected(child);
            adapter.doUpdateCheckBgStatus(preItem);
        });
    }

    /**
     * Ignores the item that matches the current status language. Otherwise it either opens the
     * switch dialog or calls the callback directly.
     */
    void onItemSelected(AsrItem data) {

        if (this.status != null && !TextUtils.isEmpty(this.status.getLanguage())
                && NumberUtils.parseIntOrZero(this.status.getLanguage()) == data.mId) {
            VoiceLogger.logInfo("AsrAndTranslatePopWindow", "same item clicked.");
            return;
        }

        int clickType = getClickType(data);
        // When the dialog is created it takes over, and the item is applied only from its positive
        // button. If creation fails, the code falls through to the direct callback.
        if (clickType == CLICK_TYPE_ITEM && needShowSwitchDialog(data)) {
            AlertDialog switchDialog = createSwitchDialog(data);
            if (switchDialog != null) {
                switchDialog.show();
                CommonUtils2.setDialogButtonColor(activity, switchDialog, itemStyle != null ? itemStyle.getIconColor()
                        : CommonUtils2.getColor2(activity, R.color.magic_accent), false);
                return;
            }
        }
        if (this.asrCallback != null) {
            if (clickType == CLICK_TYPE_ITEM) {
                this.asrCallback.clickAsrItem(buildAsrStatus(data));
            } else {
                // Parent-type selections close ASR with the default status, not the item's.
                this.asrCallback.closeAsr(CommonUtils2.getDefaultAsrStatus(activity));
            }
        }
    }

    private static final int CLICK_TYPE_PARENT = 1;
    private static final int CLICK_TYPE_ITEM = 2;

    /**
     * 点击类型
     * @param data 选择项数据
     * @return 1选中父类型，2选中子类型
     */
    private int getClickType(AsrItem data) {
        // Overseas item 100 counts as a selectable item even when its language is null.
        if (AsrItem.isOverSea() && data.mId == 100) {
            return CLICK_TYPE_ITEM;
        }
        if (data.language == null) {
            return CLICK_TYPE_PARENT;
        }
        return CLICK_TYPE_ITEM;
    }

    /**
     * Returns null if there is no activity or inflation fails. Agree applies the item and closes
     * the whole popup; cancel only closes the dialog.
     */
    private AlertDialog createSwitchDialog(AsrItem item) {
        if (this.activity == null) {
            return null;
        }
        View dialogLayout = View.inflate(this.activity,
                R.layout.layout_switch_asr_language_when_recording_dialog,
                null);
        if (dialogLayout == null) {
            return null;
        }
        HwCheckBox checkBox = dialogLayout.findViewById(R.id.hwcheckbox_switch_asr_language);
        CommonUtils2.setCheckBoxTint(
                checkBox,
                itemStyle != null  ? itemStyle.getCheckboxTint()
                        : CommonUtils2.getColor2(this.activity, R.color.magic_accent)
        );
        AlertDialog alertDialog = new AlertDialog.Builder(this.activity)
                .setTitle(R.string.switch_asr_when_recording_dialog_title)
                .setView(dialogLayout)
                .setPositiveButton(R.string.agree, (dialog, which) -> {
                    // A ticked checkbox clears the stored agreement switch before the item is
                    // applied.
                    if (checkBox != null && checkBox.isChecked()) {
                        PreferenceUtil2.clearAgreementSwitch(activity);
                    }
                    asrCallback.clickAsrItem(buildAsrStatus(item));
                    dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        return alertDialog;
    }

    /**
     * Builds the status from the item's id and title. Item 2 outside China-offline and overseas
     * mode resolves to a child language instead.
     */
    private AsrStatus buildAsrStatus(AsrItem data) {
        AsrStatus asrStatus = new AsrStatus(true, String.valueOf(data.mId),
                CommonUtils2.getString2(this.activity, data.mTitle));

        if (this.isChinaOffline || AsrItem.isOverSea()
                || data.mId != 2) {
            asrStatus.setSrcLanguage(data.language);
        } else {
            // The status language counts as set only when it is non-empty and not "1". Language
            // "5" resolves child 5 and keeps the status display name; an empty value or "1" falls
            // back to child 512 and its title.
            boolean hasBeenSetLan = this.status != null
                    && !TextUtils.isEmpty(this.status.getLanguage())
                    && !TextUtils.equals(this.status.getLanguage(), String.valueOf(1));
            AsrItem child = AsrItem.getChildItem(hasBeenSetLan ? NumberUtils.parseIntOrZero(this.status.getLanguage()) : 512);
            // If no child matches, only the AsrItem is attached and no source language is set.
            if (child != null) {
                asrStatus.setLanguage(String.valueOf(child.mId));
                asrStatus.setDisplayName(hasBeenSetLan ? this.status.getDisplayName()
                        : CommonUtils2.getString2(this.activity, child.mTitle));
                asrStatus.setSrcLanguage(child.language);
            }
        }
        // The item is set last, for both branches, so the callback can always read it.
        asrStatus.setAsrItem(data);
        return asrStatus;
    }

    private void setDataAdapter(AsrStatus status) {
        // China-offline mode uses its own list and shows arrows on rows; no child drop-downs are
        // opened from it.
        ArrayList<AsrItem> data = isChinaOffline ? AsrItem.getChinaTorveNixItemList() : AsrItem.getAllAsrItemData();
        this.adapter = new AsrItemAdapter(this.activity, false, data, status, itemStyle);
        this.adapter.setShowArrows(isChinaOffline);
        // Resolved once here, so later clicks use the default from construction time, not the
        // current status.
        AsrItem defaultItem = status != null ? AsrItem.getChildItem(NumberUtils.parseIntOrZero(status.getLanguage())) : null;
        AdapterView listView = createListView(this.adapter);
        this.setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AsrItem data = adapter.getItem(position);
                // Leaf items, or every item in offline mode, close the popup and are applied as
                // both the previous and chosen item.
                if (isChinaOffline || !AsrItem.isHasChild(data.mId)) {
                    dismiss();
                    onItemChosen(data, data);
                    return;
                }
                showWithItems(view, AsrItem.getAllChildAsrItemData(data.mId));
                // Unless the default is a Chinese child, the first child is chosen at once, or the
                // parent itself if it has no children.
                if(defaultItem != null && !AsrItem.isChineseChild(defaultItem.mId)) {
                    ArrayList<AsrItem> childItem = AsrItem.getChildItems().get(data.mId);
                    onItemChosen(data, CommonUtils2.isEmpty(childItem) ? data : childItem.get(0));
                }
            }
        });
    }
    /**
     * Returns the background's top padding, or 0 without a background.
     */
    private int getPopupPaddingTop() {
        Drawable background = getBackground();
        Rect rect = new Rect();
        if (background != null) {
            background.getPadding(rect);
        }
        return rect.top;
    }

    /**
     * Adds start/end margins and padding. It assumes the layout params are MarginLayoutParams and
     * returns 0 when there are none.
     */
    private int getMarginPadding(View view) {
        if (view == null) {
            return 0;
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp == null) {
            return 0;
        }
        return lp.getMarginStart() + lp.getMarginEnd() + view.getPaddingEnd() +
                view.getPaddingStart();
    }

    /**
     * Builds a list clipped to a rounded outline with the large corner radius, recomputed from the
     * view's current size.
     */
    private HwDropDownListView createListView(AsrItemAdapter adapter) {
        HwDropDownListView listView = new HwDropDownListView(activity, true);
        listView.setAdapter(adapter);
        listView.setClipToOutline(true);
        listView.setDivider(null);
        ViewOutlineProvider provider = null;
        Resources res = activity.getResources();
        final int radius = res.getDimensionPixelSize(R.dimen.magic_corner_radius_large);
        provider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        };
        listView.setOutlineProvider(provider);
        return listView;
    }

    /**
     * Runs after the keyboard-hiding helper calls back. The popup is shifted up by its background
     * padding and then set to the measured width.
     */
    public void showAt(View anchorView) {
        CommonUtils2.hideKeyboard(activity, new Handler(), v -> {
            if (this.isShowing()) {
                // Closes any open child drop-down before the main list is shown again.
                this.dismissDropDown();
            }
            this.anchorView = anchorView;
            super.showAsDropDown(anchorView, 0, -getPopupPaddingTop());
            if (this.adapter != null) {
                View content = this.getContentView();
                ViewGroup.LayoutParams params = content.getLayoutParams();
                params.width = measureContentWidth(this.adapter);
                content.setLayoutParams(params);
            }
            // Posted so the list is laid out before the guide checks whether it can scroll.
            handler.post(() -> showFirstClickGuide());
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.dismissDropDown();
    }

    /**
     * Always clears the field, even when the child popup was not showing.
     */
    public void dismissDropDown() {
        if (this.dropDownWindow != null && this.dropDownWindow.isShowing()) {
            this.dropDownWindow.dismiss();
        }
        this.dropDownWindow = null;
    }
}
