/*
 * Creates a note attachment for a handwriting file, holding its file name and text, with an empty
 * title and no display view.
 */
package attachment;

import android.content.Context;
import android.view.View;

import com.hihonor.notepad.notes.note.Attachment;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notepad.notes.note.OldContentExtendTransformer;

/**
 * 手写涂鸦标记
 *
 */

public class GraffitiAttachment extends Attachment {

    public GraffitiAttachment(String fileName, String graffitiText) {
        super(NoteElement.Type.Attachment, fileName);
        // The extend node records the graffiti type together with the file name and graffiti text.
        mExtendNode = new OldContentExtendTransformer.ExtendContentMapNode(NoteElement.Type.Graffiti.toString(), fileName, graffitiText);

    }

    @Override
    public CharSequence getTitle() {
        // The title is always empty, so the attachment shows no caption text.
        return "";
    }

    @Override
    protected View createDisplayView(Context context) {
        return null;
    }

    @Override
    public boolean requestFocus() {
        // Focus handling is passed straight to the base attachment.
        return super.requestFocus();
    }
}
