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
public final class f {

    /** type → (priority → pool). */
    public static final Map<Integer, Map<Integer, ExecutorService>> b = new ConcurrentHashMap<>();

    /** scheduled task → its pool; a task that is no longer here does not run. */
    public static final Map<Runnable, ExecutorService> c = new ConcurrentHashMap<>();

    public static final Timer e_4 = new Timer("task-timer", true);

    private f() {
    }

    /** Cancels a scheduled task: it is dropped from the registry, so its timer task won't run it. */
    public static void a(Runnable task) {
        c.remove(task);
    }

    /** Makes pools. */
    public static final class c {

        private c() {
        }

        /** A serial pool for the given type and priority. */
        public static ExecutorService a(int type, int priority) {
            return Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "pool-" + type + "-" + priority);
                thread.setDaemon(true);
                return thread;
            });
        }
    }
}
