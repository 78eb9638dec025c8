/*
 * Holds a note's editor and list state for continuation as plain fields with getters and setters.
 * getEditorStatus is the only getter with logic. It escapes a non-empty status that does not start
 * with a double quote, wraps it in quotes and stores the result back, so later calls return it
 * unchanged.
 */
package com.hihonor.notes.supercontinue;

import android.text.TextUtils;

import java.util.List;

import logging2.NotePadLog;
import escape.ContentEscaper;

public class ContinueExtraData {
    // 备忘录附加信息实体bean
    private String folderId;// 文件夹id
    private String title;// 标题
    private String editorStatus;// 编辑界面状态
    /**
     * Title focus and selection bounds are stored as given; no range check ties start to end.
     */
    private boolean isTitleFocused;
    private int titleSelectStart;
    private int titleSelectEnd;
    private int editorMode;
    /**
     * The setter stores the caller's list reference, and the getter returns that same reference.
     */
    private List<ContinueFolderParam> folders;
    private boolean isDetail; // 列表或详情状态
    private String detailStatus; // 详情状态
    private int backgroundId;
    private boolean isVideoNote;
    private boolean isEmptyNote;
    private boolean isPatchUpdate;

    public int getBackgroundId() {
        return backgroundId;
    }

    public String getDetailStatus() {
        return detailStatus;
    }

    public int getEditorMode() {
        return editorMode;
    }

    /**
     * Has a side effect: the field itself is rewritten. For example, a raw status abc becomes a
     * quote, then ContentEscaper.escape(abc), then a quote. A value already starting with a quote
     * is returned unescaped, and that check makes repeated calls idempotent. If escaping throws,
     * the error is logged and the status is returned as it was. Every call logs the full status.
     */
    public String getEditorStatus() {
        try {
            if (!TextUtils.isEmpty(editorStatus) && !editorStatus.startsWith("\"")) {
                editorStatus = "\"" + ContentEscaper.escape(editorStatus) + "\"";
            }
        } catch (Exception ex) {
            NotePadLog.error("ContinueExtraData", "editorStatus parse error ");
        }
        NotePadLog.info("ContinueExtraData", "mEditorStatus :" + editorStatus);
        return editorStatus;
    }

    public String getFolderId() {
        return folderId;
    }

    public List<ContinueFolderParam> getFolders() {
        return folders;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleSelectEnd() {
        return titleSelectEnd;
    }

    public int getTitleSelectStart() {
        return titleSelectStart;
    }

    public boolean isDetail() {
        return isDetail;
    }

    public boolean isEmptyNote() {
        return isEmptyNote;
    }

    public boolean isPatchUpdate() {
        return isPatchUpdate;
    }

    public boolean isTitleFocused() {
        return isTitleFocused;
    }

    public boolean isVideoNote() {
        return isVideoNote;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setDetail(boolean isDetail) {
        this.isDetail = isDetail;
    }

    public void setDetailStatus(String detailStatus) {
        this.detailStatus = detailStatus;
    }

    public void setEditorMode(int editorMode) {
        this.editorMode = editorMode;
    }

    /**
     * Stores the raw value; quoting and escaping happen on the next getEditorStatus call.
     */
    public void setEditorStatus(String editorStatus) {
        this.editorStatus = editorStatus;
    }

    public void setEmptyNote(boolean isEmptyNote) {
        this.isEmptyNote = isEmptyNote;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFolders(List<ContinueFolderParam> folders) {
        this.folders = folders;
    }

    public void setPatchUpdate(boolean isPatchUpdate) {
        this.isPatchUpdate = isPatchUpdate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleFocused(boolean isTitleFocused) {
        this.isTitleFocused = isTitleFocused;
    }

    public void setTitleSelectEnd(int titleSelectEnd) {
        this.titleSelectEnd = titleSelectEnd;
    }

    public void setTitleSelectStart(int titleSelectStart) {
        this.titleSelectStart = titleSelectStart;
    }

    public void setVideoNote(boolean isVideoNote) {
        this.isVideoNote = isVideoNote;
    }
}
