package note.callback;

import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;

import task.AiTask;

/**
 * 接收AI数据更新的通知
 */
public interface NoteEventListener {
    /**
     * 监听AI结果数据保存
     */
    void onTaskResultSaved(AiTask data);

    /**
     * 通知笔记标题更新
     */
    void updateNoteTitleUI(String eventsChangedKey, String oldTitle, String title);

    /**
     * 语音卡片名称UI更新
     */
    void updateVoiceCardNameUi(String taskId, String oldCardName, String cardName);

    /**
     * 根据语音卡片名称和taskId加载语音卡片
     */
    RecordVoiceCardEntity getVoiceCardEntity(String taskId, String cardName);
}
