package com.hihonor.notes.aigc.meeting.processor;

import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;

import task.AiTask;

/**
 * Runs one kind of meeting AI task and reports its text or failure to the callback.
 */
public interface MeetingTaskProcessor {
    void process(String taskId, AiTask taskInfo, MeetingSummaryManager.Callback2 callback);

    void cancel(String taskId, AiTask taskInfo);
}
