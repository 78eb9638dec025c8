/*
 * A quick-note scroll view that turns a short tap on the scroll area into focusing the note edit
 * text and showing the keyboard. It also exposes whether a touch is in progress. A one-shot flag
 * cancels the next scroll that would bring a child rectangle on screen, and a recording flag set
 * from outside suppresses the tap-to-focus.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ScrollView;

import com.example.android.notepad.util.KeyboardUtils;
import com.hihonor.notepad.R;

public class QuickNoteScrollView extends ScrollView {
    /**
     * One-shot: the next computeScrollDeltaToGetChildRectOnScreen call returns 0 and clears it.
     */
    private boolean scrollToZero = false;
    private boolean touching = false;
    private EditText noteEditText;
    private boolean mIsRecording = false;
    /**
     * Time of the last ACTION_DOWN, used to tell a short tap from a long press or drag on
     * ACTION_UP.
     */
    private long touchDownTime = 0;

    public QuickNoteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickNoteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuickNoteScrollView(Context context) {
        super(context);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // The superclass delta is still computed so that clearing the flag happens on exactly one
        // call.
        int delta = super.computeScrollDeltaToGetChildRectOnScreen(rect);
        if (scrollToZero) {
            scrollToZero = false;
            delta = 0;
        }
        return delta;
    }

    public boolean isTouching() {
        return touching;
    }

    /**
     * The edit text is looked up lazily on the first touch; touching stays true until ACTION_UP or ACTION_CANCEL.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noteEditText == null) {
            noteEditText = (EditText) findViewById(R.id.note_edit);
        }
        touching = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
        }
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touching = false;

            //只处理时间短的单击事件
            if (System.currentTimeMillis() - touchDownTime < 600L && noteEditText != null && !mIsRecording) {
                if (!noteEditText.isFocused()) {
                    noteEditText.setSelection(noteEditText.getText().length());
                }
                noteEditText.requestFocus();
                KeyboardUtils.showSoftInput(noteEditText);
            }
        }

        return super.onTouchEvent(ev);
    }

    public void setIsRecording(boolean isRecording) {
        this.mIsRecording = isRecording;
    }

    public void setScrollToZero(boolean fromAIEntier) {
        scrollToZero = fromAIEntier;
    }
}
