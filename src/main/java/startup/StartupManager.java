/*
 * Runs a set of StartTasks as a dependency graph. build() indexes the tasks by class, gives each
 * task a counter of unfinished dependencies, records for each class the tasks waiting on it, and
 * sizes a latch to the number of blocking tasks. start() dispatches every task whose counter is
 * zero. Each task, once finished, decrements its dependents' counters on its worker thread and
 * dispatches any that reach zero. The calling thread meanwhile waits on the latch for at most the
 * timeout. build() must run before start().
 */
package startup;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the start-up tasks: each on its own executor once every task it depends on has finished.
 * start() returns when the blocking tasks are done, or after the timeout.
 */
public class StartupManager {
    private static final String TAG = "StartupManager";

    private final List<StartTask> tasks = new ArrayList<>();
    /**
     * The counters are atomic because several executor threads may decrement the same one.
     */
    private final Map<StartTask, AtomicInteger> waiting = new HashMap<>();
    /**
     * This is keyed by class because dependencies name classes, not instances.
     */
    private final Map<Class<? extends StartTask>, List<StartTask>> dependents = new HashMap<>();
    private Context context;
    private boolean enabled;
    private long timeout;
    private CountDownLatch blocking;

    public static StartupManager get() {
        return new StartupManager();
    }

    public StartupManager with(Context context) {
        this.context = context;
        return this;
    }

    public StartupManager setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /** How long start() waits for the blocking tasks, in milliseconds. */
    public StartupManager setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public StartupManager add(StartTask task) {
        tasks.add(task);
        return this;
    }

    /** Links each task to the tasks it waits for; a dependency that was not added is an error. */
    public StartupManager build() {
        int blockingCount = 0;
        for (StartTask task : tasks) {
            // The first loop registers every class before the second loop looks any up, so a task
            // may depend on one added after it (the test adds Last before Slow).
            dependents.put(task.getClass(), new ArrayList<>());
            if (task.isBlocking()) {
                blockingCount++;
            }
        }
        for (StartTask task : tasks) {
            List<Class<? extends StartTask>> needs = task.dependencies();
            // A null or empty dependency list gives a count of 0, so start() dispatches that task
            // directly.
            int count = needs == null ? 0 : needs.size();
            waiting.put(task, new AtomicInteger(count));
            for (int i = 0; i < count; i++) {
                if (!dependents.containsKey(needs.get(i))) {
                    // For example, a task needing a class that was never added fails here with
                    // "<task> needs <class>", before anything runs.
                    throw new IllegalStateException(task.getClass().getName() + " needs " + needs.get(i).getName());
                }
                dependents.get(needs.get(i)).add(task);
            }
        }
        // With no blocking tasks the latch starts at zero and start()'s await returns at once.
        blocking = new CountDownLatch(blockingCount);
        return this;
    }

    public void start() {
        // When disabled, start() runs nothing, blocking tasks included, and returns immediately.
        if (!enabled) {
            return;
        }
        for (StartTask task : tasks) {
            if (waiting.get(task).get() == 0) {
                dispatch(task);
            }
        }
        try {
            // With the default timeout of 0, await does not wait: it returns false at once while
            // any blocking task is unfinished, so only the warning is logged.
            if (!blocking.await(timeout, TimeUnit.MILLISECONDS)) {
                Log.w(TAG, "blocking tasks still running after " + timeout + " ms");
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    private void dispatch(StartTask task) {
        task.executor().execute(() -> {
            task.execute();
            if (task.isBlocking()) {
                // The latch counts down only after execute returns, so start() waits for the work
                // itself, not just for its dispatch.
                blocking.countDown();
            }
            for (StartTask next : dependents.get(task.getClass())) {
                // decrementAndGet reaches zero for exactly one finishing dependency, so a task
                // with two dependencies is dispatched once, by whichever finishes last.
                if (waiting.get(next).decrementAndGet() == 0) {
                    dispatch(next);
                }
            }
        });
    }
}
