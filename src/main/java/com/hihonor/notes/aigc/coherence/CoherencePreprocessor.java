/*
 * Splits speech-recognition transcripts into numbered paragraphs grouped into batches of about
 * 1000 characters, and rebuilds the audio layout beans from paragraphs that carry corrected text.
 * preProcess reads merged RecordJsAsrMapData entries and preProcessByAudio reads the note list of
 * an AudioLayoutConvertBean. Both paths group entries by sentence or speaker index, parse each
 * group on the VoiceThreadManager pool, and wait on a latch. They then restore submission order,
 * pack the paragraphs into batches and number them from 1 into the caller's map.
 * convertAudioLayout goes the other way: each paragraph's character range in the rebuilt speaker
 * text is stored on its note entry, and parseAudioDistinguish later reads that range back.
 */
package com.hihonor.notes.aigc.coherence;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.hihonor.notepad.record.step.AudioDistinguishSpeakersTextBean;
import com.hihonor.notepad.record.step.AudioTextBean;
import com.hihonor.notes.aigc.meeting.utils.AsrDataMerger;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.utils.VoiceThreadManager;

import logging2.NotePadLog;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * The type Coherence preprocessor.
 *
 */
public class CoherencePreprocessor {
    /**
     * Holds ASCII and full-width sentence punctuation. findSentenceEnd accepts a split point only
     * where one of these is the last non-whitespace character of a sentence segment. A segment
     * ending in any other character gives no split point.
     */
    private static final Set<Character> sentenceEndChars = new HashSet<>(Arrays.asList(
            '.', '!', '?', '。', '！', '？'
    ));

    /**
     * Builds a paragraph from one recognizer entry, taking the sentence index and speaker from
     * that entry and keeping the text as given. The pid passed in is provisional, because
     * preProcess renumbers every paragraph after batching.
     */
    private static ParagraphItem buildParagraphFromContent(int pid, long startTime, String originalText,
                                                    RecordJsAsrContent content, boolean showSpeaker) {
        final ParagraphItem item = new ParagraphItem();
        item.setParagraphId(pid);
        item.setStartSecond(startTime);
        item.setOriginalText(originalText);
        item.setSentenceIndex(content.getSentenceIndex());
        item.setSpeakerName(content.getSpeaker());
        item.setShowSpeakerFlag(showSpeaker);
        return item;
    }

    /**
     * Removes "\r\n" and "\n" from the text. It reads the sentence index from endOffset and the
     * speaker from title, because convertAudioLayout stores those values in these fields. Both
     * index lists are stored as the same references that were passed in.
     */
    private static ParagraphItem buildParagraphFromNote(int pid, long startTime, String originalText,
                                                        List<Integer> sentenceWordIndices,
                                                        List<Integer> wordIndices,
                                                        AudioTextBean.NoteListBean noteListBean, boolean showSpeaker) {
        final ParagraphItem item = new ParagraphItem();
        item.setParagraphId(pid);
        item.setStartSecond(startTime);
        item.setOriginalText(originalText.replaceAll("\\r?\\n", ""));
        item.setSentenceIndex(noteListBean.getEndOffset());
        item.setSpeakerName(noteListBean.getTitle());
        item.setShowSpeakerFlag(showSpeaker);
        item.setSentenceWordIndexes(sentenceWordIndices);
        item.setWordIndexes(wordIndices);
        return item;
    }

    /**
     * Convert audio layout audio layout convert bean.
     *
     * @param preResultData the processed paragraphs
     * @param convertBean   the original layout data
     * @return the audio layout convert bean
     */
    public static AudioLayoutConvertBean convertAudioLayout(List<ParagraphItem> preResultData,
                                                            AudioLayoutConvertBean convertBean) {
        NotePadLog.info("CoherencePreprocessor", "convertAudioLayoutData data size：" + preResultData.size());
        AudioTextBean audioTextBean = convertBean.getAudioTextBean();
        AudioDistinguishSpeakersTextBean audioDistinguishSpeakersTextBean = convertBean.getSpeakersTextBean();
        StringBuilder originalText = new StringBuilder();
        StringBuilder correctedText = new StringBuilder();
        // preResultData must not be empty. Its first index seeds lastSentenceIndex, so the first
        // item opens a group without flushing anything.
        int lastSentenceIndex = preResultData.get(0).getSentenceIndex();
        // speakerTexts receives one rebuilt speaker entry per contiguous run of equal sentence
        // indices. noteListBeanList receives one note entry per paragraph that is kept.
        final List<AudioDistinguishSpeakersTextBean.SpeakerTextItemBean> speakerTexts = new LinkedList<>();
        final List<AudioTextBean.NoteListBean> noteListBeanList = new LinkedList<>();

        //将新的语音转文字内容填入AudioDistinguishSpeakersTextBean中
        AudioDistinguishSpeakersTextBean speakersTextBeanClone =
                copyViaJson(audioDistinguishSpeakersTextBean, AudioDistinguishSpeakersTextBean.class);
        for (ParagraphItem item : preResultData) {
            // Note fields are reused as carriers. startOffset holds the start second truncated to
            // int, title holds the speaker, and endOffset holds the sentence index, which
            // groupNoteListByIndex later groups on.
            AudioTextBean.NoteListBean noteListBean = new AudioTextBean.NoteListBean();
            noteListBean.setStartOffset(item.getStartSecond().intValue());
            noteListBean.setTitle(item.getSpeakerName());
            noteListBean.setEndOffset(item.getSentenceIndex());
            // buildNoteUnit appends to originalText, a running total over the whole list that is
            // never reset. Unit offsets are therefore positions in the concatenation of every
            // corrected text.
            noteListBean.setUnits(Collections.singletonList(buildNoteUnit(item, originalText)));

            // When the sentence index changes, the text gathered so far is stored as a copy of the
            // previous speaker entry. A previous index outside the speaker list has no entry, so
            // its gathered text is dropped.
            if (lastSentenceIndex != item.getSentenceIndex()
                    && lastSentenceIndex >= audioDistinguishSpeakersTextBean.getSpeakerTexts().size()) {
                correctedText.setLength(0);
            } else if (lastSentenceIndex != item.getSentenceIndex()) {
                AudioDistinguishSpeakersTextBean.SpeakerTextItemBean speakerTextItemBean =
                        copyViaJson(audioDistinguishSpeakersTextBean.getSpeakerTexts().get(lastSentenceIndex),
                                AudioDistinguishSpeakersTextBean.SpeakerTextItemBean.class);
                // When the source speaker entry is null, Gson returns null for it. The item is
                // then skipped entirely: no note entry is added, the gathered text is kept, and
                // lastSentenceIndex does not move.
                if (speakerTextItemBean == null) {
                    continue;
                }
                speakerTextItemBean.setText(correctedText.toString());
                speakerTexts.add(speakerTextItemBean);
                correctedText.setLength(0);
            }
            // Duration and flag hold the start and end of this item's text within its group's
            // text, measured after any reset above. For example, corrected texts "Hello." and "
            // World." in one group give 0 to 6 and 6 to 13. parseAudioDistinguish slices the
            // speaker text with these values.
            noteListBean.setDuration(correctedText.length());
            correctedText.append(item.getCorrectedText() == null ? "" : item.getCorrectedText());
            noteListBean.setFlag(correctedText.length());
            noteListBeanList.add(noteListBean);
            lastSentenceIndex = item.getSentenceIndex();
        }
        // The last group is flushed here because the loop only stores a group when the next one
        // begins. An empty final group, or one whose index lies outside the speaker list, adds no
        // speaker entry.
        if (correctedText.length() > 0
                && lastSentenceIndex < audioDistinguishSpeakersTextBean.getSpeakerTexts().size()) {
            final AudioDistinguishSpeakersTextBean.SpeakerTextItemBean bean =
                    copyViaJson(audioDistinguishSpeakersTextBean.getSpeakerTexts().get(lastSentenceIndex),
                            AudioDistinguishSpeakersTextBean.SpeakerTextItemBean.class);
            if (bean != null) {
                bean.setText(correctedText.toString());
                speakerTexts.add(bean);
            }
        }
        speakersTextBeanClone.setSpeakerTexts(speakerTexts);
        // One select entry is derived from each rebuilt speaker entry, in the same order, carrying
        // only its speaker.
        speakersTextBeanClone.setSelectSpeakers(
                speakerTexts.stream().map(speakerTextItemBean -> {
                    AudioDistinguishSpeakersTextBean.SelectSpeakersItemBean b =
                            new AudioDistinguishSpeakersTextBean.SelectSpeakersItemBean();
                    b.setSpeaker(speakerTextItemBean.getSpeaker());
                    return b;
                }).collect(java.util.stream.Collectors.toList()));
        //将新的合并笔记内容填入audioTextBean中
        AudioTextBean audioTextBeanClone = copyViaJson(audioTextBean, AudioTextBean.class);
        audioTextBeanClone.setList(noteListBeanList);
        NotePadLog.info("CoherencePreprocessor", "convertAudioLayoutData noteListBeanList size："
                + noteListBeanList.size());
        return new AudioLayoutConvertBean(speakersTextBeanClone, audioTextBeanClone);
    }

    /**
     * Deep-copies through a Gson round trip, so edits to the copy leave the source bean untouched.
     * A null object serializes to "null" and comes back as null. Only fields that Gson serializes
     * survive the copy.
     */
    private static <T> T copyViaJson(T object, Class<T> clazz) {
        Gson gson = new Gson();
        String json = gson.toJson(object);
        return gson.fromJson(json, clazz);
    }

    /**
     * Returns the index in text of the last sentence-ending character found, or -1 when there is
     * none or the text is null or empty. A null locale uses the iterator's default locale.
     */
    private static int findSentenceEnd(String text, Locale locale) {
        if (text == null || text.isEmpty()) {
            return -1;
        }
        BreakIterator boundary = locale != null ?
                BreakIterator.getSentenceInstance(locale) : BreakIterator.getSentenceInstance();
        boundary.setText(text);
        int lastEndIndex = -1;
        int start = boundary.first();
        int end = boundary.next();
        // Each segment is scanned from its end past trailing whitespace, and the scan stops at the
        // first other character. For example, if the segments are "Good. " and "Next", the first
        // gives '.' at 4 and the second gives nothing, so the result is 4.
        while (end != BreakIterator.DONE) {
            String sentence = text.substring(start, end);
            for (int i = sentence.length() - 1; i >= 0; i--) {
                final char c = sentence.charAt(i);
                if (sentenceEndChars.contains(c)) {
                    lastEndIndex = start + i;
                    break;
                } else if (!Character.isWhitespace(c)) {
                    break;
                }
            }
            start = end;
            end = boundary.next();
        }
        return lastEndIndex;
    }

    /**
     * endTime receives the builder length before the append and startTime the length after. For
     * example, with the builder at length 10 and corrected text "Hi.", endTime is 10 and startTime
     * is 13. A null corrected text counts as empty, so both values are equal.
     */
    private static AudioTextBean.NoteListBean.NoteUnitsBean buildNoteUnit(ParagraphItem item,
                                                                          StringBuilder correctedText) {
        AudioTextBean.NoteListBean.NoteUnitsBean noteUnitsBean = new AudioTextBean.NoteListBean.NoteUnitsBean();
        noteUnitsBean.setEndTime(correctedText.length());
        correctedText.append(item.getCorrectedText() == null ? "" : item.getCorrectedText());
        noteUnitsBean.setStartTime(correctedText.length());

        noteUnitsBean.setWordIndexes(item.getSentenceWordIndexes());
        noteUnitsBean.setSampleIndexes(item.getWordIndexes());
        return noteUnitsBean;
    }

    /**
     * Groups note entries by endOffset, the sentence index set in convertAudioLayout. The
     * LinkedHashMap keeps groups in order of first appearance, and no group is ever empty.
     */
    private static List<List<AudioTextBean.NoteListBean>> groupNoteListByIndex(List<AudioTextBean.NoteListBean> list) {
        final Map<Integer, List<AudioTextBean.NoteListBean>> noteGroup = new LinkedHashMap<>();
        for (AudioTextBean.NoteListBean noteListBean : list) {
            noteGroup.computeIfAbsent(noteListBean.getEndOffset(), key -> new LinkedList<>()).add(noteListBean);
        }
        return new LinkedList<>(noteGroup.values());
    }

    /**
     * Groups entries by sentence index in order of first appearance. Each group holds at least one
     * entry, which parseRecord relies on when it calls get(0).
     */
    private static List<List<RecordJsAsrContent>> groupContentBySentence(List<RecordJsAsrContent> list) {
        final Map<Integer, List<RecordJsAsrContent>> contentGroup = new LinkedHashMap<>();
        for (RecordJsAsrContent content : list) {
            contentGroup.computeIfAbsent(content.getSentenceIndex(), key -> new LinkedList<>()).add(content);
        }
        return new LinkedList<>(contentGroup.values());
    }

    /**
     * Flattens the results in batch order and then packs them greedily into batches of at most
     * 1000 characters. A single item longer than 1000 still forms its own batch. No empty batch is
     * emitted.
     */
    private static List<List<ParagraphItem>> groupForBatches(Map<Integer, List<ParagraphItem>> resultMap) {
        // Workers finish in any order, so sorting by batch number restores the order in which the
        // groups were submitted before packing.
        final List<ParagraphItem> items = resultMap.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .map(Map.Entry::getValue)
                .flatMap(List::stream)
                .collect(Collectors.toList());
        final List<List<ParagraphItem>> result = new ArrayList<>();
        List<ParagraphItem> temp = new ArrayList<>();
        NotePadLog.info("CoherencePreprocessor", "groupRecordJsMapData group for MAX_BATCH_SIZE");
        int totalLength = 0;
        // For example, texts of 600, 500, 1200 and 100 characters give the four batches [600],
        // [500], [1200] and [100], because each addition would pass 1000 once a batch is not
        // empty.
        for (ParagraphItem item : items) {
            int l = item.getOriginalText().length();
            // a batch holds at most 1000 characters of original text
            if (totalLength + l > 1000 && !temp.isEmpty()) {
                result.add(new ArrayList<>(temp));
                temp.clear();
                totalLength = 0;
            }
            temp.add(item);
            totalLength += l;
        }
        if (!temp.isEmpty()) {
            result.add(temp);
        }
        return result;
    }

    /**
     * Rebuilds paragraphs for one speaker entry by slicing its text with each note entry's
     * duration..flag range, then merging the slices with the same 100-character and sentence-end
     * rule as parseRecord. The first note entry must have at least one unit.
     */
    private static List<ParagraphItem> parseAudioDistinguish(boolean isShowSpeaker,
                                                             AudioDistinguishSpeakersTextBean.SpeakerTextItemBean asrContent,
                                                             List<AudioTextBean.NoteListBean> audioTextBeanList) {
        NotePadLog.info("CoherencePreprocessor", "parseAudioDistinguish audioTextBeanList data size："
                + audioTextBeanList.size());
        final List<ParagraphItem> result = new LinkedList<>();
        final StringBuilder content = new StringBuilder();
        AudioTextBean.NoteListBean noteListBean1 = audioTextBeanList.get(0);
        long startTime = noteListBean1.getStartOffset();
        List<Integer> sentenceWordIndices = noteListBean1.getUnits().get(0).getWordIndexes();
        List<Integer> wordIndices = new ArrayList<>();
        int pid = 0;
        for (AudioTextBean.NoteListBean noteListBean : audioTextBeanList) {
            // The speaker text is the same for every entry in the group, so an empty text causes
            // every entry to be skipped and the result is empty.
            final String asrText = asrContent.getText();
            if (asrText == null || asrText.isEmpty()) {
                NotePadLog.warn("CoherencePreprocessor", "parseAudioDistinguish for asrContent is empty.");
                continue;
            }
            // A range is kept only when duration is below the text length and flag is at most the
            // text length. For example, with a length of 13, the range 6..13 is kept and 13..13 is
            // skipped. Because skipped entries hit continue, they add no text and leave startTime
            // unchanged.
            if (noteListBean.getDuration() >= asrText.length() || noteListBean.getFlag() > asrText.length()) {
                NotePadLog.warn("CoherencePreprocessor", "parseAudioDistinguish noteListBean IndexOfSentence out of range"
                        + " StartIndex: " + noteListBean.getDuration()
                        + ", EndIndex: " + noteListBean.getFlag()
                        + ", asrContent len: " + asrText.length());
                continue;
            }
            // wordIndices follows the latest entry that has a unit. sentenceWordIndices is
            // refreshed only when a paragraph starts.
            if (!noteListBean.getUnits().isEmpty()) {
                wordIndices = noteListBean.getUnits().get(0).getSampleIndexes();
            }
            String recordText = asrText.substring(noteListBean.getDuration(), noteListBean.getFlag());

            // A value of -1 marks that the previous paragraph closed exactly at its sentence end,
            // so this entry opens the next paragraph and supplies its start time and word indexes.
            if (startTime == -1) {
                startTime = noteListBean.getStartOffset();
                if (!noteListBean.getUnits().isEmpty()) {
                    sentenceWordIndices = noteListBean.getUnits().get(0).getWordIndexes();
                }
            }
            // paragraphs are only split once they reach 100 characters
            if (content.length() + recordText.length() < 100) {
                content.append(recordText);
            } else {
                // Once the paragraph would reach 100 characters, the split happens at the last
                // sentence end in this slice. With no sentence end the slice is appended and the
                // paragraph keeps growing past 100.
                int index = findSentenceEnd(recordText, Locale.getDefault());
                if (index == -1) {
                    content.append(recordText);
                    continue;
                }
                String tempStr = "";
                // The text after the punctuation opens the next paragraph, starting at this
                // entry's start offset. If the punctuation is the final character, nothing carries
                // over.
                if (index < recordText.length() - 1) {
                    tempStr = recordText.substring(index + 1);
                    recordText = recordText.substring(0, index + 1);
                }
                content.append(recordText);
                ParagraphItem paragraphItem = buildParagraphFromNote(pid, startTime, content.toString(),
                        sentenceWordIndices, wordIndices, noteListBean, isShowSpeaker);
                result.add(paragraphItem);
                content.setLength(0);
                if (!tempStr.isEmpty()) {
                    startTime = noteListBean.getStartOffset();
                    content.append(tempStr);
                    if (!noteListBean.getUnits().isEmpty()) {
                        sentenceWordIndices = noteListBean.getUnits().get(0).getWordIndexes();
                    }
                } else {
                    startTime = -1;
                    sentenceWordIndices = new ArrayList<>();
                }
                pid++;
            }
        }
        // The leftover text becomes the last paragraph, with sentence index and speaker taken from
        // the first entry. Every entry in the group shares the same endOffset, so the index
        // matches.
        if (content.length() != 0) {
            result.add(buildParagraphFromNote(pid, startTime, content.toString(),
                    sentenceWordIndices, wordIndices, noteListBean1, isShowSpeaker));
        }
        NotePadLog.info("CoherencePreprocessor",  "parseAudioDistinguish for paragraph size: " + result.size());
        return result;
    }

    /**
     * Merges one sentence group's contents into paragraphs. Text is appended until it would reach
     * 100 characters, then the paragraph is closed at the last sentence end of the current piece.
     * The contents must not be empty, because get(0) supplies the first start time.
     */
    private static List<ParagraphItem> parseRecord(List<RecordJsAsrContent> contents, boolean showSpeaker) {
        NotePadLog.info("CoherencePreprocessor", "parseRecord for RecordJsAsrContent size ："
                + contents.size());
        final List<ParagraphItem> result = new LinkedList<>();
        final StringBuilder content = new StringBuilder();
        RecordJsAsrContent asrContent1 = contents.get(0);
        long startTime = (long) asrContent1.getSecond();
        int pid = 0;
        for (int i = 0; i < contents.size(); i++) {
            RecordJsAsrContent asrContent = contents.get(i);
            String recordText = asrContent.getContent();
            // A value of -1 means the previous piece ended exactly at a sentence end, so the next
            // paragraph takes its start second from this entry.
            if (startTime == -1) {
                startTime = (long) asrContent.getSecond();
            }
            if (content.length() + recordText.length() < 100) {
                content.append(recordText);
            } else {
                // For example, with 95 characters held and "Good. Next" arriving, the total of 105
                // reaches the limit. The sentence end is at 4, so the paragraph closes at 100
                // characters with "Good." and " Next" opens the next one. Without a sentence end
                // the piece is appended whole.
                int index = findSentenceEnd(recordText, Locale.getDefault());
                if (index == -1) {
                    content.append(recordText);
                    continue;
                }
                String tempStr = "";
                if (index < recordText.length() - 1) {
                    tempStr = recordText.substring(index + 1);
                    recordText = recordText.substring(0, index + 1);
                }
                content.append(recordText);
                ParagraphItem paragraphItem = buildParagraphFromContent(pid, startTime, content.toString(),
                        asrContent, showSpeaker);
                result.add(paragraphItem);
                content.setLength(0);
                startTime = -1;
                if (!tempStr.isEmpty()) {
                    startTime = (long) asrContent.getSecond();
                    content.append(tempStr);
                }
                pid++;
            }
        }

        // Text left after the loop forms the last paragraph, using the group's first entry, which
        // shares the group's sentence index.
        if (content.length() != 0) {
            result.add(buildParagraphFromContent(pid, startTime, content.toString(), asrContent1, showSpeaker));
        }
        NotePadLog.info("CoherencePreprocessor",  "parseRecord completed paragraph size: " + result.size());
        return result;
    }

    /**
     * Pre process list.
     *
     * @param data            the data
     * @param showSpeaker     the show speaker
     * @param originalBeanMap receives every paragraph by its paragraph id
     * @return the list
     */
    public static List<List<ParagraphItem>> preProcess(RecordJsAsrMapData data, boolean showSpeaker,
                                                Map<Integer, ParagraphItem> originalBeanMap) {
        // The interrupted path and the empty path both return this empty list.
        final List<List<ParagraphItem>> result = new LinkedList<>();
        // Workers write from pool threads, so a concurrent map is used. Keys are batch numbers,
        // and groups that produce no paragraphs leave no key.
        Map<Integer, List<ParagraphItem>> resultMap = new ConcurrentHashMap<>();
        final List<RecordJsAsrContent> contents = AsrDataMerger.mergeAsrMapData(data).getList();
        final List<List<RecordJsAsrContent>> contentGroup = groupContentBySentence(contents);
        NotePadLog.info("CoherencePreprocessor", "preProcess group by sentenceIndex size："
                + contentGroup.size());
        // The latch counts one per group. Each worker counts down in finally, so a worker that
        // throws still releases its count and its group is just missing from resultMap. When there
        // are no contents the count is zero and await returns at once.
        final CountDownLatch latch = new CountDownLatch(contentGroup.size());
        final AtomicInteger d = new AtomicInteger(0);
        for (List<RecordJsAsrContent> l : contentGroup) {
            // The batch number is taken on the submitting thread in group order. This is what lets
            // groupForBatches put paragraphs back in transcript order.
            int batchNum = d.getAndIncrement();
            VoiceThreadManager.getInstance().submit(() -> {
                try {
                    List<ParagraphItem> beans = parseRecord(l, showSpeaker);
                    NotePadLog.info("CoherencePreprocessor",
                            "preProcess same sentenceIndex for batchNum：" + batchNum
                                    + ", beans size: " + beans.size());
                    if (!beans.isEmpty()) {
                        resultMap.put(batchNum, beans);
                    }
                } finally {
                    latch.countDown();
                }
            });
        }
        try {
            // On interruption the flag is restored and an empty list is returned, so
            // originalBeanMap gets no entries from this call.
            latch.await();
        } catch (InterruptedException e) {
            NotePadLog.error("CoherencePreprocessor", "preProcess wait parseRecord error.");
            Thread.currentThread().interrupt();
            return result;
        }
        if (resultMap.isEmpty()) {
            NotePadLog.warn("CoherencePreprocessor", "preProcess resultMap is empty.");
            return result;
        }
        List<List<ParagraphItem>> groupList = groupForBatches(resultMap);
        // Paragraph ids are reassigned from 1 across all batches in final order, replacing the
        // per-group pids. The same objects are stored in originalBeanMap, so later edits to a
        // batch item are visible through the map.
        AtomicInteger index = new AtomicInteger(1);
        groupList.stream().flatMap(List::stream).forEach(item -> {
            item.setParagraphId(index.getAndIncrement());
            originalBeanMap.put(item.getParagraphId(), item);
        });

        NotePadLog.info("CoherencePreprocessor", "preProcess finished, result size: " + groupList.size()
                + ", mOriginalBeanMap size: " + originalBeanMap.size());
        return groupList;
    }

    /**
     * Pre process by audio list.
     *
     * @param convertBean     the audio layout data
     * @param originalBeanMap receives every paragraph by its paragraph id
     * @return the list
     */
    public static List<List<ParagraphItem>> preProcessByAudio(AudioLayoutConvertBean convertBean,
                                                              Map<Integer, ParagraphItem> originalBeanMap) {
        NotePadLog.info("CoherencePreprocessor", "preProcessByAudio for convertBean ："
                + convertBean.describeContents());
        AudioTextBean audioTextBean = convertBean.getAudioTextBean();
        AudioDistinguishSpeakersTextBean audioDistinguishSpeakers = convertBean.getSpeakersTextBean();
        final List<List<ParagraphItem>> result = new LinkedList<>();
        // A null bean or an empty speaker list ends the call with an empty list before any work is
        // submitted. An empty note list gives a zero latch and also ends with an empty result.
        if (audioDistinguishSpeakers == null
            || audioTextBean == null || audioDistinguishSpeakers.getSpeakerTexts().isEmpty()) {
            NotePadLog.warn("CoherencePreprocessor", "preProcessByAudio speakersTextBean is null or "
                    + "audioTextBean is null.");
            return result;
        }

        Map<Integer, List<ParagraphItem>> resultMap = new ConcurrentHashMap<>();

        final List<List<AudioTextBean.NoteListBean>> contentGroup = groupNoteListByIndex(audioTextBean.getList());
        NotePadLog.info("CoherencePreprocessor", "preProcessByAudio group size："
                + contentGroup.size());
        final CountDownLatch latch = new CountDownLatch(contentGroup.size());
        final AtomicInteger d = new AtomicInteger(0);
        for (List<AudioTextBean.NoteListBean> l : contentGroup) {
            int startIndex = l.get(0).getEndOffset();
            // Groups whose speaker index lies outside the speaker list are skipped without taking
            // a batch number, so the batch numbers stay contiguous. The latch was sized for every
            // group, so each skip releases its count at once.
            if (startIndex >= audioDistinguishSpeakers.getSpeakerTexts().size()) {
                latch.countDown();
                continue;
            }
            final AudioDistinguishSpeakersTextBean.SpeakerTextItemBean speakerTextItemBean =
                    audioDistinguishSpeakers.getSpeakerTexts().get(startIndex);
            // Batch numbers are taken only after the range check, so a skipped group does not
            // leave a gap in them.
            int batchNum = d.getAndIncrement();
            VoiceThreadManager.getInstance().submit(() -> {
                try {
                    // The speakers bean's checked flag becomes every paragraph's show-speaker
                    // flag. Each worker gets its own group list and its own speaker entry.
                    List<ParagraphItem> beans = parseAudioDistinguish(audioDistinguishSpeakers.isChecked(),
                            speakerTextItemBean, l);
                    NotePadLog.info("CoherencePreprocessor",
                            "preProcessByAudio same sentenceIndex for batchNum：" + batchNum
                                    + ", beans size: " + beans.size());
                    if (!beans.isEmpty()) {
                        resultMap.put(batchNum, beans);
                    }
                } finally {
                    latch.countDown();
                }
            });
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            NotePadLog.error("CoherencePreprocessor", "preProcessByAudio wait parseRecord error.");
            Thread.currentThread().interrupt();
            return result;
        }
        if (resultMap.isEmpty()) {
            NotePadLog.warn("CoherencePreprocessor", "preProcessByAudio resultMap is empty.");
            return result;
        }
        List<List<ParagraphItem>> groupList = groupForBatches(resultMap);
        // Ids start at 1 in final batch order, as in preProcess, and each paragraph is stored
        // under its new id.
        AtomicInteger index = new AtomicInteger(1);
        groupList.stream().flatMap(List::stream).forEach(item -> {
            item.setParagraphId(index.getAndIncrement());
            originalBeanMap.put(item.getParagraphId(), item);
        });
        NotePadLog.info("CoherencePreprocessor", "preProcessByAudio finished, result size: " + groupList.size()
                + ", mOriginalBeanMap size: " + originalBeanMap.size());
        return groupList;
    }

    /**
     * Represents audio layout convert data.
     */
    public static class AudioLayoutConvertBean implements Parcelable {
        /**
         * Rebuilds the holder from a parcel through the protected constructor, which reads both
         * beans in the order they were written.
         */
        public static final Creator<AudioLayoutConvertBean> CREATOR = new Creator<AudioLayoutConvertBean>() {
            @Override
            public AudioLayoutConvertBean createFromParcel(Parcel in) {
                return new AudioLayoutConvertBean(in);
            }

            @Override
            public AudioLayoutConvertBean[] newArray(int size) {
                return new AudioLayoutConvertBean[size];
            }
        };

        public AudioLayoutConvertBean(AudioDistinguishSpeakersTextBean speakersTextBean, AudioTextBean audioTextBean) {
            this.speakersTextBean = speakersTextBean;
            this.audioTextBean = audioTextBean;
        }

        /**
         * Gets speakers text bean.
         *
         * @return the speakers text bean
         */
        public AudioDistinguishSpeakersTextBean getSpeakersTextBean() {
            return speakersTextBean;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Gets audio text bean.
         *
         * @return the audio text bean
         */
        public AudioTextBean getAudioTextBean() {
            return audioTextBean;
        }

        /**
         * Replaces the held reference without copying it. Later changes to the passed bean are
         * visible through this holder.
         */
        public void setNewAudioTextBean(AudioTextBean audioTextBean) {
            this.audioTextBean = audioTextBean;
        }

        public void setNewSpeakersTextBean(AudioDistinguishSpeakersTextBean speakersTextBean) {
            this.speakersTextBean = speakersTextBean;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The speakers bean is written first and the audio bean second, and the parcel
            // constructor reads them in the same order. Either bean may be null here.
            dest.writeTypedObject(speakersTextBean, flags);
            dest.writeTypedObject(audioTextBean, flags);
        }

        /**
         * Instantiates a new Audio layout convert bean.
         *
         * @param in the in
         */
        protected AudioLayoutConvertBean(Parcel in) {
            // Read with readTypedObject to match writeTypedObject in writeToParcel, so the two sides
            // must be changed together.
            speakersTextBean = in.readTypedObject(AudioDistinguishSpeakersTextBean.CREATOR);
            audioTextBean = in.readTypedObject(AudioTextBean.CREATOR);
        }

        /**
         * Either field may be null. preProcessByAudio checks both before use, while
         * convertAudioLayout reads them without a check.
         */
        private AudioDistinguishSpeakersTextBean speakersTextBean;
        private AudioTextBean audioTextBean;
    }
}
