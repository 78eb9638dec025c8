/*
 * Builds an ImageAttach from JSON with Gson, writes it into a Parcel and reads it back through
 * CREATOR. It then checks that the uuid survives the round trip, along with an image box's target
 * id and right edge and a delete box's bottom edge.
 */
package com.hihonor.notes.db.bean;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageAttachTest {
    @Test
    public void parcelKeepsTheLinkedNoteImageBoxes() {
        ImageAttach attach = new Gson().fromJson("{\"uuid\":\"img-1\",\"noteId\":\"n-1\",\"imageRect\":"
                + "[{\"left\":1,\"top\":2,\"right\":30,\"bottom\":40,\"targetId\":\"note-9\"}],"
                + "\"deleteRect\":[{\"left\":5,\"top\":6,\"right\":7,\"bottom\":8}]}", ImageAttach.class);
        Parcel parcel = Parcel.obtain();
        attach.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start, because writing leaves the position at the end and
        // createFromParcel would otherwise read nothing.
        parcel.setDataPosition(0);
        ImageAttach copy = ImageAttach.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("img-1", copy.getUuid());
        assertEquals("note-9", copy.getImageRect().get(0).getTargetId());
        assertEquals(30f, copy.getImageRect().get(0).getRight(), 0f);
        assertEquals(8f, copy.getDeleteRect().get(0).getBottom(), 0f);
    }
}
