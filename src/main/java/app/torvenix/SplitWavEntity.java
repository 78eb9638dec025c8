/*
 * Mutable record of one WAV segment: its order index, file path, its own split id and the id of
 * the whole audio it came from. SplitTaskListener creates these, and they are serialized to
 * split.json as a list.
 */
package app.torvenix;

/**
 * 将数据源原音频切分后的WAV段实体。
 */
public final class SplitWavEntity {

    public int index;
    public String filePath;
    public String voiceId;
    public String splitVoiceId;

    /**
     * @param index        分段顺序
     * @param filePath     分段文件路径
     * @param splitVoiceId 分段任务 voiceId
     * @param voiceId      所属完整音频的 voiceId
     */
    public SplitWavEntity(int index, String filePath, String splitVoiceId, String voiceId) {
        // splitVoiceId comes before voiceId in the arguments; both are Strings, so swapped
        // arguments still compile.
        this.index = index;
        this.splitVoiceId = splitVoiceId;
        this.filePath = filePath;
        this.voiceId = voiceId;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getIndex() {
        return index;
    }

    public String getSplitVoiceId() {
        return splitVoiceId;
    }

    @Override
    public String toString() {
        // filePath is left out of this text.
        return "SplitWavEntity{"
                + "index=" + index
                + ", splitVoiceId='" + splitVoiceId + '\''
                + ", voiceId='" + voiceId + '\''
                + '}';
    }
}
