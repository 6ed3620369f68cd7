/*
 * Schedules Runnables on one shared daemon thread, either once after interval milliseconds or
 * repeatedly every interval. The singleton is also its own builder: setRepeat, setInterval and
 * addTask store state on the single instance. start() then applies the current repeat and interval
 * to every queued task and empties the queue. Configuring and starting should therefore happen
 * without other callers interleaving.
 */
package scheduler;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs tasks on a background thread, once or every interval: getInstance().with(..)...build().start(). */
public class TaskRunner {
    private static final TaskRunner instance = new TaskRunner();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "TaskRunner");
        // The thread is a daemon, so pending schedules never keep a JVM alive on their own.
        thread.setDaemon(true);
        return thread;
    });
    private final List<Runnable> tasks = new ArrayList<>();
    private boolean repeat;
    private long interval;

    public static TaskRunner getInstance() {
        return instance;
    }

    /**
     * The context is ignored; the chain keeps working on the singleton.
     */
    public TaskRunner with(Context context) {
        return this;
    }

    public TaskRunner setRepeat(boolean repeat) {
        this.repeat = repeat;
        return this;
    }

    public TaskRunner setInterval(long ms) {
        this.interval = ms;
        return this;
    }

    public TaskRunner addTask(Runnable task) {
        tasks.add(task);
        return this;
    }

    public TaskRunner build() {
        return this;
    }

    /** Schedules the added tasks and forgets them, so the next builder starts empty. */
    public synchronized void start() {
        for (Runnable task : tasks) {
            if (repeat) {
                // The first run comes after one interval, not at once; with interval 5000 the runs
                // fall at 5 s, 10 s and so on. An interval of 0 with repeat makes
                // scheduleAtFixedRate throw IllegalArgumentException.
                scheduler.scheduleAtFixedRate(task, interval, interval, TimeUnit.MILLISECONDS);
            } else {
                scheduler.schedule(task, interval, TimeUnit.MILLISECONDS);
            }
        }
        // Only the queue is cleared: repeat and interval keep their values for the next caller
        // unless they are set again.
        tasks.clear();
    }
}
