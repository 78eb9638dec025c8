package task;

/**
 * A background job of the search data queue: each execute() runs run() once more on the shared
 * TaskScheduler, so runs asked for while one is going may overlap.
 */
public abstract class Task implements Runnable {
    public void execute() {
        TaskScheduler.getInstance().submit(this);
    }
}
