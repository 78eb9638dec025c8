/*
 * Bundles speaker visibility, ASR text, speaker entries with a sentence index and start time,
 * chosen speakers, audio method, a long-view flag, speed, all ASR contents and keyed more-items
 * with a show flag. createVoiceJsPopData fills every field through the setters in one call. Three
 * of the list getters never return null and hand back a fresh empty list when unset. The
 * selected-speaker getter also removes duplicates.
 */
package com.hihonor.notes.note.voicecard.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class VoiceJsPopData {
    private List<RecordJsAsrContent> allContents;
    private String asrContent;
    private String audioMethod;
    private boolean isShowSpeaker;
    private boolean longview;
    private List<MoreItem> moreItems;
    private List<String> selectSpeakerList;
    private List<SpeakerListItem> speakerListInfo;
    private float speed;

    /**
     * Each argument maps onto one setter; lists are stored as given, not copied.
     */
    public static VoiceJsPopData createVoiceJsPopData(boolean isShowSpeaker, String asrContent,
        List<SpeakerListItem> speakerListInfo, List<String> selectSpeakerList,
        String audioMethod, boolean longview, float speed, List<RecordJsAsrContent> allContents,
            List<MoreItem> moreItems) {
        VoiceJsPopData data = new VoiceJsPopData();
        data.setShowSpeaker(isShowSpeaker);
        data.setAsrContent(asrContent);
        data.setSpeakerListInfo(speakerListInfo);
        data.setSelectSpeakerList(selectSpeakerList);
        data.setAudioMethod(audioMethod);
        data.setLongview(longview);
        data.setSpeed(speed);
        data.setAllContents(allContents);
        data.setMoreItems(moreItems);
        return data;
    }

    /**
     * Unlike the getters for more items, selected speakers and speaker info, this one can return
     * null.
     */
    public List<RecordJsAsrContent> getAllContents() {
        return this.allContents;
    }

    public String getAsrContent() {
        return this.asrContent;
    }

    public String getAudioMethod() {
        return this.audioMethod;
    }

    /**
     * A new empty list comes back when unset, so adding to it does not change this object;
     * otherwise the stored list itself is returned.
     */
    public List<MoreItem> getMoreItems() {
        List<MoreItem> moreItems = this.moreItems;
        return moreItems == null ? new ArrayList<>() : moreItems;
    }

    public List<String> getSelectSpeakerList() {
        if (this.selectSpeakerList == null) {
            return new ArrayList<>();
        }
        // distinct keeps the first occurrence in encounter order, so [A, B, A] becomes [A, B]. The
        // result is always a new list, so changes to it never reach the stored one.
        return selectSpeakerList.stream().distinct().collect(Collectors.toList());
    }

    public List<SpeakerListItem> getSpeakerListInfo() {
        // Same null rule as getMoreItems: an empty new list when unset, otherwise the stored list
        // itself.
        return this.speakerListInfo == null ? new ArrayList<>() : this.speakerListInfo;
    }

    public float getSpeed() {
        return this.speed;
    }

    public boolean isLongview() {
        return this.longview;
    }

    public boolean isShowSpeaker() {
        return this.isShowSpeaker;
    }

    public void setAllContents(List<RecordJsAsrContent> allContents) {
        this.allContents = allContents;
    }

    public void setAsrContent(String asrContent) {
        this.asrContent = asrContent;
    }

    public void setAudioMethod(String audioMethod) {
        this.audioMethod = audioMethod;
    }

    public void setLongview(boolean longview) {
        this.longview = longview;
    }

    public void setMoreItems(List<MoreItem> moreItems) {
        this.moreItems = moreItems;
    }

    public void setSelectSpeakerList(List<String> selectSpeakerList) {
        this.selectSpeakerList = selectSpeakerList;
    }

    public void setShowSpeaker(boolean isShowSpeaker) {
        this.isShowSpeaker = isShowSpeaker;
    }

    public void setSpeakerListInfo(List<SpeakerListItem> speakerListInfo) {
        this.speakerListInfo = speakerListInfo;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Immutable pair of a string key and a show flag.
     */
    public static class MoreItem {
        private String key;
        private boolean show;

        public MoreItem(String key, boolean show) {
            this.key = key;
            this.show = show;
        }

        public String getKey() {
            return this.key;
        }

        public boolean isShow() {
            return this.show;
        }
    }

    public static class SpeakerListItem {
        private int sentenceIndex;
        private String speaker;
        private double startTime;

        /**
         * startTime arrives as a float and is widened to double, so 1.1f is stored as
         * 1.100000023841858, not 1.1.
         */
        public SpeakerListItem(int sentenceIndex, String speaker, float startTime) {
            this.sentenceIndex = sentenceIndex;
            this.speaker = speaker;
            this.startTime = startTime;
        }

        public int getSentenceIndex() {
            return this.sentenceIndex;
        }

        public String getSpeakerName() {
            return this.speaker;
        }

        public double getStart() {
            return this.startTime;
        }
    }
}
