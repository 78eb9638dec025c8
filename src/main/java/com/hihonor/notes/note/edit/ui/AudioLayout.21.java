package com.hihonor.notes.note.edit.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import app.asr.agent.AsrCallback;
import app.asr.agent.TransStatusListener;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.report.NotePadReporter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import logging2.NotePadLog;

public class AudioLayout extends RelativeLayout implements View.OnClickListener {

    public interface OnAudioStepChangeListener {
        void onPlay(StopStepsData stopStepsData);
    }

    public class MineTransChangeListener implements TransStatusListener {
        @Override
        public void closeTrans(TransStatus status) {
            // Closing translation records the closed flag first, then turns ASR off and reports
            // the switch with 0, the value used for off.
            PreferenceUtil2.setOverseaTranslatorClosed(true);
            AudioLayout.this.controlAsrSwitch(false, true);
            AudioLayout.this.closeStatusOfEditByUser();
            AudioLayout.changeTranslatorTextTitleOf(AudioLayout.this);
            AudioLayout.updateTranslatorControlButtonStateOf(AudioLayout.this, false);
            NotePadReporter.reportAudioTransferTextSwitch(AudioLayout.getActivity(AudioLayout.this), 0);
        }

        @Override
        public void clickSwitchTransItem(TransStatus status) {
            AsrItem item = status.getResultAsrItem();
            // Unsupported items are rejected before any preference is written, so a bad choice
            // leaves the saved state untouched.
            if (!AsrItem.isSupport(item.mId)) {
                NotePadLog.error("AudioLayout", "click unSupport AsrItem");
                return;
            }
            AsrItem startItems = status.getAsrStartItem();
            AsrItem endItems = status.getAsrEndItem();
            // Start and end languages are each saved only when present; a null item keeps the
            // previously stored id.
            if (startItems != null) {
                PreferenceUtil2.setTranslateStartId(startItems.mId);
            }
            if (endItems != null) {
                PreferenceUtil2.setTranslateEndId(endItems.mId);
            }
            // Turning translation on clears the closed flag and stores 1 as the ASR popup choice;
            // the same value 1 is what clickAsrItem compares against when deciding the ASR button
            // state.
            boolean isOn = status.isOn();
            if (isOn) {
                PreferenceUtil2.setOverseaTranslatorClosed(false);
                PreferenceUtil2.setAsrClickedPopWindow(1);
            }
            AudioLayout.this.closeStatusOfEditByUser();
            AudioLayout.invokeDoAsr(AudioLayout.this, item, false);
            AudioLayout.changeTranslatorTextTitleOf(AudioLayout.this);
            // After a translation switch the voice-to-text title is reset to child item 1, the
            // same index closeAsr uses.
            AudioLayout.invokeChangeAsrToTextTitle(AudioLayout.this, AsrItem.getChildItem(1));
            AudioLayout.invokeUpdateAsrControlButtonState(AudioLayout.this, false);
            // The translator button is enabled only while translation is on and a recording is in
            // progress.
            AudioLayout.updateTranslatorControlButtonStateOf(AudioLayout.this, status.isOn() && AudioLayout.this.isRecording());
            NotePadReporter.reportAudioTransferTextSwitch(AudioLayout.getActivity(AudioLayout.this), 1);
        }

        @Override
        public void dismissPopWindow() {
        }
    }

    public class MineAsrChangeListener implements AsrCallback {

        @Override
        public void clickAsrItem(AsrStatus status) {
            AsrItem itemData = status.getAsrItem();
            NotePadLog.info("AudioLayout", "clickAsrItem itemData.translateLan = " + itemData.translateLan + ", itemData.language = " + itemData.language + ", requestInit = " + status.isRequestInit());
            if (!AsrItem.isSupport(itemData.mId)) {
                NotePadLog.error("AudioLayout", "click unSupport AsrItem");
                return;
            }
            // Choosing a plain ASR item stores its id for both popups and marks the translator as
            // closed, so recognition and translation are not active together.
            PreferenceUtil2.setIdentificationClickedPopWindow(itemData.mId);
            PreferenceUtil2.setAsrClickedPopWindow(itemData.mId);
            PreferenceUtil2.setOverseaTranslatorClosed(true);
            AudioLayout.this.closeStatusOfEditByUser();
            AudioLayout.invokeDoAsr(AudioLayout.this, itemData, status.isRequestInit());
            AudioLayout.changeVoiceToTextTitleOf(AudioLayout.this, itemData);
            AudioLayout.changeTranslatorTextTitleOf(AudioLayout.this);
            // The ASR button is enabled only while recording and when the stored popup choice is
            // not 1, the value written when translation is switched on.
            AudioLayout.invokeUpdateAsrControlButtonState(AudioLayout.this, 1 != PreferenceUtil2.getAsrClickedPopWindow() && AudioLayout.this.isRecording());
            AudioLayout.updateTranslatorControlButtonStateOf(AudioLayout.this, false);
            NotePadReporter.reportAudioTransferTextSwitch(AudioLayout.getActivity(AudioLayout.this), 1);
        }

        @Override
        public void dismissPopWindow() {
        }

        @Override
        public void closeAsr(AsrStatus status) {
            NotePadLog.info("AudioLayout", "close Asr");
            AudioLayout.this.controlAsrSwitch(false, true);
            AudioLayout.this.closeStatusOfEditByUser();
            AudioLayout.this.changeVoiceToTextTitle(1);
            NotePadReporter.reportAudioTransferTextSwitch(AudioLayout.getActivity(AudioLayout.this), 0);
        }
    }

    public interface AudioLayoutCallBack {
        void disableScrollViewTouch(boolean disable);

        void showAudioSpinnerEditView(boolean show);

        void controlPerformRecording(boolean start, boolean isHiAI);

        boolean getIsVoiceCardRecording();

        int getContentHeaderScreenTopDistance();

        int getScrollViewBottom();

        int getPlayerHashCode();

        int getRecorderHashCode();

        void onAsrInit(boolean isRunning);

        void onAsrPartialEnd();

        void onMediaCompletion();

        void onPlayDelete(boolean playing);

        void onPlayPause();

        void onPlayStart(long[] linesList, int linesItemHeight);

        void onRecordingPause();

        void onRecordingSava(boolean isLongClick);

        void onRecordingStart();

        void onRecordingTimeSecond(int second);

        void onRecordFileCreated(String name);

        void onRecordingPrepare(boolean startRecording);

        void onLockScreenRecordingSava(boolean needUpdate);

        void onSaveAudioNote();

        void onShareAsrText();

        void setProgress(int progress);

        void stopVoiceCardRecordingForStart(Consumer<Boolean> consumer);
    }

    /**
     * Holds the layout through a field that release() clears, so a layout pass that arrives after
     * release does nothing instead of calling into a detached view.
     */
    private static class OnViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private AudioLayout mAudioLayout;

        public OnViewGlobalLayoutListener(AudioLayout audioLayout) {
            this.mAudioLayout = audioLayout;
        }

        public void release() {
            this.mAudioLayout = null;
        }

        @Override
        public void onGlobalLayout() {
            // The field is read once into a local so the null check and the call use the same
            // reference even if release() runs in between.
            AudioLayout audioLayout = this.mAudioLayout;
            if (audioLayout != null) {
                audioLayout.onAsrContentScrollViewGlobalLayout();
            }
        }
    }

    private static class AudioEditBroadCastReceiver extends BroadcastReceiver {
        private final AudioLayout audioLayout;

        // Maps each spinner broadcast action to its handler.
        private final Map<String, Consumer<Intent>> consumerMap = new HashMap<>();

        private StopStepsData mStopStepsDataInReceiver;

        public AudioEditBroadCastReceiver(AudioLayout audioLayout) {
            this.audioLayout = audioLayout;
            consumerMap.put("spinner.ACTION_CLICK_TAG", intent -> onClickTag(intent));
            consumerMap.put("spinner.ACTION_CLICK_AUDIO", intent -> onClickAudio(intent));
            consumerMap.put("spinner.ACTION_EDIT_FINISH", intent -> finishEdit(intent));
        }

        private void finishEdit(Intent intent) {
            // The step listener is cleared and the receiver unregistered before the extras are
            // read, so no further tag or audio clicks from the spinner are delivered once editing
            // has finished.
            audioLayout.setOnAudioStepChangeListener(null);
            AudioLayout.invokeUnregisterAudioEditReceiver(audioLayout);
            ArrayList voicesList = intent.getParcelableArrayListExtra("renamed_audio_list");
            ArrayList<StopStepsData.AudioTimeTag> transList = intent.getParcelableArrayListExtra("renamed_tag_list");
            ArrayList<StopStepsData.AudioTimeTag> tagsList = intent.getParcelableArrayListExtra("deleted_tag_list");
            String filePath = intent.getStringExtra("audioNameWhenRecording");
            this.mStopStepsDataInReceiver = AudioLayout.callGetStopStepsData(audioLayout);
            AudioLayout.setIsOpenSpinnerActivity(audioLayout, false);
            // The recording's file path is overwritten only when both the path extra and the
            // current stop-steps data exist; otherwise the existing data is left unchanged.
            if (!(filePath == null || this.mStopStepsDataInReceiver == null)) {
                this.mStopStepsDataInReceiver.setFilePath(filePath);
            }
            boolean isEdit = intent.getBooleanExtra("is_edit", false);
            // Rename and delete results are applied before the edit button handler runs, so
            // reopening the editor sees the synced names and tags.
            AudioLayout.syncRenameDataOf(audioLayout, voicesList, transList, tagsList);
            if (isEdit) {
                audioLayout.onClickEditAudioBtn();
            }
        }

        private void onClickAudio(Intent intent) {
            StopStepsData audioData = intent.getParcelableExtra("audio_data");
            audioLayout.onClickAudioItem(audioData);
        }

        private void onClickTag(Intent intent) {
            StopStepsData.AudioTimeTag tagData = intent.getParcelableExtra("tag_data");
            audioLayout.onClickTagItem(tagData);
        }

        /**
         * Callers get a read-only view of the handled actions, so the IntentFilter and the
         * dispatch map cannot drift apart and the map cannot be changed from outside.
         */
        public Collection<String> getActions() {
            return Collections.unmodifiableSet(consumerMap.keySet());
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            NotePadLog.debug("AudioLayout", "receive intent: " + intent.getAction());
            // The action string is the only key into the handler map; an intent whose action has
            // no handler, including a null action, is ignored because HashMap.get returns null and
            // the Optional stays empty.
            Optional.ofNullable(consumerMap.get(intent.getAction()))
                    .ifPresent(consume -> consume.accept(intent));
        }
    }
}
