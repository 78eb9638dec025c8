/*
 * Shared executor with no core threads: tasks queue first, up to five threads run once 50 wait,
 * idle threads exit after 60 milliseconds, and further submissions are silently discarded.
 */
package app.asr;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    public static final Executor executor;

    static {
        executor = new ThreadPoolExecutor(
                0,
                5,
                60L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(50),
                new ThreadPoolExecutor.DiscardPolicy()
        );

    }
}
