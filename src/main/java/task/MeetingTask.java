package task;

/**
 * A posted AI task of a voice card as the meeting summary manager keeps it: the request, its
 * state, when it started, and the text it produced.
 */
public class MeetingTask {
    private final AiTask aiTask;

    private final long startTime;

    private volatile PlaudTaskState state = PlaudTaskState.RUNNING;

    private volatile String result;

    public MeetingTask(AiTask aiTask) {
        this.aiTask = aiTask;
        this.startTime = System.currentTimeMillis();
        aiTask.startTime = startTime;
    }

    public AiTask getAiTask() {
        return aiTask;
    }

    public long getStartTime() {
        return startTime;
    }

    public PlaudTaskState getState() {
        return state;
    }

    public void setState(PlaudTaskState state) {
        this.state = state;
        if (state != PlaudTaskState.RUNNING) {
            aiTask.endTime = System.currentTimeMillis();
        }
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The result of a summary task is markdown text.
     */
    public String getMarkdown() {
        return result;
    }
}
