/*
 * Declares what a handwriting manager calls back into the note editor to do: leave handwriting,
 * hide or show a handwritten image by attachment uuid, place or clear the editor cursor, start a
 * save, delete an empty image, and insert a drawn image together with its text attachment.
 */
package com.hihonor.notes.handwriting.manager;

import android.webkit.ValueCallback;

import com.hihonor.notes.note.fragment.EditWebFragment;

import java.io.File;

/**
 * 回调接口
 */
public interface HandWriteCallback {
    void onlyExitHandWriting(EditWebFragment.SaveCallBack saveCallBack, boolean emptyUuid, String txtAttachUuid);

    void hideHandWriteLine(String attachUuid);

    void setAudioLayoutNoChange(boolean noChange);

    void handleExceptionAndExit();

    void startSaveData();

    void unsetEditorCursor();

    void setCursorAfterInsert(String attachUuid);

    void setCursorAtLast();

    void deleteEmptyImage(String attachUuid, boolean z, ValueCallback<String> valueCallback);

    void showHandWriteImg(String attachUuid, boolean z);

    void insertGraffitti(File imageFile, File txtAttachFile, String attachUuid, String txtAttachUuid, boolean isOnlyImg, boolean hasSticker, boolean keepCursor, boolean allowSaveData);
}
