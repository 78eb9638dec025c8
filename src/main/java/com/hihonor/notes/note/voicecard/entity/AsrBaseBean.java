/*
 * Holds the fields shared by one recognised speech segment: its UUID, offset, duration, paragraph,
 * second, speaker name and per-word timings. JsAsrResult and JsTransResult extend it. The numeric
 * fields and asrUuid are public and also have accessors, while the speaker and the word list are
 * reached only through their getters and setters.
 */
package com.hihonor.notes.note.voicecard.entity;

import annotation.RemoteMethod;

import java.util.List;

@RemoteMethod
public class AsrBaseBean {
    public String asrUuid;

    public long offset;

    public int paragraph;

    public long duration;

    public long second;

    private String speakerName;

    /**
     * Stored and returned by reference; it stays null until setWordOffsetList is called.
     */
    private List<WordOffsetItem> wordOffsetList;

    public String getAsrUuid() {
        return asrUuid;
    }

    /**
     * 获取音频片段时长
     *
     * @return duration 音频时长
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 获取音频片段开始偏移量
     *
     * @return offset 偏移量
     */
    public long getOffset() {
        return offset;
    }

    public int getParagraph() {
        return paragraph;
    }

    public long getSecond() {
        return second;
    }

    /**
     * Reads speakerName; this accessor pair is named getSpeaker/setSpeaker rather than after the
     * field.
     */
    public String getSpeaker() {
        return speakerName;
    }

    public List<WordOffsetItem> getWordOffsetList() {
        return wordOffsetList;
    }

    public void setAsrUuid(String uuid) {
        this.asrUuid = uuid;
    }

    /**
     * 设置音频片段时长
     *
     * @param duration 片段时长
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 设置音频片段开始偏移量
     *
     * @param offset 偏移量
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setParagraph(int paragraph) {
        this.paragraph = paragraph;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public void setSpeaker(String speaker) {
        this.speakerName = speaker;
    }

    public void setWordOffsetList(List<WordOffsetItem> wordOffsetList) {
        this.wordOffsetList = wordOffsetList;
    }

    /**
     * 单词时间戳的item
     */
    public static class WordOffsetItem {
        /**
         * Text and duration are fixed at construction; only the offset can change afterwards,
         * through setOffset.
         */
        private final String words;
        private int offset;
        private final int duration;

        public WordOffsetItem(String words, int offset, int duration) {
            this.words = words;
            this.offset = offset;
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }

        public int getOffset() {
            return offset;
        }

        public String getWords() {
            return words;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }
}
