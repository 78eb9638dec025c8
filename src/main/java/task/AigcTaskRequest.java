package task;

import com.hihonor.notes.aigc.coherence.OptionItem;

/**
 * A coherence (smoothing) task of a voice card's transcript; it carries the card's coherence
 * option data.
 */
public class AigcTaskRequest extends AiTask {
    private final OptionItem optionItem;

    public AigcTaskRequest(String key, String templateId, String inputText, String contentDigest, String noteId,
            String voiceId, String source, OptionItem optionItem) {
        super(key, templateId, inputText, contentDigest, noteId, voiceId, source);
        this.optionItem = optionItem;
    }

    public OptionItem getOptionItem() {
        return optionItem;
    }
}
