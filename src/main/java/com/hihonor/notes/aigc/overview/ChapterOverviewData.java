/*
 * Derives everything the chapter overview needs from one transcript when constructed: text grouped
 * by speaker, the full text run together, the merged sentence list and its JSON for the model, and
 * a map from sentence id to start and end seconds. A null transcript leaves these derived fields
 * null, except the speaker text, which becomes empty.
 */
package com.hihonor.notes.aigc.overview;

import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ChapterOverviewData {

    private String taskId;

    boolean aiEnabled;

    private RecordJsAsrMapData asrMapData;

    // 转写明细
    private String speakerContent;

    // 和大模型交互的JSON
    private String llmJson;
    private List<AsrJsonContentForLlm> llmContentList;

    // 转写全部文本
    private String detectText;

    // 句子编号到起止时间的映射
    private Map<Integer, int[]> asrIdTimeMap;

    public ChapterOverviewData(String taskId, boolean aiEnabled, RecordJsAsrMapData asrMapData) {
        this.taskId = taskId;
        this.aiEnabled = aiEnabled;
        this.asrMapData = asrMapData;

        setSrcDataAndTimeMap(asrMapData);
        speakerContent = buildSpeakerContent(asrMapData);
        setDetectText(asrMapData);
    }

    private String buildSpeakerContent(RecordJsAsrMapData jsAsrMapData) {
        if (jsAsrMapData == null) {
            return "";
        }
        ArrayList<RecordJsAsrContent> list = jsAsrMapData.getList();
        if (list.isEmpty()) {
            return "";
        }
        // Each entry becomes its speaker, a newline and its text, and entries are joined by
        // newlines, for example "A\nhello\nB\nhi".
        return list.stream().map(item -> item.getSpeaker() + "\n" + item.getContent())
            .collect(Collectors.joining("\n"));
    }

    public String getSpeakerContent() {
        return speakerContent;
    }

    private void setDetectText(RecordJsAsrMapData jsAsrMapData) {
        if (jsAsrMapData == null) {
            return;
        }
        // Null entries are skipped and texts are concatenated with no separator.
        detectText = jsAsrMapData.getList().stream()
            .filter(item -> item != null)
            .map(item -> item.getContent())
            .collect(Collectors.joining());
    }

    public String getDetectText() {
        return detectText;
    }

    private void setSrcDataAndTimeMap(RecordJsAsrMapData jsAsrMapData) {
        if (jsAsrMapData == null) {
            return;
        }

        // 说话人切换时，断开语音片段转成String
        List<AsrJsonContent> oriList = new ArrayList<>();
        for (RecordJsAsrContent part : jsAsrMapData.getList()) {
            AsrJsonContent item = new AsrJsonContent();
            // The seconds value is cast to int and stored as a string so
            // AsrJsonContent.getRealTime can sort on it.
            item.setTime(String.valueOf((int) part.getSecond()));
            item.setSpeaker(part.getSpeaker());
            item.setContent(part.getContent());
            // The merger replaces this index with its own 1-based serial, so ids in the model JSON
            // and in asrIdTimeMap refer to merged sentences, not source entries.
            item.setId(part.getSentenceIndex());
            oriList.add(item);
        }
        // 按说话人和标点断句
        List<AsrJsonContent> resultList = AsrSentenceMerger.merge(oriList);

        // 构造大模型需要的JSON形式
        llmContentList =
            resultList.stream().map(item -> new AsrJsonContentForLlm(item.getTime(), item.getContent(), item.getId()))
                .collect(Collectors.toList());
        llmJson = JsonUtil2.toJson(llmContentList);

        //构造映射表
        String total = "0";
        // The last sentence's start becomes the overall end, so the final map entry spans zero
        // seconds.
        if (!resultList.isEmpty()) {
            total = resultList.get(resultList.size() - 1).getTime();
        }
        asrIdTimeMap = AsrTimeMapBuilder.buildTimeMap(resultList, total);
    }

    public Map<Integer, int[]> getAsrIdTimeMap() {
        return asrIdTimeMap;
    }

    public List<AsrJsonContentForLlm> getLlmContentList() {
        return llmContentList;
    }

    public String getLlmJson() {
        return llmJson;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isAiEnabled() {
        return aiEnabled;
    }

}
