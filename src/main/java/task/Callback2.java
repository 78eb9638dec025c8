package task;

/**
 * A computation handed to TaskScheduler whose result goes, on the same worker thread, to
 * onResult together with the listener given at construction.
 *
 * @param <R> the result type
 * @param <L> the listener type
 */
public abstract class Callback2<R, L> implements Runnable {
    private final L listener;

    public Callback2(L listener) {
        this.listener = listener;
    }

    public abstract R compute();

    public abstract void onResult(R result, L listener);

    @Override
    public void run() {
        onResult(compute(), listener);
    }
}
