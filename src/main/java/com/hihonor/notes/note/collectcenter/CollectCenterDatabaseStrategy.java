/*
 * Stands in for the note database when editing a collect-center item, keeping one note and its
 * attachments in memory and mirroring every change to CollectCenterProvider under the helper's
 * collect-center uuid. The note and the attachment list load lazily on first use. The note comes
 * from a bundle JSON string or the provider, and its html from an attachment file or a content
 * URI. Attachments come from a JSON file URI, a JSON string or the provider, in that order. Both
 * DAO views share the two caches and mHtmlContentUuid. Uuids are rewritten on the way: loaded
 * attachments get the fake note uuid as parent, notes written back get the notepad uuid, and
 * getNoteByUuid hands out the fake uuid.
 */
package com.hihonor.notes.note.collectcenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.offlinecollect.provider.CollectCenterProvider;

import logging2.NotePadLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

public class CollectCenterDatabaseStrategy implements IDatabaseStrategy {
    private static final String TAG = "CollectCenterDBStrategy";

    /**
     * Source of every uuid, JSON string and file URI this class reads; it is never replaced after
     * construction.
     */
    private final CollectCenterHelper mHelper;

    /**
     * Lazily filled attachment cache; null means not loaded yet, so every ensureEntityAttachList
     * call retries until some source yields a list. It is not guarded by a lock.
     */
    private List<EntityAttach> mEntityAttachList;

    /**
     * Volatile because ensureEntityNote reads it outside its synchronized block as a fast path.
     */
    private volatile EntityNote mEntityNote;

    /**
     * Note DAO view over the single cached note; uuid arguments are mostly ignored, since there is
     * only one note.
     */
    private final INoteStrategy mNoteDaoStragegy = new INoteStrategy() {
        @Override
        public List<EntityNote> getAllNoteByUuids(List<String> uuidList) {
            // Returns null rather than an empty list when nothing is loaded or the cached uuid is
            // absent from the request.
            if (uuidList == null || mEntityNote == null) {
                return null;
            }
            if (uuidList.contains(mEntityNote.uuid)) {
                return Collections.singletonList(mEntityNote);
            }
            return null;
        }

        @Override
        public EntityNote getPartNoteByUuid(String uuid) {
            if (mEntityNote != null && TextUtils.equals(uuid, mEntityNote.uuid)) {
                return mEntityNote;
            }
            return null;
        }

        @Override
        public void deleteAllNotesByUuID(String... uuids) {
            // The uuids are not consulted; the whole collect-center record is deleted.
            CollectCenterProvider.deleteNote(mHelper.getCollectCenterUuid());
        }

        @Override
        public EntityNote getNoteByUuid(String uuid) {
            // Builds a fresh EntityNote filled by syncFrom from the cached note and gives it the
            // fake note uuid the editor works with, leaving the cached note's uuid as it was.
            ensureEntityNote();
            EntityNote entityNote = new EntityNote();
            entityNote.syncFrom(mEntityNote);
            entityNote.uuid = mHelper.getFakeNoteUuid();
            return entityNote;
        }

        @Override
        public void updateBackgroundByUuid(String uuid, int background) {
            // Unlike updateSearchByUuid, this does not load the note first, so it has no effect
            // before some other call has loaded it.
            if (mEntityNote != null) {
                mEntityNote.background = background;
                insertOrReplace(mEntityNote);
            }
        }

        @Override
        public void updateSearchByUuid(String searchContent, String uuid) {
            ensureEntityNote();
            if (mEntityNote != null) {
                mEntityNote.searchContent = searchContent;
                insertOrReplace(mEntityNote);
            }
        }

        @Override
        public void updateModifiedTimeAndDirty(String uuid) {
            if (mEntityNote != null) {
                // Bumps the time by one millisecond-sized step rather than reading a clock, e.g.
                // 1000 becomes 1001, which is enough to make the stored value change.
                mEntityNote.modifyTime += 1;
                insertOrReplace(mEntityNote);
            }
        }

        @Override
        public void updateModifiedTimeAndDirty(String uuid, long modifyTime) {
            if (mEntityNote != null) {
                mEntityNote.modifyTime = modifyTime;
                insertOrReplace(mEntityNote);
            }
        }

        @Override
        public void updateAsrContent(int hasRecord, int hasAttach, long modifyTime, String asrContent, String searchKey,
            String uuid) {
            // Loads the note first so the fields below land on a complete note rather than being
            // dropped.
            ensureEntityNote();
            if (mEntityNote != null) {
                mEntityNote.hasRecord = hasRecord;
                mEntityNote.hasAttach = hasAttach;
                mEntityNote.modifyTime = modifyTime;
                mEntityNote.asrContent = asrContent;
                mEntityNote.searchContent = searchKey;
                insertOrReplace(mEntityNote);
            }
        }

        @Override
        public Long insertOrReplace(EntityNote collectNote) {
            // The passed note becomes the cache and has its own uuid overwritten with the notepad
            // uuid, so the caller's object is changed too.
            if (collectNote != null) {
                mEntityNote = collectNote;
                collectNote.uuid = mHelper.getNotePadUuid();
            }
            // Sends the remembered html-content uuid alongside the note; this also runs with a
            // null note. The return value is always 0 because there is no row id.
            CollectCenterProvider.updateNote(
                    mHelper.getCollectCenterUuid(), mHtmlContentUuid, collectNote);
            return 0L;
        }
    };

    /**
     * Attachment DAO view over mEntityAttachList; reads hand out copies from copyAttach, writes
     * update the cache and then the provider.
     */
    private final IAttachmentStrategy mAttachDaoStragegy = new IAttachmentStrategy() {
        @Override
        public List<EntityAttach> getAllAttachByUuid(List<String> list) {
            if (CollectionUtils.isEmpty(list)) {
                return new ArrayList<>();
            }
            ensureEntityAttachList();
            if (CollectionUtils.isEmpty(mEntityAttachList)) {
                return new ArrayList<>();
            }
            // Keeps cached attachments whose uuid is in the request; for example, a request for
            // [a, c] against cached a, b, c yields copies of a and c.
            List<EntityAttach> resultList = mEntityAttachList
                    .stream()
                    .filter(attach -> list.contains(attach.uuid))
                    .collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(resultList)) {
                return copyAttachList(resultList);
            }
            return new ArrayList<>();
        }

        @Override
        public EntityAttach getAttachByUuid(String attachUuid) {
            // Loads the list first, like the other lookups.
            ensureEntityAttachList();
            if (mEntityAttachList != null && mEntityAttachList.size() > 0) {
                for (EntityAttach attach : mEntityAttachList) {
                    // Entries without a uuid are skipped, so a null attachUuid never matches.
                    if (attach != null && !TextUtils.isEmpty(attach.uuid) && attach.uuid.equals(attachUuid)) {
                        return attach.copyAttach();
                    }
                }
            }
            return null;
        }

        @Override
        public EntityAttach getByParentId(String parentUuid, int attachType) {
            ensureEntityAttachList();
            if (CollectionUtils.isEmpty(mEntityAttachList)) {
                return null;
            }
            // parentUuid is not consulted; the first cached attachment of the requested type wins,
            // whatever its parent.
            EntityAttach attach = mEntityAttachList.stream()
                    .filter(item -> item.attachType == attachType)
                    .findFirst()
                    .orElse(null);
            if (attach != null) {
                return attach.copyAttach();
            }
            return null;
        }

        @Override
        public EntityAttach getWatchRecordAttach(String videoGroupUuid) {
            if (TextUtils.isEmpty(videoGroupUuid)) {
                return null;
            }
            ensureEntityAttachList();
            if (CollectionUtils.isEmpty(mEntityAttachList)) {
                return null;
            }

            // The group test is a substring match on attachGroup, combined with the fixed
            // attachType 25.
            for (EntityAttach attach : mEntityAttachList) {
                if (attach != null && !TextUtils.isEmpty(attach.attachGroup)
                    && attach.attachType == 25
                    && attach.attachGroup.contains(videoGroupUuid)) {
                    return attach.copyAttach();
                }
            }
            return null;
        }

        @Override
        public List<EntityAttach> getRecordAttachList(String videoGroupUuid, int attachType) {
            // Returns null for an empty group or an empty cache, but an empty list when the cache
            // has entries and none match.
            if (TextUtils.isEmpty(videoGroupUuid)) {
                return null;
            }
            ensureEntityAttachList();
            if (CollectionUtils.isEmpty(mEntityAttachList)) {
                return null;
            }
            List<EntityAttach> result = new ArrayList<>();
            for (EntityAttach attach : mEntityAttachList) {
                if (attach != null && !TextUtils.isEmpty(attach.attachGroup) && attach.attachType == attachType
                    && attach.attachGroup.contains(videoGroupUuid)) {
                    result.add(attach.copyAttach());
                }
            }
            return result;
        }

        @Override
        public List<String> getAllVoiceCardAttach(String uuid) {
            // The uuid argument is not consulted; attachGroup values of type 22 or 25 are
            // collected in cache order, even if empty.
            ensureEntityAttachList();
            List<String> voiceCardList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(mEntityAttachList)) {
                for (EntityAttach attach : mEntityAttachList) {
                    if (attach == null) {
                        continue;
                    }
                    if (attach.attachType == 22
                        || attach.attachType == 25) {
                        voiceCardList.add(attach.attachGroup);
                    }
                }
            }
            return voiceCardList;
        }

        @Override
        public void insertAll(List<EntityAttach> attachEntities) {
            // The inserted copies are parented to the collect-center uuid, not the fake note uuid
            // that loaded entries carry.
            String collectCenterUuid = mHelper.getCollectCenterUuid();
            // Works on copies so the caller's objects keep their parentUuid; a null input gives a
            // null copy, which the merge ignores but the provider still receives.
            List<EntityAttach> copyList = copyAttachList(attachEntities);
            if (copyList != null) {
                for (EntityAttach attach : copyList) {
                    if (attach == null) {
                        continue;
                    }
                    attach.parentUuid = collectCenterUuid;
                }
            }
            insertOrReplaceAttachment(copyList);
            CollectCenterProvider.updateAttachments(
                    mHelper.getCollectCenterUuid(), copyList);
        }

        @Override
        public void insertAll(EntityAttach... attachEntities) {
            insertAll(Arrays.asList(attachEntities));
        }

        // Matches by uuid, then hands the cached objects themselves to deleteMoreEntityAttach so
        // removeAll finds them by equals.
        @Override
        public void deleteAttachByUuids(List<String> uuids) {
            ensureEntityAttachList();
            if (CollectionUtils.isEmpty(mEntityAttachList) || CollectionUtils.isEmpty(uuids)) {
                return;
            }
            List<EntityAttach> removeAttachList = mEntityAttachList
                    .stream()
                    .filter(item -> uuids.contains(item.uuid))
                    .collect(Collectors.toList());
            deleteMoreEntityAttach(removeAttachList);
        }

        @Override
        public void deleteAttachByUuid(String... uuids) {
            deleteAttachByUuids(Arrays.asList(uuids));
        }

        @Override
        public void deleteAttachByParentUuid(String... parentUuid) {
        }

        @Override
        public void deleteAttachAsrMapFileByUuid(String videoUuid) {
            // videoUuid is not consulted; every cached ASR map attachment is removed, whatever
            // video it belongs to.
            ensureEntityAttachList();
            if (CollectionUtils.isEmpty(mEntityAttachList)) {
                return;
            }
            List<EntityAttach> removeAttachList = mEntityAttachList
                    .stream()
                    .filter(item -> NoteWebViewManager.isAsrMapAttach(item.mimetype, item.attachType))
                    .collect(Collectors.toList());
            deleteMoreEntityAttach(removeAttachList);
        }

        @Override
        public void deleteAttachDisSpeakersAsrResFileByUuid(String videoUuid) {
            // videoUuid is not consulted here either; all speaker ASR result attachments in the
            // cache go.
            ensureEntityAttachList();
            if (CollectionUtils.isEmpty(mEntityAttachList)) {
                return;
            }
            List<EntityAttach> removeAttachList = mEntityAttachList
                    .stream()
                    .filter(item -> NoteWebViewManager.isDisSpeakersAsrResAtach(item.mimetype, item.attachType))
                    .collect(Collectors.toList());
            deleteMoreEntityAttach(removeAttachList);
        }

        @Override
        public void deleteAttachAudioMapFileByUuid(String videoUuid) {
            // Removes all cached audio map attachments regardless of videoUuid.
            ensureEntityAttachList();
            if (CollectionUtils.isEmpty(mEntityAttachList)) {
                return;
            }
            List<EntityAttach> removeAttachList = mEntityAttachList
                    .stream()
                    .filter(item -> NoteWebViewManager.isPerformMapAttach(item.mimetype, item.attachType))
                    .collect(Collectors.toList());
            deleteMoreEntityAttach(removeAttachList);
        }

        @Override
        public void insert(EntityAttach entityAttach) {
            insertAll(entityAttach);
        }

        // Returns the size of the requested list, not how many entries the cache actually lost.
        @Override
        public int deleteMoreEntityAttach(List<EntityAttach> entityAttachList) {
            deleteAttachment(entityAttachList);
            CollectCenterProvider.deleteAttachments(
                    mHelper.getCollectCenterUuid(), entityAttachList);
            if (entityAttachList != null) {
                return entityAttachList.size();
            }
            return 0;
        }

        @Override
        public void deleteMoreEntityAttach(EntityAttach... entityAttachs) {
            deleteMoreEntityAttach(Arrays.asList(entityAttachs));
        }

        @Override
        public List<EntityAttach> getEntityAttachInfoByParentId(String parentUuid) {
            // parentUuid is not consulted; the whole cache is returned as copies, or an empty list
            // when nothing could be loaded.
            ensureEntityAttachList();
            if (mEntityAttachList == null) {
                return new ArrayList<>();
            }
            return copyAttachList(mEntityAttachList);
        }

        @Override
        public List<EntityAttach> getAttachByParentUuid(String parentUuid) {
            return getEntityAttachInfoByParentId(parentUuid);
        }

        @Override
        public int delete(EntityAttach attach) {
            // Always reports one deletion, while the list overload below always reports zero.
            deleteMoreEntityAttach(attach);
            return 1;
        }

        @Override
        public int delete(List<EntityAttach> entityAttachs) {
            deleteMoreEntityAttach(entityAttachs);
            return 0;
        }

        @Override
        public void update(EntityAttach entityAttach) {
            insertAll(entityAttach);
        }

        @Override
        public void deleteGraffitiAttachByParentId(String noteUuid) {
            // noteUuid is not consulted; all graffiti text files in the cache are removed.
            ensureEntityAttachList();
            if (CollectionUtils.isEmpty(mEntityAttachList)) {
                return;
            }
            List<EntityAttach> removeAttachList = mEntityAttachList
                    .stream()
                    .filter(NoteWebViewManager::isGraffitiTxtFile)
                    .collect(Collectors.toList());
            deleteMoreEntityAttach(removeAttachList);
        }
    };

    /**
     * Probes readability by actually opening the stream; any failure, including a
     * SecurityException, yields false, and an opened stream is closed right away.
     */
    private boolean hasUriReadPermission(Uri contentUri) {
        if (contentUri == null) {
            return false;
        }
        final Context context = HnNotePadApplication.getAppContext();
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(contentUri);
            return true;
        } catch (Exception exception) {
            NotePadLog.error(TAG, "hasUriReadPermission exception.");
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    NotePadLog.error(TAG, "hasUriReadPermission finally io exception.");
                }
            }
        }
    }

    /**
     * Nothing is loaded here; the caches fill on the first DAO call.
     */
    public CollectCenterDatabaseStrategy(CollectCenterHelper helper) {
        mHelper = helper;
    }

    @Override
    public INoteStrategy noteDao() {
        // The same view instance is returned on every call, so all callers share one cache.
        return mNoteDaoStragegy;
    }

    @Override
    public IAttachmentStrategy attachDao() {
        return mAttachDaoStragegy;
    }

    /**
     * Returns the live cache, not a copy, so package callers see and can change what the DAO views
     * use.
     */
    List<EntityAttach> getAttachList() {
        ensureEntityAttachList();
        return mEntityAttachList;
    }

    private void ensureEntityNote() {
        // A note that is loaded but has empty html passes this check, yet the locked block below
        // only loads while mEntityNote is null, so such a note is left unchanged.
        if (mEntityNote != null && !TextUtils.isEmpty(mEntityNote.htmlContent)) {
            return;
        }
        synchronized (this) {
            if (mEntityNote == null) {
                if (!TextUtils.isEmpty(mHelper.getEntityNodeJsonString())) {
                    NotePadLog.info(TAG, "note from bundle");
                    // A bundle JSON string takes precedence over querying the provider.
                    mEntityNote = JsonUtils2.fromJson2(mHelper.getEntityNodeJsonString(), EntityNote.class);
                } else {
                    NotePadLog.info(TAG, "note from provider");
                    mEntityNote = CollectCenterProvider.queryNoteByUuid(mHelper.getCollectCenterUuid());
                }
                if (mEntityNote != null && !TextUtils.isEmpty(mEntityNote.htmlContentUuid)) {
                    NotePadLog.info(TAG, "note from attach file");
                    // The html file is looked up among the attachments, so the list must be loaded
                    // before reading it.
                    ensureEntityAttachList();
                    String html = CollectCenterHelper.readHtmlContent(mEntityNote.htmlContentUuid, mEntityAttachList);
                    if (!TextUtils.isEmpty(html)) {
                        mEntityNote.htmlContent = html;
                    }
                    // The html uuid is kept for provider updates and cleared on the note, so the
                    // note now carries its html inline.
                    mHtmlContentUuid = mEntityNote.htmlContentUuid;
                    mEntityNote.htmlContentUuid = "";
                }
                // Falls back to the helper's html file URI only when neither the note nor its
                // attachment supplied html.
                if (mEntityNote != null
                        && TextUtils.isEmpty(mEntityNote.htmlContent)
                        && !TextUtils.isEmpty(mHelper.getHtmlContentFileUri())) {
                    NotePadLog.info(TAG, "notes from file");
                    String content = FileUtils2.readStringFromUri(
                            HnNotePadApplication.getAppContext(), Uri.parse(mHelper.getHtmlContentFileUri()));
                    if (!TextUtils.isEmpty(content)) {
                        mEntityNote.htmlContent = content;
                    }
                }
            }
        }
    }

    /**
     * The parameter is not used; the cache field is scanned instead.
     */
    private void ensureAttachUriPermission(List<EntityAttach> attachList) {
        if (!CollectionUtils.isEmpty(mEntityAttachList)) {
            ArrayList<String> contentUris = new ArrayList<>();
            for (EntityAttach attach : mEntityAttachList) {
                String contentUri = attach.contentUri;
                if (TextUtils.isEmpty(contentUri)) {
                    continue;
                }
                contentUris.add(contentUri);
            }
            if (!CollectionUtils.isEmpty(contentUris)) {
                // Only the first URI is probed; if it is readable, all are assumed readable,
                // otherwise a grant is requested for every collected URI.
                if (hasUriReadPermission(Uri.parse(contentUris.get(0)))) {
                    return;
                }
                //没有权限
                CollectCenterProvider.requestGrantUriPermission(contentUris);
            }
        }
    }

    private void ensureEntityAttachList() {
        // Loads at most once per successful source read, with the file URI first, then the bundle
        // string, then the provider.
        if (mEntityAttachList == null) {
            if (!TextUtils.isEmpty(mHelper.getAttachmentJsonFileUri())) {
                mEntityAttachList = CollectCenterHelper.readAttachsFromFile(mHelper.getAttachmentJsonFileUri());
                NotePadLog.info(TAG, "attach from file");
            } else if (!TextUtils.isEmpty(mHelper.getAttachmentJsonString())) {
                Type type = new TypeToken<List<EntityAttach>>() {}.getType();
                mEntityAttachList = JsonUtil2.jsonToType(mHelper.getAttachmentJsonString(), type);
                NotePadLog.info(TAG, "attach from bundle");
            } else {
                mEntityAttachList = CollectCenterProvider.queryAttachments(mHelper.getCollectCenterUuid());
                NotePadLog.info(TAG, "attach from provider");
            }
            // Permission is settled before filtering so the files can be read when copied below.
            ensureAttachUriPermission(mEntityAttachList);
            if (!CollectionUtils.isEmpty(mEntityAttachList)) {
                // Entries without a uuid or a file name are dropped before reparenting, so later
                // lookups never see them.
                mEntityAttachList.removeIf(attach -> TextUtils.isEmpty(attach.uuid)
                        || TextUtils.isEmpty(attach.fileName));
                for (EntityAttach attach : mEntityAttachList) {
                    // Every loaded attachment is reparented to the fake note uuid so it matches
                    // the note getNoteByUuid returns.
                    attach.parentUuid = mHelper.getFakeNoteUuid();
                }
                copyNecessaryAttachFile();
            }
        }
    }

    private List<EntityAttach> copyAttachList(List<EntityAttach> attachs) {
        // A null list gives null, and null entries are skipped, so the copy may be shorter than
        // the input.
        if (attachs == null) {
            return null;
        }
        List<EntityAttach> copyList = new ArrayList<>();
        for (EntityAttach attach : attachs) {
            if (attach == null) {
                continue;
            }
            copyList.add(attach.copyAttach());
        }
        return copyList;
    }

    //copy笔记、备忘录、涂鸦所有音频，音频卡片，笔迹描述文件，识别结果文件
    private void copyNecessaryAttachFile() {
        // Runs once per load, after filtering, so only attachments that will stay in the cache
        // have files copied.
        if (CollectionUtils.isEmpty(mEntityAttachList)) {
            return;
        }
        copyAudioFile();
        copyGraffitiTxtAttachFile();
        copyNewAudioFile();
    }

    //copy笔记、备忘录、涂鸦所有音频，音频卡片
    private void copyAudioFile() {
        if (CollectionUtils.isEmpty(mEntityAttachList)) {
            return;
        }
        // Each attachment passing isAudioAttach is copied under the fake note uuid.
        List<EntityAttach> audioAttachList = mEntityAttachList.stream()
                .filter(this::isAudioAttach)
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(audioAttachList)) {
            return;
        }
        for (EntityAttach attach : audioAttachList) {
            if (attach == null) {
                continue;
            }
            CollectCenterHelper.copyAttachFile(HnNotePadApplication.getAppContext(),
                    attach, mHelper.getFakeNoteUuid());
        }
    }

    //copy笔迹、涂鸦文本描述文件
    private void copyGraffitiTxtAttachFile() {
        if (CollectionUtils.isEmpty(mEntityAttachList)) {
            return;
        }
        // Only the first graffiti text file is copied, even if the cache holds several.
        EntityAttach txtAttach = mEntityAttachList.stream()
                .filter(NoteWebViewManager::isGraffitiTxtFile)
                .findFirst()
                .orElse(null);
        if (txtAttach == null) {
            return;
        }
        CollectCenterHelper.copyAttachFile(HnNotePadApplication.getAppContext(),
                txtAttach, mHelper.getFakeNoteUuid());
    }

    //copy 涂鸦卡片音频
    private void copyNewAudioFile() {
        if (CollectionUtils.isEmpty(mEntityAttachList)) {
            return;
        }
        // Copies every attachment NoteWebViewManager treats as a new voice record.
        List<EntityAttach> recordAttachList = mEntityAttachList.stream()
                .filter(NoteWebViewManager::isNewRecordVoiceAttach)
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(recordAttachList)) {
            return;
        }
        for (EntityAttach attach : recordAttachList) {
            if (attach == null) {
                continue;
            }
            CollectCenterHelper.copyAttachFile(HnNotePadApplication.getAppContext(),
                    attach, mHelper.getFakeNoteUuid());
        }
    }

    private boolean isAudioAttach(EntityAttach entityAttach) {
        if (entityAttach == null) {
            return false;
        }
        // Besides audio files and the three mapping kinds, attachType 9 also counts, whatever its
        // mimetype.
        return NoteWebViewManager.isAudioFile(entityAttach.mimetype, entityAttach.fileName)
                || NoteWebViewManager.isAsrMapAttach(entityAttach.mimetype, entityAttach.attachType)
                || NoteWebViewManager.isDisSpeakersAsrResAtach(entityAttach.mimetype, entityAttach.attachType)
                || NoteWebViewManager.isPerformMapAttach(entityAttach.mimetype, entityAttach.attachType)
                || entityAttach.attachType == 9;
    }

    private void deleteAttachment(List<EntityAttach> deleteList) {
        if (mEntityAttachList != null && deleteList != null) {
            // removeAll matches by EntityAttach.equals, so copies count only if equals treats them
            // as the same.
            mEntityAttachList.removeAll(deleteList);
        }
    }

    /**
     * Merging through a HashSet drops duplicates as defined by EntityAttach.equals and does not
     * keep list order. Existing attachments with the same uuid are replaced. If nothing could be
     * loaded, the first insert adopts the given list as the cache itself.
     */
    private void insertOrReplaceAttachment(List<EntityAttach> list) {
        if (list == null) {
            return;
        }
        ensureEntityAttachList();
        if (mEntityAttachList == null) {
            mEntityAttachList = list;
            return;
        }
        HashSet<EntityAttach> set = new HashSet<>(mEntityAttachList);
        // Set membership follows EntityAttach.equals, not uuid, so entries are matched by uuid
        // explicitly before the new ones are added.
        set.removeIf(old -> old != null && list.stream()
                .anyMatch(item -> item != null && TextUtils.equals(item.uuid, old.uuid)));
        set.addAll(list);
        mEntityAttachList = new ArrayList<>(set);
    }

    /**
     * Set only when a loaded note referenced an html attachment; until then it is null and is sent
     * as such with every note update.
     */
    private String mHtmlContentUuid;
}
