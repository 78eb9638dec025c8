/*
 * Shows a bottom sheet with two tabs over one list of recordings: the recordings themselves and
 * their time tags. The list, the playing item and the recording flag come from saved state or else
 * from the launching intent. Parent links are set on each tag before the adapters are built.
 * Clicks on an item or tag are sent as local broadcasts and the sheet closes. Renames and tag
 * deletions are collected while the sheet is open. When the activity is destroyed after a save,
 * edit or mode-change request, they are broadcast in one finish message.
 */
package com.hihonor.notepad.record.spinner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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

import com.hihonor.baselib.ui.BaseWideColorActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.blur.presenter.BaseBlurPresenter.BlurPresenterFactory;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import logging2.NotePadLog;
import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class AudioSpinnerListActivity extends BaseWideColorActivity
        implements AudioSpinnerAdapter.OnAudioItemClickListener,
        AudioTagAdapter.TagActionListener {
    private static final String TAG = "AudioListActivity";

    /**
     * The same list instance is handed to both the audio adapter and the tag adapter. It is also
     * written to saved state, so all three views of it stay in step.
     */
    private final ArrayList<StopStepsData> audioList = new ArrayList<>();
    private StopStepsData playingData = null;
    /**
     * Deleted tags, renamed tags and renamed recordings are only collected here. They leave the
     * activity in the finish broadcast sent from onDestroy.
     */
    private final ArrayList<StopStepsData.AudioTimeTag> deletedTagList = new ArrayList<>();
    private final ArrayList<StopStepsData.AudioTimeTag> renamedTagList = new ArrayList<>();
    private final ArrayList<StopStepsData> renamedAudioList = new ArrayList<>();

    private HwBottomSheet bottomSheet;
    private HwRecyclerView recyclerView;
    private HwSubHeader subHeader;
    private AudioSpinnerAdapter audioAdapter;
    private AudioTagAdapter tagAdapter;
    private View placeHolderView;
    private View parentView;

    private int parentBottomMargin;
    private View.OnApplyWindowInsetsListener insetsListener;
    /**
     * editFinished decides whether onDestroy broadcasts the edits at all. isEdit is passed along
     * in that message as "is_edit".
     */
    private boolean editFinished = false;
    private boolean isEdit = false;
    /**
     * Set when a recording is renamed so that the next switch to the tag tab rebuilds the tag
     * adapter from audioList.
     */
    private boolean needRefreshTags;
    /**
     * 0 selects the recording list and 1 selects the tag list. It is kept across recreation under
     * "sel_sub_position".
     */
    private int selectedSubPosition = 0;
    private boolean isRecording = false;
    /**
     * Holds a file rename made while recording, instead of applying it to the data object.
     */
    private String audioNameWhenRecording;

    /**
     * Registered in onResume and unregistered in onPause, so playing-item changes and mode-change
     * requests only reach the activity while it is in the foreground.
     */
    private final BroadcastReceiver audioEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("spinner.ACTION_CHANGE_PLAYING".equals(intent.getAction())) {
                    StopStepsData data = intent.getParcelableExtra("audio_data");
                    updatePlayingData(data);
                }
                // A mode change only closes the sheet while recording. Setting editFinished makes
                // onDestroy broadcast the collected edits, including audioNameWhenRecording.
                if ("isChangeModeWhenRecording".equals(intent.getAction())) {
                    if (isRecording) {
                        closeBottomSheet();
                        editFinished = true;
                    }
                }
            }
        }
    };

    @Override
    public ViewGroup bindBottomSheetView() {
        return findViewById(R.id.bottom_sheet_audio);
    }

    @Override
    public ViewGroup bindScrollableView() {
        // Returns null when the tag tab is selected before subHeader has been found in
        // initBottomSheet.
        if (selectedSubPosition == 0) {
            return recyclerView;
        } else if (null != subHeader) {
            return subHeader.getRecyclerView();
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonUtils2.applyWindowStyle(getWindow(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CurvedScreenUtils.fitCurvedScreen(this);
        Window window = getWindow();
        if (null != window) {
            CommonUtils2.applyWindowStyle(window, this);
        }
        setContentView(R.layout.activity_audio_spinner_list);
        // Must run before initBottomSheet, because the adapters and the toolbar read audioList,
        // playingData and isRecording.
        loadData(savedInstanceState);
        initBottomSheet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRecording = false;
        // Cancel clears editFinished, so closing that way discards every collected rename and
        // deletion.
        if (editFinished) {
            sendFinishEditMessage(isEdit);
        }
        if (parentView != null && insetsListener != null) {
            parentView.setOnApplyWindowInsetsListener(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterAudioEditReceiver();
    }

    @Override
    public void onRecyclerCheckBoxClick(int position) {
    }

    @Override
    public void onRenameData(StopStepsData data, String name, boolean isFile) {
        // While recording, a file rename is only remembered for the finish broadcast. Any other
        // rename is written into the data's file path as the name, queued, and flagged for a tag
        // refresh.
        if (isRecording && isFile) {
            audioNameWhenRecording = name;
        } else {
            needRefreshTags = true;
            data.setFilePath(name);
            renamedAudioList.add(data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerAudioEditReceiver();
        CommonUtils2.applyWindowStyle(getWindow(), this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("sel_sub_position", selectedSubPosition);
        // These keys must match the ones read back in loadData.
        outState.putParcelableArrayList("audio_list", audioList);
        outState.putParcelable("playing_data", playingData);
        outState.putBoolean("is_recording", isRecording);
    }

    @Override
    public void onTagDeleted(StopStepsData.AudioTimeTag tag) {
        NotePadLog.info(TAG, "onTagDeleted ");
        // The tag is also dropped from renamedTagList, so a tag renamed and then deleted is
        // reported only as deleted. When the tag adapter reports no items, the placeholder
        // replaces the tag list.
        tag.detach();
        deletedTagList.add(tag);
        renamedTagList.remove(tag);
        if (tagAdapter.getItemCount() == 0) {
            setVisible(subHeader, View.INVISIBLE);
            setVisible(placeHolderView, View.VISIBLE);
        }
    }

    @Override
    public void onAudioItemClick(int position, StopStepsData data) {
        // Item and tag clicks are ignored entirely while recording.
        if (isRecording) {
            return;
        }
        Intent intent = new Intent("spinner.ACTION_CLICK_AUDIO").putExtra(
                "audio_data", data);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        closeBottomSheet();
    }

    @Override
    public void onTagItemClick(int position, StopStepsData.AudioTimeTag tag) {
        if (isRecording) {
            return;
        }
        Intent intent = new Intent("spinner.ACTION_CLICK_TAG").putExtra(
                "tag_data", tag);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        closeBottomSheet();
    }

    @Override
    public void onTagNameChanged(StopStepsData.AudioTimeTag tag, String name) {
        tag.setName(name);
        // Each rename appends, so a tag renamed twice appears twice in the list.
        renamedTagList.add(tag);
    }

    private void closeBottomSheet() {
        if (bottomSheet != null) {
            bottomSheet.collapse();
        }
    }

    private void initBottomSheet() {
        bottomSheet = findViewById(R.id.bottom_sheet_audio);
        bottomSheet.setAnimateWhenExit(true);
        bottomSheet.setIsShrinkToBottom(true);
        bottomSheet.setEnableKeyboardListen(false);
        bottomSheet.setEnableTouchOutside(false);
        bottomSheet.setAnimateWhenCreate(true);
        bottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View view, float v) {}

            @Override
            public void onSheetStateChanged(View view,
                                            HwBottomSheet.SheetState sheetState,
                                            HwBottomSheet.SheetState sheetState1) {
                // The activity finishes only when the sheet reports the HIDDEN state. Close
                // actions merely collapse the sheet and leave finishing to this listener.
                if (sheetState1 == HwBottomSheet.SheetState.HIDDEN) {
                    CommonUtils2.finishActivity(TAG, AudioSpinnerListActivity.this);
                }
            }
        });
        initToolBar(bottomSheet);
        recyclerView = findViewById(R.id.recycler_view_audio);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        audioAdapter = new AudioSpinnerAdapter(this, audioList, 1);
        audioAdapter.setOnAudioItemClickListener(this);
        recyclerView.setAdapter(audioAdapter);
        audioAdapter.setRecyclerView(recyclerView);
        // The playing item is known before the adapter exists, so it is pushed in here. Later
        // changes come through updatePlayingData.
        if (playingData != null) {
            audioAdapter.setPlayingData(playingData);
        }

        subHeader = findViewById(R.id.subheader_tag);
        subHeader.setLayoutManager(new LinearLayoutManager(this));
        subHeader.setIsStick(false);
        tagAdapter = new AudioTagAdapter(this, audioList);
        tagAdapter.setOnClickListener(this);
        audioAdapter.setIsRecording(isRecording);
        subHeader.setAdapter(tagAdapter);
        tagAdapter.setSubHeader(subHeader);

        placeHolderView = findViewById(R.id.place_holder_for_tag);

        // The original bottom margin is captured once, before the insets listener exists. Keyboard
        // adjustments are then always added to this base rather than stacking on earlier ones.
        parentView = (View) recyclerView.getParent();
        if (parentView != null) {
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) parentView.getLayoutParams();
            parentBottomMargin = layoutParams.bottomMargin;
        }
        insetsListener = new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v,
                                                    WindowInsets insets) {
                return updateListHeight(v, insets);
            }
        };
        if (parentView != null) {
            parentView.setOnApplyWindowInsetsListener(insetsListener);
        }

        HnRadioGroup radioGroup = findViewById(R.id.rg_viewpager);
        ViewGroup.LayoutParams layoutParams = radioGroup.getLayoutParams();
        // Sizes the tab bar to the 12-column width suggested by the column system.
        layoutParams.width = HwColumnSystem.getSuggestWidth(this, 12);
        radioGroup.setLayoutParams(layoutParams);
        // Colours the checked tab with the functional colour and the other tab with the primary
        // text colour. It then hides the keyboard, records which tab is selected, swaps the
        // visible list and requests insets again.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                int blackColor =
                        getResources().getColor(R.color.notepad_magic_functional);
                ((HwRadioButton) group.findViewById(checkId))
                        .setTextColor(blackColor);
                KeyBoardUtils.hideSoftInput(AudioSpinnerListActivity.this);
                int uncheckId;
                if (checkId == R.id.audio_audio_title) {
                    selectedSubPosition = 0;
                    uncheckId = R.id.audio_audio_tag;
                } else {
                    selectedSubPosition = 1;
                    uncheckId = R.id.audio_audio_title;
                }
                ((HwRadioButton) group.findViewById(uncheckId))
                        .setTextColor(getResources()
                                .getColor(R.color.magic_selector_text_primary));
                setRecyclerVisibility();
                BlurPresenterFactory.requestInsets(group);
            }
        });

        // RadioGroup.check does not notify the listener when that id is already checked. The
        // explicit setRecyclerVisibility call below makes sure the right list is shown either way.
        radioGroup.check(selectedSubPosition == 0 ? R.id.audio_audio_title
                : R.id.audio_audio_tag);
        setRecyclerVisibility();
    }

    private void initToolBar(HwBottomSheet bottomSheet) {
        View toolBar = bottomSheet.findViewById(R.id.bottom_sheet_toolbar);
        toolBar.setOnClickListener(null);
        ImageView editItem = bottomSheet.findViewById(R.id.edit_and_exit);
        // While recording, the edit icon is greyed out and given no click listener, so editing
        // cannot start.
        if (isRecording) {
            if (getResources() != null && getResources().getDrawable(
                    R.drawable.folder_manager_icon_gray) != null) {
                editItem.setImageDrawable(getResources().getDrawable(R.drawable.folder_manager_icon_gray));
                editItem.setBackground(null);
            }
        } else {
            editItem.setOnClickListener(view -> {
                NotePadLog.info(TAG, "Edit icon clicked.");
                closeBottomSheet();
                editFinished = true;
                isEdit = true;
            });
        }
        // Save sets editFinished but leaves isEdit unchanged. Only the edit icon sets it to true.
        bottomSheet.findViewById(R.id.save_and_exit).setOnClickListener(view -> {
            NotePadLog.info(TAG, "Save icon clicked.");
            closeBottomSheet();
            editFinished = true;
        });
        findViewById(R.id.cancel_and_exit).setOnClickListener(view -> {
            NotePadLog.info(TAG, "Cancel icon clicked.");
            closeBottomSheet();
            editFinished = false;
        });
    }

    private void loadData(Bundle savedInstanceState) {
        audioList.clear();
        // Saved state takes priority over the intent. The selected tab is only restored from saved
        // state; on a fresh start it stays 0.
        if (savedInstanceState != null) {
            ArrayList<StopStepsData> ref =
                    savedInstanceState.getParcelableArrayList("audio_list");
            if (ref != null) {
                audioList.addAll(ref);
            }
            playingData =
                    savedInstanceState.getParcelable("playing_data");
            selectedSubPosition =
                    savedInstanceState.getInt("sel_sub_position");
            isRecording = savedInstanceState.getBoolean("is_recording");
        } else {
            Optional.ofNullable(getIntent()).ifPresent(intent -> {
                ArrayList<StopStepsData> ref =
                        intent.getParcelableArrayListExtra("audio_list");
                if (ref != null) {
                    audioList.addAll(ref);
                }
                playingData = intent.getParcelableExtra("playing_data");
                isRecording = intent.getBooleanExtra("is_recording", false);
            });
        }
        // Fresh data from the intent needs parent links, as does restored saved state.
        setAudioRef(audioList);
    }

    private void registerAudioEditReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("spinner.ACTION_CHANGE_PLAYING");
        filter.addAction("isChangeModeWhenRecording");
        LocalBroadcastHelper.getInstance(this).registerReceiver(audioEditReceiver, filter);
    }

    private void sendFinishEditMessage(boolean isEdit) {
        // Sent only from onDestroy. The three lists are sent as they stand, and they may be empty.
        Intent intent = new Intent("spinner.ACTION_EDIT_FINISH")
                .putParcelableArrayListExtra("renamed_audio_list",
                        renamedAudioList)
                .putParcelableArrayListExtra("renamed_tag_list",
                        renamedTagList)
                .putParcelableArrayListExtra("deleted_tag_list",
                        deletedTagList)
                .putExtra("audioNameWhenRecording", audioNameWhenRecording)
                .putExtra("is_edit", isEdit);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }

    private void setAudioRef(List<StopStepsData> dataList) {
        // Null entries and entries without a tag list are skipped. Every other tag gets the
        // recording that owns it as its parent.
        dataList.forEach(data -> Optional.ofNullable(data)
                .map(StopStepsData::getTimeTags)
                .ifPresent(refs -> refs.forEach(ref -> ref.setParent(data))));
    }

    private void setRecyclerVisibility() {
        if (selectedSubPosition == 0) {
            setVisible(subHeader, View.INVISIBLE);
            setVisible(placeHolderView, View.INVISIBLE);
            setVisible(recyclerView, View.VISIBLE);
            bottomSheet.setScrollableView(recyclerView);
            return;
        }
        setVisible(recyclerView, View.INVISIBLE);
        // With no tags, only the placeholder is shown, and the sheet's scrollable view is left as
        // it was. Otherwise the tag list is refreshed once if a rename flagged it.
        if (tagAdapter.getItemCount() == 0) {
            setVisible(placeHolderView, View.VISIBLE);
        } else {
            setVisible(subHeader, View.VISIBLE);
            if (needRefreshTags) {
                Log.i(TAG, "Audio Name changed, refresh tag view.");
                needRefreshTags = false;
                tagAdapter.refreshData(audioList);
            }
            bottomSheet.setScrollableView(subHeader.getRecyclerView());
        }
    }

    private void setVisible(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void unregisterAudioEditReceiver() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(audioEditReceiver);
    }

    private WindowInsets updateListHeight(View v, WindowInsets insets) {
        // The margin is only adjusted on screens that are not large.
        if (parentView != null && !CommonUtils2.isLargeScreen(this)) {
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) parentView.getLayoutParams();
            if (params == null) {
                return insets;
            }
            int listHeight = parentView.getHeight();
            int offset = CommonUtils2.dpToPx(this, 30.0f);
            int imeHeight = 0;
            if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
                // This local variable shadows the field and refers to the decor view, which is
                // used to measure the visible frame.
                View parentView = getWindow().getDecorView();
                Rect rect = new Rect();
                parentView.getWindowVisibleDisplayFrame(rect);
                int totalHeight = parentView.getRootView().getHeight();
                // The keyboard height is the root height minus the bottom of the visible frame. In
                // split window, when not rotated sideways, the height of the visible frame is
                // subtracted instead.
                int h = CommonUtils2.isRotatedSideways(this) || !CommonUtils2.isInSplitWindow(this)
                        ? rect.bottom : (rect.bottom - rect.top);
                imeHeight = totalHeight - h;
            }
            // A keyboard height that is negative, or that would leave less than 30dp of list, is
            // ignored. For example, with a 1200px list and a 90px offset, 800px gives a margin of
            // base + 800, while 1150px changes nothing. With no keyboard, the height is 0 and the
            // margin returns to its base.
            if (imeHeight < 0 || imeHeight >= listHeight - offset) {
                parentView.setLayoutParams(params);
                return insets;
            }
            params.bottomMargin = parentBottomMargin + imeHeight;
            parentView.setLayoutParams(params);
        }
        return insets;
    }

    private void updatePlayingData(StopStepsData data) {
        // Updates that arrive before the adapter exists are dropped. Stored updates are saved with
        // the instance state.
        if (audioAdapter != null) {
            playingData = data;
            audioAdapter.setPlayingData(data);
        }
    }
}
