/*
 * Holds one note together with its attachments. The fields inherited from EntityNote carry the
 * note row, and separate fields keep attachment entities sorted by role: files, images, audio,
 * speaker-split recognition result, recognition map, graffiti text, graffiti notes and voice
 * cards. Callers fill the attachment slots through the sync methods and copy note columns in
 * through syncNoteMainData or the narrower syncNoteASRData. They then read values back through the
 * getters or test isEmpty. A string paired with a NoteEventBean can be stored and read back
 * alongside.
 */
package com.hihonor.notes.db.bean;

import android.text.TextUtils;
import android.util.Pair;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.android.notepad.event.NoteEventBean;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 便签bean类
 */
public class HiNoteBean extends EntityNote {
    private static final String TAG = "HiNoteBean";

    /**
     * Set only by setNoteEventBean and read by getNoteEventPair; it stays null until set.
     */
    private Pair<String, NoteEventBean> mNoteEventPair;

    /**
     * 附件信息
     */
    private List<EntityAttach> mFileAttaches;

    /**
     * Null until syncImageAttaches runs, and each later call replaces it with a fresh list.
     */
    private List<EntityAttach> mImageAttaches;

    private EntityAttach mDisSpeakersAsrResAttach;

    private EntityAttach mAudioAttach;

    private List<EntityAttach> mPerformAudioAttachs;

    private EntityAttach mPerformAudioMapAttach;

    private EntityAttach mAsrMapAttach;

    private EntityAttach mGraffitiTxtAttach;

    /**
     * Unlike the list fields above, these two start as empty lists, so their getters return a
     * non-null list before any sync call.
     */
    private List<EntityAttach> mGraffitiNoteAttachInfos = new ArrayList<>();

    private List<EntityAttach> mVoiceCardAttachs = new ArrayList<>();

    /**
     * Returns the held list itself, not a copy, so a caller that changes it changes this bean.
     */
    public List<EntityAttach> getFileAttaches() {
        return mFileAttaches;
    }

    public List<EntityAttach> getImageAttaches() {
        return mImageAttaches;
    }

    public EntityAttach getDisSpeakersAsrResAttach() {
        return mDisSpeakersAsrResAttach;
    }

    public EntityAttach getAudioAttach() {
        return mAudioAttach;
    }

    public List<EntityAttach> getPerformAudioAttaches() {
        return mPerformAudioAttachs;
    }

    public EntityAttach getPerformAudioMapAttach() {
        return mPerformAudioMapAttach;
    }

    public EntityAttach getAsrMapAttach() {
        return mAsrMapAttach;
    }

    public EntityAttach getGraffitiTxtAttach() {
        return mGraffitiTxtAttach;
    }

    public List<EntityAttach> getGraffitiNoteAttachInfo() {
        return mGraffitiNoteAttachInfos;
    }

    public List<EntityAttach> getVoiceCardAttach() {
        return mVoiceCardAttachs;
    }

    /**
     * Only a flag of exactly 1 counts as deleted; 0 or any other value returns false.
     */
    public boolean isDeleted() {
        return deleteFlag == 1;
    }

    /**
     * A note counts as empty only when its title and HTML content are both null or empty and every
     * checked attachment slot holds nothing. The image, perform-audio and graffiti-note lists must
     * be null or empty, and the audio, graffiti text, recognition map and speaker-split
     * attachments must be null or report size 0. File attachments, voice cards and the
     * perform-audio map are not consulted here.
     */
    public boolean isEmpty() {
        boolean isImageListEmpty = CollectionUtils.isEmpty(mImageAttaches);
        // An attachment object whose own size field is 0 is treated the same as no attachment at
        // all.
        boolean isAudioEmpty = mAudioAttach == null || mAudioAttach.size == 0;
        boolean isGraffitiTxtEmpty = mGraffitiTxtAttach == null || mGraffitiTxtAttach.size == 0;
        boolean isGraffitiNoteListEmpty = mGraffitiNoteAttachInfos == null || mGraffitiNoteAttachInfos
                .size() == 0;
        boolean isPerformAudiosEmpty = CollectionUtils.isEmpty(mPerformAudioAttachs);
        boolean isAsrMapAttachEmpty = mAsrMapAttach == null || mAsrMapAttach.size == 0;
        boolean disSpeakersAsrResAttachEmpty =
                mDisSpeakersAsrResAttach == null || mDisSpeakersAsrResAttach.size == 0;
        boolean isHtmlContentEmpty = TextUtils.isEmpty(this.htmlContent);
        return TextUtils.isEmpty(this.title) && isHtmlContentEmpty && isImageListEmpty && isAudioEmpty
                && isPerformAudiosEmpty && isGraffitiTxtEmpty && isGraffitiNoteListEmpty
                && isAsrMapAttachEmpty && disSpeakersAsrResAttachEmpty;
    }

    public void setNoteEventBean(Pair<String, NoteEventBean> eventBeanPair) {
        this.mNoteEventPair = eventBeanPair;
    }

    public Pair<String, NoteEventBean> getNoteEventPair() {
        return mNoteEventPair;
    }

    /**
     * Replaces the list with a new one and copies the given entries in, so adding or removing
     * entries in the caller's list afterwards does not affect this bean. A null or empty argument
     * leaves an empty, non-null list.
     */
    public void syncFileAttaches(List<EntityAttach> fileAttaches) {
        mFileAttaches = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(fileAttaches)) {
            mFileAttaches.addAll(fileAttaches);
        }
    }

    /**
     * Same replace-and-copy pattern as syncFileAttaches: after this call the image list is never
     * null.
     */
    public void syncImageAttaches(List<EntityAttach> imageAttaches) {
        mImageAttaches = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(imageAttaches)) {
            mImageAttaches.addAll(imageAttaches);
        }
    }

    public void updateImageAttachByUuid(EntityAttach handwritingAttach) {
        if (CollectionUtils.isNotEmpty(mImageAttaches)) {
            for (EntityAttach imageAttach : mImageAttaches) {
                TextUtils.equals(imageAttach.uuid, handwritingAttach.uuid);
            }
        }
    }

    /**
     * Stores the given reference as is; passing null clears the slot, which isEmpty then treats as
     * empty.
     */
    public void syncDisSpeakersAsrResAttach(EntityAttach disSpeakersAsrResAttach) {
        this.mDisSpeakersAsrResAttach = disSpeakersAsrResAttach;
    }

    public void syncAudioAttach(EntityAttach audioAttach) {
        this.mAudioAttach = audioAttach;
    }

    /**
     * Replace-and-copy, so the previous perform-audio entries are dropped even when the argument
     * is empty.
     */
    public void syncPerformAudioAttaches(List<EntityAttach> performAudioAttachs) {
        mPerformAudioAttachs = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(performAudioAttachs)) {
            mPerformAudioAttachs.addAll(performAudioAttachs);
        }
    }

    public void syncPerformAudioMapAttach(EntityAttach mapAttach) {
        this.mPerformAudioMapAttach = mapAttach;
    }

    public void syncAsrMapAttach(EntityAttach asrMapAttach) {
        this.mAsrMapAttach = asrMapAttach;
    }

    /**
     * Replace-and-copy; after this call the list is non-null even for a null argument.
     */
    public void syncGraffitiNoteAttachInfo(List<EntityAttach> graffitiNoteAttachInfo) {
        mGraffitiNoteAttachInfos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(graffitiNoteAttachInfo)) {
            mGraffitiNoteAttachInfos.addAll(graffitiNoteAttachInfo);
        }
    }

    public void syncGraffitiTextAttach(EntityAttach graffitiTxtAttach) {
        mGraffitiTxtAttach = graffitiTxtAttach;
    }

    /**
     * Appends to the list already held instead of replacing it, so calling this twice with the
     * same entries leaves each entry in the list twice. Null or empty input changes nothing.
     */
    public void syncVoiceCardAttach(List<EntityAttach> voiceCardAttach) {
        if (CollectionUtils.isNotEmpty(voiceCardAttach)) {
            mVoiceCardAttachs.addAll(voiceCardAttach);
        }
    }

    /**
     * Overwrites each note field listed below with the value from the given note and leaves the
     * attachment slots and the event pair untouched. A null note only logs start and end and
     * changes nothing. A field not listed here keeps its previous value.
     */
    public void syncNoteMainData(EntityNote note) {
        NotePadLog.info(TAG, "syncNoteMainData start");
        if (note != null) {
            this.id = note.id;
            this.title = note.title;
            this.guid = note.guid;
            this.uuid = note.uuid;
            this.folderUuid = note.folderUuid;
            this.accountUuid = note.accountUuid;
            this.summary = note.summary;
            this.favorite = note.favorite;
            this.type = note.type;
            this.hasAttach = note.hasAttach;
            this.defaultNote = note.defaultNote;
            this.unstructGuid = note.unstructGuid;
            this.dirty = note.dirty;
            this.deleteFlag = note.deleteFlag;
            this.createTime = note.createTime;
            this.modifyTime = note.modifyTime;
            this.deleteTime = note.deleteTime;
            this.firstAttachUuid = note.firstAttachUuid;
            this.lockStatus = note.lockStatus;
            this.description = note.description;
            this.isTop = note.isTop;
            this.htmlContent = note.htmlContent;
            this.htmlContentUuid = note.htmlContentUuid;
            this.searchContent = note.searchContent;
            this.hasTodo = note.hasTodo;
            this.hasRecord = note.hasRecord;
            this.background = note.background;
            this.handwriteBackground = note.handwriteBackground;
            this.titleType = note.titleType;
            this.data1 = note.data1;
            this.data3 = note.data3;
            this.noteDescription = note.noteDescription;
            this.coordinateY = note.coordinateY;
            this.readonly = note.readonly;
            this.maxVersion = note.maxVersion;
            this.asrContent = note.asrContent;
            this.relateNoteUuid = note.relateNoteUuid;
        }
        NotePadLog.info(TAG, "syncNoteMainData end");
    }

    /**
     * Copies only six fields: the record and attachment flags, modify time, asrContent, search
     * text and the dirty flag. Title, HTML content and the rest stay as they were. Null input
     * changes nothing.
     */
    public void syncNoteASRData(EntityNote note) {
        NotePadLog.info(TAG, "syncNoteASRData start");
        if (note != null) {
            this.hasRecord = note.hasRecord;
            this.hasAttach = note.hasAttach;
            this.modifyTime = note.modifyTime;
            this.asrContent = note.asrContent;
            this.searchContent = note.searchContent;
            this.dirty = note.dirty;
        }
        NotePadLog.info(TAG, "syncNoteASRData end");
    }
}
