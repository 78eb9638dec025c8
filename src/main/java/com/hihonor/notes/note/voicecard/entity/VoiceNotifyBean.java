/*
 * Holds notification data: note, voice, task and temped ids, an icon int, a title, a subtitle, a
 * tab name, a source and a close-when-open flag. Values are fixed at construction, either through
 * the ten-argument constructor or through the nested Builder. Builder.build passes its fields in
 * the constructor's parameter order. The class has only getters, so an instance keeps its values
 * after it is made.
 */
package com.hihonor.notes.note.voicecard.entity;

public class VoiceNotifyBean {
    /**
     * mCloseWhenOpen and mSource are not final, but no method in the class assigns them after the
     * constructor.
     */
    private boolean mCloseWhenOpen;
    private final String mNoteId;
    private final int mNotifyIcon;
    private final String mNotifySubTitle;
    private final String mNotifyTitle;
    private String mSource;
    private final String mTabName;
    private final String mTaskId;
    private final String mTempedId;
    private final String mVoiceId;

    /**
     * Stores each argument as given; nulls are accepted and come back unchanged from the getters.
     */
    public VoiceNotifyBean(
            String noteId, String voiceId, String taskId, int notifyIcon, String notifyTitle,
            String notifySubTitle, String tabName, String source,
            boolean closeWhenOpen, String tempedId
    ) {
        this.mNoteId = noteId;
        this.mVoiceId = voiceId;
        this.mTaskId = taskId;
        this.mNotifyIcon = notifyIcon;
        this.mNotifyTitle = notifyTitle;
        this.mNotifySubTitle = notifySubTitle;
        this.mTabName = tabName;
        this.mCloseWhenOpen = closeWhenOpen;
        this.mSource = source;
        this.mTempedId = tempedId;
    }

    public String getNoteId() {
        return this.mNoteId;
    }

    public int getNotifyIcon() {
        return this.mNotifyIcon;
    }

    public String getNotifySubTitle() {
        return this.mNotifySubTitle;
    }

    public String getNotifyTitle() {
        return this.mNotifyTitle;
    }

    public String getSource() {
        return this.mSource;
    }

    public String getTabName() {
        return this.mTabName;
    }

    public String getTaskId() {
        return this.mTaskId;
    }

    public String getTempedId() {
        return this.mTempedId;
    }

    public String getVoiceId() {
        return this.mVoiceId;
    }

    public boolean isCloseWhenOpen() {
        return this.mCloseWhenOpen;
    }

    /**
     * Each setter returns this for chaining. Any field left unset reaches the bean as null, 0 for
     * the icon or false for closeWhenOpen.
     */
    public static class Builder {
        private boolean mCloseWhenOpen;
        private String mNoteId;
        private int mNotifyIcon;
        private String mNotifySubTitle;
        private String mNotifyTitle;
        private String mSource;
        private String mTabName;
        private String mTaskId;
        private String mTempedId;
        private String mVoiceId;

        public Builder() {
        }

        /**
         * Can be called more than once. Each call creates a new bean from the current builder
         * values, so later setter calls affect only later builds and leave earlier beans
         * unchanged.
         */
        public VoiceNotifyBean build() {
            return new VoiceNotifyBean(
                this.mNoteId, this.mVoiceId, this.mTaskId,
                    this.mNotifyIcon, this.mNotifyTitle, this.mNotifySubTitle,
                    this.mTabName, this.mSource, this.mCloseWhenOpen,
                    this.mTempedId);
        }

        public Builder setCloseWhenOpen(boolean closeWhenOpen) {
            this.mCloseWhenOpen = closeWhenOpen;
            return this;
        }

        public Builder setNoteId(String noteId) {
            this.mNoteId = noteId;
            return this;
        }

        public Builder setNotifyIcon(int notifyIcon) {
            this.mNotifyIcon = notifyIcon;
            return this;
        }

        public Builder setNotifySubTitle(String notifySubTitle) {
            this.mNotifySubTitle = notifySubTitle;
            return this;
        }

        public Builder setNotifyTitle(String notifyTitle) {
            this.mNotifyTitle = notifyTitle;
            return this;
        }

        public Builder setSource(String source) {
            this.mSource = source;
            return this;
        }

        public Builder setTabName(String tabName) {
            this.mTabName = tabName;
            return this;
        }

        public Builder setTaskId(String taskId) {
            this.mTaskId = taskId;
            return this;
        }

        public Builder setTempedId(String tempedId) {
            this.mTempedId = tempedId;
            return this;
        }

        public Builder setVoiceId(String voiceId) {
            this.mVoiceId = voiceId;
            return this;
        }
    }
}
