/*
 * Message tagged by sending side. The one-argument constructor marks a source message carrying a
 * note id. The no-argument constructor marks a sink init-success signal, and the two-argument one
 * marks a sink message carrying a note id and attachment ids. formType and sinkMsgType are set
 * only by constructors.
 */
package com.hihonor.notes.supercontinue;

import java.util.List;

public class PatchMsgBean {

    private String noteMsg = "NOTE_MSG";
    private String noteId;
    private List<String> attachIds;
    private int formType;
    /**
     * Left at 0 for source messages, so isSinkInitSuccess and isSinkSendAttach are both false for
     * them.
     */
    private int sinkMsgType;

    /**
     * Both constant pairs share the values 1 and 2 but are compared against different fields.
     */
    public static final int MSG_FORM_SOURCE = 1;
    public static final int MSG_FORM_SINK = 2;
    public static final int MSG_SINK_INIT_SUCCESS = 1;
    public static final int MSG_SINK_SEND_ATTACH = 2;

    // 源侧
    public PatchMsgBean(String noteId) {
        formType = MSG_FORM_SOURCE;
        this.noteId = noteId;
    }

    // sink侧初始化成功
    public PatchMsgBean() {
        formType = MSG_FORM_SINK;
        sinkMsgType = MSG_SINK_INIT_SUCCESS;
    }

    // sink侧发送附带信息
    public PatchMsgBean(String noteId, List<String> attachIds) {
        formType = MSG_FORM_SINK;
        sinkMsgType = MSG_SINK_SEND_ATTACH;
        this.attachIds = attachIds;
        this.noteId = noteId;
    }

    public List<String> getAttachIds() {
        return attachIds;
    }

    public String getNoteId() {
        return noteId;
    }

    public boolean isFromSink() {
        return formType == MSG_FORM_SINK;
    }

    public boolean isFromSource() {
        return formType == MSG_FORM_SOURCE;
    }

    public boolean isSinkInitSuccess() {
        return sinkMsgType == MSG_SINK_INIT_SUCCESS;
    }

    public boolean isSinkSendAttach() {
        return sinkMsgType == MSG_SINK_SEND_ATTACH;
    }

    public void setAttachIds(List<String> attachIds) {
        this.attachIds = attachIds;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }
}
