package task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one worker pool that the search data queue runs its tasks and callbacks on.
 */
public final class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable job) {
        executor.execute(job);
    }
}
