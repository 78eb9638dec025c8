package com.hihonor.notes.note.voicecard.manager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardShowMoreInfo;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import app.util3.DocumentUtils;
import language.LanguageUtils;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

public class VoiceCardControlManager {
    private static final String TAG = "VoiceCardControlManager";

    private static final String ACTION_EDIT_FINISH = "spinner.ACTION_EDIT_FINISH _WEB";

    private static final String ACTION_CLICK_TAG = "spinner.ACTION_CLICK_TAG _WEB";

    private static final String ACTION_CLICK_AUDIO = "spinner.ACTION_CLICK_AUDIO _WEB";

    private final VoiceCardFileManager mVoiceCardFileManager;

    private NoteWebViewManager mNoteWebViewManager;

    public interface VoiceCardShareCallback {
        void onDeleteVoiceCard(String voiceUuid);
    }

    public interface WaveCardCallBack {
        void updateRecordSource(String voiceUuid, String recordSource, String asrText);

        void onRenameTitle(String voiceUuid, String titleText);

        void updateMarkChange(int markId, VoiceMarkEntity marks);

        void onAudioDeleteClick(String voiceUuid, VoiceStopSubRecord subRecord, boolean needClearAsrRecord,
            Runnable callback);

        void onSubVoiceDeleted(String voiceUuid);

        void onVoiceCardDeleted(String voiceUuid);

        void syncBigVoiceCardMarkInfo(String voiceUuid);
    }

    public interface VoiceCardControlOpt {
        /**
         * Implementations receive true to block touch scrolling on the note's scroll view and
         * false to restore it.
         */
        void disableScrollViewTouch(boolean disable);

        String getNoteUuid();

        void onShareAsrText(String voiceUuid);

        void onVoiceRecordPlay(String voiceUuid);

        void savePerformMapData(String voiceUuid, String performData, boolean needSave);

        void saveVoiceAsrMapEntity(String voiceUuid, String asrEntity);

        void showVoiceSpinnerEditView(String voiceUuid, List<VoiceStopSubRecord> subRecords, int startIndex,
            int endIndex, float offset, boolean isEditing);

        void syncEditStatus();

        void syncVoiceCardDelete(String voiceUuid);
    }

    private interface OnVoiceStepChangeListener {
        void onPlay(VoiceStopSubRecord subRecord);
    }

    private class MultiChoiceAdapter extends BaseAdapter {
        /**
         * The adapter keeps its own copy of the speaker list, so later changes to the caller's
         * list do not reach the dialog until a new adapter is made.
         */
        private List<VoiceCardShowMoreInfo.Speaker> mList = new ArrayList<>();

        public MultiChoiceAdapter(List<VoiceCardShowMoreInfo.Speaker> list) {
            mList.clear();
            mList.addAll(list);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is passed in; a reused row is fully
            // rebound below, so name and checked state never leak from an earlier position.
            if (convertView == null) {
                convertView = View.inflate(VoiceCardControlManager.accessActivity(VoiceCardControlManager.this),
                    R.layout.select_dialog_singlechoice, null);
            }
            VoiceCardShowMoreInfo.Speaker data = mList.get(position);
            CheckedTextView textView = convertView.findViewById(android.R.id.text1);
            if (textView != null) {
                // The row is made non-clickable so that the list, not the text view, handles taps;
                // the checked state comes only from mIsSelected.
                textView.setClickable(false);
                textView.setText(data.mName);
                textView.setChecked(data.mIsSelected);
            }
            return convertView;
        }
    }

    private static class VoiceEditBroadCastReceiver extends BroadcastReceiver {
        /**
         * The receiver holds the manager weakly so a registered receiver does not keep it alive;
         * each handler re-reads the reference and does nothing once it is cleared.
         */
        private final WeakReference<VoiceCardControlManager> mCardControlCenterRef;

        /**
         * Maps each broadcast action to its handler; getActions exposes exactly these keys, so the
         * filter used for registration and the dispatch here cannot drift apart.
         */
        private final Map<String, Consumer<Intent>> consumerMap = new HashMap<>();

        public VoiceEditBroadCastReceiver(VoiceCardControlManager manager) {
            consumerMap.put(ACTION_CLICK_TAG, this::onClickTag);
            consumerMap.put(ACTION_CLICK_AUDIO, this::onClickAudio);
            consumerMap.put(ACTION_EDIT_FINISH, this::finishEdit);
            mCardControlCenterRef = new WeakReference<>(manager);
        }

        private void finishEdit(Intent intent) {
            String asrTitle = intent.getStringExtra("audioNameWhenRecording");
            String uuid = intent.getStringExtra("editing_voice_uuid");
            boolean isEdit = intent.getBooleanExtra("is_edit", false);
            ArrayList<VoiceStopSubRecord> audioList = intent.getParcelableArrayListExtra(
                "renamed_audio_list");
            ArrayList<VoiceStopSubRecord.VoiceTimeTag> tagList = intent.getParcelableArrayListExtra(
                "renamed_tag_list");
            ArrayList<VoiceStopSubRecord.VoiceTimeTag> deleteTagList = intent.getParcelableArrayListExtra(
                "deleted_tag_list");
            // Rename data is synced before the edit is finished, so the finish step sees the
            // renamed audio and tags. A non-empty title sets the title-modified flag.
            if (getCallBack() != null) {
                getCallBack().syncRenameData(uuid, audioList, tagList, deleteTagList, !LanguageUtils.isEmpty(asrTitle));
                VoiceCardControlManager.callFinishEdit(getCallBack(), uuid, isEdit, asrTitle);
            }
        }

        private VoiceCardControlManager getCallBack() {
            return mCardControlCenterRef.get();
        }

        private void onClickAudio(Intent intent) {
            VoiceStopSubRecord audioData = intent.getParcelableExtra("audio_data");
            String uuid = intent.getStringExtra("editing_voice_uuid");
            if (getCallBack() != null) {
                getCallBack().onClickAudioItem(uuid, audioData);
            }
        }

        private void onClickTag(Intent intent) {
            VoiceStopSubRecord.VoiceTimeTag tagData = intent.getParcelableExtra("tag_data");
            String uuid = intent.getStringExtra("editing_voice_uuid");
            if (getCallBack() != null) {
                getCallBack().onClickTagItem(uuid, tagData);
            }
        }

        /**
         * Returns a read-only view of the handled actions, meant for building the intent filter.
         */
        public Collection<String> getActions() {
            return Collections.unmodifiableSet(consumerMap.keySet());
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            NotePadLog.debug(TAG, "receive intent: " + intent.getAction());

            // Actions not in the map give a null consumer and are ignored.
            Consumer<Intent> consumer = consumerMap.get(intent.getAction());

            Optional.ofNullable(consumer).ifPresent(it -> it.accept(intent));
        }
    }

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile so the guard is seen across threads; it stops a second delete dialog from opening
     * while one is shown and is set only after show() runs.
     */
    private volatile boolean isDeleteDialogShowing = false;

    public void willDeleteVoiceCard(final String voiceUuid, final List<String> deleteUuidList) {
        // Any missing input, an empty delete list, or an already open dialog ends the call before
        // a dialog is built.
        if (getActivity() == null || voiceUuid == null || deleteUuidList == null || deleteUuidList.isEmpty() || isDeleteDialogShowing) {
            NotePadLog.warn(TAG, "willDeleteVoiceCard return." + isDeleteDialogShowing);
            return;
        }
        if (mNoteWebViewManager == null ||
                mNoteWebViewManager.getVoiceIds() == null || mNoteWebViewManager.getWatchIds() == null) {
            NotePadLog.warn(TAG, "willDeleteVoiceCard return." + isDeleteDialogShowing);
            return;
        }
        NotePadLog.warn(TAG, "willDeleteVoiceCard create and show");
        try {
            Context context = getActivity();
            // Counts voice cards as voice ids minus watch ids. For example, 5 voice ids and 2
            // watch ids give 3 cards, and deleting 3 uuids selects the delete-all text.
            int voiceCardCount = mNoteWebViewManager.getVoiceIds().size()
                - mNoteWebViewManager.getWatchIds().size();
            int deleteNum = deleteUuidList.size();
            boolean deleteAll = deleteNum == voiceCardCount;
            SpannableStringBuilder deleteSpannString = new SpannableStringBuilder(
                getActivity().getString(R.string.Dialog_NoteDetail_Delete));
            deleteSpannString.setSpan(
                new ForegroundColorSpan(getActivity().getColor(33882523)), 0,
                deleteSpannString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(getActivity());
            View contentView = View.inflate(getActivity(), R.layout.delete_all_record_dialog, null);
            HwCheckBox asrCheckBox = contentView.findViewById(R.id.asr_content_checkbox);
            // The checkbox layout is used only when a card being deleted has ASR text; otherwise a
            // plain message is shown and the box is forced off, so confirming never clears ASR
            // data.
            if (VoiceCardUtils.checkVoicesHasAsrText(deleteUuidList, mVoiceCardFileManager)) {
                asrCheckBox.setContentDescription(getActivity().getResources()
                    .getString(R.string.dialog_delete_include_asr_content));
                View.OnClickListener test = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the label toggles the checkbox, which widens the tap area to the
                        // whole text.
                        asrCheckBox.setChecked(!asrCheckBox.isChecked());
                    }
                };
                contentView.findViewById(R.id.asr_content_textview).setOnClickListener(test);
                HwTextView deleteVoiceTextView = contentView.findViewById(
                    R.id.delete_record_dialog_textview);
                if (deleteAll) {
                    deleteVoiceTextView.setText(R.string.dialog_delete_all_record_audio);
                } else if (deleteNum == 1) {
                    deleteVoiceTextView.setText(R.string.dialog_delete_record_audio);
                } else {
                    // More than one card, but not all of them, uses the plural resource, with the
                    // count filled into its placeholder.
                    deleteVoiceTextView.setText(String.format(Locale.ROOT, context.getResources().getQuantityString(
                            R.plurals.dialog_delete_selection_record_audio, deleteNum),
                            deleteNum));
                }
                deleteDialogBuilder.setView(contentView);
            } else {
                asrCheckBox.setChecked(false);
                if (deleteAll) {
                    deleteDialogBuilder.setMessage(R.string.dialog_delete_all_record_audio);
                } else if (deleteNum == 1) {
                    deleteDialogBuilder.setMessage(R.string.dialog_delete_record_audio);
                } else {
                    deleteDialogBuilder.setMessage(String.format(Locale.ROOT, context.getResources().getQuantityString(
                            R.plurals.dialog_delete_selection_record_audio, deleteNum),
                            deleteNum));
                }
            }
            AlertDialog deleteDialog = deleteDialogBuilder
                .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, (dialog, which) ->
                    onDeleteCancelled(voiceUuid, dialog, which))
                .setPositiveButton(deleteSpannString, (dialog, which) ->
                    onDeleteConfirmed(voiceUuid, deleteUuidList, asrCheckBox, dialog, which))
                .create();

            deleteDialog.setOnDismissListener(dialog -> onDeleteDialogDismissed(dialog));

            // The dialog is shown only while the activity is alive; otherwise the showing flag
            // stays false so a later call can try again.
            if (getActivity() != null && !getActivity().isFinishing()) {
                deleteDialog.show();
                isDeleteDialogShowing = true;
                ChangeViewColorController.updateAlertDialogButtonColor(getActivity(), deleteDialog,
                    true);
            }
        } catch (Resources.NotFoundException exception) {
            // Missing resources reset the guard so the dialog is not blocked for good.
            isDeleteDialogShowing = false;
            NotePadLog.error(TAG,
                "deleteMediaFile(): getString(Dialog_NoteDetail_Delete)");
        }

    }

    public void onClickSimpleMoreBtn(String voiceUuid, VoiceCardPositionEntity positionEntity,
        VoiceCardShowMoreInfo moreInfo, View container, boolean addSpeaker,
        Consumer<Boolean> callback) {
        // Posted to the main looper because the menu touches views, whatever thread the caller is
        // on.
        mMainHandler.post(() -> showMoreInfo(voiceUuid, positionEntity, container, moreInfo, callback));
    }

    void syncRenameData(
        String voiceUuid,
        ArrayList<VoiceStopSubRecord> audioList,
        ArrayList<VoiceStopSubRecord.VoiceTimeTag> tagList,
        ArrayList<VoiceStopSubRecord.VoiceTimeTag> deleteTagList,
        boolean mdfTitleFlag,
        final Runnable deleteOldAudioFile) {
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "syncRenameData error for voiceUuid is null");
            return;
        }
        if (mVoiceCardFileManager == null) {
            return;
        }
        // The UI refresh and the removal of old audio run from the file manager's completion
        // callback, after the rename data has been written.
        Runnable syncChangeUi = () -> onSyncRenameDone(voiceUuid, deleteOldAudioFile);
        mVoiceCardFileManager.syncRenameData(voiceUuid, audioList, tagList, deleteTagList,
            mdfTitleFlag, syncChangeUi);
    }

    public void syncMarkList(String voiceUuid, List<RecordVoiceMarkEntity> recordVoiceMarks) {
        // An empty uuid or a null mark list is ignored. Otherwise the stored marks are updated
        // first and the UI update is posted to the main thread.
        if (!TextUtils.isEmpty(voiceUuid) && recordVoiceMarks != null) {
            if (mVoiceCardFileManager != null) {
                mVoiceCardFileManager.setMarkInfo(voiceUuid, recordVoiceMarks);
            }
            if (mMainHandler != null) {
                mMainHandler.post(() -> updateMarkList(voiceUuid, recordVoiceMarks));
            }
        }
    }

    interface ITorveNixChangeListener {
        void onAsrChange();
    }

    /**
     * Returns the target directory on success and an empty string on any failure: missing input,
     * full storage, a directory that cannot be created, a missing source file, or a failed copy.
     */
    private String saveRecordToSounds(Context context, String mAudioUriString, String voiceUuid,
        boolean convertRecord, ArrayList<ArrayList<Long>> markList, String audioNameWhenRecording) {
        NotePadLog.info(TAG, "saveRecordToSounds.");
        if (context == null || TextUtils.isEmpty(mAudioUriString)) {
            NotePadLog.error(TAG, "audioUri is null or empty or mContext is null.");
            return "";
        }
        if (FileUtils2.isStorageFull(context)) {
            return "";
        }
        String audioDirPath = "";
        try {
            // If the canonical path throws, audioDirPath stays empty and the directory check below
            // decides whether to go on.
            audioDirPath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getCanonicalPath()
                + File.separator;
        } catch (IOException ioException) {
            NotePadLog.error(TAG,
                "saveRecordToSounds getExternalStoragePublicDirectory happen IOException.");
        }
        if (!DocumentUtils.makeAndCheckDirectory(audioDirPath)) {
            NotePadLog.error(TAG, "check or make sounds directory error.");
            return "";
        }
        // Recordings are saved in a NotePad subfolder of the public Music directory.
        String savePath = audioDirPath + "NotePad" + File.separator;
        if (!DocumentUtils.makeAndCheckDirectory(savePath)) {
            NotePadLog.error(TAG, "check or make notepad directory error.");
            return "";
        }
        try {
            File fromFile = new File(mAudioUriString);
            if (!fromFile.exists() || !fromFile.isFile()) {
                return "";
            }
            String fileName = FileUtils2.generateNotepadFileName(fromFile.getName());
            // convertRecord copies the whole file. Otherwise the audio is cut by speaker marks,
            // either directly or after the user answers a dialog.
            if (convertRecord) {
                boolean copyResult = false;
                try {
                    copyResult = FileUtils2.copyFileToDir(fromFile.getCanonicalPath(), savePath,
                        fileName);
                } catch (IOException ioException) {
                    NotePadLog.error(TAG, "saveRecordToSounds, IOException.");
                }
                // The caller gets the directory path, not the file path, only when the copy
                // succeeded.
                return copyResult ? savePath : "";
            } else {
                String filePath = FileUtils2.getCutAudioFilePath(fileName, savePath);
                if (filePath == null) {
                    return "";
                }
                // The stored flag decides whether to cut right away or ask first
                boolean displayDialog = DfxStore.getStore(context, "hinote_main_common")
                    .getBoolean("is_remind_cut_voice_wav", false);
                if (displayDialog) {
                    cutSpecificSpeakersAudio(context, voiceUuid, fromFile.getCanonicalPath(), markList,
                        filePath, audioNameWhenRecording);
                } else {
                    showCutOutAudioDialog(context, voiceUuid, fromFile.getCanonicalPath(), markList,
                        filePath, true, audioNameWhenRecording);
                }
                // In the cut path, success is reported as soon as the cut or dialog is started,
                // before the output file exists.
                return savePath;
            }
        } catch (RuntimeException | IOException e) {
            return "";
        }
    }
}
