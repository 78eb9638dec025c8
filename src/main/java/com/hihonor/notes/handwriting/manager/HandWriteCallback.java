package com.hihonor.notes.handwriting.manager;

import android.webkit.ValueCallback;

import com.hihonor.notes.note.fragment.EditWebFragment;

import java.io.File;

/**
 * 回调接口
 */
public interface HandWriteCallback {
    /**
     * Callbacks a handwriting manager uses to drive the note editor: exiting, cursor placement,
     * saving and inserting or removing handwriting images.
     */
    void onlyExitHandWriting(EditWebFragment.SaveCallBack saveCallBack, boolean z, String str);

    void hideHandWriteLine(String str);

    void setAudioLayoutNoChange(boolean z);

    void handleExceptionAndExit();

    void startSaveData();

    void unsetEditorCursor();

    void setCursorAfterInsert(String str);

    void setCursorAtLast();

    void deleteEmptyImage(String str, boolean z, ValueCallback<String> valueCallback);

    void showHandWriteImg(String str, boolean z);

    /**
     * Both files are passed to the editor together with the flags that control cursor placement
     * and whether data may be saved.
     */
    void insertGraffitti(File file, File file2, String str, String str2, boolean isOnlyImg, boolean hasSticker, boolean keepCursor, boolean allowSaveData);
}
