/*
 * Checks that NotePadRecyclerLayout.addNoteElement, given three attachments with the first named
 * graffiti.png, adds only two children.
 */
package com.hihonor.notepad.notes.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.hihonor.notepad.notes.note.NoteElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotePadRecyclerLayoutTest {
    @Test
    public void elementsAfterGraffitiAreShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotePadRecyclerLayout layout = new NotePadRecyclerLayout(activity, null);
        layout.addNoteElement(Arrays.asList(attachment("graffiti.png"), attachment("a.png"),
                attachment("b.png")));
        assertEquals(2, layout.getChildCount());
    }

    /**
     * Builds an attachment element whose display view is a bare View, so no image has to be
     * loaded. It stores that view in mDisplayView as well as returning it.
     */
    private static NoteElement attachment(String path) {
        return new NoteElement(NoteElement.Type.Attachment, path) {
            @Override
            protected View createDisplayView(Context context) {
                mDisplayView = new View(context);
                return mDisplayView;
            }
        };
    }
}
