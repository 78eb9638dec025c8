/*
 * Shows a vertical list of optional extension features, each with a title, summary and switch, and
 * hands the edited list back to the caller when the screen closes. The list lives in a static
 * field that the activity, its adapter and the view holders all read. onCreate sets up the toolbar
 * and then initView, which attaches the adapter, replaces the list with the one passed in the
 * launching intent, and builds a default list only if the result is null or empty. Row taps reach
 * the toggle listener, which updates the item and, depending on its title, adjusts a linked row,
 * starts a service or writes a setting. finish packs the list into the result intent.
 */
package com.hihonor.notes.settings.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import feature.AsrFeatureChecker;
import logging2.NotePadLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotesExpandedActivity extends BaseCurvedScreenActivity {
    /**
     * Extra key used both to read the incoming list in initView and to return the list in finish.
     */
    public static String extentionServiceKey = "key_extention_service";
    /**
     * Passed to setResult in finish. Because it is static, every instance shares one value, and as
     * an int field it starts at zero until assigned.
     */
    public static int resultCode;
    /**
     * Backing list for the screen: the adapter counts and binds from it, the toggle listener edits
     * it, and finish returns it. Being static, it outlives a single activity instance, so
     * initItemData fills it only when it is null or empty.
     */
    private static List<NoteExpandedItem> expandedItems = new ArrayList();
    private LinearLayout container;
    private FrameLayout.LayoutParams contentLayoutParams;
    private LinearLayout contentLayout;
    private HwToolbar toolbar;
    private HwRecyclerView recyclerView;
    private NoteExpandedAdapter adapter;
    /**
     * Receives a row position and the switch state after the tap. The item's status is always
     * updated first, and then the title selects a side effect. Titles are compared with localized
     * strings, so a row matching none of the four cases only has its status changed and a warning
     * logged.
     */
    private NoteExpandedAdapter.OnItemToggleListener clickListener = new NoteExpandedAdapter.OnItemToggleListener() {
        public void onItemToggled(int position, boolean isCheckedNow) {
            NotePadLog.info("NotesExpandedActivity", "mOnItemClkListener position: " + position);
            NoteExpandedItem item = NotesExpandedActivity.expandedItems.get(position);
            item.setStatus(isCheckedNow);
            String title = item.getTitle();
            NotePadLog.info("NotesExpandedActivity", "mOnItemClkListener title: " + title);
            if (NotesExpandedActivity.this.getString(R.string.extention_speech_title).equals(title)) {
                // Switching speech-to-text on makes the voice improvement row usable again but
                // keeps its status. Switching it off also turns the improvement off and disables
                // its row.
                NoteExpandedItem itemVoiceImprovement = NotesExpandedActivity.this.findItemByTitle(
                        NotesExpandedActivity.this.getString(R.string.voice_to_text_privacy_statement_info_type_voice_improvement_pragram));
                if (itemVoiceImprovement != null) {
                    if (isCheckedNow) {
                        itemVoiceImprovement.setIsAvailable(true);
                    } else {
                        itemVoiceImprovement.setStatus(false);
                        itemVoiceImprovement.setIsAvailable(false);
                    }
                    // findItemByTitle stored the row's list position in the item, so only that row
                    // is rebound. For example, with a calendar row first, speech sits at 1 and the
                    // improvement at 2, which gives notifyItemChanged(2).
                    NotesExpandedActivity.this.adapter.notifyItemChanged(itemVoiceImprovement.getIndex());
                }
            } else if (NotesExpandedActivity.this.getString(R.string.video_collect_title).equals(title)) {
                // Only the switch to off acts, and only while the collect package is enabled. In
                // that case an explicit intent with the save action starts that package's video
                // note service.
                if (!isCheckedNow) {
                    if (CommonUtils2.isPackageEnabled(NotesExpandedActivity.this.getApplicationContext(), "com.hihonor.collect")) {
                        Intent intent = new Intent();
                        intent.setAction("com.hihonor.collect.exitvideo.save");
                        intent.setComponent(new ComponentName("com.hihonor.collect", "com.hihonor" +
                                ".collect" + ".service" + ".VideoNoteMainService"));
                        NotesExpandedActivity.this.startService(intent);
                    }
                }
            } else if (NotesExpandedActivity.this.getString(R.string.extention_function_cover).equals(title)) {
                // The smart cover and gray update rows mirror the new state into stored settings
                // through the application context.
                SettingsUtils.setSmartCoverAllowed(CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), isCheckedNow);
            } else if (NotesExpandedActivity.this.getString(R.string.gray_update_function).equals(title)) {
                SettingsUtils.setGrayUpdateAllowed(CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), isCheckedNow);
            } else {
                NotePadLog.warn("NotesExpandedActivity", "position = " + position);
            }
        }
    };

    /**
     * Linear search by exact title match. On a hit it also records the item's current list
     * position via setIndex, so the caller can refresh that row. Returns null when no row has the
     * title, for example when speech recognition is unsupported and the improvement row was never
     * added.
     */
    private NoteExpandedItem findItemByTitle(String voiceImprovement) {
        for (int i = 0; i < expandedItems.size(); i++) {
            if (TextUtils.equals(expandedItems.get(i).getTitle(), voiceImprovement)) {
                expandedItems.get(i).setIndex(i);
                return expandedItems.get(i);
            }
        }
        return null;
    }

    /**
     * Installs the toolbar as the action bar with a back icon that routes through onBackPressed,
     * and gives it a transparent background. Devices without blur get the card background color as
     * the unblurred fallback.
     */
    private void initToolbar() {
        this.toolbar = getHwToolbar();
        setActionBar(this.toolbar);
        Drawable navigationIcon = getDrawable(R.drawable.ic_back);
        this.toolbar.setNavigationIcon(navigationIcon);
        this.toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        this.toolbar.setNavigationOnClickListener(view -> {
            onNavigationClick(view);
        });
        setHwToolbarBackground(new ColorDrawable(0));
        if (!BlurUtils.isDeviceBlurAbilityOn()) {
            setHwToolbarUnBlurBackground(new ColorDrawable(getResources().getColor(R.color.magic_color_bg_cardview)));
        }
    }

    /**
     * Builds the default rows only when the list is null or empty, so a list supplied by the
     * caller or kept from an earlier instance is used as is. Rows are appended in a fixed order,
     * and each row depends on its own check. For example, with the calendar installed and speech
     * supported, the list starts schedule, speech, voice improvement, offline.
     */
    private void initItemData() {
        if (expandedItems == null || expandedItems.size() <= 0) {
            if (expandedItems == null) {
                expandedItems = new ArrayList();
            }
            if (CommonUtils2.isPackageInstalled(getApplicationContext(),
                    "com.hihonor.calendar")) {
                NoteExpandedItem itemSchedule = new NoteExpandedItem();
                itemSchedule.setTitle(getString(R.string.extention_schedule_title));
                itemSchedule.setContent(getString(R.string.expand_calendar_content));
                expandedItems.add(itemSchedule);
            }
            if (AsrFeatureChecker.isAsrSupported()) {
                NoteExpandedItem itemVoice = new NoteExpandedItem();
                itemVoice.setTitle(getString(R.string.extention_speech_title));
                if (OfflineCollectConfig.getInstance().isAsrTranslateSupported()) {
                    itemVoice.setContent(getString(R.string.extention_speech_summary_with_translate));
                } else {
                    itemVoice.setContent(getString(R.string.extention_speech_summary_new));
                }
                expandedItems.add(itemVoice);
                // The voice improvement row is added directly after the speech row and only
                // alongside it; the toggle listener looks it up by title.
                NoteExpandedItem voiceItemImprovement = new NoteExpandedItem();
                voiceItemImprovement
                        .setTitle(getString(R.string.voice_to_text_privacy_statement_info_type_voice_improvement_pragram));
                voiceItemImprovement.setContent(getString(R.string.extention_voice_improvement_summary));
                expandedItems.add(voiceItemImprovement);
            }
            // The offline row is the only one added without a condition.
            NoteExpandedItem itemOffline = new NoteExpandedItem();
            itemOffline.setTitle(getString(R.string.extention_offline_title));
            itemOffline.setContent(getString(R.string.extention_offline_summary));
            expandedItems.add(itemOffline);
            if (PackageUtils.isPackageEnabled(getApplicationContext(), "com.hihonor.collect")) {
                NoteExpandedItem videoIetm = new NoteExpandedItem();
                videoIetm.setTitle(getString(R.string.video_collect_title));
                videoIetm.setContent(getString(R.string.video_collect_summary));
                expandedItems.add(videoIetm);
            }
            if (OfflineCollectConfig.getInstance().isAiNoteEnabled()) {
                NoteExpandedItem video = new NoteExpandedItem();
                video.setTitle(getString(R.string.extention_ai_note_title));
                video.setContent(getString(R.string.extention_aigc_yoyo_udid));
                video.setStatus(false);
                expandedItems.add(video);
            }
            // In the China region, the smart cover row is added only when AI notes are enabled.
            // Its stored setting is reset to false so it matches the row's initial off status.
            if (CommonUtils2.isChinaRegion()) {
                if (OfflineCollectConfig.getInstance().isAiNoteEnabled()) {
                    NoteExpandedItem cover = new NoteExpandedItem();
                    cover.setTitle(getString(R.string.extention_function_cover));
                    cover.setContent(getString(R.string.extention_smart_cover_udid));
                    cover.setStatus(false);
                    SettingsUtils.setSmartCoverAllowed(CommonUtils2.getAppContext(HnNotePadApplication.getInstance()),
                            false);
                    expandedItems.add(cover);
                }
            }
            // The gray update row starts on, and the stored setting is written as true to match.
            if (CommonUtils2.isChinaRegion()) {
                NoteExpandedItem grayInfo = new NoteExpandedItem();
                grayInfo.setTitle(getString(R.string.gray_update_function));
                grayInfo.setContent(getString(R.string.extension_gray_update_summary));
                grayInfo.setStatus(true);
                SettingsUtils.setGrayUpdateAllowed(CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), true);
                expandedItems.add(grayInfo);
            }
            NotePadLog.info("NotesExpandedActivity", "initNoteExpandedItemData mListData size: " + expandedItems.size());
        }
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * The adapter is attached before the list is replaced from the intent. getSerializableExtra
     * returns null when the extra is absent, and that null sends initItemData down its rebuild
     * path.
     */
    private void initView() {
        if (BlurUtils.isDeviceBlurAbilityOn()) {
            this.contentLayout.setBackground(new ColorDrawable(0));
        }
        this.recyclerView = (HwRecyclerView) findViewById(R.id.note_expanded_listview);
        // Orientation 1 is vertical. Vertical scrolling is disabled, so the list never scrolls by
        // itself; the view returned by bindScrollableView is the scrolling container.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false) {
            public boolean canScrollVertically() {
                return false;
            }
        });
        this.adapter = new NoteExpandedAdapter(this, this.clickListener);
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.setSelectorEnable(false);
        }
        Intent intent = getIntent();
        if (intent != null) {
            expandedItems = (List) intent.getSerializableExtra(extentionServiceKey);
        }
        initItemData();
    }

    /**
     * Pads the container by the curved edge widths on the start and end sides, with top and bottom
     * kept at zero. Nothing happens before onCreate has found the container.
     */
    protected void fitCurvedScreen(int leftWidth, int rightWidth) {
        if (this.container != null) {
            this.container.setPaddingRelative(leftWidth, 0, rightWidth, 0);
        }
    }

    @Override
    public ViewGroup bindScrollableView() {
        return findViewById(R.id.scroll_view);
    }

    /**
     * Attaches the current list under the same key it arrived with, so the caller receives the
     * statuses changed here, then finishes normally.
     */
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(extentionServiceKey, (Serializable) expandedItems);
        setResult(resultCode, intent);
        super.finish();
    }

    /**
     * The layout must be set before the views are looked up, and the toolbar is initialised before
     * initView builds the list.
     */
    protected void onCreate(Bundle savedInstanceState) {
        NotePadLog.info("NotesExpandedActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_expanded);
        this.container = (LinearLayout) findViewById(R.id.container);
        this.contentLayout = (LinearLayout) findViewById(R.id.root_view);
        if (this.contentLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            this.contentLayoutParams = (FrameLayout.LayoutParams) this.contentLayout.getLayoutParams();
        }
        initToolbar();
        initView();
    }

    /**
     * Reads rows directly from the activity's static list rather than holding its own copy; every
     * row reports group 0.
     */
    private static class NoteExpandedAdapter extends HnAbsCardAdapter<RecyclerView.ViewHolder> {
        private Context context;
        private OnItemToggleListener itemClickListener;

        /**
         * A null context is logged and leaves both fields null.
         */
        public NoteExpandedAdapter(Context context, OnItemToggleListener clickListener) {
            if (context == null) {
                NotePadLog.error("NotesExpandedActivity", "constructor invalid param");
                return;
            }
            this.context = context;
            this.itemClickListener = clickListener;
        }

        protected int getGroupId(int groupPosition) {
            return 0;
        }

        /**
         * Reports zero rows while the list is null.
         */
        public int getItemCount() {
            if (NotesExpandedActivity.expandedItems == null) {
                NotePadLog.error("NotesExpandedActivity", "mNoteList is null.");
                return 0;
            }
            return NotesExpandedActivity.expandedItems.size();
        }

        /**
         * Row data is bound before the base card adapter runs its own binding.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ExpandedItemViewHolder) holder).bindData(position);
            super.onBindViewHolder(holder, position);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExpandedItemViewHolder(
                    LayoutInflater.from(this.context).inflate(R.layout.note_expanded_item, parent, false));
        }

        public boolean isNeedSetInterfaceColor() {
            return false;
        }

        public interface OnItemToggleListener {
            void onItemToggled(int position, boolean isChecked);
        }

        public class ExpandedItemViewHolder  extends RecyclerView.ViewHolder {
            private HwTextView contentView;
            private HwTextView titleView;
            private HwSwitch hwSwitch;
            private RelativeLayout itemLayout;

            public ExpandedItemViewHolder(View itemView) {
                super(itemView);
                this.titleView = (HwTextView) itemView.findViewById(R.id.item_title);
                this.contentView = (HwTextView) itemView.findViewById(R.id.item_content);
                this.hwSwitch = itemView.findViewById(R.id.item_hwSwitch);
                this.itemLayout = itemView.findViewById(R.id.content_layout);
            }

            /**
             * Ignores positions outside the list. The switch and the row both take their enabled
             * state from getIsAvailable, so a disabled voice improvement row cannot be toggled.
             */
            public void bindData(int position) {
                if (NotesExpandedActivity.expandedItems == null) {
                    return;
                }
                if (position >= NotesExpandedActivity.expandedItems.size() || position < 0) {
                    return;
                }
                NoteExpandedItem item = NotesExpandedActivity.expandedItems.get(position);
                this.titleView.setText(item.getTitle());
                this.contentView.setText(item.getContent());
                this.hwSwitch.setChecked(item.getStatus());
                this.hwSwitch.setEnabled(item.getIsAvailable());
                this.itemLayout.setEnabled(item.getIsAvailable());
                // A tap on the row flips the switch itself and then reports the resulting state.
                // The switch's own listener only reports its state, without toggling a second
                // time.
                this.itemLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ExpandedItemViewHolder.this.hwSwitch.toggle();
                        NoteExpandedAdapter.this.itemClickListener.onItemToggled(
                                position, ExpandedItemViewHolder.this.hwSwitch.isChecked());
                    }
                });
                this.hwSwitch.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        NoteExpandedAdapter.this.itemClickListener.onItemToggled(
                                position, ExpandedItemViewHolder.this.hwSwitch.isChecked());
                    }
                });
            }
        }
    }
}
