package com.hihonor.notes.note.edit.webview;

import com.hihonor.notes.note.edit.clicktext.JsCLickTextInfo;

/**
 * Told by the editor's dialogs what the user chose: which container to show after a dialog
 * closes, a confirmed delete of the note, and a request to edit a recognised text.
 */
public interface DialogEventCallBack {
    void chooseContainer(int container);

    void confirmDeleteNote();

    void editSpecialText(JsCLickTextInfo textInfo);
}
