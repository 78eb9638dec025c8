/*
 * Contract for cutting an audio file into pieces of about a given size, with a Callback that
 * reports each outcome and names each piece's path.
 */
package com.hihonor.notes.note.audio.editor;

import java.io.File;

public interface IAudioSpliter {
    void split(File orignFile, int chopSize, Callback callback);

    public interface Callback {
        void onSuccess();

        void noNeedSplit();

        void onSplitFileCreate(String file, int spliterNum, int index);

        void onError();

        String getSplitFilePath(int splitNum, int index);
    }
}
