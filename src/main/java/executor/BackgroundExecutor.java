package executor;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background thread pools: one sized to the CPUs for computing, one growing for I/O.
 */
public class BackgroundExecutor {
    private static BackgroundExecutor instance;

    private final ExecutorService cpu = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), threads("cpu"));
    private final ExecutorService io = Executors.newCachedThreadPool(threads("io"));

    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    private static Handler worker;

    /** A Handler on one background thread, for work that must run in order. */
    public static synchronized Handler worker() {
        if (worker == null || !worker.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("worker");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
        return worker;
    }

    /** The I/O pool, for network calls. */
    public static Executor network() {
        return getInstance().ioExecutor();
    }

    /** Runs a task on the I/O pool. */
    public void execute(Runnable task) {
        io.execute(task);
    }

    public Executor cpuExecutor() {
        return cpu;
    }

    public Executor ioExecutor() {
        return io;
    }

    private static ThreadFactory threads(String name) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
