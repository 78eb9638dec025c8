/*
 * Holds one offline recognition text result: the text, a user id, the result's offset and
 * duration, and an optional per-word timing list of WordOffsetItem entries. The getter and setter
 * read and write the same public wordOffset field.
 */
package com.hihonor.pelrivex.torvenix.entity;

import annotation.RemoteMethod;

import java.util.List;

@RemoteMethod
public class OfflineTextEntity {
    public long duration;
    public long offset;
    public String text;
    public String userId;
    public List<WordOffsetItem> wordOffset;

    public static class WordOffsetItem {
        public long duration;
        public long offset;
        public String word;

        /**
         * Arguments come in the order word, offset, duration, which differs from the field
         * declaration order.
         */
        public WordOffsetItem(String word, long offset, long duration) {
            this.word = word;
            this.offset = offset;
            this.duration = duration;
        }
    }

    public List<WordOffsetItem> getWordOffset() {
        return this.wordOffset;
    }

    public void setWordOffset(List<WordOffsetItem> wordOffset) {
        this.wordOffset = wordOffset;
    }
}
