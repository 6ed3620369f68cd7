package task;

/**
 * Work to run on the I/O pool (executor.TaskExecutor) with the data it was made with.
 */
public abstract class IoTask<T> implements Runnable {
    private final T data;

    public IoTask(T data) {
        this.data = data;
    }

    public abstract Void doInIOThread(T data);

    @Override
    public void run() {
        doInIOThread(data);
    }
}
