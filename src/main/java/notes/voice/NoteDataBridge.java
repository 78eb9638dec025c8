package notes.voice;

import com.google.gson.JsonArray;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.aigc.overview.ChapterOverviewData;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import notes.voice.summary.MeetingSummaryBean;
import ui.text.TextPair;

import java.util.List;
import java.util.function.Consumer;

/**
 * Lets the voice agent read and change note data: tabs, ASR text, and the AI result views.
 */
public interface NoteDataBridge {
    /**
     * 获取tab配置
     *
     * @return tab的配置参数
     */
    List<RenderConfig.TabConfig> getTabConfigs();

    /**
     * 同步tab配置
     *
     * @param source 同步的来源
     */
    void syncTabConfigs(String source);

    /**
     * 确认或替换tab的json数据
     *
     * @param tabIndex 更新的tab索引
     * @param source   来源
     * @param content  json内容
     */
    void confirmOrReplaceTabJson(int tabIndex, String source, String content);

    /**
     * 切换tab
     *
     * @param hint         tab提示
     * @param needResponse 是否需要回复
     */
    void switchTab(String hint, boolean needResponse);

    /**
     * 获取asr映射数据
     *
     * @param requestId 请求id
     * @return asr映射数据
     */
    RecordJsAsrMapData getAsrMapData(String requestId);

    /**
     * 停止收音
     */
    void stopVoiceCardRecording(Consumer<Boolean> callback);

    /**
     * 停止收音并保存
     */
    void stopVoiceCardRecordingAndSave(Consumer<Boolean> callback);

    /**
     * 根据id替换asr文本
     */
    void replaceCoherenceAsr(String asrId, String newAsr, Consumer<Boolean> callback);

    /**
     * reParse asks for the data to be parsed again instead of using the current copy.
     */
    OptionItem getCoherenceDataBean(boolean reParse);

    /**
     * 获取思维导图数据
     *
     * @param reParse 是否重新解析
     * @return 思维导图数据
     */
    TextPair getMindMapDataBean(boolean reParse);

    /**
     * 获取概览数据
     *
     * @return 概览数据
     */
    ChapterOverviewData getOverviewDataBean(boolean reParse);

    /**
     * 获取会议纪要数据
     *
     * @param summaryTypeId 会议纪要id
     * @return 会议纪要数据
     */
    String getMeetingSummaryBeanData(String summaryTypeId);

    /**
     * 获取会议纪要列表
     *
     * @return 会议纪要列表
     */
    List<MeetingSummaryBean> getMeetingSummaryBeans();

    /**
     * 获取当前选择的会议纪要
     */
    MeetingSummaryBean getSelectMeetingSummaryBean();

    /**
     * 获取会议纪要数据列表
     *
     * @return 会议纪要数据列表
     */
    List<MeetingSummaryBean> getMeetingSummaryBeanDataList();

    /**
     * 更新会议纪要数据
     *
     * @param data 会议纪要数据
     */
    void updateMeetingSummaryData(MeetingSummaryBean data);


    /**
     * 当ai任务恢复时调用
     *
     * @param id          任务id
     * @param versionText 版本号文本
     * @param content     当前已有内容
     * @param status      任务状态
     * @param asrItems    asr文本
     */
    void onAITaskRestore(String id, String versionText, String content, int status, JsonArray asrItems);
}
