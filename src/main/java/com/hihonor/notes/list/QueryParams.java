/*
 * Carries one list query's inputs. The fields are package-private, so code in this package can
 * also read them directly, as QueryNoteListImpl does with mRequestFlag, which has a setter but no
 * getter.
 */
package com.hihonor.notes.list;

import com.hihonor.notes.main.fragment.NoteKey;

import java.util.List;

public class QueryParams {
    /**
     * Passed to the typed DAO queries, except the lock and deleted queries.
     */
    List<Integer> lockStatus;
    // 获取数据类型
    int noteType;
    /**
     * Value 2 makes the result sorted by title. When deleted notes are merged with old ones, 0
     * selects modify time and any other value selects create time.
     */
    long order;
    /**
     * 0 marks a fresh query that resets the cached pages; any other value is treated as a later
     * page.
     */
    int offset;
    /**
     * Stays -1 unless set. With REQUEST_FLAG_FIRST, a page counts as full when its size is at
     * least this value, so at -1 any non-empty first result keeps paging open.
     */
    int limit = -1;
    /**
     * Parent folder for folder queries and the subfolder lookup; it is also checked against the
     * predefined folder ids.
     */
    String folderId;
    // 是否包含旧数据
    boolean isIncludeOld;
    /**
     * MORE triggers onQueryTaskStart, FIRST decides paging and caching, and ALL closes paging
     * before the query runs.
     */
    QueryRequestFlag mRequestFlag;
    // 语音的类型
    int voiceType = 0;
    // 记录选中的笔记
    NoteKey.StringNoteKey selectUuid;
    // 是否查询exchange文件夹，默认不查询
    boolean isIncludeExchange;

    public String getFolderId() {
        return folderId;
    }

    public int getLimit() {
        return limit;
    }

    public List<Integer> getLockStatus() {
        return lockStatus;
    }

    public int getNoteType() {
        return noteType;
    }

    public int getOffset() {
        return offset;
    }

    public long getOrder() {
        return order;
    }

    public NoteKey.StringNoteKey getSelectUuid() {
        return selectUuid;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public boolean isIncludeExchange() {
        return isIncludeExchange;
    }

    public boolean isIncludeOld() {
        return isIncludeOld;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setIncludeExchange(boolean includeExchange) {
        isIncludeExchange = includeExchange;
    }

    public void setIncludeOld(boolean includeOld) {
        isIncludeOld = includeOld;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLockStatus(List<Integer> lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public void setRequestFlag(QueryRequestFlag queryRequestFlag) {
        mRequestFlag = queryRequestFlag;
    }

    public void setSelectUuid(NoteKey.StringNoteKey selectUuid) {
        this.selectUuid = selectUuid;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }
}
