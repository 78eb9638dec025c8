/*
 * Holds a finished task together with its result text as markdown, the payload of
 * TaskListener.onComplete.
 */
package app.task.event;

import task.AiTask;

import language.LanguageUtils;

public class SummaryResult {
    private AiTask taskInfo;

    private String markdown;

    public SummaryResult(AiTask taskInfo, String markdown) {
        this.taskInfo = taskInfo;
        this.markdown = markdown;
    }

    public String getMarkdown() {
        return markdown;
    }

    public AiTask getTaskInfo() {
        return taskInfo;
    }

    /**
     * The markdown is printed only after passing through LanguageUtils.format, not as stored.
     */
    @Override
    public String toString() {
        return "SummaryResult{"
                + "taskInfo="
                + taskInfo
                + ", markDown='"
                + LanguageUtils.format(markdown)
                + '\''
                + '}';
    }
}
