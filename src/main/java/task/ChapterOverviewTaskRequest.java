package task;

import com.hihonor.notes.aigc.overview.ChapterOverviewData;

/**
 * A chapter overview of a voice card's transcript; it carries the transcript prepared for the
 * overview workflow.
 */
public class ChapterOverviewTaskRequest extends AiTask {
    private final ChapterOverviewData data;

    public ChapterOverviewTaskRequest(String key, String templateId, String inputText, String contentDigest,
            String noteId, String voiceId, String source, ChapterOverviewData data) {
        super(key, templateId, inputText, contentDigest, noteId, voiceId, source);
        this.data = data;
    }

    public ChapterOverviewData getData() {
        return data;
    }
}
