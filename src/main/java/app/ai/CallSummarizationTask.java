/*
 * Builds a call_summarization task with the tag as both note uuid and key, task id 0 and report
 * scene 5.
 */
package app.ai;

public class CallSummarizationTask extends BaseAiTask {
    public CallSummarizationTask(String tag, String tid, String question) {
        super(tag, tag, question, "call_summarization", "common", tid, 0);
        reportScene = 5;
        setUsingModelType(0);
    }
}
