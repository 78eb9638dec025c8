/*
 * Builds a ShareData summary of one note, read synchronously by uuid from AppDatabase. It sets the
 * attachment-kind flags, a title with fallbacks, any ASR content and the uuid. An empty uuid
 * returns null.
 */
package com.hihonor.notes.hishare;

import android.text.TextUtils;

import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.share.ShareData;

import logging2.NotePadLog;

import java.util.List;

public class ShareUtils2 {
    public static ShareData createShareInfo(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error("ShareUtils", "create share info fail, uuid: " + uuid);
            return null;
        }

        EntityNote note = AppDatabase.getDatabase().noteDao().getNoteByUuid(uuid);
        List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(uuid);
        ShareData shareData = new ShareData();
        shareData.setBackgroundImageId(note.background);
        // Flags are only ever set to true. Audio comes from an audio file or attachType 19, card
        // images from attachType 6, and graffiti from attachType 1 entries that are not JPEG and
        // whose name does not end in "wav".
        for (EntityAttach attach : attachList) {
            if (NoteWebViewManager.isAudioFile(attach.mimetype, attach.fileName)) {
                shareData.setHasAudio(true);
            }
            if (!TextUtils.equals(attach.mimetype, "image/jpeg")
                    && !TextUtils.equals(attach.mimetype, "image/jpg") && attach.attachType == 1
                    && !attach.fileName.endsWith("wav")) {
                shareData.setHasGraffi(true);
            }
            if (attach.attachType == 6) {
                shareData.setHasCardImage(true);
            }
            if (attach.attachType == 19) {
                shareData.setHasAudio(true);
            }
        }
        // The title falls back to the summary, then to an empty string; for example, an empty
        // title with the summary "abc" gives "abc".
        shareData.setTitle(TextUtils.isEmpty(note.title)?(TextUtils.isEmpty(note.summary)?"":note.summary):note.title);
        // The text and voice flags are set to false no matter what the attachments contain.
        shareData.setHasTxt(false);
        shareData.setHasVoice(false);
        if (!TextUtils.isEmpty(note.asrContent)){
            shareData.setAsrContent(note.asrContent);
        }
        shareData.setUuid(uuid);
        return shareData;
    }
}
