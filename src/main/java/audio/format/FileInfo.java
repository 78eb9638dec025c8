/*
 * Mutable description of one recording file: path, name, size, timing, mode flags and display
 * fields. equals and hashCode use only the path and the size. Two instances with the same path and
 * size but different names or durations are therefore equal.
 */
package audio.format;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;

import app.pelrivex.util.FileUtils2;

public class FileInfo {
    /**
     * Must be set before equals or hashCode is used, since both dereference it and a null path
     * throws NullPointerException.
     */
    private String filePath = null;
    /**
     * Starts empty rather than null, and setFileName never sets it back to empty.
     */
    private String fileName = "";
    private String fileSize = null;
    private long createTime = 0;
    private long duration = 0;
    private Uri uri = null;
    private String showName = "";
    private String showTime = null;
    private String format = null;
    /**
     * -1 marks an unset mode until setRecordMode is called; speechFlag uses the same default and
     * is printed by toString as mHasSpeechText.
     */
    private long recordMode = -1;
    private long speechFlag = -1;
    private String anglePath = "";
    private String transferVoice = "";
    /**
     * isFileUploaded defaults to 0 and isSupportSessionCalibration to 1; both are set only through
     * their setters.
     */
    private long isFileUploaded = 0;
    private long isSupportSessionCalibration = 1;

    private boolean isHidden = false;

    private String pinyin;
    private String firstLetter;
    private String[] pinyinArray;

    private int start;
    private int end;

    public FileInfo() {
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public long getRecordMode() {
        return this.recordMode;
    }

    public String getShowName() {
        return this.showName;
    }

    public long getSpeechFlag() {
        return this.speechFlag;
    }

    public String getTransferVoice() {
        return this.transferVoice;
    }

    @Override
    public boolean equals(Object obj) {
        // fileSize is compared null-safely: two null sizes are equal, while a null size and a
        // non-null one are not.
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            if (getClass() != obj.getClass()) {
                return false;
            }
            FileInfo fileInfo = (FileInfo) obj;
            if (!this.filePath.equals(fileInfo.filePath)) {
                return false;
            }
            String otherFileSize = fileInfo.fileSize;
            String ownFileSize = this.fileSize;
            if (ownFileSize != null) {
                return ownFileSize.equals(otherFileSize);
            }
            if (otherFileSize == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, e.g. a path hash h with a null size gives 31 * h, so
        // equal objects hash alike.
        int hashCode = this.filePath.hashCode() * 31;
        String size = this.fileSize;
        return hashCode + (size != null ? size.hashCode() : 0);
    }

    /**
     * A null or empty name is ignored, keeping the previous name and showName. Otherwise showName
     * is recomputed from the new name by FileUtils2.stripExtension.
     */
    public void setFileName(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            this.fileName = fileName;
            this.showName = FileUtils2.stripExtension(fileName);
        }
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Assigns only while the current value is non-null; the field starts as an empty string, so
     * once null is stored every later call is ignored.
     */
    public void setTransferVoice(String transferVoice) {
        if (this.transferVoice != null) {
            this.transferVoice = transferVoice;
        }
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setIsFileUploaded(long isFileUploaded) {
        this.isFileUploaded = isFileUploaded;
    }

    public void setIsSupportSessionCalibration(long isSupportSessionCalibration) {
        this.isSupportSessionCalibration = isSupportSessionCalibration;
    }

    public void setRecordMode(long recordMode) {
        this.recordMode = recordMode;
    }

    public void setSpeechFlag(long speechFlag) {
        this.speechFlag = speechFlag;
    }

    /**
     * Prints all fields except isHidden, under m-prefixed labels that differ from the field names.
     */
    @Override
    public String toString() {
        return "FileInfo{mFilePath='" + this.filePath + "', mFileName='" + this.fileName + "', mFileSize='" + this.fileSize + "', mCreateTime=" + this.createTime + ", mDuration=" + this.duration + ", mUri=" + this.uri + ", mShowName='" + this.showName + "', mShowTime='" + this.showTime + "', mFormat='" + this.format + "', mRecordMode=" + this.recordMode + ", mHasSpeechText=" + this.speechFlag + ", mAnglePath='" + this.anglePath + "', mTransferVoice='" + this.transferVoice + "', mIsSupportSessionCalibration='" + this.isSupportSessionCalibration + "', mIsFileUploaded=" + this.isFileUploaded + ", mPinyin='" + this.pinyin + "', mFirstLetter='" + this.firstLetter + "', mPinyinArray=" + Arrays.toString(this.pinyinArray) + ", mStart=" + this.start + ", mEnd=" + this.end + "}";
    }
}
