package com.hihonor.notes.note.edit.webview;

import android.graphics.drawable.Drawable;

/**
 * Flags and labels describing a list item's bottom area: attachment types and note state.
 */
public class ListItemBottomBean {
    /**
     * hasVideo
     */
    private boolean hasVideo;

    /**
     * hasRecord
     */
    private boolean hasRecord;

    /**
     * hasPdf
     */
    private boolean hasPdf;

    /**
     * hasCard
     */
    private boolean hasCard;

    /**
     * hasWordScan
     */
    private boolean hasWordScan;

    /**
     * hasTable
     */
    private boolean hasTable;

    /**
     * hasReminder
     */
    private boolean hasReminder;

    /**
     * hasTodo
     */
    private boolean hasTodo;

    /**
     * hasComeSource
     */
    private boolean hasComeSource;

    /**
     * hasLock
     */
    private boolean hasLock;

    /**
     * hasType
     */
    private boolean hasType;

    /**
     * hasFavourites
     */
    private boolean hasFavourites;

    /**
     * mTimeString
     */
    private String mTimeString;

    /**
     * mFolderName
     */
    private String mFolderName;

    /**
     * hasUnLock
     */
    private boolean hasUnLock;

    /**
     * mAppName
     */
    private String mAppName;

    /**
     * mFolderImage
     */
    private Drawable mFolderImage;

    /**
     * mIsNeedSync
     */
    private boolean mIsNeedSync;

    /**
     * hasTop
     */
    private boolean hasTop;

    /**
     * Prints the AttachInfoBean label, not this class name, and leaves out the lock, type,
     * favourites, unlock, top and folder image fields.
     */
    @Override
    public String toString() {
        return "AttachInfoBean{" + "hasVideo=" + hasVideo + ", hasRecord=" + hasRecord + ", hasPdf=" + hasPdf
            + ", hasCard=" + hasCard + ", hasWordScan=" + hasWordScan + ", hasTable=" + hasTable + ", hasReminder="
            + hasReminder + ", hasTodo=" + hasTodo + ", hasComeSource=" + hasComeSource + ", mAppName='" + mAppName
            + '\'' + ", mTimeString='" + mTimeString + '\'' + ", mFolderName='" + mFolderName + '\'' + ", isSynced='"
            + mIsNeedSync + '\'' + '}';
    }

    /**
     * set mAppName
     *
     * @param appName mAppName
     */
    public void setAppName(String appName) {
        mAppName = appName;
    }

    /**
     * get folderImage
     *
     * @return prompt pic of folder
     */
    public Drawable getFolderImage() {
        return mFolderImage;
    }

    /**
     * set folderImage
     *
     * @param mFolderImage mFolderImage
     */
    public void setFolderImage(Drawable mFolderImage) {
        this.mFolderImage = mFolderImage;
    }

    /**
     * set mIsNeedSync
     *
     * @param needSync isNeedSync
     */
    public void setIsNeedSync(boolean needSync) {
        mIsNeedSync = needSync;
    }

    /**
     * set timeString
     *
     * @param timeString timeString
     */
    public void setTimeString(String timeString) {
        mTimeString = timeString;
    }

    /**
     * set FolderName
     *
     * @param mFolderName mFolderName
     */
    public void setFolderName(String mFolderName) {
        this.mFolderName = mFolderName;
    }

    /**
     * get appName
     *
     * @return appName
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * get time string
     *
     * @return timeString
     */
    public String getTimeString() {
        return mTimeString;
    }

    /**
     * get FolderName
     *
     * @return FolderName
     */
    public String getFolderName() {
        return mFolderName;
    }

    /**
     * get mIsNeedSync
     *
     * @return IsNeedSync
     */
    public boolean isNeedSync() {
        return mIsNeedSync;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    /**
     * set video
     *
     * @param hasVideo video
     */
    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isHasRecord() {
        return hasRecord;
    }

    /**
     * set Record
     *
     * @param hasRecord hasRecord
     */
    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    public boolean isHasPdf() {
        return hasPdf;
    }

    /**
     * set pdf
     *
     * @param hasPdf pdf
     */
    public void setHasPdf(boolean hasPdf) {
        this.hasPdf = hasPdf;
    }

    public boolean isHasCard() {
        return hasCard;
    }

    /**
     * set card
     *
     * @param hasCard card
     */
    public void setHasCard(boolean hasCard) {
        this.hasCard = hasCard;
    }

    public boolean isHasWordScan() {
        return hasWordScan;
    }

    /**
     * set word scan
     *
     * @param hasWordScan wordScan
     */
    public void setHasWordScan(boolean hasWordScan) {
        this.hasWordScan = hasWordScan;
    }

    public boolean isHasTable() {
        return hasTable;
    }

    /**
     * set table
     *
     * @param hasTable table
     */
    public void setHasTable(boolean hasTable) {
        this.hasTable = hasTable;
    }

    public boolean isHasReminder() {
        return hasReminder;
    }

    /**
     * set mHasReminder
     *
     * @param hasReminder mHasReminder
     */
    public void setHasReminder(boolean hasReminder) {
        this.hasReminder = hasReminder;
    }

    public boolean isHasTodo() {
        return hasTodo;
    }

    /**
     * set mHasTodo
     *
     * @param hasTodo mHasTodo
     */
    public void setHasTodo(boolean hasTodo) {
        this.hasTodo = hasTodo;
    }

    public boolean isHasComeSource() {
        return hasComeSource;
    }

    /**
     * set ComeSource
     *
     * @param hasComeSource ComeSource
     */
    public void setHasComeSource(boolean hasComeSource) {
        this.hasComeSource = hasComeSource;
    }

    public boolean isHasLock() {
        return hasLock;
    }

    /**
     * set lock
     *
     * @param hasLock lock
     */
    public void setHasLock(boolean hasLock) {
        this.hasLock = hasLock;
    }

    public boolean isHasType() {
        return hasType;
    }

    /**
     * set type
     *
     * @param hasType type
     */
    public void setHasType(boolean hasType) {
        this.hasType = hasType;
    }

    public boolean isHasFavourites() {
        return hasFavourites;
    }

    /**
     * set favorites
     *
     * @param hasFavourites favorites
     */
    public void setHasFavourites(boolean hasFavourites) {
        this.hasFavourites = hasFavourites;
    }

    public boolean isHasUnLock() {
        return hasUnLock;
    }

    /**
     * set unLOck
     *
     * @param hasUnLock unLOck
     */
    public void setHasUnLock(boolean hasUnLock) {
        this.hasUnLock = hasUnLock;
    }

    public boolean isHasTop() {
        return hasTop;
    }

    /**
     * set hasTop
     *
     * @param hasTop hasTop
     */
    public void setHasTop(boolean hasTop) {
        this.hasTop = hasTop;
    }
}
