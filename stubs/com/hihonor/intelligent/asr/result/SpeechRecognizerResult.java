package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;
import java.util.List;

/**
 * Stand-in for the intelligent voice kit's speech recognition result (the kit is not in the
 * tree), as the recognizer hands it to its listeners: the code and message of the service, the
 * result type (partial or final), the text with its offset and duration in the audio, the
 * speaker, utterance and language ids, whether a new segment starts, and the word offsets.
 */
public class SpeechRecognizerResult extends ExecuteResult {
    private String resultType;
    private String text;
    private long offset;
    private long duration;
    private String userId;
    private String uttId;
    private String lid;
    private boolean needSegment;
    private List<WordOffset> wordOffset;

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUttId() {
        return uttId;
    }

    public void setUttId(String uttId) {
        this.uttId = uttId;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public boolean isNeedSegment() {
        return needSegment;
    }

    public void setNeedSegment(boolean needSegment) {
        this.needSegment = needSegment;
    }

    public List<WordOffset> getWordOffset() {
        return wordOffset;
    }

    public void setWordOffset(List<WordOffset> wordOffset) {
        this.wordOffset = wordOffset;
    }

    /**
     * One recognized word and where it lies in the audio.
     */
    public static class WordOffset {
        private String word;

        private Integer offset;

        private Integer duration;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public Integer getOffset() {
            return offset;
        }

        public void setOffset(Integer offset) {
            this.offset = offset;
        }

        public Integer getDuration() {
            return duration;
        }

        public void setDuration(Integer duration) {
            this.duration = duration;
        }
    }
}
