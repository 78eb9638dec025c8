/*
 * Normalizes ASR map data. Each RecordJsAsrMapData is copied with its version. Its content entries
 * are sorted by sentence index, then paragraph, then the double value from AsrSecondExtractor, and
 * grouped by sentence-and-paragraph pair. In a group that holds any translation entry, only the
 * translation entries are kept; otherwise the whole group stays. mergeAsrMapDataList applies the
 * same step to each element of a list.
 */
package com.hihonor.notes.aigc.meeting.utils;

import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * ASR data merger.
 */
public class AsrDataMerger {

    /**
     * Merge asr map data.
     *
     * @param originalData Original data
     * @return Merged data
     */
    public static RecordJsAsrMapData mergeAsrMapData(RecordJsAsrMapData originalData) {
        RecordJsAsrMapData merged = new RecordJsAsrMapData();
        // The version is copied before the empty check, so input with no entries still keeps its
        // version; a null input gives version null and an empty list.
        merged.setVersion(originalData != null ? originalData.getVersion() : null);
        if (originalData == null || originalData.getList() == null || originalData.getList().isEmpty()) {
            merged.setList(new ArrayList<>());
            return merged;
        }
        List<RecordJsAsrContent> contents = originalData.getList();
        // Sorting a copy leaves the caller's list in its original order.
        List<RecordJsAsrContent> sortedContents = new ArrayList<>(contents);
        sortedContents.sort(
                Comparator.comparingInt(RecordJsAsrContent::getSentenceIndex)
                        .thenComparingInt(RecordJsAsrContent::getParagraph)
                        .thenComparingDouble(new AsrSecondExtractor())
        );
        // A LinkedHashMap keeps the groups in sorted order, so the output follows sentence index
        // and then paragraph, and entries within a group keep their sort order.
        Map<String, List<RecordJsAsrContent>> groupedContents = sortedContents.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.groupingBy(AsrDataMerger::contentKey,
                        LinkedHashMap::new, Collectors.toList()));
        ArrayList<RecordJsAsrContent> mergedList = new ArrayList<>();
        for (List<RecordJsAsrContent> groupContents : groupedContents.values()) {
            if (groupContents == null || groupContents.isEmpty()) {
                continue;
            }
            // Example: a group holding an original entry and a translated entry for sentence 3,
            // paragraph 1 yields only the translated entry.
            boolean hasTranslation = groupContents.stream().anyMatch(RecordJsAsrContent::isTranslation);
            if (hasTranslation) {
                mergedList.addAll(groupContents.stream()
                        .filter(RecordJsAsrContent::isTranslation)
                        .collect(Collectors.toList()));
            } else {
                mergedList.addAll(groupContents);
            }
        }
        merged.setList(mergedList);
        return merged;
    }

    /**
     * Merge asr map data list.
     *
     * @param originalDataList Original data list
     * @return Merged data list
     */
    public static List<RecordJsAsrMapData> mergeAsrMapDataList(List<RecordJsAsrMapData> originalDataList) {
        // A null or empty input gives a new empty list; a null element maps to an empty result
        // with a null version.
        if (originalDataList == null || originalDataList.isEmpty()) {
            return new ArrayList<>();
        }
        return originalDataList.stream()
                .map(AsrDataMerger::mergeAsrMapData)
                .collect(Collectors.toList());
    }

    /**
     * Example: sentence index 3 and paragraph 1 give the key "3_1"; the underscore keeps keys such
     * as 1_23 and 12_3 apart.
     */
    private static String contentKey(RecordJsAsrContent content) {
        return content.getSentenceIndex() + "_" + content.getParagraph();
    }
}
