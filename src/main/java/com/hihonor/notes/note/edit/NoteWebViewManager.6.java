package com.hihonor.notes.note.edit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NoteUtil;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.cloudsync.honor.bean.EntityNoteCloudBean;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.event.NoteEventBean;
import com.hihonor.notes.handwriting.recognization.RecognizeHelper;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.note.edit.calendar.NoteEventManager;
import com.hihonor.notes.note.edit.ui.NoteTitleLayout;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.videonote.VideoNoteManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import logging2.NotePadLog;
import notes.host.NoteListHost;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class NoteWebViewManager {
    private static final String TAG = "NoteWebViewManager";

    private final List<StopStepsData.AudioTimeTag> tagList;
    private String mTitleType;
    private String mSummary;
    private boolean mIsCreated;
    private int mCurrentMode;
    private volatile boolean mIsAutoSaved;
    private EntityAttach mGraffitiTxtAttach;
    private List<EntityAttach> mAllAttaches;
    private NoteTitleLayout mNoteTitleLayout;
    private String mUuid;
    private HiNoteBean mNoteData;

    private List<EntityAttach> mPerformAudioAttachs;
    private EntityAttach mPerformAudioMapAttach;

    private ProgressDialog mProgressDialog;
    private final Gson gson;
    private IDatabaseStrategy mDatabaseStrategy;
    private String mTitleContent;

    private final Handler mManagerHandler;

    private Activity mActivity;
    private Context mContext;
    private WvNoteManagerEventListener mNoteManagerEventListener;

    private void recogGraffitiNewTask() {
        RecognizeHelper.deleteStaleRecognizeFiles(mUuid, mContext);
    }

    /**
     * The note is saved, and the voice card changed, only when checkCanSaveNote allows it after
     * applying the JSON.
     */
    private void handleQuitAutoSave(EditWebFragment.SaveCallBack callBack, String saveDataJson) {
        NotePadLog.info(TAG, "quit auto save");
        changeSaveData(saveDataJson);
        if (checkCanSaveNote()) {
            saveNoteAllDataAndExit(callBack);
            changeVoiceCard(false);
        }
    }

    /**
     * Maps the stored note type onto the video-note type: 1 becomes 2, 5 or 6 becomes 1, and
     * anything else, including a missing note, becomes 0.
     */
    private void updateVideoNoteTypeFromDb() {
        EntityNote noteWithTag = mDatabaseStrategy.noteDao().getNoteByUuid(mUuid);
        if (noteWithTag != null && noteWithTag.getType() == 1) {
            VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 2);
        } else if (noteWithTag != null && (noteWithTag.getType() == 5 || noteWithTag.getType() == 6)) {
            VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 1);
        } else {
            VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 0);
        }
    }

    private boolean isNotUsedFileAttach(EntityAttach attach) {
        return !getUsedFileAttachIds().contains(attach.uuid);
    }

    /**
     * Records the attachment for deletion. For event-card attachments it also unlinks the calendar
     * event from this note and reports the count.
     */
    private void collectImageAttachAndDisassociate(List<String> uuids, List<String> fileNames, EntityAttach attach) {
        uuids.add(attach.uuid);
        fileNames.add(attach.fileName);
        if (NoteEventManager.isEventCardAttach(attach.attachDetails)) {
            NotePadLog.info(TAG, " deleteMoreEntityAttach disassociateEvent");
            NoteEventBean noteEventBean = NoteEventManager.getEventBean(attach.attachDetails);
            if (mNoteManagerEventListener != null && noteEventBean != null) {
                mNoteManagerEventListener.disassociateEventNote(noteEventBean.getId(), mUuid);
            }
            NotePadReporter.reportNoteCountInFolder(mContext, 2);
        }
    }

    private void applyRecordingTitleToView() {
        if (mNoteTitleLayout != null && mNoteTitleLayout.getTitleEditText() != null) {
            ((TextView) mNoteTitleLayout.getTitleEditText()).setText(mTitleContent);
        }
    }

    private void saveRecordingTitleToDb() {
        AppDatabase.getDatabase().noteDao().updateTitle(mUuid, mTitleContent, mTitleType);
    }

    private boolean isNewGraffitiTxtAttach(EntityAttach attach) {
        return isGraffitiTxtNewFile(attach);
    }

    private void showCutOutAudioDialogWithArgs(Context context, String str, String str2, ArrayList<String> arrayList) {
        showCutOutAudioDialog(context, str, str2, arrayList, "", false);
    }

    private void showSaveProgressDialogTask() {
        showSaveProgressDialog();
    }

    private void dismissProgressDialogTask() {
        dismissProgressDialog();
    }

    /**
     * The "is_remind_cut_audio" preference is set only when the checkbox is shown and ticked. The
     * cut itself always runs.
     */
    private void onCutOutConfirmed(Context context, String str, String str2, ArrayList<String> arrayList,
                                   String str3, HwCheckBox hwCheckBox, DialogInterface dialogInterface, int i) {
        cutSpecificSpeakersAudio(context, str, str2, arrayList, str3);
        if (hwCheckBox != null && hwCheckBox.isChecked()) {
            CommonUtils2.putBooleanPreference(context, "is_remind_cut_audio", true);
        }
    }

    private void saveAsrMapAttach() {
        savePerformNoteAudioAttach(false, false, true, false);
    }

    private void saveDisSpeakersAsrResAttach() {
        savePerformNoteAudioAttach(false, false, false, true);
    }

    private void savePerformAudioAttaches() {
        savePerformNoteAudioAttach(true, false, false, false);
    }

    private void savePerformAudioMapAttach(String str) {
        savePerformNoteAudioAttach(false, true, false, false, str);
    }

    /**
     * Both a real null and the literal string "null" mean there is nothing to save. The dirty flag
     * is cleared before the background save starts, so edits made after this point mark the note
     * dirty again.
     */
    private void updateNoteDataByForceWith(String saveDataJson) {
        if ("null".equals(saveDataJson) || saveDataJson == null) {
            return;
        }
        NotePadLog.info(TAG, "update auto save");
        changeSaveData(saveDataJson);
        if (!checkCanSaveNote()) {
            NotePadLog.info(TAG, "autoSaveNote checkCanSaveNote cant save");
            return;
        }
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.cleanDirty();
        }
        ThreadManager.getInstance().submit(new Runnable() {

            @Override

            public void run() {

                // The whole save sequence holds the save lock so it cannot interleave with another
                // save of the same note. mIsAutoSaved is set here and reset in
                // refreshListAfterAutoSave.
                synchronized (NoteWebViewManager.this.getSaveLock()) {

                    NotePadLog.info(TAG, "autoSaveNote Runnable start...");
                    NoteWebViewManager.this.mIsAutoSaved = true;
                    NoteWebViewManager.this.saveGraffitiAttach();

                    // When the note cannot be edited, image and file attachments and graffiti
                    // entity cleanup are left untouched. Audio, title, summary and main data are
                    // still saved.
                    if (NoteWebViewManager.this.getCannotEdit()) {
                        NotePadLog.info(TAG, "EditorElement current note image and video attach file cannot edit");
                    } else {
                        NoteWebViewManager.this.saveNoteImageAttach(NoteWebViewManager.this.getRealUsedImageAttachList());
                        NoteWebViewManager.this.saveNoteFileAttach(NoteWebViewManager.this.getRealUsedFileAttachList());
                        NoteWebViewManager.this.deleteGraffitiEntAttaches();
                    }

                    NoteWebViewManager.this.saveNoteAudioAttach();
                    // Title and summary are derived before saveNoteMainData so the main record is
                    // written with the current values.
                    NoteWebViewManager.this.dealTitleAndSummary();
                    NoteWebViewManager.this.dealRecordVoice(false);
                    NoteWebViewManager.this.saveNoteMainData();
                    if (NoteWebViewManager.this.mNoteManagerEventListener != null) {
                        NoteWebViewManager.this.mNoteManagerEventListener.saveThumbnail(true);
                    }
                    NoteWebViewManager.this.recognizeGraffiti();
                    NotePadLog.warn(TAG, "autoSaveNote uuid == " + NoteWebViewManager.this.mUuid + " mIsCreated == " + NoteWebViewManager.this.mIsCreated + " isGraffitiExist == " + NoteWebViewManager.this.isGraffitiExist() + " isGraffitiNewExist == " + NoteWebViewManager.this.checkGraffitiNewExist() + " isRecordExist == " + NoteWebViewManager.this.isRecordExist() + " isImageExist == " + NoteWebViewManager.this.checkImageExist());
                }
            }
        });
    }

    private void loadData(EntityNoteCloudBean entityNoteCloudBean, boolean z) {
        String str = "";
        EntityAttach entityAttach = null;
        // The attachment scan runs only when the cloud bean asks for HTML content or a recording.
        // Otherwise str stays empty and entityAttach stays null, and both follow-up loads are
        // skipped.
        if (!TextUtils.isEmpty(entityNoteCloudBean.htmlContentUuid) || entityNoteCloudBean.hasRecord == 1) {
            boolean z2 = false;
            boolean z3 = false;
            for (EntityAttach entityAttach2 : mAllAttaches) {
                if (entityAttach2 != null) {
                    if (!TextUtils.isEmpty(entityNoteCloudBean.htmlContentUuid) && TextUtils.equals(entityAttach2.uuid, entityNoteCloudBean.htmlContentUuid)) {
                        str = entityAttach2.fileName;
                        z2 = true;
                    }
                    if (entityAttach2.attachType == 9) {
                        entityAttach = entityAttach2;
                        z3 = true;
                    }
                    // stop once every requested attachment has been found
                    if ((!TextUtils.isEmpty(entityNoteCloudBean.htmlContentUuid) && !z2) || (entityNoteCloudBean.hasRecord == 1 && !z3)) {
                        continue;
                    }
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(str)) {
            File historyFile = NotesUtils.getHistoryFile(mContext, mUuid, str);
            if (historyFile != null) {
                entityNoteCloudBean.htmlContent = FileUtils2.readStringFromFile(historyFile.getPath());
            }
        }
        if (entityAttach != null) {
            loadTagListInHistory(entityAttach);
        }
        // The bean is treated as an existing note shown in mode 2. Completion is posted through
        // mManagerHandler, so onLoadDataComplete runs on that handler's thread after
        // replaceHistoryHtmlContent has rewritten mNoteData.htmlContent.
        mIsCreated = false;
        replaceHistoryHtmlContent(z);
        mCurrentMode = 2;
        mManagerHandler.post(this::onLoadDataComplete);
    }

    /**
     * Reads the note's type-9 attachment from the note sub-directory. A missing attachment record
     * or missing file leaves tagList unchanged.
     */
    private void loadTagListFromJson() {

        EntityAttach tagJsonAttach = mDatabaseStrategy.attachDao().getByParentId(mUuid, 9);
        if (tagJsonAttach != null) {
            File jsonFile = new File(NotesUtils.getNotesSubDir(mContext, mUuid), tagJsonAttach.fileName);
            if (!jsonFile.exists()) {
                NotePadLog.error(TAG, "Audio Tag file not exist: " + tagJsonAttach.fileName);
                return;
            }
            try (Reader reader = new FileReader(jsonFile)) {

                Type type = new TypeToken<List<StopStepsData.AudioTimeTag>>() {
                }.getType();
                // A file that parses to null or an empty list is deleted so it is not read again.
                // A read or parse error only logs, and tagList keeps its previous contents.
                List<StopStepsData.AudioTimeTag> loadedNotes = gson.fromJson(reader, type);
                if (loadedNotes != null && !loadedNotes.isEmpty()) {
                    // The list is final and shared, so it is cleared and refilled in place rather
                    // than replaced.
                    tagList.clear();
                    tagList.addAll(loadedNotes);
                    reSortTagList();
                    NotePadLog.info(TAG, "load tags from json count: " + mUuid + "," + tagList.size());
                } else {
                    NotePadLog.info(TAG, "No data? delete this bad file.");
                    if (!jsonFile.delete()) {
                        NotePadLog.error(TAG, "ERROR: Cannot delete this bad file.");
                    }
                }
            } catch (IOException e) {
                NotePadLog.error(TAG, "Read json file error.");
            } catch (JsonParseException e) {
                NotePadLog.error(TAG, "parse json file error.");
            }
        }
    }

    /**
     * Same loading rules as loadTagListFromJson, but the file is read from the history directory.
     */
    private void loadTagListInHistory(EntityAttach tagJsonAttach) {

        File jsonFile = new File(NotesUtils.getHistoryDir(mContext, mUuid),tagJsonAttach.fileName);
        if (!jsonFile.exists()) {
            NotePadLog.error(TAG, "Audio Tag file not exist: " + tagJsonAttach.fileName);
            return;
        }
        try (Reader reader = new FileReader(jsonFile)) {
            Type type = new TypeToken<List<StopStepsData.AudioTimeTag>>() {
            }.getType();
            List<StopStepsData.AudioTimeTag> loadedNotes = gson.fromJson(reader, type);
            if (loadedNotes != null && !loadedNotes.isEmpty()) {
                tagList.clear();
                tagList.addAll(loadedNotes);
                reSortTagList();
                NotePadLog.info(TAG, "load tags from json count: " + mUuid + "," + tagList.size());
            } else {
                NotePadLog.info(TAG, "No data? delete this bad file.");
                if (!jsonFile.delete()) {
                    NotePadLog.error(TAG, "ERROR: Cannot delete this bad file.");
                }
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "Read json file error.");
        } catch (JsonParseException e) {
            NotePadLog.error(TAG, "parse json file error.");
        }
    }

    private void persistTagData() {
        ThreadManager.getInstance().submit(this::saveTagDataInBackground);
    }

    /**
     * Runs the lookup off the main thread, and applies the title on the main thread. When the note
     * row does not exist yet, the title comes from the first attachment with mimetype
     * application/json. mSummary is then taken from the applied title.
     */
    private void queryNoteAndSetTitle() {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void[] voids) {
                EntityNote note = mDatabaseStrategy.noteDao().getNoteByUuid(mUuid);
                if (note == null) {
                    List<EntityAttach> entityAttaches = mDatabaseStrategy.attachDao().getAttachByParentUuid(mUuid);
                    if (CollectionUtils.isEmpty(entityAttaches)) {
                        NotePadLog.error(TAG, "saveRecognizeTitle: attach is null");
                        return null;
                    }
                    for (EntityAttach attach : entityAttaches) {
                        if (attach != null && TextUtils.equals(attach.mimetype, "application/json")) {
                            ThreadManager.getInstance().postToMain(() -> {
                                applyGraffitiTitle(attach.attachDetails, "edit");
                                mSummary = getTitleContent();
                            });
                            break;
                        }
                    }
                    return null;
                }
                ThreadManager.getInstance().postToMain(() -> {
                    applyGraffitiTitle(NotesUtils.getNoteDisplayTitle(note, false), "edit");
                    mSummary = getTitleContent();
                });
                return null;
            }
        });
    }

    /**
     * Tags are ordered by start time, with sequence breaking ties. Tags at times 5, 5 and 3 with
     * sequences 2, 1 and 0 end up ordered (3,0), (5,1), (5,2).
     */
    private void reSortTagList() {
        tagList.sort((o1, o2) -> {
            int first = Integer.compare(o1.getStartTime(), o2.getStartTime());
            return first == 0 ? Integer.compare(o1.getSequence(), o2.getSequence()) : first;
        });
    }

    /**
     * Recognition runs only for an ungrouped type-1 graffiti attachment. With no graffiti
     * attachment at all, stale recognition files are removed instead.
     */
    private void recogGraffiti() {
        if (mGraffitiTxtAttach != null) {
            if (TextUtils.isEmpty(mGraffitiTxtAttach.attachGroup)
                    && mGraffitiTxtAttach.attachType == 1) {
                RecognizeHelper.recognizeAttach(true, mGraffitiTxtAttach, mUuid, mContext.getApplicationContext()
                        , mNoteTitleLayout.getTitleEditText());
            }
        } else {
            RecognizeHelper.deleteStaleRecognizeFiles(mUuid, mContext);
        }
    }

    /**
     * Only image and video attachments get their cid references replaced. Event-card attachments
     * are refreshed first. An attachment whose stored URI is not valid under rootPath gets a
     * rebuilt contentUri, and that URI is written back onto the entity.
     */
    private String recoverHtmlAllSrc(String htmlContent, List<EntityAttach> allAttach, String path) {
        if (TextUtils.isEmpty(htmlContent)) {
            return "";
        }
        List<EntityAttach> imageAttach = allAttach.stream().filter(attach ->
                isImage(attach.mimetype) || isVideo(attach.mimetype)).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(imageAttach)) {
            return htmlContent;
        }
        String rootPath = CommonUtils2.getAttachRootPath(mContext);
        for (EntityAttach entityAttach : imageAttach) {
            if (NoteEventManager.isEventCardAttach(entityAttach.attachDetails)) {
                updateEventCard(NoteEventManager.getEventBean(entityAttach.attachDetails), entityAttach);
                if (mNoteManagerEventListener != null) {
                    mNoteManagerEventListener.refreshEventCard(entityAttach);
                }
            }
            if (!NoteUtil.isAttachUriValid(entityAttach, rootPath)) {
                entityAttach.contentUri = CommonUtils2.buildAttachContentUri(mContext, entityAttach, rootPath);
            }
            htmlContent = replaceCidToUri(htmlContent, entityAttach.uuid, entityAttach.contentUri);
        }
        return htmlContent;
    }

    /**
     * The list refreshes only when hosted by NotePadActivity with a NotePadNewFragment, but the
     * auto-save flag is always reset.
     */
    private void refreshListAfterAutoSave() {
        if (mActivity instanceof NotePadActivity) {
            NotePadLog.info(TAG, "refresh after auto save");
            NoteListHost notePadFragment = ((NotePadActivity) mActivity).getNotePadFragment();
            if (notePadFragment instanceof NotePadNewFragment) {
                ((NotePadNewFragment) notePadFragment).handleNoteAfterDataChange();
            }
        }
        mIsAutoSaved = false;
    }

    private String replaceAttachToNew(String desString, String oldId, String newId) {
        return desString.replace(oldId, newId);
    }

    /**
     * Runs two passes. The first converts the quoted form src="cid:ID" into src="URI". The second
     * replaces any remaining bare "cid:ID", for example inside other attributes. The order
     * matters: running the bare pass first would also consume the quoted form. That would give the
     * same text, but the quoted rewrite would then be redundant.
     */
    private String replaceCidToUri(String desString, String cid, String uri) {
        String org = "src=\"cid:" + cid + "\"";
        String dst = "src=\"" + uri + "\"";
        desString = desString.replace(org, dst);
        org = "cid:" + cid;
        return desString.replace(org, uri);
    }

    private void replaceHistoryHtmlContent(boolean z) {
        String htmlContent = mNoteData.htmlContent;
        String rootPath = CommonUtils2.getAttachRootPath(mContext);
        for (EntityAttach entityAttach : mAllAttaches) {
            if (entityAttach == null) {
                continue;
            } else {
                if (NoteEventManager.isEventCardAttach(entityAttach.attachDetails)) {
                    updateEventCard(NoteEventManager.getEventBean(entityAttach.attachDetails), entityAttach);
                    if (mNoteManagerEventListener != null) {
                        mNoteManagerEventListener.refreshEventCard(entityAttach);
                    }
                }
                // When z is true, attachments whose file name contains "videoFirstFrame" keep
                // their cid reference unrewritten. When z is false, every attachment is rewritten.
                if (!z || !entityAttach.fileName.contains("videoFirstFrame")) {
                    String attachContentUri = "";
                    if (!NoteUtil.isAttachUriValid(entityAttach, rootPath)) {
                        attachContentUri = NotesUtils.getAttachContentUri(mContext, entityAttach, rootPath);
                    } else {
                        attachContentUri = entityAttach.contentUri;
                    }
                    // An attachment with no resolvable URI is skipped, so its cid stays in the
                    // HTML.
                    if (TextUtils.isEmpty(attachContentUri)) {
                        continue;
                    }
                    // Attachment URIs are redirected into the history tree by swapping the first
                    // path segment match. A URI containing "/notes/abc/x.png" becomes
                    // "/notes/history/abc/x.png". Every "/notes/" occurrence is replaced, not just
                    // the first.
                    String historyUri = attachContentUri.replace("/notes/", "/notes/history/");
                    htmlContent = replaceCidToUri(htmlContent, entityAttach.uuid, historyUri);
                }
            }
        }
        mNoteData.htmlContent = htmlContent;
    }

    /**
     * Empty HTML yields "", and no attachments returns the HTML unchanged. Null entries in the
     * list are skipped.
     */
    private String replaceHtmlAllSrc(String htmlContent, List<EntityAttach> allAttach) {
        if (TextUtils.isEmpty(htmlContent)) {
            NotePadLog.warn(TAG, "can not replace cid, html is empty");
            return "";
        }
        if (CollectionUtils.isEmpty(allAttach)) {
            NotePadLog.info(TAG, "can not replace cid, attach is empty");
            return htmlContent;
        }
        for (EntityAttach entityAttach : allAttach) {
            if (entityAttach == null) {
                continue;
            } else {
                htmlContent = replaceUriToCid(htmlContent, entityAttach.uuid, entityAttach.contentUri);
            }
        }
        NotePadLog.info(TAG, "result is contain cid " + htmlContent.contains("cid") + " , size: " + allAttach.size());
        return htmlContent;
    }

    /**
     * Inverse of replaceCidToUri, but it only matches the exact quoted src="URI" form. Bare URIs
     * elsewhere are left untouched, so a round trip is not guaranteed to restore every occurrence.
     */
    private String replaceUriToCid(String desString, String cid, String uri) {
        String org = "src=\"" + uri + "\"";
        String dst = "src=\"cid:" + cid + "\"";
        return desString.replace(org, dst);
    }

    private String replaceUriToNew(String desString, String uri, String newUri) {
        return desString.replace(uri, newUri);
    }

}
