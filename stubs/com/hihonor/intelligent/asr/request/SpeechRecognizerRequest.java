package com.hihonor.intelligent.asr.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Stand-in for the intelligent voice kit's speech recognition request (the kit is not in the
 * tree): the audio format, the engine, the languages and translation mode, and the recognition
 * options (word offsets, paragraphs, smoothing, punctuation) that the app sets before starting.
 */
public class SpeechRecognizerRequest extends CommonRequest {
    private AudioFormatBean audioFormat;
    private String businessId;
    private String engineType;
    private String reqType;
    private String updateType;
    private String audioLink;
    private String language;
    private String localLanguage;
    private String remoteLanguage;
    private int translateMode;
    private boolean allowSaveData;
    private boolean continuousLangDetect;
    private boolean nearEnd;
    private boolean openCts;
    private boolean openParagraph;
    private boolean openSmooth;
    private boolean openWordOffset;

    public AudioFormatBean getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(AudioFormatBean audioFormat) {
        this.audioFormat = audioFormat;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public String getReqType() {
        return reqType;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public void setAudioLink(String audioLink) {
        this.audioLink = audioLink;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLocalLanguage() {
        return localLanguage;
    }

    public void setLocalLanguage(String localLanguage) {
        this.localLanguage = localLanguage;
    }

    public String getRemoteLanguage() {
        return remoteLanguage;
    }

    public void setRemoteLanguage(String remoteLanguage) {
        this.remoteLanguage = remoteLanguage;
    }

    public int getTranslateMode() {
        return translateMode;
    }

    public void setTranslateMode(int translateMode) {
        this.translateMode = translateMode;
    }

    public boolean isAllowSaveData() {
        return allowSaveData;
    }

    public void setAllowSaveData(boolean allowSaveData) {
        this.allowSaveData = allowSaveData;
    }

    public boolean isContinuousLangDetect() {
        return continuousLangDetect;
    }

    public void setContinuousLangDetect(boolean continuousLangDetect) {
        this.continuousLangDetect = continuousLangDetect;
    }

    public boolean isNearEnd() {
        return nearEnd;
    }

    public void setNearEnd(boolean nearEnd) {
        this.nearEnd = nearEnd;
    }

    public boolean isOpenCts() {
        return openCts;
    }

    public void setOpenCts(boolean openCts) {
        this.openCts = openCts;
    }

    public boolean isOpenParagraph() {
        return openParagraph;
    }

    public void setOpenParagraph(boolean openParagraph) {
        this.openParagraph = openParagraph;
    }

    public boolean isOpenSmooth() {
        return openSmooth;
    }

    public void setOpenSmooth(boolean openSmooth) {
        this.openSmooth = openSmooth;
    }

    public boolean isOpenWordOffset() {
        return openWordOffset;
    }

    public void setOpenWordOffset(boolean openWordOffset) {
        this.openWordOffset = openWordOffset;
    }

    /**
     * The audio that is sent: bit rate, channels, compression, sample rate, format and (for a file) its length.
     */
    public static class AudioFormatBean {
        private int bitRate;

        private int channel;

        private String compress;

        private int sampleRate;

        private String format;

        private int audioLength;

        public int getAudioLength() {
            return audioLength;
        }

        public void setAudioLength(int audioLength) {
            this.audioLength = audioLength;
        }

        public int getBitRate() {
            return bitRate;
        }

        public void setBitRate(int bitRate) {
            this.bitRate = bitRate;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public String getCompress() {
            return compress;
        }

        public void setCompress(String compress) {
            this.compress = compress;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }
    }
}
