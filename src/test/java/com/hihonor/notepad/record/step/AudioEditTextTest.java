/*
 * Checks how AudioEditText colours its text during playback. updateData gives it note entries that
 * tie text offsets to unit times, setProgress moves the playback position, and while playing is
 * on, the text not yet reached gets one ForegroundColorSpan.
 */
package com.hihonor.notepad.record.step;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;

import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AudioEditTextTest {
    /**
     * Builds a note entry that begins at the given text offset and has one unit. The arguments
     * come as offset, unit end, unit start, so note(0, 0, 5) has start time 5 and end time 0.
     */
    private static AudioTextBean.NoteListBean note(int startOffset, int unitEnd, int unitStart) {
        AudioTextBean.NoteListBean.NoteUnitsBean unit = new AudioTextBean.NoteListBean.NoteUnitsBean();
        unit.setEndTime(unitEnd);
        unit.setStartTime(unitStart);
        AudioTextBean.NoteListBean note = new AudioTextBean.NoteListBean();
        note.setStartOffset(startOffset);
        note.setUnits(Collections.singletonList(unit));
        return note;
    }

    @Test
    public void playbackHighlightsOnlyTheTextAheadAndStoppingClearsIt() {
        AudioEditText text = new AudioEditText(RuntimeEnvironment.getApplication(), null);
        text.setText("hello world");
        text.updateData(Arrays.asList(note(0, 0, 5), note(6, 6, 9)));
        text.setIsPlaying(true);
        // At progress 3, only the text from offset 6, where the second entry begins, to the end at
        // 11 is expected to be coloured; "hello" stays plain.
        text.setProgress(3);

        Editable shown = text.getEditableText();
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(6, shown.getSpanStart(spans[0]));
        assertEquals(11, shown.getSpanEnd(spans[0]));

        // Turning playing off removes the colour span altogether.
        text.setIsPlaying(false);
        Editable plain = text.getEditableText();
        assertEquals(0, plain.getSpans(0, plain.length(), ForegroundColorSpan.class).length);
    }
    @Test
    public void viewMadeInCodeHighlightsTheTextAheadInGray() {
        Context app = RuntimeEnvironment.getApplication();
        // The one-argument constructor, used when the view is made in code, colours the text ahead
        // with magic_color_gray_5.
        AudioEditText text = new AudioEditText(app);
        text.setText("hello world");
        text.updateData(Arrays.asList(note(0, 0, 5), note(6, 6, 9)));
        text.setIsPlaying(true);
        text.setProgress(3);

        Editable shown = text.getEditableText();
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(app.getColor(R.color.magic_color_gray_5), spans[0].getForegroundColor());
    }
}
