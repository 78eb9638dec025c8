/*
 * Declares what a note offers to the rest of the app. This covers its title, text, HTML and
 * summary content, ten generic data slots and flags such as pinned, favorite, encrypted and
 * deleted. It also covers timestamps, tag and reminder links, lock data and sync fields. Methods
 * that produce display text, the NoteElement list or a content check take a Context, so callers
 * must have one at hand. Extending Parcelable means each implementation must also be writable to a
 * Parcel.
 */
package com.hihonor.notepad.db.data;

import android.content.Context;
import android.os.Parcelable;

import com.hihonor.notepad.handwriting.GraffitiManager;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notepad.notes.note.OldContentExtendTransformer;
import com.hihonor.notes.cloudsync.other.data.Unstruct;

import java.util.List;

public interface Noteable extends Parcelable {
    /**
     * Takes two element arrays from the caller and returns a single array; getElements, by
     * contrast, takes a Context instead of arrays.
     */
    NoteElement[] mergeElements(NoteElement[] array1, NoteElement[] array2);

    OldContentExtendTransformer getOldContentExtendTransformer();

    String getDataSummary();

    boolean isEncrypted();

    boolean isPinned();

    String getSummary();

    void applyTag(TagData tagData, boolean forAdd);

    /**
     * The dirty flag is read back through getDirty in this interface, not isDirty as in
     * AttachmentNoteable.
     */
    void setDirty(boolean dirty);

    /**
     * The deleted time and the delete flag are separate values, each with its own accessor pair:
     * getDeletedTime with setDeletedTime, and getDeleteFlag with setDeleteFlag.
     */
    long getDeletedTime();

    void setContentType3(int contentType);

    int getSyncState();

    /**
     * Takes the folder id as a String, while getFoldId and setFoldId work with a long.
     */
    List<Unstruct> getUnstructList(String folderId);

    /**
     * Content has two accessor pairs: getContent and setContent use CharSequence, while
     * getContentText and setContentText use String.
     */
    CharSequence getContent();

    String getContentData1();

    String getContentData2();

    String getContentData3();

    String getContentData4();

    String getContentData5();

    String getContentText();

    int getContentType();

    long getCreatedTime();

    String getData1();

    String getData10();

    String getData2();

    String getData3();

    String getData4();

    String getData5();

    String getData6();

    String getData7();

    String getData8();

    String getData9();

    boolean getDeleteFlag();

    boolean getDirty();

    String getExtendFields();

    String getFirstAttachName();

    long getFoldId();

    String getGuid();

    String getHtmlContent();

    long getId();

    long getLastModifiedTime();

    long getMigrationed();

    CharSequence getPrefixUuid();

    String getRelatedReminder();

    /**
     * Returns the tagId bound to the current note.
     *
     * @return tagId
     */
    String getTagId();

    CharSequence getTitle();

    String getUnstructData();

    String getUnstructUuid();

    NoteElement[] getElements(Context context);

    boolean isFavorite();

    boolean isHasAttachment();

    boolean isHasTodo();

    boolean isLunar();

    boolean isNeedReminder();

    /**
     * Adds to a list supplied by the caller instead of returning a new one, and reports its
     * outcome only through the boolean result.
     */
    boolean appendElements(List<NoteElement> list, Context context, GraffitiManager graffitiManager,
                           boolean checkMigration);

    String getDisplayTitle(Context context);

    boolean hasContent(Context context);

    /**
     * Set the name of the tag.
     *
     * @param tagName name of tag
     */
    void setTagName(String tagName);

    /**
     * Set the content.
     *
     * @param content content.
     */
    void setContent(CharSequence content);

    void setContentText(String content);

    void setCreatedTime(long createdTime);

    void setData1(String folderId);

    void setData10(String data10);

    void setData2(String imageCount);

    void setData3(String score);

    void setData4(String score);

    void setData5(String score);

    void setData6(String attachmentPaths);

    void setData7(String custom);

    void setData8(String data8);

    void setData9(String data9);

    void setDeleteFlag(boolean deleteFlag);

    void setDeletedTime(long deleteTime);

    void setExtendFields(String extendFields);

    void setFavorite(boolean favorite);

    void setFirstAttachName(String firstAttachName);

    void setFoldId(long folderId);

    void setGuid(String guid);

    void setHasAttachment(boolean hasAttachment);

    void setHasTodo(boolean hasTodo);

    void setHtmlContent(String htmlContent);

    void setId(long id);

    void setLastModifiedTime(long modifiedDate);

    /**
     * Lock data is exchanged as a LockedData object, read back through getLockedData, separately
     * from the isEncrypted flag.
     */
    void setLockedData(LockedData lockedData);

    void setMigrationed(long migrationed);

    void setNeedRminder(boolean needReminder);

    void setPrefixUuid(CharSequence namespaceUuid);

    void setRelatedReminder(String reminderUuid);

    /**
     * Sets the tagId bound to the current note.
     *
     * @param tagId tagId
     */
    void setTagId(String tagId);

    void setTitle(CharSequence title);

    void setUnstructData(String uuid);

    void setUnstructUuid(String uuid);

    /**
     * Returns the note content as text.
     *
     * @return Text content
     */
    String getDisplayText(Context context);

    /**
     * copy from another note.
     */
    void copyFrom(Noteable src, Context context);

    LockedData getLockedData();
}
