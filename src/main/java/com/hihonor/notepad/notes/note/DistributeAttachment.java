package com.hihonor.notepad.notes.note;

/**
 * The image attachment that stands in a note while a photo is taken on another device of the
 * user (distributed camera). It keeps the name of that device; the note manager replaces it with
 * the received image once the file has arrived, or removes it when the preview is dropped.
 */
public class DistributeAttachment extends Attachment {
    private String mDeviceName = "";

    public DistributeAttachment(NoteElement.Type type, CharSequence value) {
        super(type, value);
    }

    /**
     * The device the photo is taken on.
     */
    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName == null ? "" : deviceName;
    }
}
