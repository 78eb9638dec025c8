package com.hihonor.baselib.ui;

import static org.junit.Assert.assertEquals;

import com.hihonor.notepad.notes.note.NoteElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BulletElementTest {
    @Test
    public void contentSetOnAShownItemKeepsItsCheckedFlag() {
        BulletElement item = new BulletElement(NoteElement.Type.Bullet, "0buy milk");
        item.getView(RuntimeEnvironment.getApplication());

        item.setContent("1buy milk");
        assertEquals("1buy milk", item.getContent().toString());

        item.setContent("0buy bread");
        assertEquals("0buy bread", item.getContent().toString());
    }
}
