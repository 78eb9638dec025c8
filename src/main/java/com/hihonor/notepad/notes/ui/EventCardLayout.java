package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/*
 * The card container of an event or file attachment in the old editor (layout_attachment_event_card,
 * layout_attachment_file_card). It keeps the whole attachment view it belongs to.
 */
public class EventCardLayout extends LinearLayout {
    private ViewGroup mAttachmentView;

    public EventCardLayout(Context context) {
        super(context);
    }

    public EventCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setView(ViewGroup view) {
        mAttachmentView = view;
    }
}
