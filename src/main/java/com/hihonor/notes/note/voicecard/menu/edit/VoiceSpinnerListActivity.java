/*
 * Shows a bottom sheet with two tabs, one listing audio sub-records and one listing their time
 * tags, switched by a radio group. The records come from saved state if present, otherwise from
 * the launching intent, and the same list object is handed to both adapters. Clicking an audio or
 * tag item sends a local broadcast carrying voiceUuid and collapses the sheet; once the sheet
 * reaches HIDDEN the activity finishes. Renames and deletions pile up in three lists, and
 * onDestroy sends them in one finish broadcast only when shouldSave is set. While resumed, a local
 * receiver updates the playing item and, during recording, closes the sheet on a mode change. A
 * window-insets listener raises the list above the keyboard on screens that are not large.
 */
package com.hihonor.notes.note.voicecard.menu.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.ui.BaseWideColorActivity;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.blur.presenter.BaseBlurPresenter.BlurPresenterFactory;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceSpinnerAdapter.AudioItemOnClickListener;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord.VoiceTimeTag;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import broadcast.LocalBroadcastHelper;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Serves as the click callback for both the audio adapter and the tag adapter, so every item
 * action comes back into this class.
 */
public class VoiceSpinnerListActivity extends BaseWideColorActivity implements AudioItemOnClickListener,
    VoiceTagAdapter.TagOnClickListener {

    private static final String TAG = "VoiceSpinnerListActivity";


    /**
     * Bundle key for tabPosition, which is restored in loadData.
     */
    private static final String KEY_SUB_SEL = "sel_sub_position";

    /**
     * Filled by loadData and never reassigned. Renames change its elements in place, so both
     * adapters see the new names.
     */
    private final ArrayList<VoiceStopSubRecord> mListData = new ArrayList<>();

    /**
     * Tags removed through onTagDeleted, sent as deleted_tag_list.
     */
    private final ArrayList<VoiceTimeTag> mDeletedTags = new ArrayList<>();

    /**
     * Tags renamed through onRenameData, sent as renamed_tag_list. A deleted tag is dropped from
     * here again.
     */
    private final ArrayList<VoiceTimeTag> mRenamedTags = new ArrayList<>();

    /**
     * Records renamed outside the recording ASR case, sent as renamed_audio_list.
     */
    private final ArrayList<VoiceStopSubRecord> mRenamedAudios = new ArrayList<>();

    private HwBottomSheet mBottomSheet;

    private HwRecyclerView mRecyclerViewAudio;

    private VoiceSpinnerAdapter mAdapterAudio;

    private HwSubHeader mTagSubHeader;

    private VoiceTagAdapter mAdapterTag;

    /**
     * Item the audio adapter marks as playing. It is kept across recreation through the
     * playing_data key.
     */
    private VoiceStopSubRecord mPlayingData = null;

    private View mPlaceHolderView;

    /**
     * Set by save, edit and the mode-change broadcast, and cleared by cancel. onDestroy broadcasts
     * the edits only when it is true.
     */
    private boolean shouldSave = false;

    /**
     * Set only by the edit icon and forwarded as is_edit.
     */
    private boolean isEdit = false;

    /**
     * 0 selects the audio tab and 1 selects the tag tab. It picks the visible list and the
     * scrollable view.
     */
    private int tabPosition = 0;

    /**
     * While true, item clicks are ignored, the edit icon is greyed out, and ASR renames go to
     * recordingAudioName instead of a record.
     */
    private boolean isRecording = false;

    private String recordingAudioName;

    private String voiceUuid;

    private View.OnApplyWindowInsetsListener windowInsetsListener;

    private View recyclerViewParent;

    /**
     * Bottom margin read once at setup. updateListHeight adds the keyboard height to this base, so
     * repeated inset passes never stack.
     */
    private int originalBottomMargin;

    /**
     * Set by an audio rename so the tag tab refreshes its data once, the next time it is shown.
     */
    private boolean isAudioChangedName;

    /**
     * In dp. updateListHeight converts it and keeps that much of the parent height free.
     */
    private static final int LINE_BETWEEN_HEIGHT = 30;

    private final BroadcastReceiver mAudioEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) return;
            // Replaces the playing item with the record carried in the broadcast.
            if("spinner.ACTION_CHANGE_PLAYING _WEB".equals(intent.getAction())) {
                VoiceStopSubRecord audioData = intent.getParcelableExtra("audio_data");
                updatePlayingData(audioData);
            }
            // This action only has an effect while recording: the sheet closes and the edits are
            // kept.
            if("isChangeModeWhenRecording".equals(intent.getAction())) {
                if(isRecording) {
                    closeBottomSheet();
                    shouldSave = true;
                }
            }
        }
    };

    /**
     * Only collapses the sheet. The activity finishes later, from the HIDDEN state callback.
     */
    private void closeBottomSheet() {
        if (mBottomSheet != null) {
            mBottomSheet.collapse();
        }
    }

    /**
     * Depends on loadData having run, since it reads isRecording, mPlayingData and tabPosition.
     */
    private void initBottomSheet() {
        mBottomSheet = findViewById(R.id.bottom_sheet_audio);
        mBottomSheet.setAnimateWhenExit(true);
        mBottomSheet.setIsShrinkToBottom(true);
        mBottomSheet.setEnableKeyboardListen(false);
        mBottomSheet.setEnableTouchOutside(false);
        mBottomSheet.setAnimateWhenCreate(true);
        mBottomSheet.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        mBottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View view, float slideOffset) {
            }

            @Override
            public void onSheetStateChanged(View view, HwBottomSheet.SheetState oldState, HwBottomSheet.SheetState newState) {
                // Every exit path (save, cancel, edit, item click) ends here once the collapse
                // reaches HIDDEN, which then leads to onDestroy and the finish broadcast.
                if (newState == HwBottomSheet.SheetState.HIDDEN) {
                    CommonUtils2.finishActivity(TAG, VoiceSpinnerListActivity.this);
                }
            }
        });
        initToolBar(mBottomSheet);

        //  Initial Audio subheader and recycler view
        mRecyclerViewAudio = findViewById(R.id.recycler_view_audio);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerViewAudio.setLayoutManager(layoutManager);
        mAdapterAudio = new VoiceSpinnerAdapter(this, mListData, 1);
        mAdapterAudio.setOnAudioItemClickListener(this);
        mAdapterAudio.setIsRecording(isRecording);
        mRecyclerViewAudio.setAdapter(mAdapterAudio);
        mAdapterAudio.setRecyclerView(mRecyclerViewAudio);
        // Restores the highlight from the intent or saved state.
        if (mPlayingData != null) {
            mAdapterAudio.setPlayingData(mPlayingData);
        }

        mTagSubHeader = findViewById(R.id.subheader_tag);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(this);
        mTagSubHeader.setLayoutManager(layoutManager2);
        mTagSubHeader.setIsStick(false);
        mAdapterTag = new VoiceTagAdapter(this, mListData);
        mAdapterTag.setOnClickListener(this);
        mTagSubHeader.setAdapter(mAdapterTag);
        mAdapterTag.setSubHeader(mTagSubHeader);
        mPlaceHolderView = findViewById(R.id.place_holder_for_tag);


        // The margin of the list's parent is what updateListHeight changes, so its starting value
        // is stored before any insets arrive.
        recyclerViewParent = (View) mRecyclerViewAudio.getParent();
        if (recyclerViewParent != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) recyclerViewParent.getLayoutParams();
            originalBottomMargin = marginLayoutParams.bottomMargin;
        }
        windowInsetsListener = (view, insets) -> updateListHeight(view, insets);
        if (recyclerViewParent != null) {
            recyclerViewParent.setOnApplyWindowInsetsListener(windowInsetsListener);
        }

        // Initial RadioGroup
        HnRadioGroup radioGroup = findViewById(R.id.rg_viewpager);
        ViewGroup.LayoutParams layoutParams = radioGroup.getLayoutParams();
        layoutParams.width = HwColumnSystem.getSuggestWidth(this, 12);
        radioGroup.setLayoutParams(layoutParams);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int color = VoiceSpinnerListActivity.this.getResources().getColor(R.color.notepad_magic_functional);
                HwRadioButton checkedButton = group.findViewById(checkedId);
                checkedButton.setTextColor(color);
                KeyBoardUtils.hideKeyboard(VoiceSpinnerListActivity.this);
                // Id of the button to paint as unchecked. If the title tab is checked this becomes
                // the tag button; otherwise it stays the title button.
                int selId = R.id.audio_audio_title;
                if (checkedId == R.id.audio_audio_title) {
                    tabPosition = 0;
                    selId = R.id.audio_audio_tag;
                } else {
                    tabPosition = 1;
                }
                HwRadioButton nonCheckedButton = group.findViewById(selId);
                color = VoiceSpinnerListActivity.this.getResources().getColor(R.color.magic_selector_text_primary);
                nonCheckedButton.setTextColor(color);
                setRecyclerVisibility();
                // Runs after the visibility change, so the tab switch refreshes this group's
                // insets.
                BlurPresenterFactory.requestInsets(group);
            }
        });

        // check() does not call the listener when the button is already checked, so
        // setRecyclerVisibility is also called directly to set up the first state.
        radioGroup.check(tabPosition == 0 ? R.id.audio_audio_title : R.id.audio_audio_tag);
        setRecyclerVisibility();
    }

    /**
     * Binds the toolbar buttons. During recording the edit icon gets a grey drawable and no click
     * listener, so it cannot trigger an edit.
     */
    private void initToolBar(HwBottomSheet bottomSheet) {
        View sheetToolBar = bottomSheet.findViewById(R.id.bottom_sheet_toolbar);
        sheetToolBar.setOnClickListener(null);
        ImageView editItem = bottomSheet.findViewById(R.id.edit_and_exit);
        if (editItem != null) {
            if (isRecording) {
                if (getResources() != null && getResources().getDrawable(R.drawable.folder_manager_icon_gray) != null) {
                    editItem.setImageDrawable(getResources().getDrawable(R.drawable.folder_manager_icon_gray));
                    editItem.setBackground(null);
                }
            } else {
                editItem.setOnClickListener(
                    view -> {
                        NotePadLog.info(TAG, "Edit icon clicked.");
                        closeBottomSheet();
                        shouldSave = true;
                        isEdit = true;
                    });
            }
        }
        // Save keeps isEdit false, so the finish broadcast carries is_edit false unless edit was
        // pressed first.
        View saveItem = bottomSheet.findViewById(R.id.save_and_exit);
        saveItem.setOnClickListener(
            view -> {
                NotePadLog.info(TAG, "Save icon clicked.");
                closeBottomSheet();
                shouldSave = true;
            });
        // Cancel clears shouldSave, so onDestroy sends no finish broadcast and the collected
        // renames and deletions are dropped.
        findViewById(R.id.cancel_and_exit).setOnClickListener(
            view -> {
                NotePadLog.info(TAG, "Cancel icon clicked.");
                closeBottomSheet();
                shouldSave = false;
            });

    }

    @Override
    public ViewGroup bindBottomSheetView() {
        return findViewById(R.id.bottom_sheet_audio);
    }

    /**
     * Returns the list of the current tab. It returns null if the tag sub-header has not been
     * built yet.
     */
    @Override
    public ViewGroup bindScrollableView() {
        if (tabPosition == 0) {
            return mRecyclerViewAudio;
        } else {
            if (mTagSubHeader != null) {
                return mTagSubHeader.getRecyclerView();
            }
            return null;
        }
    }

    /**
     * Window setup and setContentView run first. loadData must run before initBottomSheet because
     * the sheet reads the loaded state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CurvedScreenUtils.fitCurvedScreen(this);

        Window window = this.getWindow();
        if (window != null) {
            CommonUtils2.applyWindowStyle(window, this);
        }

        setContentView(R.layout.activity_audio_spinner_list);

        loadData(savedInstanceState);

        initBottomSheet();
    }


    /**
     * Stores the same fields that loadData reads back, under the same keys the intent uses, apart
     * from the tab key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SUB_SEL, tabPosition);
        outState.putParcelableArrayList("audio_list", mListData);
        outState.putParcelable("playing_data", mPlayingData);
        outState.putBoolean("is_recording", isRecording);
        outState.putString("editing_voice_uuid", voiceUuid);
    }

    /**
     * Sends the finish broadcast with isEdit only when one of the save paths set shouldSave.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRecording = false;
        if (shouldSave) {
            sendFinishEditMessage(isEdit);
        }
        if (recyclerViewParent != null && windowInsetsListener != null) {
            recyclerViewParent.setOnApplyWindowInsetsListener(null);
        }
    }

    /**
     * The receiver is only registered while resumed, so broadcasts sent while paused do not reach
     * it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterAudioEditReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerAudioEditReceiver();
    }

    /**
     * Clears the list first, then refills it from saved state if present, otherwise from the
     * intent. With neither, the list stays empty and isRecording stays false.
     */
    private void loadData(Bundle savedInstanceState) {
        mListData.clear();
        if (savedInstanceState != null) {
            ArrayList<VoiceStopSubRecord> list = savedInstanceState
                .getParcelableArrayList("audio_list");
            if (list != null) {
                mListData.addAll(list);
            }
            setAudioRef(mListData);
            mPlayingData = savedInstanceState.getParcelable("playing_data");
            // getInt returns 0 if the key is missing, which selects the audio tab.
            tabPosition = savedInstanceState.getInt(KEY_SUB_SEL);
            isRecording = savedInstanceState.getBoolean("is_recording");
            voiceUuid = savedInstanceState.getString("editing_voice_uuid");
        } else {
            Optional.ofNullable(getIntent()).ifPresent(intent -> {
                ArrayList<VoiceStopSubRecord> list = intent.getParcelableArrayListExtra(
                    "audio_list");
                if (list != null) {
                    mListData.addAll(list);
                }
                mPlayingData = intent.getParcelableExtra("playing_data");
                isRecording = intent.getBooleanExtra("is_recording", false);
                // Links each tag to its parent record, which tag.removeFromParent() in
                // onTagDeleted needs. The saved-state path relinks as well.
                setAudioRef(mListData);
                voiceUuid = intent.getStringExtra("editing_voice_uuid");
            });
        }
    }

    /**
     * Does nothing before initBottomSheet has created the adapter; in that case mPlayingData also
     * stays unchanged.
     */
    private void updatePlayingData(VoiceStopSubRecord audioData) {
        if (mAdapterAudio != null) {
            mPlayingData = audioData;
            mAdapterAudio.setPlayingData(audioData);
        }
    }

    private void registerAudioEditReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("spinner.ACTION_CHANGE_PLAYING _WEB");
        intentFilter.addAction("isChangeModeWhenRecording");
        LocalBroadcastHelper.getInstance(this).registerReceiver(
            mAudioEditReceiver, intentFilter);
    }

    private void unregisterAudioEditReceiver() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(
            mAudioEditReceiver);
    }

    /**
     * All three lists are sent as they are. A tag renamed twice appears twice, and
     * recordingAudioName is null unless an ASR rename happened during recording.
     */
    private void sendFinishEditMessage(boolean isEdit) {
        Intent intent = new Intent("spinner.ACTION_EDIT_FINISH _WEB").putParcelableArrayListExtra(
                "renamed_audio_list", mRenamedAudios)
            .putParcelableArrayListExtra("renamed_tag_list", mRenamedTags)
            .putParcelableArrayListExtra("deleted_tag_list", mDeletedTags)
            .putExtra("audioNameWhenRecording", recordingAudioName)
            .putExtra("is_edit", isEdit)
            .putExtra("editing_voice_uuid",voiceUuid);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sets each tag's parent to the record that holds it. Null records and records without a tag
     * list are skipped.
     */
    private void setAudioRef(List<VoiceStopSubRecord> list) {
        list.forEach(item ->
            Optional.ofNullable(item).map(VoiceStopSubRecord::getTimeTagList)
                .ifPresent(tags -> tags.forEach(tag -> tag.setParent(item))));
    }

    /**
     * On the tag tab with no tags, only the placeholder is made visible and the sheet's scrollable
     * view is left unchanged.
     */
    private void setRecyclerVisibility() {
        if (tabPosition == 0) {
            setVisible(mTagSubHeader, View.INVISIBLE);
            setVisible(mPlaceHolderView, View.INVISIBLE);
            setVisible(mRecyclerViewAudio, View.VISIBLE);
            mBottomSheet.setScrollableView(mRecyclerViewAudio);
        }else {
            setVisible(mRecyclerViewAudio, View.INVISIBLE);
            if (mAdapterTag.getItemCount() == 0) {
                setVisible(mPlaceHolderView, View.VISIBLE);
            } else {
                setVisible(mTagSubHeader, View.VISIBLE);
                // Refreshes the tag adapter only once per audio rename, then clears the flag.
                if (isAudioChangedName) {
                    Log.i(TAG, "Audio Name changed, refresh tag view.");
                    isAudioChangedName = false;
                    mAdapterTag.refreshData(mListData);
                }
                mBottomSheet.setScrollableView(mTagSubHeader.getRecyclerView());
            }
        }
    }

    /**
     * Ignores null views, so it can run before every view is bound.
     */
    private void setVisible(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Renames the tag object in place, so it is that same object that is later sent in
     * renamed_tag_list.
     */
    @Override
    public void onRenameData(VoiceTimeTag tag, String newName) {
        tag.setName(newName);
        mRenamedTags.add(tag);
    }

    /**
     * Unlinks the tag from its record and moves it from the rename list to the delete list. Only
     * the first matching rename entry is removed.
     */
    @Override
    public void onTagDeleted(VoiceTimeTag tag) {
        NotePadLog.info(TAG, "onTagDeleted ");
        tag.removeFromParent();
        mDeletedTags.add(tag);
        mRenamedTags.remove(tag);
        // When the adapter reports no tags left, the sub-header is hidden and the placeholder is
        // shown.
        if (mAdapterTag.getItemCount() == 0) {
            setVisible(mTagSubHeader, View.INVISIBLE);
            setVisible(mPlaceHolderView, View.VISIBLE);
        }
    }

    /**
     * Does nothing while recording. Otherwise it sends the clicked record with voiceUuid so the
     * receiver can match the note, then closes the sheet.
     */
    @Override
    public void onVoiceItemClick(int position, VoiceStopSubRecord data) {
        if(isRecording){
            return;
        }

        Intent intent = new Intent("spinner.ACTION_CLICK_AUDIO _WEB").putExtra("audio_data", data).putExtra("editing_voice_uuid",voiceUuid);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        closeBottomSheet();
    }

    @Override
    public void onVoiceRecyclerCheckBoxClick(int position) {
    }

    /**
     * An ASR rename during recording only stores the name, and it is sent as
     * audioNameWhenRecording. Any other rename changes the record, queues it, and marks the tag
     * tab for a refresh.
     */
    @Override
    public void onVoiceRenameData(VoiceStopSubRecord voiceSubRecord, String newSubName,
        boolean isAsr) {
        if (isRecording && isAsr) {
            recordingAudioName = newSubName;
        } else {
            isAudioChangedName = true;
            voiceSubRecord.setDisplayName(newSubName);
            mRenamedAudios.add(voiceSubRecord);
        }
    }

    /**
     * Ignored while recording, like audio clicks. Otherwise it sends the tag, closes the sheet and
     * reports the click.
     */
    @Override
    public void onVoiceTagItemClick(int position, VoiceTimeTag data) {
        if(isRecording){
            return;
        }
        Intent intent = new Intent("spinner.ACTION_CLICK_TAG _WEB").putExtra("tag_data", data).putExtra("editing_voice_uuid",voiceUuid);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        closeBottomSheet();
        NotePadReporter.reportAsrClickTag(HnNotePadApplication.getInstance()
            .getApplicationContext());
    }


    /**
     * Keyboard height is the root view height minus the visible frame bottom, or minus the frame
     * height when not rotated sideways and a navigation bar is present. Example: with a root
     * height of 2400, a frame bottom of 1500, a parent height of 1600 and the line space
     * converting to 90, the keyboard is 900; since 900 < 1510, the margin becomes original + 900.
     * With the keyboard hidden the height is 0, which restores the original margin.
     */
    private WindowInsets updateListHeight(View view, WindowInsets windowInsets) {
        if(recyclerViewParent == null) {
            return windowInsets;
        }
        if (CommonUtils2.isLargeScreen(this)) {
            return windowInsets;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) recyclerViewParent.getLayoutParams();
        if (marginLayoutParams == null) {
            return windowInsets;
        }
        int parentHeight = recyclerViewParent.getHeight();
        int sumOfLine = CommonUtils2.dpToPx(this, LINE_BETWEEN_HEIGHT);
        int keyboardHeight;
        if (windowInsets.isVisible(WindowInsetsCompat.Type.ime())) {
            View decorView = getWindow().getDecorView();
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int screenHeight = decorView.getRootView().getHeight();
            int navigationHeight;
            if (!CommonUtils2.isRotatedSideways(this) && CommonUtils2.hasNavigationBar(this)) {
                navigationHeight = rect.bottom - rect.top;
            } else {
                navigationHeight = rect.bottom;
            }
            keyboardHeight = screenHeight - navigationHeight;
        } else {
            keyboardHeight = 0;
        }
        // A negative height, or one that would leave less than the line space, keeps the previous
        // margin.
        if (keyboardHeight >= 0 && keyboardHeight < parentHeight - sumOfLine) {
            marginLayoutParams.bottomMargin = originalBottomMargin + keyboardHeight;
        }
        // The layout params are always reapplied, even when the margin did not change.
        recyclerViewParent.setLayoutParams(marginLayoutParams);
        return windowInsets;
    }
}
