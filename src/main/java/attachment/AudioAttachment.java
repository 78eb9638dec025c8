/*
 * Creates a note attachment for an audio file, holding its file name and transcribed text, with no
 * view and no placeholder text.
 */
package attachment;

import android.content.Context;
import android.view.View;

import com.hihonor.notepad.notes.note.Attachment;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notepad.notes.note.OldContentExtendTransformer;

/**
 * 音频文件标记
 *
 */

public class AudioAttachment extends Attachment {
    public AudioAttachment(String fileName, String voiceText) {
        super(NoteElement.Type.Attachment, fileName);
        // The extend node records the audio type together with the file name and voice text.
        mExtendNode = new OldContentExtendTransformer.ExtendContentMapNode(NoteElement.Type.Audio.toString(), fileName, voiceText);
    }

    @Override
    protected View createDisplayView(Context context) {
        return null;
    }

    /**
     * Returns an empty string whatever info is passed.
     */
    public static String getPlaceholder(String info) {
        return "";
    }
}
