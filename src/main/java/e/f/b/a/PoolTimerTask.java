package e.f.b.a;

import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/** The timer task that runs a scheduled task on its pool, unless the task was cancelled. */
public final class PoolTimerTask extends TimerTask {

    private final ExecutorService pool;
    private final Runnable task;

    public PoolTimerTask(ExecutorService pool, Runnable task) {
        this.pool = pool;
        this.task = task;
    }

    @Override
    public void run() {
        if (ThreadUtils.taskPools.remove(task) != null) {
            pool.execute(task);
        }
    }
}
