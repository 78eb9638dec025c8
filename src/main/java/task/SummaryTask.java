package task;

import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;

import java.util.List;

/**
 * A summary of a voice card's transcript by a prompt template; it carries the transcript records
 * and, when offline ASR applies, the recording the summary may work from.
 */
public class SummaryTask extends AiTask {
    private final List<RecordJsAsrMapData> records;

    private String audioPath;

    public SummaryTask(String key, String templateId, String inputText, String contentDigest, String noteId,
            String voiceId, String source, List<RecordJsAsrMapData> records) {
        super(key, templateId, inputText, contentDigest, noteId, voiceId, source);
        this.records = records;
    }

    public List<RecordJsAsrMapData> getRecords() {
        return records;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
