/*
 * Shows transcript text in an EditText and, during playback, colours the text of notes that start
 * after the current playback position. Callers pass note timing in through updateData, then drive
 * setProgress and setIsPlaying. Each redraw builds a SpannableString from the current text and
 * replaces the content with setText. Stopping playback re-sets plain text to drop the spans.
 * scrollToVisibleRange works on its own and scrolls an enclosing ScrollView so that an offset
 * range comes into view.
 */
package com.hihonor.notepad.record.step;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import android.widget.EditText;
import android.widget.ScrollView;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;

import java.util.ArrayList;
import java.util.List;

import logging2.NotePadLog;

public class AudioEditText extends EditText {
    private static final String TAG = "AudioEditText";

    private List<AudioTextBean.NoteListBean> noteList;
    private int highlightColor;
    private int progress;

    public AudioEditText(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The field is static, so every instance shares it. Each redraw resets it first; it then holds
     * the upper bound of the last span so the next span can begin where that one ended.
     */
    private static int lastDrawnEnd = -1;
    private void drawTextContentColor(int progress) {
        Editable content = getEditableText();
        lastDrawnEnd = -1;
        if (content == null || CollectionUtils.isEmpty(noteList) || progress < 0) {
            NotePadLog.error(TAG, "drawTextContentColor progress:" + progress);
            return;
        }

        String text = content.toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Shallow copy: the list is new but the note objects are shared, so adjustLastNoteUnit's
        // change to the last unit also shows through noteList.
        List<AudioTextBean.NoteListBean> notes = new ArrayList<>(noteList);

        adjustLastNoteUnit(text, notes);

        SpannableString highlightText = new SpannableString(text);

        for (AudioTextBean.NoteListBean note : notes) {
            if (note == null) {
                continue;
            }
            // Only notes starting after the playback position get coloured; notes already reached
            // keep the default colour.
            if (note.getStartOffset() <= progress) {
                continue;
            }
            List<AudioTextBean.NoteListBean.NoteUnitsBean> units = note.getUnits();
            if (CollectionUtils.isEmpty(units)) {
                continue;
            }

            // Only the first unit counts. Its endTime is the span's lower bound and its startTime
            // the upper bound, both clamped to 0..text length. For example, endTime 6 and
            // startTime 12 colour characters 6 to 11.
            AudioTextBean.NoteListBean.NoteUnitsBean unit = units.get(0);
            int end = unit.getEndTime();
            int start = unit.getStartTime();

            if (start > text.length()) {
                start = text.length();
            }
            if (end < 0) {
                end = 0;
            }

            if (end >= start) {
                continue;
            }
            // Chains spans end to end. If the previous span ended at 5 and this unit gives 6..12,
            // end becomes 5 and the span is 5..12, so no gap is left between them.
            if (lastDrawnEnd != -1 && end != lastDrawnEnd) {
                end = lastDrawnEnd;
            }
            lastDrawnEnd = start;

            // A previous span that reaches past this unit's upper bound would make end greater
            // than start. Clamping turns that case into an empty span instead of a reversed range.
            if (end > start) {
                end = start;
            }

            highlightText.setSpan(new ForegroundColorSpan(highlightColor), end, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(highlightText);
    }

    /**
     * Raises the last note's first-unit start to the text length when it is smaller, so the final
     * span reaches the end of the current text. It never lowers the value.
     */
    private void adjustLastNoteUnit(String text, List<AudioTextBean.NoteListBean> notes) {
        int curLength = text.length();
        if (notes == null || notes.size() == 0) {
            return;
        }
        AudioTextBean.NoteListBean lastNote = notes.get(notes.size() - 1);
        if (lastNote != null) {
            List<AudioTextBean.NoteListBean.NoteUnitsBean> bean = lastNote.getUnits();
            if (!CollectionUtils.isEmpty(bean) && bean.get(0) != null && bean.get(0).getStartTime() < curLength) {
                bean.get(0).setStartTime(curLength);
            }
        }
    }

    private void initView(Context context) {
        progress = 0;
        highlightColor = getContext().getColor(R.color.magic_color_gray_5);
    }

    /**
     * Returns 0 before the view has a layout, so calls made before layout map every offset to the
     * first line.
     */
    public int getLineForOffset(int offset) {
        Layout layout = getLayout();
        if (layout == null) {
            return 0;
        }
        return layout.getLineForOffset(offset);
    }

    /**
     * Uses this view's own coordinates from getLocalVisibleRect. For example, a visible area of
     * 0..800 and an end line at 820..880 scrolls down by 80. Nothing happens unless the direct
     * parent is a ScrollView.
     */
    public void scrollToVisibleRange(int start, int end) {
        Rect localVisibleRect = new Rect();
        getLocalVisibleRect(localVisibleRect);
        int startLine = getLineForOffset(start);
        int endLine = getLineForOffset(end);

        Rect lineBound = new Rect();
        Rect startLineBound = new Rect();
        getLineBounds(endLine, lineBound);
        getLineBounds(startLine, startLineBound);

        if (getParent() instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) getParent();
            if (lineBound.top >= localVisibleRect.bottom) {
                // 向下滚动
                scrollView.smoothScrollBy(0, Math.abs(lineBound.bottom - localVisibleRect.bottom));
            } else if (startLineBound.bottom <= localVisibleRect.top) {
                // 向上滚动
                scrollView.smoothScrollBy(0, -Math.abs(localVisibleRect.top - startLineBound.top));
            }
        }
    }

    public AudioEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void updateData(List<AudioTextBean.NoteListBean> data) {
        noteList = data;
        if (getEditableText() != null) {
            NotePadLog.info(TAG, "updateData content count:" + getEditableText().toString().length());
        }
    }

    /**
     * Redraws only when the value changes, so repeated ticks at the same position do not rebuild
     * the spans.
     */
    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            drawTextContentColor(progress);
        }
    }

    /**
     * Starting playback redraws with the last stored progress. Stopping replaces the text with a
     * plain String, which drops every colour span.
     */
    public void setIsPlaying(boolean state) {
        NotePadLog.info(TAG, "setIsPlaying status:" + state + " progress:" + progress);
        if (state) {
            drawTextContentColor(progress);
            NotePadLog.info(TAG, "setIsPlaying drawTextContentColor end.");
        } else {
            if (getEditableText() != null) {
                setText(getEditableText().toString());
            }
        }
    }
}
