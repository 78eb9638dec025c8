/*
 * Checks that StopStepsData survives a parcel round trip, and how its AudioTimeTag works out an
 * absolute time.
 */
package com.hihonor.notepad.record.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StopStepsDataTest {
    @Test
    public void parcelRoundTripKeepsRecordingAndTags() {
        // The duration 3725000 reads back as 01:02:05, that is 1 h 2 min 5 s, so it is in
        // milliseconds. The copied tag reports audio group 2, the parent's sixth argument, not its
        // own last argument 1.
        StopStepsData data = new StopStepsData("t", "/rec/a.amr", 42L, 0, 3725000, 2);
        new StopStepsData.AudioTimeTag("mark", 30, data, 1).attachToParent(data);
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        StopStepsData copy = StopStepsData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("/rec/a.amr", copy.getFilePath());
        assertEquals(42L, copy.getStartTime());
        assertEquals("01:02:05", copy.getDurationText());
        assertEquals(1, copy.getTimeTags().size());
        StopStepsData.AudioTimeTag tag = copy.getTimeTags().get(0);
        assertEquals("mark", tag.getName());
        assertEquals(2, tag.getAudioGroup());
        // After the round trip, the tag's absolute time reads -1.
        assertEquals(-1, tag.getAbsoluteTime());
    }

    @Test
    public void absoluteTimeAddsModeOffsetElsePositionAndDetachRemoves() {
        StopStepsData offset = new StopStepsData("t", "", 0L, 500, 0, 1);
        // The parent's fourth argument, 500, is an offset added to the tag's 30, giving 530. With
        // 0 there, as in the next parent, the tag's position argument 7 is used instead.
        StopStepsData.AudioTimeTag tag = new StopStepsData.AudioTimeTag("a", 30, 7, offset, 0);
        assertEquals(530, tag.getAbsoluteTime());
        StopStepsData plain = new StopStepsData("t", "", 0L, 0, 0, 1);
        StopStepsData.AudioTimeTag positioned = new StopStepsData.AudioTimeTag("b", 30, 7, plain, 0);
        assertEquals(7, positioned.getAbsoluteTime());
        positioned.attachToParent(plain);
        // Detaching removes the tag from its parent's list, and its absolute time falls back to
        // -1.
        positioned.detach();
        assertTrue(plain.getTimeTags().isEmpty());
        assertEquals(-1, positioned.getAbsoluteTime());
    }
}
