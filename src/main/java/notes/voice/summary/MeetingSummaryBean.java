/*
 * Carries a voice recording's transcribed text, its identifier and source flags for meeting
 * summaries. SerializedName fixes the JSON keys Gson uses, and the class is Serializable.
 */
package notes.voice.summary;

import com.google.gson.annotations.SerializedName;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;

import java.io.Serializable;

public class MeetingSummaryBean implements Serializable {
    ///输入的原始文本
    @SerializedName("asrContent")
    private String asrContent;

    /**
     * This field has no annotation, so Gson uses the field name as its key. The three-argument
     * constructor leaves it null until setAsrMapData is called.
     */
    private RecordJsAsrMapData asrMapData;

    //是否为语音卡片
    @SerializedName("isFromVoiceCard")
    private boolean isFromVoiceCard;

    @SerializedName("voiceUuid")
    private String voiceUuid;

    @SerializedName("isLocalVoice")
    private boolean isLocalVoice;

    /**
     * Both constructors start this flag as false, so it is true only after this setter is called.
     */
    public void setLocalVoice(boolean localVoice) {
        isLocalVoice = localVoice;
    }

    public String getAsrContent() {
        return asrContent;
    }

    public RecordJsAsrMapData getAsrMapData() {
        return asrMapData;
    }

    public boolean isFromVoiceCard() {
        return isFromVoiceCard;
    }

    public String getVoiceUuid() {
        return voiceUuid;
    }

    public void setAsrMapData(RecordJsAsrMapData asrMapData) {
        this.asrMapData = asrMapData;
    }

    /**
     * Stores the given mapData directly. The three-argument form below sets the same fields except
     * asrMapData.
     */
    public MeetingSummaryBean(String voiceUuid, String asrContent, boolean isFromVoiceCard, RecordJsAsrMapData mapData) {
        this.voiceUuid = voiceUuid;
        this.asrContent = asrContent;
        this.isFromVoiceCard = isFromVoiceCard;
        this.isLocalVoice = false;
        this.asrMapData = mapData;
    }

    public MeetingSummaryBean(String voiceUuid, String asrContent, boolean isFromVoiceCard) {
        this.voiceUuid = voiceUuid;
        this.asrContent = asrContent;
        this.isFromVoiceCard = isFromVoiceCard;
        this.isLocalVoice = false;
    }

    /**
     * The string leaves out asrMapData, so two beans that differ only in map data print the same.
     */
    @Override
    public String toString() {
        return "MeetingSummaryBean{" +
                "asrContent='" + asrContent + '\'' +
                ", isFromVoiceCard=" + isFromVoiceCard +
                ", voiceUuid='" + voiceUuid + '\'' +
                ", isLocalVoice=" + isLocalVoice +
                '}';
    }
}
