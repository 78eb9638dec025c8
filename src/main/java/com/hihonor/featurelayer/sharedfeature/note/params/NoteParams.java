/*
 * Carries the settings of one note: its id, engine id, name, local workspace path and a default
 * page. The copy constructor shares the strings and builds a separate PageParams, so editing the
 * copy's page leaves the source's page untouched.
 */
package com.hihonor.featurelayer.sharedfeature.note.params;

public class NoteParams {
    /**
     * 默认页
     */
    private PageParams mDefaultPage;
    /**
     * 引擎Uuid
     */
    private String mEngineUuid;
    /**
     * 笔记名称
     */
    private String mName;
    /**
     * 笔记Uuid
     */
    private String mNoteId;
    /**
     * 笔记存放本地路径
     */
    private String mWorkSpasePath;

    public PageParams getDefaultPage() {
        return mDefaultPage;
    }

    public String getEngineUuid() {
        return mEngineUuid;
    }

    public String getName() {
        return mName;
    }

    public String getNoteId() {
        return mNoteId;
    }

    public String getWorkSpasePath() {
        return mWorkSpasePath;
    }

    public void setDefaultPage(PageParams pageParams) {
        mDefaultPage = pageParams;
    }

    public void setEngineUuid(String engineUuid) {
        mEngineUuid = engineUuid;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Writes the field that getNoteId reads.
     */
    public void setNoteUuid(String uuid) {
        this.mNoteId = uuid;
    }

    public void setWorkSpasePath(String workSpasePath) {
        mWorkSpasePath = workSpasePath;
    }

    public NoteParams() {}

    public NoteParams(NoteParams params) {
        this.mNoteId = params.mNoteId;
        this.mEngineUuid = params.mEngineUuid;
        this.mName = params.mName;
        this.mWorkSpasePath = params.mWorkSpasePath;
        // The source must have a default page, because the PageParams copy constructor reads that
        // page's fields directly.
        this.mDefaultPage = new PageParams(params.mDefaultPage);
    }
}
