package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import app.pelrivex.util.FeedbackUtils;
import app.pelrivex.util.PopupWindowUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.baselib.utils.SharedPreferencesHelper;
import com.hihonor.pelrivex.aigc.view.AiSummaryContentView;
import com.hihonor.pelrivex.aigc.view.MeetListPopWindow;
import com.hihonor.pelrivex.aigc.view.PopWindowHelper;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.bean.ImageAttach;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceInterface;
import com.hihonor.notes.note.voicecard.callback.VoiceCardJsInterfaceCallback;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardShowMoreInfo;
import com.hihonor.notes.note.voicecard.entity.VoiceCardStatus;
import com.hihonor.notes.note.voicecard.entity.VoiceCardWillDeleteData;
import com.hihonor.notes.note.voicecard.menu.more.VoiceMorePopupWindow;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.quicknote.soundrecorder.RecordSceneManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import logging2.NotePadLog;

/**
 * Bridges voice-card UI events (popups, tips, delete dialogs, menus) to the web view's JS voice
 * interface and the file manager. Callbacks arrive from JS and dialogs, and anything pushed back
 * to JS is posted through mMainHandler where shown.
 */
public class VoiceCardControlManager {
    private static final String TAG = "VoiceCardControlManager";

    /**
     * Static, so the fold state of each voice card is shared by every instance of this manager and
     * survives its recreation. Keyed by voice card uuid.
     */
    private static final ConcurrentHashMap<String, Boolean> mVoiceCardCollapseMap =
            new ConcurrentHashMap<>();

    private final VoiceCardFileManager mVoiceCardFileManager;

    private final HiNoteScrollView mNoteScrollView;

    /**
     * Maps a popup item title to the operate id reported in onMorePopupItemClick. Titles with no
     * entry are simply not reported.
     */
    private static Map<String, Integer> mAudioMenuIdToOperateId = new HashMap<>();

    private VoiceCardJsInterfaceCallback voiceCardJsInterfaceCallback;

    private FrameLayout mWebContainer;

    private NoteWebViewManager mNoteWebViewManager;

    private JsVoiceInterface mJsVoiceInterface;

    private AsrPopupWindowControl mPopWindowControl;

    private HnBubblePop mVoiceCardTips;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is cleared from a dialog dismiss callback and may be read from another
     * thread.
     */
    private volatile boolean isDeleteDialogShowing = false;


    /**
     * Last like state per summary id: "0" neutral, "1" liked, "2" disliked.
     */
    private Map<String, String> mLikeStatusMap = new HashMap<>();

    /**
     * Only the first card ever recorded, while the shared map is empty, skips the JS slider
     * update. Every later call both stores the state and moves the slider.
     */
    private void updateSliderBarStatusInternal(String voiceCardUuid, boolean folded) {
        if (mVoiceCardCollapseMap.isEmpty()) {
            mVoiceCardCollapseMap.put(voiceCardUuid, folded);
        } else {
            mVoiceCardCollapseMap.put(voiceCardUuid, folded);
            if (voiceCardJsInterfaceCallback != null) {
                voiceCardJsInterfaceCallback.updateSliderBarPosition(voiceCardUuid, folded);
            }
        }
    }

    private void updateTogoElementPositionInternal(String voiceCardUuid,
                                                   VoiceCardPositionEntity entity) {
        if (voiceCardJsInterfaceCallback != null) {
            voiceCardJsInterfaceCallback.updateAsrContentScrollPosition(voiceCardUuid, entity);
        }
    }

    /**
     * mJsVoiceInterface is not null-checked here, so callers must only post this once the JS
     * interface exists.
     */
    private void willDeleteVoiceCardCallbackInternal(String voiceCardUuid, VoiceCardWillDeleteData entity) {
        mJsVoiceInterface.willDeleteVoiceCardCallBack(voiceCardUuid, entity);
    }

    private void onWillDeleteConfirmed(String voiceUuid, List<String> allVoiceFlagList,
                                       HwCheckBox checkBox, DialogInterface dialogInterface, int which) {
        NotePadLog.warn(TAG, "willDeleteVoiceCard deleteVoiceCards");
        deleteVoiceCards(voiceUuid, allVoiceFlagList, checkBox.isChecked());
    }

    /**
     * The stop path always sends stop=true and reserveAsrText=false. It is posted to the main
     * looper so the JS call runs on the UI thread.
     */
    private void onWillDeleteStopConfirmed(String voiceUuid, DialogInterface dialogInterface, int i) {
        VoiceCardWillDeleteData data = new VoiceCardWillDeleteData();
        data.setStop(true);
        data.setReserveAsrText(false);
        if (mMainHandler != null) {
            mMainHandler.post(() -> willDeleteVoiceCardCallbackInternal(voiceUuid, data));
        }
    }

    /**
     * Lets another delete dialog be shown after this one closes, however it was closed.
     */
    private void onWillDeleteDialogDismissed(DialogInterface dialog) {
        isDeleteDialogShowing = false;
    }

    /**
     * The bubble is shown only while the activity is alive, because showing a popup on a finishing
     * activity would attach it to a dying window.
     */
    private void onVoiceCardTipsReady(String voiceCardTipsContent, View voiceCardTipsArrowAnchorView) {
        if (mVoiceCardTips != null) {
            mVoiceCardTips.setMessage(voiceCardTipsContent);
            mVoiceCardTips.setAnchorView(voiceCardTipsArrowAnchorView);
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                mVoiceCardTips.show();
                NotePadLog.info(TAG, "show showVoiceCardTips");
            }
        }
    }

    /**
     * The reference is dropped after dismissing, so this tip instance is never shown again. If it
     * is not currently showing, it is kept.
     */
    private void onVoiceCardTipsDismissRequested(View voiceCardTipsArrowAnchorView) {
        if (mVoiceCardTips != null && mVoiceCardTips.isShowing()) {
            mVoiceCardTips.dismiss();
            mVoiceCardTips = null;
        }
    }

    /**
     * The card status is fetched asynchronously from JS, so the popup is built inside the
     * callback. Nothing is shown when the status is missing or unparseable.
     */
    private void onVoiceCardMorePopupRequested(String voiceCardUuidStr, VoiceCardShowMoreInfo voiceCardShowMoreInfo,
                                               ViewGroup view,
                                               AsrMoreStatus asrMoreStatus,
                                               String asrText,
                                               PopLocation popLocation,
                                               View voiceMoreView,
                                               int resource2,
                                               Consumer<Boolean> moreSettingConsumer) {
        mJsVoiceInterface.getVoiceCardStatus(voiceCardUuidStr, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The JS bridge can return the literal string "null" for an absent value, so both
                // forms are rejected.
                if (value == null || "null".equals(value)) {
                    NotePadLog.warn(TAG, "getVoiceCardStatus value null");
                    return;
                }
                VoiceCardStatus voiceCardStatus = JsonUtils2.fromJson(value, VoiceCardStatus.class);
                if (voiceCardStatus == null) {
                    NotePadLog.warn(TAG, "getVoiceCardStatus parse null");
                    return;
                }
                // The mark position is total time scaled by playback progress. For example, 60000
                // ms at progress 0.25 gives 15000. The product is truncated to int.
                int currentMarkTime = (int) (VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)
                        .getCurrentTotalTime(voiceCardUuidStr) * voiceCardStatus.getProgress());
                int validMarkCount = VoiceCardControlManager.callGetAddedMarkCount(VoiceCardControlManager.this,
                        currentMarkTime,
                        VoiceCardControlManager.callGetCurrentMarkList(VoiceCardControlManager.this, voiceCardUuidStr));
                // The add-mark entry is clickable only if at least one mark is counted as valid at
                // the current position.
                voiceCardShowMoreInfo.setShowMarkClickable(validMarkCount > 0);

                List<PopupWindowUtils.PopupItem> arrayList = VoiceCardUtils.createMoreListDataNew(view.getContext(),
                        asrMoreStatus, asrText, voiceCardShowMoreInfo);

                VoiceCardControlManager.callShowMorePopupInternal(VoiceCardControlManager.this, voiceCardUuidStr,
                        popLocation, voiceMoreView, view, resource2, asrText, arrayList, moreSettingConsumer,
                        voiceCardShowMoreInfo.getSpeakersList());
            }
        });
    }

    private void onAiSharePopupItemClick(String voiceCardUuidStr, int position, String asrText, View text, PopupWindowUtils.PopupItem item) {
        if (item == null) {
            NotePadLog.error(TAG, "showVoiceCardAiMorePupUpWindow clk data null");
            return;
        }
        NotePadLog.info(TAG, "showVoiceCardAiMorePupUpWindow clk data:" + item.title);
        if ("voice_card_ai_share_picture".equals(item.title)) {
            onAiSharePictureClick(voiceCardUuidStr);
        } else if ("voice_card_ai_share_doc".equals(item.title)) {
            onAiShareDOCClick(voiceCardUuidStr);
        } else if ("voice_card_ai_share_hdoc".equals(item.title)) {
            onAiShareHDOCClick(voiceCardUuidStr);
        }
        // The share is reported for every non-null item, including titles that match no branch.
        NotePadReporter.reportAiContentShare(position, asrText);
    }

    private void onSummaryTemplateAsrMapReceived(String voiceCardUuidStr, String resultInfo) {
        if (mVoiceCardFileManager == null) {
            NotePadLog.error(TAG, "onVoiceSummaryClick filemanaer is null!");
            return;
        }
        RecordJsAsrMapData jsAsrMapData = JsonUtils2.fromJson(resultInfo,
                RecordJsAsrMapData.class);

        if (jsAsrMapData == null) {
            return;
        }
        // Playback handling runs before the summary content is set, and only once the ASR map has
        // parsed.
        onVoiceRecordPlay(voiceCardUuidStr);

        String asrText = VoiceCardUtils.toAsrContentStr(jsAsrMapData.getList());
        //设置当前报告的内容
        setCurrentClickMeetingSummaryCard(voiceCardUuidStr, asrText, jsAsrMapData);
        // The final argument 5 is passed through as the summary entry source.
        onClickMeetingSummary(false, 5);
    }

    private void onSummaryTemplateAsrMapRequested(String voiceCardUuidStr) {
        if (mJsVoiceInterface == null) {
            return;
        }

        mJsVoiceInterface.getAsrMap(voiceCardUuidStr,
                resultInfo -> onSummaryTemplateAsrMapReceived(voiceCardUuidStr, resultInfo));
    }

    private void tryShowVoiceCardTipsInternal(View voiceCardTipsArrowAnchorView,
                                              FrameLayout.LayoutParams arrowLayoutParams,
                                              Context context,
                                              ImageAttach imageAttach,
                                              String voiceCardTipsContent) {
        HnBubbleStyle.ArrowDirection arrowDirection = HnBubbleStyle.ArrowDirection.BOTTOM;
        Rect rect = new Rect();
        // When the anchor is off screen, it is moved under the image attachment and the arrow
        // flips to point up. Otherwise the arrow points down.
        boolean isArrowVisible = voiceCardTipsArrowAnchorView.getGlobalVisibleRect(rect);
        if (isArrowVisible) {
            arrowDirection = HnBubbleStyle.ArrowDirection.BOTTOM;
        } else {
            arrowLayoutParams.topMargin = CommonUtils2.dp2px(context, imageAttach.getBottom());
            voiceCardTipsArrowAnchorView.setLayoutParams(arrowLayoutParams);
            arrowDirection = HnBubbleStyle.ArrowDirection.TOP;
        }

        showVoiceCardTips(context, voiceCardTipsArrowAnchorView, arrowDirection, voiceCardTipsContent,
                new com.hihonor.uikit.hnbubble.widget.HnBubblePop.OnBubbleDismissListener() {
                    @Override
                    public void onDismissed() {
                        NotePadLog.info(TAG, "tryShowVoiceCardTips onDismissed");
                        // The temporary anchor view is removed only if it is still a child of the
                        // container, so a repeated dismiss does not fail.
                        if (VoiceCardControlManager.getWebContainer(VoiceCardControlManager.this) != null
                                && VoiceCardControlManager.getWebContainer(VoiceCardControlManager.this)
                                .indexOfChild(voiceCardTipsArrowAnchorView) != -1) {
                            VoiceCardControlManager.getWebContainer(VoiceCardControlManager.this)
                                    .removeView(voiceCardTipsArrowAnchorView);
                        }
                    }
                }
                , new com.hihonor.uikit.hnbubble.widget.HnBubblePop.OnBubbleShowListener() {
                    @Override
                    public void onShown() {
                        NotePadLog.info(TAG, "tryShowVoiceCardTips onShown");
                        // The long-press tip is marked as seen only once the bubble has actually
                        // been shown, not when showing was requested.
                        PreferenceUtil2.setVoiceCardLongPressTips(context, true);
                    }
                }
        );
    }

    private void syncAudioMethodToJs(String voiceUuid, JsAudioMethodData data) {
        if (mJsVoiceInterface == null) {
            return;
        }
        mJsVoiceInterface.syncAudioMethod(voiceUuid, JsonUtils2.toJson(data));
    }

    private void syncSpeakerInfoToJs(String voiceUuidStr, SpeakerInfo speakerInfo) {
        if (mJsVoiceInterface != null) {
            mJsVoiceInterface.syncSpeakerInfo(voiceUuidStr, JsonUtils2.toJson(speakerInfo));
            changeSelectSpeaker(voiceUuidStr, speakerInfo);
        }
    }

    private void syncRenamedMarkListToJs(String voiceUuidStr, List markList) {
        // A copy of the list is handed to JS, so later changes to the file manager's list don't
        // alter the synced data.
        mJsVoiceInterface.syncMarkList(voiceUuidStr, new ArrayList<>(markList));
    }

    /**
     * endTask runs right away, before the posted mark-list sync executes on the main thread.
     */
    private void syncRenameDataInternal(String voiceUuidStr, Runnable endTask) {
        List voiceMarkList = mVoiceCardFileManager.getRecordingMarkInfo(voiceUuidStr);
        if (mJsVoiceInterface != null && mMainHandler != null && voiceMarkList != null) {
            mMainHandler.post(() -> syncRenamedMarkListToJs(voiceUuidStr, voiceMarkList));
        }
        if (endTask != null) {
            endTask.run();
        }
    }

    private void showSimpleErrorTipsToast(String tips) {
        // Assumes getActivity() is non-null at the time of the call.
        ToastUtil.getInstance().showToast(getActivity().getApplication(), tips, 1);
    }

    private void onControlAudioMethodWindowReady(View popupAnchor, FrameLayout.LayoutParams asrTextPosInWebView, VoiceMorePopupWindow window) {
        if (mWebContainer != null && mWebContainer.isAttachedToWindow()) {
            mWebContainer.addView(popupAnchor, asrTextPosInWebView);
            // The 20 ms delay lets the newly added anchor be laid out before the popup is anchored
            // to it.
            popupAnchor.postDelayed(() -> {
                window.setAnchorView(popupAnchor);
                window.show();
            }, 20L);
        }
    }

    /**
     * hasCalledMethod is a one-element array so the caller's lambda can share the flag. Once it is
     * set, the method is not synced or persisted again, but the anchor is still removed.
     */
    private void onControlAudioMethodItemClick(boolean[] hasCalledMethod, String audioMethod, String voiceUuidStr, View popupAnchor) {
        if (!hasCalledMethod[0]) {
            String audioMethodDisplayName = VoiceCardUtils.getAudioMethodDisplayName(audioMethod);
            syncAudioMethod(voiceUuidStr, new JsAudioMethodData(audioMethodDisplayName, audioMethod));
            PreferenceUtil2.setAudioSource(VoiceCardUtils.pickAudioSource(audioMethod));
        }
        if (popupAnchor.isAttachedToWindow() && popupAnchor.getParent() != null) {
            // The anchor is removed in a later message so the popup click handling finishes before
            // its anchor leaves the hierarchy.
            popupAnchor.getHandler().post(() -> {
                if (popupAnchor.getParent() instanceof ViewGroup) {
                    ((ViewGroup) popupAnchor.getParent()).removeView(popupAnchor);
                }
            });
        }
    }

    private void onAiWebViewMoreItemClick(List<AiSummaryContentView.ItemDataWrapper> items, String summaryId, MeetListPopWindow popupWindow, Context activity, RecordVoiceCardEntity entity, String voiceCardUuidStr, AdapterView<?> parent, View view1, int position, long id) {
        // Assumes position is within items. A null entry at that position is ignored.
        AiSummaryContentView.ItemDataWrapper itemDataSelect = items.get(position);
        if (itemDataSelect == null) {
            return;
        }
        String isLike = mLikeStatusMap.get(summaryId);
        if ("content-like".equals(itemDataSelect.getOperationId())) {
            final String like = "1";
            // Tapping like while already liked resets to neutral "0". Otherwise the state becomes
            // liked "1".
            if (like.equals(itemDataSelect.status)) {
                isLike = "0";
            } else {
                isLike = "1";
            }
            popupWindow.dismiss();
            AiSummaryContentView.ItemDataWrapper disLikeItem = PopWindowHelper.getItemByOperation(items, "content-dislike");
            PopWindowHelper.updateLikeItem(activity, itemDataSelect, isLike);
            PopWindowHelper.updateDisLikeItem(activity, disLikeItem, isLike);
            PopWindowHelper.notifyPopWindowDataChanged(popupWindow);
        } else if ("content-dislike".equals(itemDataSelect.getOperationId())) {
            final String disLike = "2";
            // Tapping dislike while already disliked resets to neutral. Otherwise the state
            // becomes "2" and a feedback dialog opens, and the popup closes only when that dialog
            // ends.
            if (disLike.equals(itemDataSelect.status)) {
                popupWindow.dismiss();
                isLike = "0";
            } else {
                isLike = disLike;
                VoiceCardUtils.showFeedbackDialog(activity, new VoiceCardUtils.FeedbackCallback() {
                    @Override
                    public void onFeedbackSubmitted(String feedback) {
                        if (entity != null) {
                            VoiceCardUtils.updateVoiceCardAttachDetailsInDB(summaryId, entity.getNoteUuid(), voiceCardUuidStr, disLike, feedback, "");
                        }
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onFeedbackCanceled() {
                        popupWindow.dismiss();
                    }
                });
            }

        } else if ("content-report".equals(itemDataSelect.getOperationId())) {
            FeedbackUtils.startFeedback(activity, "");
            popupWindow.dismiss();
        } else if ("content-share".equals(itemDataSelect.getOperationId())) {
            popupWindow.dismiss();
            onShareClick();
        } else if ("content-reshow".equals(itemDataSelect.getOperationId())) {
            //重新生成的
            onClickStartVoiceAiGenerate(voiceCardUuidStr, summaryId);
            popupWindow.dismiss();
        } else if ("content-save-note".equals(itemDataSelect.getOperationId())) {
            //保存纪要按钮
            onSaveNoteAction(voiceCardUuidStr);
            popupWindow.dismiss();
        }

        //更新当前点赞/点踩状态
        if (entity != null) {
            VoiceCardUtils.updateVoiceCardAttachDetailsInDB(summaryId, entity.getNoteUuid(), voiceCardUuidStr, isLike, null, "");
        }
        if (mNoteScrollView != null) {
            mNoteScrollView.setPopupWindowShowing(false);
        }
        mLikeStatusMap.put(summaryId, isLike);
    }

    private void onAudioSpinnerListReady(String voiceCardUuidStr, List audioList, VoiceCardPositionEntity entity,
                                         Boolean result) {
        showAudioSpinnerListOrEditBtnInner(voiceCardUuidStr, audioList, entity);
    }

    private void onCutOutAudioConfirmed(Context context, String voiceCardUuidStr, String recordPath,
                                        ArrayList speakerIds, String targetTitle, String targetPath,
                                        HwCheckBox checkBox, DialogInterface dialogInterface, int which) {
        cutSpecificSpeakersAudio(context, voiceCardUuidStr, recordPath, speakerIds, targetTitle, targetPath);
        // The preference is written only after the cut is started. An unchecked box leaves any
        // earlier choice unchanged.
        if (checkBox.isChecked()) {
            // Remember that the user does not want to be reminded again
            SharedPreferencesHelper.getInstance(context, "hinote_main_common")
                    .putBoolean("is_remind_cut_voice_wav", true);
        }
    }

    private void onMorePopupItemClick(Consumer<Boolean> moreSettingConsumer, String voiceCardUuidStr, int source,
                                      String asrText, List speakersList, View view,
                                      PopupWindowUtils.PopupItem item) {
        if (item == null) {
            NotePadLog.error(TAG, "showAsrMorePopWindowV2 clk data null");
            return;
        }
        NotePadLog.info(TAG, "showAsrMorePopWindowV2 clk data:" + item.title);
        if ("id_asr_record_to_text".equals(item.title)) {
            // A checkable record-to-text item acts as a toggle. It only notifies the consumer,
            // refreshes the popup, and skips both the conversion and the reporting.
            if (item.isCheckable) {
                NotePadLog.info(TAG, "itemIconData.isChecked is " + item.isChecked);
                if (moreSettingConsumer != null) {
                    moreSettingConsumer.accept(item.isChecked);
                }
                if (mPopWindowControl != null) {
                    mPopWindowControl.refreshPopupWindow();
                }
                return;
            }
            onAsrToTextClick(voiceCardUuidStr);
        } else if ("id_audio_source_mic".equals(item.title)) {
            // 1, 2 and 3 select the mic, system and combined audio sources.
            onAudioSourceChange(voiceCardUuidStr, 1, source);
        } else if ("id_audio_source_sys".equals(item.title)) {
            onAudioSourceChange(voiceCardUuidStr, 2, source);
        } else if ("id_audio_source_all".equals(item.title)) {
            onAudioSourceChange(voiceCardUuidStr, 3, source);
        } else if ("id_share_asr_text".equals(item.title)) {
            onAsrTextShare(voiceCardUuidStr, asrText);
        } else if ("id_share_audio".equals(item.title)) {
            onAudioShare(voiceCardUuidStr);
        } else if ("id_save_asr_audio".equals(item.title)) {
            onAudioSave(voiceCardUuidStr, source);
        } else if ("id_audio_delete".equals(item.title)) {
            onAudioDelete(voiceCardUuidStr, source);
        } else if ("id_asr_show_speakers".equals(item.title)) {
            onChangeShowSpeaker(voiceCardUuidStr, true);
        } else if ("id_asr_hide_speakers".equals(item.title)) {
            onChangeShowSpeaker(voiceCardUuidStr, false);
        } else if ("id_audio_rename".equals(item.title)) {
            onRenameVoiceCardClick(voiceCardUuidStr);
        } else if ("id_audio_add_tag".equals(item.title)) {
            // A disabled add-mark item is ignored and not reported.
            if (!item.isEnabled) {
                return;
            }
            onAddMarkClick(voiceCardUuidStr);
        } else if ("id_mark_list".equals(item.title)) {
            onMarkListClick(voiceCardUuidStr);
        } else if ("id_voice_card_setting".equals(item.title)) {
            onVoiceCardSettingClick(voiceCardUuidStr);
        } else if ("id_voice_select_speakers".equals(item.title)) {
            onSelectSpeakers(voiceCardUuidStr, speakersList);
        } else if ("id_voice_high_definition_record".equals(item.title) && item.isCheckable) {
            NotePadLog.info(TAG, "VOICE_HIGH_DEFINITION is " + item.isChecked);
            PreferenceUtil2.setVoiceHighDefinition(item.isChecked);
            RecordSceneManager.getInstance().setHighDefinitionRecord(item.isChecked);
            if (mPopWindowControl != null) {
                mPopWindowControl.refreshPopupWindow();
            }
            Activity activity = getActivity();
            if (activity != null) {
                String enhancement = activity.getString(R.string.hvc_voice_enhancement);
                String tips = item.isChecked
                        ? activity.getResources().getString(R.string.hvc_switch_on, enhancement)
                        : activity.getResources().getString(R.string.hvc_switch_off, enhancement);
                ToastUtil.getInstance().show(activity, tips);
            }
            return;
        }
        Integer operateId = mAudioMenuIdToOperateId.get(item.title);
        if (operateId != null) {
            NotePadReporter.reportAudioOption(source, operateId);
        }
    }

    private void switchSpeakerInternal(String voiceCardUuidStr, boolean showSpeaker) {
        if (mJsVoiceInterface != null) {
            mJsVoiceInterface.switchSpeaker(voiceCardUuidStr, showSpeaker);
        }
    }

    private void syncMarkListFromFile(String voiceCardUuidStr) {
        if (mJsVoiceInterface != null) {
            // Sends every mark stored for the card. A card unknown to the file manager is skipped.
            RecordVoiceCardEntity entity = mVoiceCardFileManager.getVoiceMap().get(voiceCardUuidStr);
            if (entity != null) {
                mJsVoiceInterface.syncMarkList(voiceCardUuidStr, new ArrayList<>(entity.getAllVoiceMarkSet()));
            }
        }
    }

    private void syncMarkListToJs(String voiceCardUuidStr, List markList) {
        if (mJsVoiceInterface != null) {
            mJsVoiceInterface.syncMarkList(voiceCardUuidStr, markList);
        }
    }

    // Gives inner classes access to the web view manager
    static NoteWebViewManager getNoteWebViewManager(VoiceCardControlManager manager) {
        return manager.mNoteWebViewManager;
    }
}
