/*
 * Summarization task with report scene 2, keyed by toKey(tid, "minutes", minutes). tid becomes the
 * note uuid and tag becomes the template id.
 */
package app.ai;

public class SummarizationTask extends BaseAiTask {
    public final String minutes;

    public SummarizationTask(String tid, String tag, String minutes, String question, int flags) {
        super(tid, toKey(tid, "minutes", minutes), question, "summarization", "common", tag, flags);
        this.minutes = minutes;
        this.reportScene = 2;
    }
}
