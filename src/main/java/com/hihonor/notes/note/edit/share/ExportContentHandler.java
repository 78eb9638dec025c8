/*
 * Imports shared material into notes, mainly audio recordings that become voice cards.
 * insertToNote stores the materials, applies title and folder, then on a worker thread passes each
 * voice-card unit to handleImportVoiceCard. That method copies the audio through
 * processAudioAttach, which splits large files, and hands the resulting attachments to
 * processAudioFinished. processAudioFinished builds the RecordVoiceCardEntity with its merged file
 * and its ASR, speaker, mark and summary attachments, queues them for the database and passes the
 * card to the share callback. saveNoteToDb instead imports a whole note and may post a
 * notification. setShareCallBack must be called before insertToNote or insertToNoteForVoice, and
 * mSharedMaterials, set by insertToNote, is read by later steps.
 */
package com.hihonor.notes.note.edit.share;

import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.AttachUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileMimeTypeUtil;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NoteUtil;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.baselib.utils.RecordingNotesTitleUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.globalcollect.MaterialUtils;
import com.hihonor.notes.globalcollect.GlobalExportMaterialManager;
import com.hihonor.pelrivex.export.entity.Content;
import com.hihonor.notes.globalcollect.struct.MaterialWithRel;
import com.hihonor.notes.globalcollect.struct.SharedMaterials;
import com.hihonor.notes.note.edit.ReceiveShareManager;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import app.audio.codec.AudioCodecFactory;
import app.audio.segment.AudioSplitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ExportContentHandler {
    private static final String TAG = "ExportContentHandler";

    /**
     * Maps each supported audio MIME type to the extension given to copied files. Its key set is
     * also the support check in handleImportVoiceCard and insertToNoteForVoice. Both
     * MIMETYPE_AUDIO_AAC and "audio/mp4" map to ".m4a".
     */
    public static final Map<String, String> SUPPORT_AUDIO_MIMETYPE_EXTENSION_MAP = new HashMap<>();

    static {
        SUPPORT_AUDIO_MIMETYPE_EXTENSION_MAP.put(MediaFormat.MIMETYPE_AUDIO_AAC, ".m4a");
        SUPPORT_AUDIO_MIMETYPE_EXTENSION_MAP.put("audio/x-wav", ".wav");
        SUPPORT_AUDIO_MIMETYPE_EXTENSION_MAP.put("audio/mpeg", ".mp3");
        SUPPORT_AUDIO_MIMETYPE_EXTENSION_MAP.put("audio/mp4", ".m4a");
        SUPPORT_AUDIO_MIMETYPE_EXTENSION_MAP.put("audio/aac-adts", ".aac");
        SUPPORT_AUDIO_MIMETYPE_EXTENSION_MAP.put("audio/aac", ".aac");
    }

    /**
     * Maps the same MIME types to the type tag that processAudioFinished passes to addJsVoiceCard,
     * for example "audio/mpeg" to "mp3|import". A type that is not a key yields null.
     */
    public static final Map<String, String> MIMETYPE_IMPORT_VTYPE_MAP = new HashMap<>();

    static {
        MIMETYPE_IMPORT_VTYPE_MAP.put(MediaFormat.MIMETYPE_AUDIO_AAC, "m4a|import");
        MIMETYPE_IMPORT_VTYPE_MAP.put("audio/x-wav", "wav|import");
        MIMETYPE_IMPORT_VTYPE_MAP.put("audio/mpeg", "mp3|import");
        MIMETYPE_IMPORT_VTYPE_MAP.put("audio/mp4", "m4a|import");
        MIMETYPE_IMPORT_VTYPE_MAP.put("audio/aac-adts", "aac|import");
        MIMETYPE_IMPORT_VTYPE_MAP.put("audio/aac", "aac|import");
    }

    private Context mContext;
    /**
     * Source package and category set through the setters. They are the fallback source when
     * mSharedMaterials carries no package, and an empty mFromPackage also decides that a voice
     * import was not shared, which skips retitling.
     */
    private String mFromPackage;
    private String mFromCategory;
    /**
     * Receives every UI and note change made here. insertToNote and insertToNoteForVoice return
     * early while it is null, so set it first.
     */
    private ReceiveShareManager.OnReceiveShareCallBack mShareCallBack;
    /**
     * Assigned only by insertToNote and read later by createAudioAttach,
     * handleAiSummaryAndTodoBlock and the retitling step in handleImportVoiceCard.
     */
    private SharedMaterials mSharedMaterials;

    public ExportContentHandler(Context context) {
        mContext = context;
    }

    /**
     * Skips null entries and adds the rest in list order through the single-attachment overload,
     * so the card's record list follows the split order.
     */
    private void addRecordAttach(RecordVoiceCardEntity entity, List<EntityAttach> recordAttachs,
                                 File voiceCardDir) {
        for (EntityAttach entityAttach : recordAttachs) {
            if (entityAttach != null) {
                addRecordAttach(entity, entityAttach, voiceCardDir);
            }
        }
    }

    /**
     * Copies a newly created audio file into the note's recovery backup directory under the same
     * file name.
     */
    private void backupFiles(String noteId, File organizedFile) {
        File targetFile = new File(NotesUtils.getRecoveryBackupDir(
                CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), noteId)
                + File.separator + organizedFile.getName());
        FileUtils2.copyImageFileTimed(organizedFile, targetFile);
    }

    /**
     * True only when there is exactly one material and its unitType is "voiceCard" or
     * "voiceCardLocal". saveNoteToDb calls it after checking that the list is non-empty, and uses
     * it to leave voice-card contents untouched.
     */
    private boolean checkIsImportVoiceCard(SharedMaterials sharedMaterials) {
        return sharedMaterials.getMaterialsWithRel().size() == 1
                && ("voiceCard".equals(
                sharedMaterials.getMaterialsWithRel().get(0).unitType)
                || "voiceCardLocal".equals(
                sharedMaterials.getMaterialsWithRel().get(0).unitType));
    }

    /**
     * Keeps a copy of the whole audio before it is split, named "record_merged_file_" plus
     * voiceUuid plus the target's extension, in the record cache directory under noteUuid. When a
     * card has several records, setMergedFile rebuilds this name from the first record's
     * extension, so both places must build the same name.
     */
    private void copyMergeFile(String noteUuid, String voiceUuid, File targetFile) {
        File cacheDir = NotesUtils.getRecordCacheDir(mContext);
        File cacheRecordDir = new File(cacheDir, noteUuid);
        if (!cacheRecordDir.exists()) {
            cacheRecordDir.mkdirs();
        }
        String extension = FileMimeTypeUtil.getExtension(targetFile.getName());
        String recordMergedFileName = "record_merged_file_" + voiceUuid
                + extension;
        FileUtils2.copyImageFileTimed(targetFile, new File(cacheRecordDir, recordMergedFileName));
    }

    /**
     * The source detail comes from mSharedMaterials when that has a package. Otherwise it comes
     * from mFromPackage and mFromCategory, and only when both are non-empty. In every other case
     * it stays an empty string.
     */
    private EntityAttach createAudioAttach(Context context, String mParentUuid,
                                           String newName, String newRecordUuid, String mimeType) {
        String fromName = "";
        if (mSharedMaterials != null && !TextUtils.isEmpty(mSharedMaterials.getFromPackage())) {
            fromName = ExportUtils.generateImportVoiceCardAttachDetail(
                    mSharedMaterials.getFromPackage(),
                    mSharedMaterials.getFromCategory());
        } else if (!TextUtils.isEmpty(mFromPackage) && !TextUtils.isEmpty(mFromCategory)) {
            fromName = ExportUtils.generateImportVoiceCardAttachDetail(mFromPackage, mFromCategory);
        }
        String name = context.getString(R.string.audio_perform_record_title);
        return AttachUtils.createAudioAttach(mContext, mParentUuid, newName, newRecordUuid,
                mimeType, fromName, name);
    }

    /**
     * Creates an empty card for the note with record type 26. addRecordAttach sets the same value
     * again for each accepted record.
     */
    private RecordVoiceCardEntity createRecordCardEntity(String parentUuid, String newRecordUuid) {
        RecordVoiceCardEntity recordCardEntity = new RecordVoiceCardEntity(parentUuid);
        recordCardEntity.setVoiceUuid(newRecordUuid);
        recordCardEntity.setRecordType(26);
        recordCardEntity.fillAllAttribute(parentUuid, false);
        return recordCardEntity;
    }

    /**
     * Splits the text on "\n" into one text/plain Content per line, so empty lines are kept as
     * empty entries. Characters are capped at 100000 in total, not counting the newlines. Example:
     * lines of 60000 and 50000 characters give a total of 110000, 10000 over the cap, so the
     * second line is cut to 40000, a toast is shown and the loop stops. Returns null when the
     * input is null or its text is empty.
     */
    private ArrayList<Content> createTextContents(Content textContentEntity) {
        if (textContentEntity == null) {
            NotePadLog.warn(TAG, "textContentEntity is null");
            return null;
        }
        String textContent = textContentEntity.getTextContent();
        if (TextUtils.isEmpty(textContent)) {
            NotePadLog.warn(TAG, "textContent is empty");
            return null;
        }
        ArrayList<Content> textContentList = new ArrayList<>();
        boolean isMaxCount = false;
        int length = 0;
        String[] textSegments = textContent.split("\n");
        for (String segment : textSegments) {
            if (!TextUtils.isEmpty(segment)) {
                length = length + segment.length();
            }
            // Once the running total passes the cap, the current line is shortened by the excess,
            // so the kept text totals exactly 100000.
            if (length > 100000) {
                NotePadLog.warn(TAG, "textContent is too long, truncate");
                segment = NotesUtils.safeSubstring(segment, 0, segment.length()
                        - (length - 100000));
                isMaxCount = true;
            }
            Content createdTextContent = new Content();
            createdTextContent.setTextContent(segment);
            createdTextContent.setMimeType("text/plain");
            textContentList.add(createdTextContent);
            if (isMaxCount) {
                NotePadLog.warn(TAG, "textContent reach max, return");
                // Posted to the main thread because saveNoteToDb calls this from a worker thread.
                ThreadManager.getInstance().runOnMainThread(() -> {
                    if (mContext != null) {
                        ToastUtil.getInstance().showToastText(mContext, mContext.getString(
                                R.string.import_note_max_count, 100000));
                    }
                });
                break;
            }
        }
        return textContentList;
    }

    /**
     * Returns "" for an empty type and null for any type missing from the map.
     */
    public static String getExtensionByMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return "";
        }
        return SUPPORT_AUDIO_MIMETYPE_EXTENSION_MAP.get(mimeType);
    }

    /**
     * Accepts only a single material holding exactly one text/plain content. Any other shape
     * returns null, which createTextContents also returns as null, and saveNoteToDb then stops.
     */
    private Content getSharedTextContent(SharedMaterials sharedMaterials) {
        if (sharedMaterials == null) {
            return null;
        }
        ArrayList<MaterialWithRel> materialWithRelList = sharedMaterials.getMaterialsWithRel();
        if (CollectionUtils.size(materialWithRelList) != 1) {
            NotePadLog.warn(TAG, "not support 1");
            return null;
        }
        MaterialWithRel materialWithRel = materialWithRelList.get(0);
        ArrayList<Content> contents = materialWithRel.getContents();
        if (CollectionUtils.size(contents) != 1) {
            NotePadLog.warn(TAG, "not support 2");
            return null;
        }
        Content textContentEntity = contents.get(0);
        if (!"text/plain".equals(textContentEntity.mimeType)) {
            NotePadLog.warn(TAG, "not support 3");
            return null;
        }
        return textContentEntity;
    }

    /**
     * Reads the text from the content's fileUri when one is set, and otherwise uses the inline
     * text. The text is parsed as a JSON array and passed to the callback as a summary block,
     * together with the source package from mSharedMaterials. Unparsable text is dropped with a
     * log entry.
     */
    private void handleAiSummaryAndTodoBlock(String newNoteUuid, Content content) {
        if (content == null) {
            NotePadLog.warn(TAG, "handleSingleAiSummaryBlock, content is empty");
            return;
        }
        String text;
        String fileUri = content.getFileUri();
        if (!TextUtils.isEmpty(fileUri)) {
            NotePadLog.info(TAG, "handleSingleAiSummaryBlock, from file");
            text = FileUtils2.readStringFromUri(mContext, Uri.parse(fileUri));
        } else {
            NotePadLog.info(TAG, "handleSingleAiSummaryBlock, from text content");
            text = content.getTextContent();
        }
        JsonArray jsonArray = JsonUtils2.parseJsonArray(text);
        if (jsonArray == null) {
            NotePadLog.warn(TAG, "handleSingleAiSummaryBlock, jsonArray is empty");
            return;
        }
        mShareCallBack.addAiSumaryBlock(newNoteUuid, jsonArray, mSharedMaterials.getFromPackage());
    }

    /**
     * Picks the text source the same way as the block variant, but inserts the raw text as a voice
     * fragment at position "up". Blank text is skipped.
     */
    private void handleAiSummaryAndTodoText(String newNoteUuid, Content content) {
        if (content == null) {
            NotePadLog.warn(TAG, "handleSingleAiSummaryBlock, content is empty");
            return;
        }
        String text;
        String fileUri = content.getFileUri();
        if (!TextUtils.isEmpty(fileUri)) {
            NotePadLog.info(TAG, "handleSingleAiSummaryBlock, from file");
            text = FileUtils2.readStringFromUri(mContext, Uri.parse(fileUri));
        } else {
            NotePadLog.info(TAG, "handleSingleAiSummaryBlock, from text content");
            text = content.getTextContent();
        }
        if (TextUtils.isEmpty(text)) {
            NotePadLog.warn(TAG, "handleSingleAiSummaryBlock, jsonArray is empty");
            return;
        }
        mShareCallBack.insertVoiceFragment(newNoteUuid, text, "up");
    }

    /**
     * Stores the summary attachment on the card and parses its file under the card root directory
     * into the card's summary JSON.
     */
    private void handleAiSummaryAttach(RecordVoiceCardEntity recordVoiceCardEntity,
                                       File voiceCardRootDir, EntityAttach entityAttach) {
        NotePadLog.info(TAG, "handle aiSummary attach.");
        recordVoiceCardEntity.setSummaryAttach(entityAttach);
        recordVoiceCardEntity.setAiSummaryJson(
                VoiceCardUtils.handleVoiveTabInfoOneItem(voiceCardRootDir, entityAttach));
    }

    /**
     * Stores the ASR attachment and parses its file into the card's ASR map data.
     */
    private void handleAsrAttach(RecordVoiceCardEntity recordVoiceCardEntity,
                                 File voiceCardRootDir, EntityAttach entityAttach) {
        NotePadLog.info(TAG, "handle asr attach.");
        recordVoiceCardEntity.setAsrAttach(entityAttach);
        recordVoiceCardEntity.setAsrMapData(
                VoiceCardUtils.handleAsrMapInfoOneItem(voiceCardRootDir, entityAttach));
    }

    private void handleImportVoiceCard(ArrayList<Content> contentList) {
        if (CollectionUtils.isEmpty(contentList)) {
            return;
        }
        String newNoteUuid = mShareCallBack.getNoteUuid();
        String newRecordUuid = NotesUtils.generateNoteUuid();
        // 语音
        Content audioContent = MaterialUtils.findAudioContent(contentList);
        if (audioContent == null || TextUtils.isEmpty(audioContent.getFileUri())) {
            NotePadLog.warn(TAG, "audio content is null, not import");
            importAsrMapToPlainText(contentList);
            importAiSummaryAndTodoContent(newRecordUuid, contentList);
            return;
        }

        NotePadLog.info(TAG, "handleImportVoiceCard, " + audioContent.mimeType);
        if (!SUPPORT_AUDIO_MIMETYPE_EXTENSION_MAP.keySet().contains(audioContent.mimeType)) {
            NotePadLog.warn(TAG, "do not support mimetype:" + audioContent.mimeType);
            showFailToast();
            return;
        }
        mShareCallBack.showWaitDialog();
        String fileUri = audioContent.getFileUri();
        // 处理语音文件
        processAudioAttach(fileUri, newNoteUuid, newRecordUuid, audioContent.mimeType, audioAttachList -> {
            processAudioFinished(audioAttachList, contentList, newNoteUuid, newRecordUuid,
                    audioContent.mimeType);
            // No source package in either the field or the materials means the import was not
            // shared, so the title is left as it is and only the dialog is dismissed after 100 ms.
            if (TextUtils.isEmpty(mFromPackage) && (mSharedMaterials == null
                    || TextUtils.isEmpty(mSharedMaterials.getFromPackage()))) {
                // 不是从分享的进入的
                ThreadManager.getInstance().postDelayedToMain(() -> {
                    mShareCallBack.dismissWaitDialog();
                }, 100);
                return;
            }
            NotePadLog.info(TAG, "is from package change recording title.");
            // Builds a recording title from the material's folder, its original title and the new
            // audio attachments. It is applied only when non-empty and different from the original
            // title.
            String originTitle = mSharedMaterials.getTitle();
            String currentFolderId = mSharedMaterials.getFolder();
            String title = RecordingNotesTitleUtils.getImportRecordingTitle(mContext,
                    currentFolderId, originTitle, audioAttachList, originTitle);
            if (!TextUtils.isEmpty(title) && !TextUtils.equals(title, originTitle)
                    && mShareCallBack != null) {
                mShareCallBack.updateTitle(title);
                NotePadLog.info(TAG, "format title success.");
            }
            // The dialog is dismissed 100 ms later on the main thread, after the card has been
            // handed to the callback.
            ThreadManager.getInstance().postDelayedToMain(() -> {
                mShareCallBack.dismissWaitDialog();
            }, 100);
        });
    }

    /**
     * Stores the mark attachment and parses its file into the card's voice mark set.
     */
    private void handleMarkAttach(RecordVoiceCardEntity recordVoiceCardEntity,
                                  File voiceCardRootDir, EntityAttach entityAttach) {
        NotePadLog.info(TAG, "handle mark attach.");
        recordVoiceCardEntity.setMarkAttach(entityAttach);
        recordVoiceCardEntity.setVoiceMarkSet(
                VoiceCardUtils.handleMarkInfoOneItem(voiceCardRootDir, entityAttach));
    }

    /**
     * Stores the show-state attachment and parses its file into the card's show state.
     */
    private void handleShowStates(RecordVoiceCardEntity recordVoiceCardEntity,
                                  File voiceCardRootDir, EntityAttach entityAttach) {
        NotePadLog.info(TAG, "handle show states.");
        recordVoiceCardEntity.setShowStateAttach(entityAttach);
        recordVoiceCardEntity.setVoiceCardShowState(
                VoiceCardUtils.handleShowStateOneItem(voiceCardRootDir, entityAttach));
    }

    private void importAiSummaryAndTodoContent(String newNoteUuid, List<Content> contentList) {
        Content content = MaterialUtils.findAiSummaryContent(contentList);
        if (content != null) {
            if ("text".equals(content.insertType)) {
                handleAiSummaryAndTodoText(newNoteUuid, content);
            } else {
                handleAiSummaryAndTodoBlock(newNoteUuid, content);
            }
        }

        content = MaterialUtils.findAiSummaryTodoContent(contentList);
        if (content != null) {
            if ("text".equals(content.insertType)) {
                handleAiSummaryAndTodoText(newNoteUuid, content);
            } else {
                NotePadLog.warn(TAG, "importAiSummaryAndTodoContent, todo block not support card!");
            }
        }
    }

    /**
     * Reads the ASR map JSON from its URI and writes each non-null entry as "speaker:\ncontent",
     * with a blank line between entries and none after the last. Example: speakers A "hi" and B
     * "yo" give "A:\nhi\n\nB:\nyo". Output over 100000 characters is cut to that length with a
     * toast, then added to the note as share text with the flag true.
     */
    private void importAsrMapToPlainText(List<Content> contentList) {
        Content asrMapContent = MaterialUtils.findAsrMapContent(contentList);
        if (asrMapContent == null || TextUtils.isEmpty(asrMapContent.getFileUri())) {
            NotePadLog.warn(TAG, "importAsrMapToPlainText error, no asr file");
            return;
        }
        String mapData = FileUtils2.readStringFromUri(mContext, Uri.parse(asrMapContent.getFileUri()));
        RecordJsAsrMapData asrMapData = JsonUtils2.fromJson2(mapData, RecordJsAsrMapData.class);
        if (asrMapData == null || CollectionUtils.isEmpty(asrMapData.getList())) {
            NotePadLog.warn(TAG, "importAsrMapToPlainText error, asrMapData is empty");
            return;
        }
        StringBuilder sbAsr = new StringBuilder();
        int size;
        ArrayList<RecordJsAsrContent> list = asrMapData.getList();
        for (size = 0; size < list.size(); size++) {
            RecordJsAsrContent asrContent = list.get(size);
            if (asrContent == null) {
                continue;
            }
            String their = asrContent.getSpeaker();
            String content = asrContent.getContent();
            sbAsr.append(their);
            sbAsr.append(":");
            sbAsr.append("\n");
            sbAsr.append(content);
            if (size != list.size() - 1) {
                sbAsr.append("\n\n");
            }
        }
        if (sbAsr.length() > 100000) {
            ThreadManager.getInstance().runOnMainThread(() -> ToastUtil.getInstance()
                    .showToastText(mContext, mContext.getString(
                            R.string.import_note_max_count, 100000)));
            sbAsr.setLength(100000);
        }
        mShareCallBack.addShareText(sbAsr.toString(), true);
    }

    /**
     * Copies the audio from the URI into the note's directory under a new unique name. After a
     * failed copy the consumer gets null. The size is reported next, then files over 200 MiB are
     * refused. Files over 99614720 bytes (95 MiB) are split, and smaller files become a single
     * attachment. The wrapper lets paths after the first check tolerate a null consumer.
     */
    private void processAudioAttach(String uriStr, String newNoteUuid, String newRecordUuid,
            String mimeType, Consumer<List<EntityAttach>> finishConsumer) {
        Consumer<List<EntityAttach>> finishConsumerWraper =
                new Consumer<List<EntityAttach>>() {
                    @Override
                    public void accept(List<EntityAttach> entityAttaches) {
                        if (finishConsumer != null) {
                            finishConsumer.accept(entityAttaches);
                        }
                    }
                };
        if (uriStr == null) {
            finishConsumer.accept(null);
            return;
        }
        // save audio file
        String extension = SUPPORT_AUDIO_MIMETYPE_EXTENSION_MAP.get(mimeType);
        String newName = VoiceCardUtils.createImportRecordFileName(
                NoteUtil.generateUniqueId(), extension);
        File targetFile = new File(NotesUtils.getNotesSubDir(mContext, newNoteUuid), newName);
        FileUtils2.copyFileByUri(mContext, Uri.parse(uriStr), targetFile);
        if (!FileUtils2.isValidFile(targetFile)) {
            NotePadLog.warn(TAG, "copy file failed");
            finishConsumerWraper.accept(null);
            return;
        }
        reportImportVoiceCard(targetFile);
        // Imports above 209715200 bytes (200 MiB, 200 * 1024 * 1024) are refused. The copied file
        // is deleted and the consumer receives null, so the caller shows the failure toast.
        if (targetFile.length() > 209715200L) {
            NotePadLog.warn(TAG, "exceed max audio file size, cannot import");
            targetFile.delete();
            finishConsumerWraper.accept(null);
            return;
        }
        List<EntityAttach> audioAttachList = new ArrayList<>();
        String displayName = "";
        // Takes the display name from the source file behind the URI when one can be resolved, and
        // otherwise leaves it empty.
        File file = CommonUtils2.getFileFromUri(Uri.parse(uriStr), mContext);
        if (file != null && !TextUtils.isEmpty(file.getName())) {
            displayName = file.getName();
        }
        String finalDisplayName = displayName;
        // Example: a 150 MiB file is over this threshold and is split into pieces of at most
        // 99614720 bytes, while a 250 MiB file was already refused above.
        if (targetFile.length() > 99614720L) {
            // 大文件拆分
            NotePadLog.warn(TAG, "exceed max single audio file size, start split");
            // A splitter exists only for some MIME types. Without one the import fails with null
            // rather than keeping an oversized single file.
            AudioSplitter splitter = AudioCodecFactory.createEncoderForMime(mimeType);
            if (splitter == null) {
                NotePadLog.warn(TAG, "splitter is null, cannot import," + mimeType);
                finishConsumerWraper.accept(null);
                return;
            }
            // 拆分前复制一份表征拆分前的原始文件用于后续逻辑使用
            copyMergeFile(newNoteUuid, newRecordUuid, targetFile);
            // The callbacks share audioAttachList, so attachments appear in the order
            // onSplitFileCreate reports the pieces.
            splitter.split(targetFile, 99614720,
                    new AudioSplitter.SplitCallback() {
                        @Override
                        public String getSplitFilePath(int index, int total) {
                            String splitFileKey = VoiceCardUtils.createImportRecordFileName(
                                    NoteUtil.generateUniqueId(), extension);
                            File splitFile = new File(NotesUtils.getNotesSubDir(mContext, newNoteUuid),
                                    splitFileKey);
                            return FileUtils2.toFilePath(splitFile);
                        }

                        @Override
                        public void onSplitFileCreate(String splitFilePath, int index, int total) {
                            // Each piece is backed up, then turned into an attachment whose
                            // display name comes from MimeType.getFileName applied to the source
                            // name.
                            backupFiles(newNoteUuid, new File(splitFilePath));
                            // 拆分后的，先创建语音卡片attach
                            EntityAttach entityAttach = createAudioAttach(mContext, newNoteUuid,
                                    splitFilePath, newRecordUuid, mimeType);
                            if (entityAttach != null) {
                                if (!TextUtils.isEmpty(finalDisplayName)) {
                                    entityAttach.displayName = MimeType.getFileName(finalDisplayName);
                                }
                                audioAttachList.add(entityAttach);
                            }
                        }

                        @Override
                        public void noNeedSplit() {
                            // 不需要拆分的，直接返回targetFile
                            EntityAttach entityAttach = createAudioAttach(mContext, newNoteUuid,
                                    FileUtils2.toFilePath(targetFile), newRecordUuid, mimeType);
                            if (entityAttach != null) {
                                audioAttachList.add(entityAttach);
                            }
                            finishConsumerWraper.accept(audioAttachList);
                        }

                        @Override
                        public void onError() {
                            NotePadLog.warn(TAG, "split onError");
                            finishConsumerWraper.accept(null);
                        }

                        @Override
                        public void onSuccess() {
                            // 拆分成功后，删掉源文件
                            targetFile.delete();
                            finishConsumerWraper.accept(audioAttachList);
                        }
                    });
        } else {
            // 小文件
            EntityAttach entityAttach = createAudioAttach(mContext, newNoteUuid, FileUtils2.toFilePath(
                    targetFile), newRecordUuid, mimeType);
            if (entityAttach != null) {
                if (!TextUtils.isEmpty(finalDisplayName)) {
                    entityAttach.displayName = finalDisplayName;
                }
                audioAttachList.add(entityAttach);
            }
            backupFiles(newNoteUuid, targetFile);
            finishConsumerWraper.accept(audioAttachList);
        }
    }

    /**
     * An empty audio list shows the failure toast. Otherwise the card title is the first audio's
     * display name. recordAttachsTmp starts with every audio attachment, while the card's record
     * list keeps only those that addRecordAttach accepts. Each remaining content with a URI is
     * turned into an attachment by its contentType, added to recordAttachsTmp and parsed into the
     * card. Contents of unknown type or without a URI are skipped.
     */
    private void processAudioFinished(List<EntityAttach> audioAttachList,
                                      List<Content> contentList, String newNoteUuid,
                                      String newRecordUuid, String mimeType) {
        if (CollectionUtils.isEmpty(audioAttachList)) {
            NotePadLog.warn(TAG, "no audio file found!");
            showFailToast();
            return;
        }
        // 创建语音卡片
        String title = audioAttachList.get(0).displayName;
        RecordVoiceCardEntity recordVoiceCardEntity = createRecordCardEntity(newNoteUuid, newRecordUuid);
        List<EntityAttach> recordAttachsTmp = new ArrayList<>();
        recordAttachsTmp.addAll(audioAttachList);
        File voiceCardRootDir = NotesUtils.getNotesSubDir(
                CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), newNoteUuid);
        // Must run before setMergedFile, which reads the record list this fills and needs it to be
        // non-empty.
        addRecordAttach(recordVoiceCardEntity, audioAttachList, voiceCardRootDir);
        recordVoiceCardEntity.setVoiceCardName(title);
        ExportUtils.updateRecordAttachVoiceCardName(recordVoiceCardEntity.getRecordList(), title);
        // 语音合并文件
        if (!setMergedFile(newNoteUuid, newRecordUuid, recordVoiceCardEntity,
                recordVoiceCardEntity.getRecordList())) {
            NotePadLog.warn(TAG, "get merged file failed!");
            showFailToast();
            return;
        }
        for (Content content : contentList) {
            if (content == null) {
                continue;
            }
            if (TextUtils.isEmpty(content.getFileUri())) {
                NotePadLog.warn(TAG, "empty uri");
                continue;
            }
            if ("asrMap".equals(content.getContentType())) {
                NotePadLog.info(TAG, "create asrmap attach");
                EntityAttach entityAttach = AttachUtils.createAsrMapAttach(mContext,
                        newNoteUuid, content.getFileUri(), newRecordUuid);
                if (entityAttach != null) {
                    // A true result means the ASR text reached the 100000-word cap, so the
                    // max-count toast is shown. The attachment is kept either way.
                    if (ExportUtils.ensureAsrWordsCount(NotesUtils.getAttachFile(newNoteUuid, entityAttach),
                            100000)) {
                        ThreadManager.getInstance().runOnMainThread(() -> ToastUtil.getInstance()
                                .showToastText(mContext, mContext.getString(
                                        R.string.import_note_max_count, 100000)));
                    }
                    recordAttachsTmp.add(entityAttach);
                    handleAsrAttach(recordVoiceCardEntity, voiceCardRootDir, entityAttach);
                }
            } else if ("asrSpeaker".equals(content.getContentType())) {
                NotePadLog.info(TAG, "create asrspeaker attach");
                EntityAttach entityAttach = AttachUtils.createShowStateCopyAttach(mContext,
                        newNoteUuid, content.getFileUri(), newRecordUuid);
                if (entityAttach != null) {
                    recordAttachsTmp.add(entityAttach);
                    handleShowStates(recordVoiceCardEntity, voiceCardRootDir, entityAttach);
                }
            } else if ("speakerAvatar".equals(content.getContentType())) {
                // The avatar image attachment uses the uuid derived from its URI and is created
                // with type 2. A URI that yields no uuid is skipped.
                String uuid = ExportUtils.getAvatarUuid(content.getFileUri());
                NotePadLog.info(TAG, "create speaker avatar attach,uuid:" + uuid);
                if (!TextUtils.isEmpty(uuid)) {
                    EntityAttach asrSpeakerAvatarAttach = AttachUtils.createImageAttach(mContext, uuid,
                            content.getFileUri(), newNoteUuid, 2);
                    if (asrSpeakerAvatarAttach != null) {
                        recordAttachsTmp.add(asrSpeakerAvatarAttach);
                    }
                } else {
                    NotePadLog.warn(TAG, "create speaker avatar attach,uuid is empty");
                }
            } else if ("voiceMark".equals(content.getContentType())) {
                NotePadLog.info(TAG, "create createAsrTagAttach attach");
                EntityAttach asrTagAttach = AttachUtils.createAsrTagAttach(mContext,
                        newNoteUuid, content.getFileUri(), newRecordUuid);
                if (asrTagAttach != null) {
                    recordAttachsTmp.add(asrTagAttach);
                    handleMarkAttach(recordVoiceCardEntity, voiceCardRootDir, asrTagAttach);
                }
            } else if ("aiSummary".equals(content.getContentType())) {
                // Summary tab attachments are created with type 30 from the full content, then
                // parsed into the card.
                EntityAttach voiceTabAttach = AttachUtils.createImportVoiceTabAttach(mContext,
                        newNoteUuid, content, newRecordUuid, 30);
                if (voiceTabAttach != null) {
                    recordAttachsTmp.add(voiceTabAttach);
                    handleAiSummaryAttach(recordVoiceCardEntity, voiceCardRootDir, voiceTabAttach);
                }
            }
        }
        // The database insert runs on a worker thread and its result is only logged.
        // addJsVoiceCard does not wait for it.
        ThreadManager.getInstance()
                .submit(() -> NotePadLog.info(TAG, "insertAll:result:" + Arrays.toString(AppDatabase
                        .getDatabase().attachDao().insertAll(recordAttachsTmp))));
        String extension = MIMETYPE_IMPORT_VTYPE_MAP.get(mimeType);
        mShareCallBack.addJsVoiceCard(newRecordUuid, recordAttachsTmp, extension, recordVoiceCardEntity);
        ThreadManager.getInstance().postDelayedToMain(() -> {
            importAiSummaryAndTodoContent(newRecordUuid, contentList);
        }, 200);
    }

    /**
     * Reports the file's extension and its size cast to int. Invalid files are not reported.
     */
    private void reportImportVoiceCard(File targetFile) {
        if (!FileUtils2.isValidFile(targetFile)) {
            NotePadLog.warn(TAG, "reportImportVoiceCard file invalid");
            return;
        }
        String voiceFormat = FileUtils2.getFileExtension(targetFile);
        int fileSize = (int) targetFile.length();
        NotePadReporter.reportAudioSize(voiceFormat, fileSize);
    }

    /**
     * With one record, its own file is the merged file. With several, it is the pre-split copy
     * made by copyMergeFile. When that file is valid, the card gets its path and duration, and
     * gets the file name only if none was set yet. addRecordAttach normally sets the name to the
     * display name, so that name is kept. A null first record or an invalid file returns false.
     */
    private boolean setMergedFile(String noteUuid, String recordUuid,
            RecordVoiceCardEntity recordVoiceCardEntity, List<EntityAttach> recordList) {
        if (recordList.isEmpty()) {
            NotePadLog.error(TAG, "import voice card fail, record is null.");
            return false;
        }
        NotePadLog.info(TAG, "import voice card record is: " + recordList.size());

        File mergeVoiceFile; // 合并后的文件
        // 只有一个文件 录音单个文件
        if (recordList.size() == 1) {
            mergeVoiceFile = NotesUtils.getAttachFile(noteUuid, recordList.get(0));
        } else { // 录音合并文件
            File cacheDir = NotesUtils.getRecordCacheDir(mContext);
            File cacheRecordDir = new File(cacheDir, noteUuid);
            EntityAttach recordAttach = recordList.get(0);
            if (recordAttach != null) {
                String extension = FileMimeTypeUtil.getExtension(recordAttach.fileName);
                String recordMergedFileName = "record_merged_file_" + recordUuid
                        + extension;
                mergeVoiceFile = new File(cacheRecordDir, recordMergedFileName);
            } else {
                mergeVoiceFile = null;
            }
        }

        if (FileUtils2.isValidFile(mergeVoiceFile)) {
            String relPath = FileUtils2.toFilePath(mergeVoiceFile);
            recordVoiceCardEntity.setMergedFilePath(relPath);
            if (recordVoiceCardEntity.getMergedFileName().isEmpty()) {
                recordVoiceCardEntity.setMergedFileName(mergeVoiceFile.getName());
            }
            recordVoiceCardEntity.setTotalTime(VoiceCardUtils.getMediaDuration(mergeVoiceFile));
            NotePadLog.info(TAG, "import voice card total time is: " + recordVoiceCardEntity.getTotalTime());
            return true;
        }
        NotePadLog.error(TAG, "import voice card fail, merged file is invalid: "
                + (mergeVoiceFile != null ? mergeVoiceFile.getName() : ""));
        return false;
    }

    /**
     * An empty id changes nothing. The lookup and the callback run on a worker thread, and the
     * callback gets the folder's uuid, its color and its name as resolved by getDefaultFolderName.
     * An unknown id that is not the call-record uuid is ignored.
     */
    private void setNoteFolderId(String folderId) {
        NotePadLog.info(TAG, "setNoteFolderId, folderUuid:" + folderId);
        if (TextUtils.isEmpty(folderId)) {
            return;
        }
        ThreadManager.getInstance().submit(() -> {
            // This queries the requested folderId. The call-record folder is created only
            // when it is missing and folderId equals its uuid.
            EntityFolder entityFolder = AppDatabase.getDatabase().folderDao()
                    .queryFolderByUuid(folderId);
            if (entityFolder == null && "153c93f1$6489$459f$a617$3c68f55de220".equals(folderId)) {
                entityFolder = FolderDataController.createCallRecordFolder(mContext);
                NotePadLog.info(TAG, "setNoteFolderId, create call Folder");
            }
            if (entityFolder != null && mShareCallBack != null) {
                mShareCallBack.changeFolderId(entityFolder.uuid, entityFolder.color,
                        FolderDataController.getDefaultFolderName(mContext,
                                entityFolder.uuid, entityFolder.displayName));
            }
        });
    }

    /**
     * Posts the toast to the main thread so callers on worker or splitter threads can use it.
     * Nothing is shown once mContext is null.
     */
    private void showFailToast() {
        ThreadManager.getInstance().runOnMainThread(() -> {
            if (mContext != null) {
                Toast.makeText(mContext, R.string.import_file_fail, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    public String getmFromCategory() {
        return mFromCategory;
    }

    public String getmFromPackage() {
        return mFromPackage;
    }

    /**
     * Needs a context and a callback. The title is applied only when non-empty, and the folder is
     * then resolved asynchronously. The materials list is sorted in place by unitId, which also
     * reorders the caller's list. The worker then handles only the "voiceCard" unit type, and
     * every other type, "voiceCardLocal" included, is ignored on this path.
     */
    public void insertToNote(SharedMaterials sharedMaterials) {
        if (sharedMaterials == null) {
            NotePadLog.warn(TAG, "sharedMaterials is null");
            return;
        }
        if (mContext == null || mShareCallBack == null) {
            NotePadLog.warn(TAG, "contest or callback is null");
            return;
        }
        mSharedMaterials = sharedMaterials;
        String title = mSharedMaterials.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mShareCallBack.updateTitle(title);
        }
        String noteFolderId = mSharedMaterials.getFolder();
        setNoteFolderId(noteFolderId);
        ArrayList<MaterialWithRel> materialWithRel = mSharedMaterials.getMaterialsWithRel();
        if (CollectionUtils.isEmpty(materialWithRel)) {
            // 内容为空
            return;
        }
        // 按照unitId顺序插入目标笔记
        materialWithRel.sort(Comparator.comparingLong(o -> o.unitId));
        ThreadManager.getInstance().submit(() -> {
            for (MaterialWithRel relationship : materialWithRel) {
                if (relationship == null) {
                    continue;
                }
                switch (relationship.unitType) {
                    case "voiceCard":
                        handleImportVoiceCard(relationship.getContents());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Runs on the caller's thread with a local file and has no size check or split. It returns
     * false for null arguments, an invalid file, an unsupported type or a missing callback. A name
     * ending in ".m4a" forces MIMETYPE_AUDIO_AAC, so an "audio/mp4" file named a.m4a is treated as
     * AAC. True means the copy succeeded and processAudioFinished was called.
     */
    public boolean insertToNoteForVoice(File targetFile, String noteId, String newRecordUuid,
            String mimeType, List<Content> contentList) {
        if (noteId == null || newRecordUuid == null || mimeType == null
                || contentList == null) {
            NotePadLog.error(TAG, "One or more parameters are null");
            return false;
        }
        if (!FileUtils2.isValidFile(targetFile)) {
            NotePadLog.error(TAG, "insertToNoteForVoice file is invalid!"
                    + FileUtils2.getFileInfo(targetFile));
            return false;
        }
        NotePadLog.info(TAG, "insertToNoteForVoice:" + newRecordUuid + "," + mimeType + ","
                + MimeType.getFileSuffix(targetFile.getName()));
        String newMimeType = mimeType;
        if (".m4a".equals(MimeType.getFileSuffix(targetFile.getName()))) {
            newMimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
        }
        if (!SUPPORT_AUDIO_MIMETYPE_EXTENSION_MAP.containsKey(newMimeType)) {
            NotePadLog.warn(TAG, "do not support mimetype:" + newMimeType);
            return false;
        }
        if (mShareCallBack == null) {
            return false;
        }
        mShareCallBack.showWaitDialog();
        // save audio file
        String extension = SUPPORT_AUDIO_MIMETYPE_EXTENSION_MAP.get(newMimeType);
        String newName = VoiceCardUtils.createImportRecordFileName(
                NoteUtil.generateUniqueId(), extension);
        File targetFileIcloud = new File(NotesUtils.getNotesSubDir(mContext, noteId), newName);
        FileUtils2.copyImageFileTimed(targetFile, targetFileIcloud);
        if (!FileUtils2.isValidFile(targetFileIcloud)) {
            NotePadLog.warn(TAG, "copy file failed");
            return false;
        }
        List<EntityAttach> audioAttachList = new ArrayList<>();
        EntityAttach entityAttach = createAudioAttach(mContext, noteId,
                FileUtils2.toFilePath(targetFileIcloud), newRecordUuid, newMimeType);
        if (entityAttach != null) {
            // The display name comes from MimeType.getFileName applied to the source file's name,
            // and becomes the card title in processAudioFinished.
            entityAttach.displayName = MimeType.getFileName(targetFile.getName());
            audioAttachList.add(entityAttach);
        }
        if (CollectionUtils.isEmpty(audioAttachList)) {
            NotePadLog.warn(TAG, "no audio file found!");
            showFailToast();
            return false;
        }
        reportImportVoiceCard(targetFileIcloud);
        processAudioFinished(audioAttachList, contentList, noteId,
                newRecordUuid, newMimeType);
        ThreadManager.getInstance().postDelayedToMain(() -> {
            mShareCallBack.dismissWaitDialog();
        }, 100);
        return true;
    }

    /**
     * Everything runs on a worker thread. Unless the material is a single voice card, its one
     * text/plain content is replaced with per-line contents capped at 100000 characters. The note
     * is imported through GlobalExportMaterialManager, and the stored note is read back from the
     * same manager. A notification opening that note in its folder is posted on the main thread
     * only when a notification title is set.
     */
    public void saveNoteToDb(SharedMaterials sharedMaterials) {
        NotePadLog.warn(TAG, "saveNoteToDb called");
        if (mContext == null || sharedMaterials == null) {
            NotePadLog.warn(TAG, "saveNoteToDb, context is null");
            return;
        }
        ThreadManager.getInstance().submit(() -> {
            String noteFolderId = sharedMaterials.getFolder();
            setNoteFolderId(noteFolderId);
            List<MaterialWithRel> materialWithRel = sharedMaterials.getMaterialsWithRel();
            if (CollectionUtils.isEmpty(materialWithRel)) {
                NotePadLog.warn(TAG, "saveNoteToDb MaterialsWithRel is empty");
                return;
            }
            if (!checkIsImportVoiceCard(sharedMaterials)) {
                ArrayList<Content> textContentList =
                        createTextContents(getSharedTextContent(sharedMaterials));
                if (CollectionUtils.isEmpty(textContentList)) {
                    NotePadLog.warn(TAG, "saveNoteToDb createTextContents empty");
                    return;
                }
                // get(0) cannot fail here, because a non-empty text list implies
                // getSharedTextContent found exactly one material.
                MaterialWithRel sharedMaterial = sharedMaterials.getMaterialsWithRel().get(0);
                if (sharedMaterial == null) {
                    NotePadLog.warn(TAG, "saveNoteToDb materialWithRel is null");
                    return;
                }
                sharedMaterial.setContents(textContentList);
            }
            if (!GlobalExportMaterialManager.getInstance().importIcloudNote(sharedMaterials).success) {
                NotePadLog.warn(TAG, "saveNote failed");
                return;
            }
            EntityNote entityNote = GlobalExportMaterialManager.getInstance().getNote();
            if (entityNote == null || TextUtils.isEmpty(entityNote.uuid)) {
                NotePadLog.warn(TAG, "saveNote entity is null");
                return;
            }
            NotePadLog.info(TAG, "saveNote uuid:" + entityNote.uuid);
            String title = sharedMaterials.getNotificationTitle();
            String subTitle = sharedMaterials.getNotificationText();
            if (TextUtils.isEmpty(title)) {
                NotePadLog.warn(TAG, "no need notification");
                return;
            }
            // 调起notification
            EntityNote entity = entityNote;
            ThreadManager.getInstance().runOnMainThread(() -> {
                PendingIntent pendingIntent = ExportNotificationManager.getInstance()
                        .createOpenNotePendingIntent(mContext, entity.uuid, entity.folderUuid);
                ExportNotificationManager.getInstance()
                        .showNotification(mContext, pendingIntent, title, subTitle);
            });
        });
    }

    public void setShareCallBack(ReceiveShareManager.OnReceiveShareCallBack callBack) {
        mShareCallBack = callBack;
    }

    public void setmFromCategory(String mFromCategory) {
        this.mFromCategory = mFromCategory;
    }

    public void setmFromPackage(String mFromPackage) {
        this.mFromPackage = mFromPackage;
    }

    /**
     * Rejects a null attachment, an empty attachGroup or parentUuid, and a file missing from the
     * card root directory. The group id is the second "_"-separated token of attachGroup, for
     * example "a_b_c" gives "b", and a value without "_" gives "". Durations add up per group, so
     * pieces of 60000 and 45000 in one group store 105000 in recordTimeMap.
     */
    private void addRecordAttach(RecordVoiceCardEntity recordVoiceCardEntity, EntityAttach entityAttach,
                                 File voiceCardRootDir) {
        if (entityAttach == null) {
            NotePadLog.error(TAG, "entityAttach == null");
            return;
        }
        if (TextUtils.isEmpty(entityAttach.attachGroup)) {
            NotePadLog.error(TAG, "entityAttach.attachGroup is null");
            return;
        }
        if (TextUtils.isEmpty(entityAttach.parentUuid)) {
            NotePadLog.error(TAG, "entityAttach.parentUuid is null");
            return;
        }

        String[] split = entityAttach.attachGroup.split("_");
        String groupId = "";
        if (split.length > 1) {
            NotePadLog.info(TAG, "attachGroup is valid");
            groupId = split[1];
        }
        NotePadLog.info(TAG, "group id is: " + groupId);

        File recordFile = new File(voiceCardRootDir, entityAttach.fileName);
        if (!FileUtils2.isValidFile(recordFile)) {
            NotePadLog.error(TAG, "file is note valid: " + entityAttach.fileName);
            return;
        }
        recordVoiceCardEntity.setRecordType(26);
        // 设置一个默认值
        recordVoiceCardEntity.setMergedFileName(entityAttach.displayName);

        recordVoiceCardEntity.getRecordList().add(entityAttach);
        int audioTime = VoiceCardUtils.getMediaDuration(recordFile);
        Integer timeCount = recordVoiceCardEntity.getRecordTimeMap().get(groupId);
        if (timeCount == null) {
            recordVoiceCardEntity.getRecordTimeMap().put(groupId, audioTime);
        } else {
            recordVoiceCardEntity.getRecordTimeMap()
                    .replace(groupId, timeCount + audioTime);
        }
    }
}
