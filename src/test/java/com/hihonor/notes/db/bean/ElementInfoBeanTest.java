/*
 * Checks that the bean's editor JSON names each kind of element in a note once, and that the
 * element enum flags tags it does not know. checkEdit parses that JSON back with Gson and reads
 * its check list.
 */
package com.hihonor.notes.db.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.hihonor.notes.note.edit.webview.CanEditElementEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ElementInfoBeanTest {
    private static List<String> checkEdit(ElementInfoBean bean) {
        return new Gson().fromJson(bean.getEditorStr(), ElementInfoBean.EditorElement.class).getCheckEdit();
    }

    @Test
    public void editorJsonListsTheNotesElementsOnce() {
        ElementInfoBean bean = new ElementInfoBean();
        // A table count of 2 and two voice ids still give one tag each. The list order is video,
        // table, voice, not the order of these setters.
        bean.setTable(2);
        bean.setVideo(1);
        bean.setVoiceIds(Arrays.asList("v1", "v2"));
        List<String> tags = checkEdit(bean);
        assertEquals(Arrays.asList(CanEditElementEnum.VIDEO.getElementTag(),
                CanEditElementEnum.TABLE_BREAKED.getElementTag(),
                CanEditElementEnum.VOICE_CARD.getElementTag()), tags);
        // All three tags are known to the enum.
        assertFalse(CanEditElementEnum.existNotSupportElement(tags));
    }

    @Test
    public void emptyNoteHasNoElements() {
        // With nothing set, the list is empty rather than null, since isEmpty is called on it.
        assertTrue(checkEdit(new ElementInfoBean()).isEmpty());
    }

    @Test
    public void unknownElementIsNotSupported() {
        assertTrue(CanEditElementEnum.existNotSupportElement(Collections.singletonList("newerElement")));
        // A null list counts as containing no unsupported element.
        assertFalse(CanEditElementEnum.existNotSupportElement(null));
    }
}
