/*
 * Holds integer counters, flags and id lists for the element kinds found in a note, and answers
 * yes/no questions about them. A counter counts as present only when it is above zero, and a list
 * only when it is non-null and non-empty. hasContent combines these tests to decide whether a note
 * holds anything beyond bare checklist items. getEditorStr maps the same tests to editor tags,
 * gathers them through the nested EditorElement.Builder and returns the result as JSON.
 */
package com.hihonor.notes.db.bean;

import android.text.TextUtils;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.note.edit.webview.CanEditElementEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ElementInfoBean implements Serializable {

    private String uuid;

    /**
     * These counters are tested with "> 0" by the has... methods, so zero and any negative value
     * both read as absent.
     */
    private int image;
    private int table;
    private int text;
    private int checklist;

    private int card;
    private int video;
    private int collect;
    private int hr;

    private boolean bgFont;
    private boolean link;
    private int tableMerged;
    private int uploadFile;
    private int calendar;

    /**
     * Kept apart from text: hasContent and hasRealText test realText, while hasText and
     * isSupportHtml test text, so the two can disagree for the same note.
     */
    private int realText;
    private String audioUri;

    private int cardDoc;

    private int voice;

    private boolean isHasGraffiti;

    private boolean isHasAsrText;
    private int asrTextLen;

    /**
     * getEditorStr compares the size of this list with the sizes of watchIds plus importVoiceIds
     * to decide whether to add the plain voice card tag.
     */
    private List<String> voiceIds;

    private List<String> importVoiceIds;

    private List<String> watchIds;

    private List<String> imageIds;

    private List<String> videoIds;

    private List<String> avatarIds;

    private List<String> cardIds;

    private List<String> blockAiIds;

    private List<String> cardDocFiles;

    private List<String> dirtyVoiceIds;

    private List<String> collectIds;
    private List<String> calendarIds;

    private List<String> uploadFileIds;

    private List<String> meetingSummaryIds;

    private List<String> noteLinkIds;

    /**
     * When this is null, hasUploadVideoFile returns false without calling into it.
     */
    private UploadFileInfo uploadFileInfo;

    public int getAsrTextLen() {
        return asrTextLen;
    }

    public String getAudioUri() {
        return audioUri;
    }

    public List<String> getAvatarIds() {
        return avatarIds;
    }

    public List<String> getBlockAiIds() {
        return blockAiIds;
    }

    public int getCalendar() {
        return calendar;
    }

    public List<String> getCalendarIds() {
        return calendarIds;
    }

    public int getCard() {
        return card;
    }

    public List<String> getCardDocFiles() {
        return cardDocFiles;
    }

    public List<String> getCardIds() {
        return cardIds;
    }

    public int getChecklist() {
        return checklist;
    }

    public int getCollect() {
        return collect;
    }

    public List<String> getCollectIds() {
        return collectIds;
    }

    public List<String> getDirtyVoiceIds() {
        return dirtyVoiceIds;
    }

    /**
     * Each present element adds one tag to checkEdit, and the builder drops duplicates, so the tag
     * order follows the order of these checks. For example, card=2, voiceIds with three ids,
     * watchIds with one id and importVoiceIds empty give CALENDAR_IMAGE and SINGLE_VOICE_CARD
     * tags. Since 3 differs from 1+0, VOICE_CARD is added as well.
     */
    public String getEditorStr() {
        EditorElement.Builder builder = new EditorElement.Builder();
        if (hasCard()) {
            builder.addCheckEdit(CanEditElementEnum.CALENDAR_IMAGE.getElementTag());
        }
        if (hasCollect()) {
            builder.addCheckEdit(CanEditElementEnum.COLLECT_CARD.getElementTag());
        }
        if (hasVideo()) {
            builder.addCheckEdit(CanEditElementEnum.VIDEO.getElementTag());
        }
        if (hasCalendar()) {
            builder.addCheckEdit(CanEditElementEnum.CALENDAR_CARD.getElementTag());
        }
        if (hasTable()) {
            builder.addCheckEdit(CanEditElementEnum.TABLE_BREAKED.getElementTag());
        }
        if (hasFile()) {
            builder.addCheckEdit(CanEditElementEnum.FILE.getElementTag());
        }
        if (hasHr()) {
            builder.addCheckEdit(CanEditElementEnum.HR.getElementTag());
        }
        if (isBgFont()) {
            builder.addCheckEdit(CanEditElementEnum.BGFONT.getElementTag());
        }
        if (isLink()) {
            builder.addCheckEdit(CanEditElementEnum.Link.getElementTag());
        }
        if (hasMergedTable()) {
            builder.addCheckEdit(CanEditElementEnum.TABLE_MERGED.getElementTag());
        }
        if (hasUploadVideoFile()) {
            builder.addCheckEdit(CanEditElementEnum.UPLOAD_VIDEO_FILE.getElementTag());
        }
        // The voice tags are considered only when voiceIds is non-null and non-empty; watch or
        // import ids alone add nothing.
        if (hasVoiceCard()) {
            List<String> watchIds = getWatchIds();
            List<String> voiceIds = getVoiceIds();
            List<String> importVoiceIds = getImportVoiceIds();
            if (CollectionUtils.isNotEmpty(watchIds)) {
                builder.addCheckEdit(CanEditElementEnum.SINGLE_VOICE_CARD.getElementTag());
            }
            if (CollectionUtils.isNotEmpty(importVoiceIds)) {
                builder.addCheckEdit(CanEditElementEnum.IMPORT_VOICE_CARD.getElementTag());
            }
            // VOICE_CARD is added only when the voice ids are not fully covered by watch and
            // import ids. For example, 3 voice ids with 1 watch id and 2 import ids add no
            // VOICE_CARD tag, while 3 with 1 and 1 do.
            if (CollectionUtils.size(voiceIds) != CollectionUtils.size(watchIds)
                    + CollectionUtils.size(importVoiceIds)) {
                builder.addCheckEdit(CanEditElementEnum.VOICE_CARD.getElementTag());
            }
        }
        if (hasAiBlock()) {
            builder.addCheckEdit(CanEditElementEnum.AI_BLOCK.getElementTag());
        }

        if (hasLinkNotes()) {
            builder.addCheckEdit(CanEditElementEnum.LINK_NOTE_CARD.getElementTag());
        }

        // Nothing in this method calls addCheckRead, so the checkRead list in the JSON is always
        // empty here.
        return JsonUtils2.toJson2(builder.build());
    }

    public int getFile() {
        return uploadFile;
    }

    public List<String> getFileIds() {
        return uploadFileIds;
    }

    public int getImage() {
        return image;
    }

    public List<String> getImageIds() {
        return imageIds;
    }

    public List<String> getImportVoiceIds() {
        return importVoiceIds;
    }

    public List<String> getMeetingSummaryIds() {
        return meetingSummaryIds;
    }

    public List<String> getNoteLinkIds() {
        return noteLinkIds;
    }

    public int getRealText() {
        return realText;
    }

    public int getTextNum() {
        return text;
    }

    public UploadFileInfo getUploadFileInfo() {
        return uploadFileInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVideo() {
        return video;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }

    public int getVoice() {
        return voice;
    }

    public List<String> getVoiceIds() {
        return voiceIds;
    }

    public List<String> getWatchIds() {
        return watchIds;
    }

    public boolean hasAiBlock() {
        return blockAiIds != null && blockAiIds.size() > 0;
    }

    public boolean hasAsrText() {
        return isHasAsrText;
    }

    public boolean hasCalendar() {
        return calendar > 0;
    }

    public boolean hasCard() {
        return card > 0;
    }

    public boolean hasChecklist() {
        return checklist > 0;
    }

    public boolean hasCollect() {
        return collect > 0;
    }

    /**
     * Returns false for a note whose only content is checklist items without real text. For
     * example, checklist=2, realText=0 and all other counters 0 give false; setting image=1 makes
     * it true. Voice, hr, link and graffiti state are not consulted.
     */
    public boolean hasContent() {
        // 清单选项只记录清单
        if (checklist >= 1 && realText == 0) {
            // This early exit only applies when a checklist exists and realText is exactly zero;
            // otherwise the general check below decides.
            if (!hasCheckTextOther()) {
                return false;
            }
        }
        return hasRealText() || hasPic() || hasVideo() || hasTable() || hasChecklist()
                || hasCard() || hasCalendar() || hasCollect() || hasFile();
    }

    public boolean hasFile() {
        return uploadFile > 0;
    }

    public boolean hasHr() {
        return hr > 0;
    }

    public boolean hasLinkNotes() {
        return CollectionUtils.isNotEmpty(noteLinkIds);
    }

    public boolean hasMergedTable() {
        return tableMerged > 0;
    }

    public boolean hasPic() {
        return image > 0;
    }

    public boolean hasRealText() {
        return realText > 0;
    }

    public boolean hasTable() {
        return table > 0;
    }

    public boolean hasText() {
        return text > 0;
    }

    /**
     * Depends on UploadFileInfo to say whether any uploaded file is a video; the uploadFile
     * counter is not consulted.
     */
    public boolean hasUploadVideoFile() {
        return uploadFileInfo != null && uploadFileInfo.hasVideoFile();
    }

    public boolean hasVideo() {
        return video > 0;
    }

    /**
     * Based on the id list, whereas hasVoices reads the voice counter, so the two can disagree if
     * they are set separately.
     */
    public boolean hasVoiceCard() {
        return voiceIds != null && !voiceIds.isEmpty();
    }

    public boolean hasVoices() {
        return voice > 0;
    }

    public boolean isBgFont() {
        return bgFont;
    }

    /**
     * True only when audioUri is neither null nor empty.
     */
    public boolean isHasAudio() {
        return !TextUtils.isEmpty(audioUri);
    }

    public boolean isHasCardDoc() {
        return cardDoc > 0;
    }

    public boolean isHasGraffiti() {
        return isHasGraffiti;
    }

    public boolean isLink() {
        return link;
    }

    /**
     * Uses the text counter, not realText, together with the image counter.
     */
    public boolean isSupportHtml() {
        return hasText() || hasPic();
    }

    public void setAsrTextLen(int asrTextLen) {
        this.asrTextLen = asrTextLen;
    }

    public void setAudioUri(String uri) {
        audioUri = uri;
    }

    public void setCard(int card) {
        this.card = card;
    }

    public void setCardDoc(int cardDoc) {
        this.cardDoc = cardDoc;
    }

    public void setCardDocFiles(List<String> files) {
        cardDocFiles = files;
    }

    public void setCardIds(List<String> cards) {
        cardIds = cards;
    }

    public void setChecklist(int checklist) {
        this.checklist = checklist;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public void setCollectIds(List<String> collectIds) {
        this.collectIds = collectIds;
    }

    public void setFile(int uploadFile) {
        this.uploadFile = uploadFile;
    }

    public void setFileIds(List<String> files) {
        uploadFileIds = files;
    }

    public void setHasAsrText(boolean hasAsrText) {
        isHasAsrText = hasAsrText;
    }

    public void setHasGraffiti(boolean hasGraffiti) {
        isHasGraffiti = hasGraffiti;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setImageIds(List<String> images) {
        imageIds = images;
    }

    public void setMeetingSummaryIds(List<String> list) {
        meetingSummaryIds = list;
    }

    public void setNoteLinkIds(List<String> noteLinkIds) {
        this.noteLinkIds = noteLinkIds;
    }

    public void setTable(int table) {
        this.table = table;
    }

    public void setText(int text) {
        this.text = text;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public void setVideoIds(List<String> videos) {
        videoIds = videos;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public void setVoiceIds(List<String> voiceFiles) {
        voiceIds = voiceFiles;
    }

    /**
     * Prints only the counters and flags; uuid, audioUri, voice and all id lists are left out.
     */
    @Override
    public String toString() {
        return "ElementInfoBean{image=" + image + ", table=" + table + ", text=" + text
                + ", checklist=" + checklist + ", card=" + card + ", video=" + video
                + ", collect=" + collect + ", hr=" + hr + ", bgFont=" + bgFont
                + ", link=" + link + ", tableMerged=" + tableMerged
                + ", uploadFile=" + uploadFile + ", calendar=" + calendar
                + ", realText=" + realText + ", cardDoc=" + cardDoc
                + ", isHasGraffiti=" + isHasGraffiti + ", isHasAsrText=" + isHasAsrText
                + ", asrTextLen=" + asrTextLen + '}';
    }

    /**
     * Same element tests as hasContent without realText and checklist; hasContent uses it to see
     * whether a checklist note holds anything else.
     */
    private boolean hasCheckTextOther() {
        return hasPic() || hasTable() || hasCard() || hasVideo() || hasCalendar()
                || hasCollect() || hasFile();
    }

    /**
     * Pairs a list of tags for elements to check in edit mode with a list for read mode;
     * getEditorStr serializes an instance to JSON.
     */
    public static class EditorElement {
        private List<String> checkEdit;
        private List<String> checkRead;

        public EditorElement() {
            this.checkEdit = new ArrayList();
            this.checkRead = new ArrayList();
        }

        /**
         * Skips tags already present, so each tag appears at most once. The contains check scans
         * the whole list, which is linear in its length.
         */
        public void addCheckEdit(String element) {
            if (!checkEdit.contains(element)) {
                checkEdit.add(element);
            }
        }

        public List<String> getCheckEdit() {
            return checkEdit;
        }

        public List<String> getCheckRead() {
            return checkRead;
        }

        /**
         * Stores the passed lists themselves, replacing the fresh ones, so later changes made
         * through the caller's references show up in this object.
         */
        public EditorElement(List<String> checkEdit, List<String> checkRead) {
            this.checkEdit = new ArrayList();
            this.checkRead = new ArrayList();
            this.checkEdit = checkEdit;
            this.checkRead = checkRead;
        }

        /**
         * Collects tags in insertion order and drops repeats as they are added; build copies them
         * into a new EditorElement.
         */
        public static class Builder {
            private final List<String> checkEdit = new ArrayList();
            private final List<String> checkRead = new ArrayList();

            public Builder addCheckEdit(String tag) {
                if (!checkEdit.contains(tag)) {
                    checkEdit.add(tag);
                }
                return this;
            }

            public Builder addCheckRead(String tag) {
                if (!checkRead.contains(tag)) {
                    checkRead.add(tag);
                }
                return this;
            }

            /**
             * The add methods already reject repeats, so distinct keeps the same first-seen order.
             * The new lists also mean that further builder calls do not change an element that has
             * already been built.
             */
            public EditorElement build() {
                return new EditorElement(
                        checkEdit.stream().distinct().collect(Collectors.toList()),
                        checkRead.stream().distinct().collect(Collectors.toList())
                );
            }

        }
    }

}
