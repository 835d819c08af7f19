package e.f.b.a;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Task pools of the connection screen: pools by type and priority, the pool each scheduled task
 * runs on, and the timer of delayed tasks.
 */
public final class ThreadUtils {

    /** type → (priority → pool). */
    public static final Map<Integer, Map<Integer, ExecutorService>> pools = new ConcurrentHashMap<>();

    /** scheduled task → its pool; a task that is no longer here does not run. */
    public static final Map<Runnable, ExecutorService> taskPools = new ConcurrentHashMap<>();

    public static final Timer timer = new Timer("task-timer", true);

    private ThreadUtils() {
    }

    /** Cancels a scheduled task: it is dropped from the registry, so its timer task won't run it. */
    public static void cancel(Runnable task) {
        taskPools.remove(task);
    }

    /** A serial pool for the given type and priority. */
    public static ExecutorService createPool(int type, int priority) {
        return Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "pool-" + type + "-" + priority);
            thread.setDaemon(true);
            return thread;
        });
    }
}
