package executor;

import task.IoTask;

/**
 * Runs IoTasks on the I/O pool.
 */
public class TaskExecutor {

    public static void execute(IoTask<?> task) {
        BackgroundExecutor.getInstance().ioExecutor().execute(task);
    }
}
