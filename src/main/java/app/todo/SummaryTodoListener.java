package app.todo;

import android.text.TextUtils;

import java.util.LinkedList;

import app.ai.ResultListener;
import app.ai.AiTask;
import app.ai.TaskStatus;

import app.pelrivex.util.StringUtils2;

import app.qualanex.VoiceLogger;

public class SummaryTodoListener implements ResultListener {

    // Results are held back until enough text has arrived to tell whether the todo marker is in it.
    private LinkedList<AiTask> pendingResults = new LinkedList<>();

    /**
     * Must be non-null before the first onResult call, because every chunk runs indexOf with it
     * and uses its length.
     */
    public String todoMarker;
    public boolean todoFound;

    /**
     * Joins the session ids of all queued tasks in arrival order, skipping null entries, to
     * rebuild the text received so far.
     */
    private String concatPendingText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pendingResults.size(); i++) {
            AiTask aiTask = pendingResults.get(i);
            if(null != aiTask) {
                sb.append(aiTask.getSessionId());
            }
        }
        return sb.toString();
    }

    @Override
    public void onResult(AiTask aiTask) {
        if (todoFound) {
            onTodoResult(aiTask);
            return;
        }
        // The new chunk is queued before the search, so a marker split across several chunks is
        // still found in the joined text.
        pendingResults.offer(aiTask);
        String allPendingText = concatPendingText();
        int todoPosition = allPendingText.indexOf(todoMarker);
        if (todoPosition > -1) {
            todoFound = true;
            VoiceLogger.logInfo("SummaryTodoListener","onResult, find todo");
            String summaryText = StringUtils2.substringClamped(allPendingText, 0, todoPosition);
            String todoText = StringUtils2.substringClamped(allPendingText, todoPosition + todoMarker.length(), allPendingText.length());

            if (!TextUtils.isEmpty(summaryText)) {
                // A copy of the first queued task carries the trimmed summary, so its other fields
                // come from the earliest chunk, and a new SUCCESS task then closes the summary.
                AiTask resultTask = pendingResults.getFirst().copy();
                resultTask.setSessionId(summaryText.trim());
                onSummaryResult(resultTask);
                AiTask finishTask = new AiTask(TaskStatus.SUCCESS);
                onSummaryFinished(finishTask);
            }
            if (!TextUtils.isEmpty(todoText)) {
                AiTask resultTask = pendingResults.getLast().copy();
                resultTask.setSessionId(todoText.trim());
                onTodoResult(resultTask);
            }
            // The queued chunks are dropped because their text was just sent out again as the two
            // split results.
            pendingResults.clear();
            return;
        }

        if (pendingResults.size() >= todoMarker.length()) {
            AiTask summaryTask = pendingResults.poll();
            onSummaryResult(summaryTask);
        }
    }

    @Override
    public void onFinish(AiTask aiTask) {
        if (todoFound) {
            onTodoFinished(aiTask);
            return;
        }
        // When no marker was found, every chunk still queued is sent out as summary in arrival
        // order before the finish signal.
        while (!pendingResults.isEmpty()) {
            AiTask summaryTask = pendingResults.poll();
            onSummaryResult(summaryTask);
        }
        onSummaryFinished(aiTask);
    }

    public void onSummaryResult(AiTask result) {
        if (result == null) {
            VoiceLogger.logWarning("SummaryTodoListener","onSummaryResult result null");
            return;
        }
        VoiceLogger.logInfo("SummaryTodoListener","onSummaryResult:" + result.getSessionId());
    }

    public void onSummaryFinished(AiTask finished) {
    }

    public void onTodoResult(AiTask result) {
        if (result == null) {
            VoiceLogger.logWarning("SummaryTodoListener","onTodoResult result null");
            return;
        }
        VoiceLogger.logInfo("SummaryTodoListener","onTodoResult:" + result.getSessionId());
    }

    public void onTodoFinished(AiTask finished) {
    }
}
