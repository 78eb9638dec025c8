package com.example.android.notepad.data;

import android.content.Context;
import android.os.Parcelable;

import com.example.android.notepad.cloud.data.Unstruct;
import com.example.android.notepad.node.NodeHolder;
import com.example.android.notepad.handwriting.HandwritingSession;
import com.example.android.notepad.note.NoteElement;
import com.hihonor.android.notepad.locked.modle.LockedData;

import java.util.List;

/**
 * Because it extends Parcelable, every implementation must supply writeToParcel and
 * describeContents, and by platform convention a static CREATOR whose read order matches the write
 * order.
 */
public interface Noteable  extends Parcelable {
     long getId();

     long getCreatedTime();

     long getLastModifiedTime();

     CharSequence getContent();
     String  getHtmlContent();
     String  getContentText();
     CharSequence getTitle();
     String getTagId();
     List<String> getTags();
     String getTagName();

     void attachTag(TagData tag, boolean replace);
     int getStatus();
     int getContentType();
     String getContentPath();
     long getFoldId();
     String getGuid();
     boolean isFavorite();
     CharSequence getPrefixUuid();
     void setPrefixUuid(CharSequence prefixUuid);
     boolean getDeleteFlag();
     boolean isHasTodo();
     String getUnstructData();
     String getUnstructUuid();
     /**
      * Takes the JSON text as an argument instead of reading the note's own fields, so the caller
      * chooses which string to parse, for example the value returned by getUnstructData.
      */
     List<Unstruct>getUnstructFromJson(String jsonData);
     LockedData getLockedData();



     /**
      * Ten generic string slots, getData1 through getData10, have matching setters further down;
      * the interface gives them no fixed meaning.
      */
     String getData1();

     String getData2();

     String getData3();

     String getData4();

     String getData5();

     String getData6();

     String getData7();

     String getData8();

     String getData9();

     String getData10();

     boolean isHasAttachment();

     boolean isNeedReminder();

     String getRelatedReminder();

     boolean isSynced();

     boolean isLunar();

     String getExtendFields();

     long getVersion();

     boolean getDirty();
     void setDirty(boolean dirty);
     NodeHolder getDrawing();

     String getContentData1();

     String getContentData2();
     String getContentData3();
     String getContentData4();

     String getContentData5();
     void setContent(CharSequence content);
     void setContentText(String textContent);
     void setTitle(CharSequence titleCache);
     void setTagId(String guid);
     void setTagId2(String tagId);
     void setStatus(int status);
     void setFoldId(long folderId);
      void setGuid(String guid);
      void setFavorite(boolean isFavourite);
     void setId(long id);
     void setCreatedTime(long mCreatedTime);
     void setDeletedTime(long deleteTime);
     void setDeleteFlag(boolean deleteFlag);
     void setHasTodo(boolean hasTodo);
     void setHasAttachment(boolean hasAttachment);
     void setNeedRminder(boolean needReminder);
     void setRelatedReminder(String relatedReminder);


     void setData1(String data1);

     void setData2(String data2);


     void setData3(String data3);

     void setData4(String data4);


     void setData5(String data5);

     void setData6(String data6);

     void setData7(String data7);

     void setData8(String data8);

     void setData9(String data9);

     void setData10(String data10);

     void setExtendFields(String extendFields);

     void setLastModifiedTime(long editTime);

     void setHtmlContent(String htmlContent);
     void setUnstructData(String unstructData);
     void setUnstructUuid(String uuidList);
     void setLockedData(LockedData lockeddata);

    /**
     * The element methods take a Context, while setElements does not, so callers must have one
     * available whenever they read or summarise elements.
     */
    NoteElement[] getElements(Context context);

	//element ops
    String getDisplayText(Context context);
    void setElements(NoteElement[] elements);
    String getSummary(Context context);

    boolean hasElements(Context context);
    /**
     * Receives the new elements together with a Context and a HandwritingSession, plus an append
     * flag; the boolean result is the only outcome reported to the caller.
     */
    boolean importElements(List<NoteElement> newElements, Context mContext, HandwritingSession session, boolean append);
    /**
     * Takes both element arrays as arguments and returns a new array, so callers must store the
     * result themselves, for example through setElements.
     */
    NoteElement[] mergeElements(NoteElement[] elements,NoteElement[] mContentElements);

    String getFirstAttachName();

    void setFirstAttachName(String firstAttachName);

    /**
     * Copies state from another Noteable into this one and needs the same kind of Context as the
     * element methods.
     */
    void copyFrom(Noteable note,Context context);

}
