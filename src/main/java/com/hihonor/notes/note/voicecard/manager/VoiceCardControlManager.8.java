package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import androidx.core.content.ContextCompat;
import audio.settings.AudioSettingsManager;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.pelrivex.aigc.view.AiSummaryContentView;
import com.hihonor.pelrivex.aigc.view.HnMeetPopAdapter;
import com.hihonor.pelrivex.aigc.view.MeetListPopWindow;
import com.hihonor.pelrivex.aigc.view.PopWindowHelper;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.note.voicecard.callback.VoiceCardPlayingStepDataCallback;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardStatus;
import com.hihonor.notes.note.voicecard.entity.VoiceJsPopData;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceSpinnerListActivity;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.notes.note.voicecard.menu.more.VoiceMorePopupWindow;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.quicknote.AudioFocusManager2;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import logging2.NotePadLog;

/**
 * Voice card control class.
 *
 */
public class VoiceCardControlManager {
    private HwPopupWindow voiceEditPopupWindow;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private volatile long editBtnLastTime = 0L;

    private final VoiceCardFileManager mVoiceCardFileManager;
    private final VoiceCardRecorderManager mVoiceCardRecorderManager;
    private final VoiceCardPlayerManager mPlayVoiceManager;
    private BaseWebView mWebView;
    private AudioSettingsManager mAudioSettingsManager;
    private final HiNoteScrollView mNoteScrollView;
    // AI总结tab页是否展示了标题
    private boolean isNeedShowNewTemplateContentStyle = false;
    // 保存AiWebView中各个tab点赞或踩的状态
    private Map<String, String> mLikeStatusMap = new HashMap<>();
    private final WeakReference<Activity> mActivityRef;
    private FrameLayout mWebContainer;
    private AsrPopupWindowControl mPopWindowControl;

    private void showAiWebViewMorePopWindow(View anchor, String uuid, String key) {
        Context context = mActivityRef.get();
        if (context == null || mVoiceCardFileManager == null) {
            return;
        }
        RecordVoiceCardEntity recordVoiceCard = mVoiceCardFileManager.getVoiceCardEntity(uuid);
        // The per-key like state is cached in memory first, so a like or dislike chosen in this
        // session wins over the value stored on the voice card entity; with neither present it
        // falls back to "0".
        String like = mLikeStatusMap.get(key);
        if (TextUtils.isEmpty(like)) {
            // recordVoiceCard is used without a null check, so the uuid must resolve to an entity
            // once the cache misses.
            like = recordVoiceCard.getVoiceCardAiTabLikedStatus(key);
            if (TextUtils.isEmpty(like)) {
                like = "0";
            }
            // Caching the resolved value means later openings for the same tab key skip the entity
            // lookup.
            mLikeStatusMap.put(key, like);
        }
        MeetListPopWindow mMeetingActionPopWindow = new MeetListPopWindow(context);
        VoiceCardUtils.addAnchorView(mWebContainer, anchor);
        mMeetingActionPopWindow.setAnchorView(anchor);
        if (mNoteScrollView != null) {
            // Marks the scroll view as hosting a popup; the dismiss listener is where this state
            // is expected to be undone.
            mNoteScrollView.setPopupWindowShowing(true);
        }
        mMeetingActionPopWindow.setOnDismissListener(() -> onAiMorePopWindowDismiss(anchor));
        List<ItemData> menuItems = PopWindowHelper.createDefaultMorePopItems(context, like);
        if (menuItems != null) {
            // Drops the first default item before anything is inserted, so the "save to new note"
            // entry added below lands at index 0 in its place.
            menuItems.remove(0);
            // 只要是总结结果那种带标题样式，则总结tab下也展示语音笔记
            if (isNeedShowNewTemplateContentStyle
                || TextUtils.equals(RenderConfig.ETabKey.SUMMARY.getValue(), key)) {
                AiSummaryContentView.ItemDataWrapper saveVoiceNoteItem =
                    new AiSummaryContentView.ItemDataWrapper("content-save-note",
                        9, ContextCompat.getDrawable(context,
                        R.drawable.icsvg_public_add_bold), context.getString(R.string.hvc_ai_save_to_new_note));
                menuItems.add(0, saveVoiceNoteItem);
            }
            mMeetingActionPopWindow.setDataAdapter(new HnMeetPopAdapter.MeetDataAdapter() {
                @Override
                public int getItemCount() {
                    return menuItems.size();
                }

                @Override
                public ItemData getItemData(int position) {
                    return menuItems.get(position);
                }

                @Override
                public void getIconImageView(int position, HwImageView imageView) {
                    if (imageView == null || menuItems == null) {
                        return;
                    }
                    if (position < 0 || position >= menuItems.size()) {
                        return;
                    }
                    int pressPrimaryColor = context.getColor(R.color.magic_color_primary);
                    // Every item is cast to ItemDataWrapper, so only wrapper items may be placed
                    // in menuItems; any other ItemData subtype fails the cast here.
                    AiSummaryContentView.ItemDataWrapper wrapper =
                        (AiSummaryContentView.ItemDataWrapper) menuItems.get(position);
                    if (wrapper != null) {
                        switch (wrapper.getOperationId()) {
                            // Like is highlighted when its status is "1", dislike when its status
                            // is "2"; every other item keeps the primary color.
                            case "content-like" -> {
                                if ("1".equals(wrapper.status)) {
                                    pressPrimaryColor = context.getColor(R.color.pelrivex_active_color);
                                }
                            }
                            case "content-dislike" -> {
                                if ("2".equals(wrapper.status)) {
                                    pressPrimaryColor = context.getColor(R.color.pelrivex_active_color);
                                }
                            }
                            default -> {
                            }
                        }
                    }
                    // Assumes every row's image view already holds a drawable; the tint is applied
                    // to the drawable in place.
                    imageView.getDrawable().setTint(pressPrimaryColor);
                }

                @Override
                public void getTitleTextView(int position, HwTextView titleTextView) {
                }

                @Override
                public MeetListPopWindow.ItemStyle getItemStyle() {
                    return VoiceCardControlManager.isNewTemplateContentStyle(VoiceCardControlManager.this)
                        ? MeetListPopWindow.ItemStyle.NO_BG_ICON_CUSTOM : MeetListPopWindow.ItemStyle.NO_BG_ICON;
                }
            });

            mMeetingActionPopWindow.setModal(true);
            mMeetingActionPopWindow.setOnItemClickListener((parent, view, position, id) ->
                onAiMorePopItemClick(menuItems, key, mMeetingActionPopWindow, context, recordVoiceCard, uuid,
                    parent, view, position, id));
            // The window is shown right away on this call, not posted to a later frame.
            mMeetingActionPopWindow.setPostShow(false);
            mMeetingActionPopWindow.show();
        }
    }

    private void showAudioOnlyEditBtnEntry(String uuid, VoiceCardPositionEntity entity) {
        View view = View.inflate(getActivity(), R.layout.layout_voice_spinner_popup_window, null);
        // Measuring with unspecified specs gives the content a width before it is shown, which the
        // x position below needs in order to right-align the button.
        view.measure(0, 0);
        // -2 is WRAP_CONTENT for both sides; the final true makes the window focusable, so the
        // first outside tap closes it.
        voiceEditPopupWindow = new HwPopupWindow(view, -2, -2, true);
        voiceEditPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        voiceEditPopupWindow.setTouchable(true);
        voiceEditPopupWindow.setOutsideTouchable(true);
        HwButton bntEdit = view.findViewById(R.id.btn_edit);
        bntEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VoiceCardControlManager.getVoiceEditPopupWindow(VoiceCardControlManager.this) != null) {
                    VoiceCardControlManager.getVoiceEditPopupWindow(VoiceCardControlManager.this).dismiss();
                }
                // Playback is stopped before the editor opens, so the progress read from the page
                // below reflects a stopped card.
                VoiceCardControlManager.getPlayVoiceManager(VoiceCardControlManager.this).stopPlayVoice();
                if (VoiceCardControlManager.getVoiceCardControlCallBack(VoiceCardControlManager.this) != null
                    && VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this) != null) {
                    List<VoiceStopSubRecord> copySubRecordList =
                        VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)
                            .getSubRecordList(uuid);
                    // With no sub-records the editor is not opened, but the click is still
                    // reported below.
                    if (copySubRecordList == null || copySubRecordList.isEmpty()) {
                        return;
                    }
                    // The page status is requested on the main thread because the WebView is only
                    // used from there.
                    VoiceCardControlManager.getMainHandler(VoiceCardControlManager.this).post(() ->
                        VoiceCardControlManager.getJsVoiceInterface(VoiceCardControlManager.this)
                        .getVoiceCardStatus(uuid, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // The script bridge returns the literal string "null" when the
                                // page has no status for this card.
                                if (value == null || "null".equals(value)) {
                                    return;
                                }
                                VoiceCardStatus voiceCardStatus = JsonUtils2.fromJson2(value, VoiceCardStatus.class);
                                if (voiceCardStatus == null) {
                                    return;
                                }
                                int total = 0;
                                if (VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)
                                    != null) {
                                    total = VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)
                                        .getCurrentTotalTime(uuid);
                                }
                                // The page reports progress as a fraction of the whole, so the
                                // current time is that fraction of the total; for example total
                                // 60000 and progress 0.25 give 15000.
                                int currentTime = (int) (total * voiceCardStatus.getProgress());
                                NotePadLog.info("VoiceCardControlManager", "total :" + total + " , " + currentTime);
                                VoiceCardControlManager.getVoiceCardControlCallBack(VoiceCardControlManager.this)
                                    .showVoiceSpinnerEditView(uuid, copySubRecordList, currentTime,
                                    total, voiceCardStatus.getSpeed(),
                                    VoiceCardUtils.checkHasAsrText(uuid,
                                        VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)));
                            }
                        }));
                }
                NotePadReporter.reportOnceEventWithIntKey(
                    VoiceCardControlManager.callGetActivity(VoiceCardControlManager.this), 617, "type", 1);
            }
        });

        // Positioning is posted so it runs after the current pass, when the web view's window
        // location is settled.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VoiceCardControlManager.getWebView(VoiceCardControlManager.this) == null) {
                    return;
                }
                if (VoiceCardControlManager.callGetActivity(VoiceCardControlManager.this) == null) {
                    return;
                }
                int[] outLocation = new int[2];
                VoiceCardControlManager.getWebView(VoiceCardControlManager.this).getLocationInWindow(outLocation);
                // A finishing activity must not show a window, so the position is computed but
                // nothing is displayed.
                if (!VoiceCardControlManager.callGetActivity(VoiceCardControlManager.this).isFinishing()
                    && VoiceCardControlManager.getVoiceEditPopupWindow(VoiceCardControlManager.this) != null) {
                    // With an entity, the button's right edge lines up with the card's right
                    // offset, since the popup's measured width is taken off; without one it sits
                    // at the web view's top-left corner.
                    int x = entity == null ? outLocation[0] : (outLocation[0] + entity.getRightOffset(
                        VoiceCardControlManager.callGetActivity(VoiceCardControlManager.this))
                        - VoiceCardControlManager.getVoiceEditPopupWindow(VoiceCardControlManager.this)
                        .getContentView().getMeasuredWidth());
                    int y = entity == null ? outLocation[1] : (outLocation[1] + entity.getYOffset(
                        VoiceCardControlManager.callGetActivity(VoiceCardControlManager.this)));
                    VoiceCardControlManager.getVoiceEditPopupWindow(VoiceCardControlManager.this).showAtLocation(
                        VoiceCardControlManager.getWebView(VoiceCardControlManager.this), Gravity.NO_GRAVITY, x, y);
                }
            }
        });
    }

    private void showAudioSettings(String uuid) {
        if (mAudioSettingsManager != null) {
            mAudioSettingsManager.setUuid(uuid);
            String audioFilePath = "";
            // The waveform is loaded only when a merged file path exists and the file is on disk;
            // otherwise the settings open without one.
            if (mVoiceCardFileManager != null && !TextUtils.isEmpty(mVoiceCardFileManager.getMergedRecordFilePath(uuid))) {
                audioFilePath = mVoiceCardFileManager.getMergedRecordFilePath(uuid);
                File audioFile = new File(audioFilePath);
                if (audioFile.exists()) {
                    mAudioSettingsManager.loadWaveform(HnNotePadApplication.getAppContext(), audioFile);
                }
            }

            mAudioSettingsManager.show();
            mAudioSettingsManager.setVoiceEditListener(new AudioSettingsManager.EditCallback() {
                @Override
                public void onEditCallback() {
                    VoiceCardControlManager.getFragment(VoiceCardControlManager.this).openBigVoiceCardEditView(uuid);
                }

                public void onEditPrepared() {

                }
            });
        }
    }

    /**
     * Show control more popup window.
     *
     */
    private void showControlMorePopupWindow(
        String title, VoiceCardPositionEntity entity, VoiceJsPopData clickData) {
        if (getActivity() == null || entity == null || clickData == null) {
            NotePadLog.warn("VoiceCardControlManager", "showControlMorePopupWindow params invalid.");
            return;
        }
        AsrMoreStatus status = getAsrMoreStatus(clickData, title);
        boolean isShowSpeaker = clickData.isShowSpeaker();
        List<VoiceJsPopData.SpeakerListItem> speakerList = clickData.getSpeakerListInfo();
        List<String> selectSpeakerList = clickData.getSelectSpeakerList();
        PopLocation loc = new PopLocation(entity.getWidth(), entity.getHeight(), entity.getLeft(), entity.getTop());
        boolean showCoherenceItem = false;
        // Only the first "Coherence" entry decides whether the coherence item is shown; if no such
        // key exists it stays hidden.
        for (VoiceJsPopData.MoreItem item : clickData.getMoreItems()) {
            if ("Coherence".equals(item.getKey())) {
                showCoherenceItem = item.isShow();
                break;
            }
        }
        mPopWindowControl.showMoreWindowInGroup(mWebContainer, status, loc, null, showCoherenceItem,
            createOnAsrShareCallback(title, clickData, isShowSpeaker, speakerList, selectSpeakerList, 1));
    }

    private void showAudioSpinnerListOrEditBtn(String uuid, VoiceCardPositionEntity entity) {
        // Calls that arrive within 500 ms of the last accepted one are dropped, which keeps a
        // double tap from opening two lists.
        if (mVoiceCardFileManager == null || mPlayVoiceManager == null
            || System.currentTimeMillis() - editBtnLastTime < 500L) {
            return;
        }
        NotePadLog.debug("VoiceCardControlManager", "showAudioSpinnerListOrEditBtn create and show");
        // The timestamp is updated only once the guards pass, so rejected calls do not extend the
        // debounce window.
        editBtnLastTime = System.currentTimeMillis();
        final List<VoiceStopSubRecord> copySubRecordList = mVoiceCardFileManager.getSubRecordList(uuid);
        // Only null stops here; an empty list may still gain a temporary item while recording, so
        // that check waits for the inner method.
        if (copySubRecordList == null) {
            NotePadLog.debug("VoiceCardControlManager",
                "showAudioSpinnerListOrEditBtn but copySubRecordList is empty.");
            return;
        }
        RecordVoiceCardEntity recordVoiceCard = mVoiceCardFileManager.getVoiceMap().get(uuid);
        if (recordVoiceCard == null) {
            NotePadLog.debug("VoiceCardControlManager", "showAudioSpinnerListOrEditBtn but recordVoiceCard is null.");
            return;
        }
        // A card that is still loading defers the whole flow to its init callback and keeps the
        // list captured now.
        if (!recordVoiceCard.isInitSuccess()) {
            // wait audio card init done
            recordVoiceCard.addInitConsumer(res -> onVoiceCardInitForSpinnerList(uuid, copySubRecordList, entity, res));
            return;
        }
        showAudioSpinnerListOrEditBtnInner(uuid, copySubRecordList, entity);
    }

    private void showAudioSpinnerListOrEditBtnInner(String uuid, List<VoiceStopSubRecord> copySubRecordList,
        VoiceCardPositionEntity entity) {
        String tempRecordUUID = mVoiceCardRecorderManager.getCurrentRecordUuid();
        String currentPlayUUID = mPlayVoiceManager.getCurrentPlayingVoice();
        // While this card is recording, and not in the middle of stopping, a temporary item for
        // the unfinished segment is appended so the list covers it.
        boolean isRecordingHideList =
            tempRecordUUID != null && tempRecordUUID.equals(uuid) && !mVoiceCardRecorderManager.isRecordStopping();
        if (isRecordingHideList) {
            addTempStopSubRecordItem(uuid, copySubRecordList);
        }
        if (copySubRecordList.isEmpty()) {
            NotePadLog.debug("VoiceCardControlManager", "showAudioSpinnerListOrEditBtn but audio list is empty.");
            return;
        }
        Map<String, Object> containers = new LinkedHashMap<>();
        // Reports the segment count together with a 0/1 recording flag.
        containers.put("count", copySubRecordList.size());
        // 0是false，1表示true
        containers.put("IS_RECORDING", isRecordingHideList ? 1 : 0);
        NotePadReporter.reportOnceEventWithMap(getActivity(), 616, containers);
        KeyBoardUtils.hideKeyboard(getActivity());
        showAudioTagList(uuid, copySubRecordList, isRecordingHideList, currentPlayUUID != null && currentPlayUUID.equals(uuid));
    }

    private void showAudioTagList(String editingVoiceUuid, List<VoiceStopSubRecord> copySubRecordList,
        boolean isRecordingHideList, boolean isPlayingCurrent) {
        Intent intent = new Intent(getActivity(), VoiceSpinnerListActivity.class);
        // The list is copied into an ArrayList because the intent extra needs that concrete type.
        intent.putParcelableArrayListExtra("audio_list", new ArrayList<>(copySubRecordList));
        intent.putExtra("playing_data", getPlayingStepData(isPlayingCurrent, copySubRecordList));
        intent.putExtra("is_recording", isRecordingHideList);
        intent.putExtra("editing_voice_uuid", editingVoiceUuid);
        CommonUtils2.startActivitySafely(getActivity(), intent);
        // The receiver and step listener are set up after the activity is started, so updates that
        // reach the list screen follow from the current playback.
        registerAudioEditReceiver();
        setOnAudioStepChangeListener(this::broadcastCurrentPlayingData);

        if (mPlayVoiceManager != null) {
            mPlayVoiceManager.registerPlayingStepDataCallback(new VoiceCardPlayingStepDataCallback() {
                @Override
                public void updateVoicePlayTime(String currentUUid, int currentPlayingTime) {
                    // Callbacks for any card other than the one being edited are ignored.
                    if (currentUUid == null || !currentUUid.equals(editingVoiceUuid)) {
                        return;
                    }
                    if (VoiceCardControlManager.getOnVoiceStepChangeListener(VoiceCardControlManager.this) != null) {
                        VoiceCardControlManager.getOnVoiceStepChangeListener(VoiceCardControlManager.this).onPlay(
                            getAudioStepDataByProgress(currentPlayingTime, copySubRecordList));
                    }
                }

                @Override
                public void playVoice(String currentUUid) {
                    if (currentUUid == null || !currentUUid.equals(editingVoiceUuid)) {
                        return;
                    }
                    if (VoiceCardControlManager.getOnVoiceStepChangeListener(VoiceCardControlManager.this) != null) {
                        VoiceCardControlManager.getOnVoiceStepChangeListener(VoiceCardControlManager.this)
                            .onPlay(getPlayingStepData(true, copySubRecordList));
                    }
                }

                @Override
                public void pauseVoice(String audioPlayingUUid) {
                    if (audioPlayingUUid != null && audioPlayingUUid.equals(editingVoiceUuid)) {
                        if (VoiceCardControlManager.getOnVoiceStepChangeListener(VoiceCardControlManager.this) != null) {
                            // A null step tells the list screen that nothing is playing.
                            VoiceCardControlManager.getOnVoiceStepChangeListener(VoiceCardControlManager.this)
                                .onPlay(null);
                        }
                    }
                }
            });
        }
    }

    private void showControlAudioMethodPopupWindow(String uuid, VoiceCardPositionEntity entity, String audioSource) {
        if (getActivity() == null) {
            NotePadLog.warn("VoiceCardControlManager", "showControlAudioMethodPopupWindow context is null.");
            return;
        }
        if (mWebView == null) {
            NotePadLog.warn("VoiceCardControlManager", "showControlAudioMethodPopupWindow webview is null.");
            return;
        }
        if (entity == null || uuid == null || audioSource == null) {
            return;
        }
        NotePadLog.warn("VoiceCardControlManager", "showControlAudioMethodPopupWindow");

        boolean showAudioSourceItem =
            CommonUtils2.isAudioSourceSwitchEnabled()
                && QuickNoteSoundRecorder.getInstance().isSystemRecordingSupported();
        // A one-element array lets the callback record that a source was chosen, so the dismiss
        // handler can tell a choice from a plain close.
        final boolean[] isSelect = new boolean[] {false};
        int currentSelect = VoiceCardUtils.pickAudioSource(audioSource);

        VoiceMorePopupWindow morePopupWindow = new VoiceMorePopupWindow(
            getActivity(), showAudioSourceItem, false, true,
            currentSelect, true, 1.0F);
        morePopupWindow.setModal(true);
        morePopupWindow.setAudioLayoutCallBack(new VoiceMorePopupWindow.OnVoiceMoreCallback() {
            @Override
            public void onAsrTextShare() {

            }

            @Override
            public void onAudioDelete() {

            }

            @Override
            public void onAudioSave() {

            }

            @Override
            public void onAudioShare() {

            }

            @Override
            public void onAudioSourceChange(int currentAudioSource) {
                NotePadLog.warn("VoiceCardControlManager", "onAudioSourceChange");
                isSelect[0] = true;
                String mAudioMethodId = VoiceCardUtils.getAudioMethodId(currentAudioSource);
                // If another app holds audio, the choice falls back to the microphone (source 1,
                // id "Mic") and a busy toast is shown.
                if (AudioFocusManager2.isOtherAudioActive()) {
                    NotePadLog.info("VoiceCardControlManager", "Active, not change audio source.");
                    currentAudioSource = 1; // MIC
                    mAudioMethodId = "Mic";
                    ToastUtil.getInstance().showToastById(
                        VoiceCardControlManager.callGetActivity(VoiceCardControlManager.this),
                        R.string.toast_error_recording_device_busy);
                }
                NotePadLog.info("VoiceCardControlManager", "Recording and change audio source to " + currentAudioSource);

                String mAudioMethod = VoiceCardUtils.getAudioMethodDisplayName(mAudioMethodId);
                // The chosen method is saved on the card, then pushed to the page, then applied to
                // the recorder and stored as the default source, in that order.
                if (VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this) != null) {
                    VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)
                        .saveVoiceCardAudioMethod(uuid, mAudioMethodId);
                }
                JsAudioMethodData methodData = new JsAudioMethodData(mAudioMethod, mAudioMethodId);
                VoiceCardControlManager.callSyncAudioMethod(VoiceCardControlManager.this, uuid, methodData);

                VoiceCardControlManager.callSetAudioSource(VoiceCardControlManager.this, currentAudioSource, 1);
                PreferenceUtil2.setAudioSource(currentAudioSource);
            }

            @Override
            public void onPlaySpeedChangeBtnClick(float currentSpeedFloat, View ancher) {

            }
        });

        View placeHolder = new View(getActivity());

        // The entity gives its size and offsets in dp; they are converted to pixels for the
        // placeholder's layout params.
        int width = CommonUtils2.dpToPx(getActivity(), entity.getWidth());
        int height = CommonUtils2.dpToPx(getActivity(), entity.getHeight());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.topMargin = CommonUtils2.dpToPx(getActivity(), entity.getTop());
        // In RTL layouts the placeholder is aligned to the end edge, but the same entity left
        // value is still used as leftMargin.
        if (CommonUtils2.isRtlLayout()) {
            params.gravity = Gravity.END;
            params.leftMargin = CommonUtils2.dpToPx(getActivity(), entity.getLeft());
        } else {
            params.leftMargin = CommonUtils2.dpToPx(getActivity(), entity.getLeft());
        }
        morePopupWindow.setOnDismissListener(() -> onAudioMethodPopupDismiss(isSelect, audioSource, uuid, placeHolder));
        Handler mainHandler = mMainHandler;
        if (mainHandler != null) {
            // Showing is posted so the placeholder anchor can be added and laid out before the
            // popup attaches to it.
            mainHandler.post(() -> showAudioMethodPopupAtAnchor(placeHolder, params, morePopupWindow));
        }
    }
}
