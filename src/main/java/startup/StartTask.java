package startup;

import java.util.List;
import java.util.concurrent.Executor;

import executor.BackgroundExecutor;

/**
 * One start-up task, run by StartupManager once the tasks it depends on have finished.
 */
public abstract class StartTask {

    /** Tasks that must finish before this one starts; null for none. */
    public abstract List<Class<? extends StartTask>> dependencies();

    /** Where the task runs: the I/O pool unless the task picks another. */
    public Executor executor() {
        return BackgroundExecutor.getInstance().ioExecutor();
    }

    /** Whether StartupManager.start() waits for this task (up to its timeout). */
    public abstract boolean isBlocking();

    public abstract void execute();
}
