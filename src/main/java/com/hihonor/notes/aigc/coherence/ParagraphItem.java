package com.hihonor.notes.aigc.coherence;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The type Paragraph item.
 *
 */
public class ParagraphItem {
    /**
     * Transient fields are left out of Gson serialization, so any Gson-based copy loses them.
     */
    public transient List<Integer> wordIndexes;

    public transient List<Integer> sentenceWordIndexes;

    /**
     * Only the Expose-annotated fields are serialized when Gson is built to exclude fields without
     * Expose. The fields below then take part only under a default Gson.
     */
    @Expose
    @SerializedName("pid")
    private Integer paragraphId;

    @Expose
    @SerializedName("speakerName")
    private String speakerName;

    @Expose
    @SerializedName("originalText")
    private String originalText;

    @Expose
    @SerializedName("correctedText")
    private String correctedText;

    @SerializedName("showSpeaker")
    private Boolean showSpeaker;

    @SerializedName("sentenceIndex")
    private Integer sentenceIndex;

    @SerializedName("startSecond")
    private Long startSecond;

    /**
     * A shallow copy: the word index lists are shared with the original, not duplicated.
     */
    public ParagraphItem copy() {
        ParagraphItem paragraphItem = new ParagraphItem();
        paragraphItem.setParagraphId(getParagraphId());
        paragraphItem.setWordIndexes(getWordIndexes());
        paragraphItem.setSentenceWordIndexes(getSentenceWordIndexes());
        paragraphItem.setSpeakerName(getSpeakerName());
        paragraphItem.setOriginalText(getOriginalText());
        paragraphItem.setCorrectedText(getCorrectedText());
        paragraphItem.setShowSpeaker(isShowSpeaker());
        paragraphItem.setSentenceIndex(getSentenceIndex());
        paragraphItem.setStartSecond(getStartSecond());
        return paragraphItem;
    }

    /**
     * Gets corrected text.
     *
     * @return the corrected text
     */
    public String getCorrectedText() {
        return correctedText;
    }

    /**
     * Gets word indices.
     *
     * @return the word indices
     */
    public List<Integer> getWordIndexes() {
        return wordIndexes;
    }

    /**
     * Gets paragraph id.
     *
     * @return the paragraph id
     */
    public Integer getParagraphId() {
        return paragraphId;
    }

    /**
     * Gets original text.
     *
     * @return the original text
     */
    public String getOriginalText() {
        return originalText;
    }

    /**
     * Gets sentence index.
     *
     * @return the sentence index
     */
    public Integer getSentenceIndex() {
        return sentenceIndex;
    }

    /**
     * Gets show speaker.
     *
     * @return the show speaker
     */
    public Boolean getShowSpeaker() {
        return showSpeaker;
    }

    /**
     * Gets speaker name.
     *
     * @return the speaker name
     */
    public String getSpeakerName() {
        return speakerName;
    }

    /**
     * Gets sentence word indexes.
     *
     * @return the sentence word indexes
     */
    public List<Integer> getSentenceWordIndexes() {
        return sentenceWordIndexes;
    }

    /**
     * Gets start second.
     *
     * @return the start second
     */
    public Long getStartSecond() {
        return startSecond;
    }

    /**
     * Is show speaker boolean.
     *
     * @return the boolean
     */
    public Boolean isShowSpeaker() {
        return showSpeaker;
    }

    /**
     * Sets corrected text.
     *
     * @param correctedText the corrected text
     */
    public void setCorrectedText(String correctedText) {
        this.correctedText = correctedText;
    }

    /**
     * Sets word indices.
     *
     * @param wordIndexes the word indices
     */
    public void setWordIndexes(List<Integer> wordIndexes) {
        this.wordIndexes = wordIndexes;
    }

    /**
     * Sets paragraph id.
     *
     * @param paragraphId the paragraph id
     */
    public void setParagraphId(Integer paragraphId) {
        this.paragraphId = paragraphId;
    }

    /**
     * Sets original text.
     *
     * @param originalText the original text
     */
    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    /**
     * Sets sentence index.
     *
     * @param sentenceIndex the sentence index
     */
    public void setSentenceIndex(Integer sentenceIndex) {
        this.sentenceIndex = sentenceIndex;
    }

    /**
     * Sets show speaker.
     *
     * @param showSpeaker the show speaker
     */
    public void setShowSpeaker(Boolean showSpeaker) {
        this.showSpeaker = showSpeaker;
    }

    /**
     * Sets show speaker flag.
     *
     * @param flag the flag
     */
    public void setShowSpeakerFlag(boolean flag) {
        this.showSpeaker = flag;
    }

    /**
     * Sets speaker name.
     *
     * @param speakerName the speaker name
     */
    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    /**
     * Sets start second.
     *
     * @param startSecond the start second
     */
    public void setStartSecond(Long startSecond) {
        this.startSecond = startSecond;
    }

    /**
     * Sets sentence word indexes.
     *
     * @param sentenceWordIndexes the sentence word indexes
     */
    public void setSentenceWordIndexes(List<Integer> sentenceWordIndexes) {
        this.sentenceWordIndexes = sentenceWordIndexes;
    }


}
