/*
 * Passes the task key as both of the first two constructor arguments, the note uuid where other
 * tasks pass a template id, and a retry count of 0.
 */
package com.hihonor.notes.aigc;

public class AnswerGuidanceTask extends AigcTask {

    public static String scene = "note-agent-answer-guidance";

    public AnswerGuidanceTask(String taskKey, String noteUuid, String prompt, String taskType) {
        super(taskKey, taskKey, prompt,
                "knowledge", taskType, noteUuid, 0);
    }
}
