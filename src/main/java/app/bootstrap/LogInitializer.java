/*
 * Startup task, declared to follow the config and network tasks, that installs a PlayUrlLogHandler
 * into PlayUrlLogger.
 */
package app.bootstrap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import playlog.PlayUrlLogHandler;
import playlog.PlayUrlLogger;

import startup.StartTask;

/**
 * 启动任务：初始化日志
 */
public class LogInitializer extends StartTask {

    @Override
    public List<Class<? extends StartTask>> dependencies() {
        List<Class<? extends StartTask>> result=new ArrayList<>();
        result.add(ConfigInitializer.class);
        result.add(NetworkInitializer.class);
        return result;
    }

    @Override
    public Executor executor() {
        // Delegates to StartTask's default executor instead of choosing a CPU or IO one like the
        // other tasks.
        return super.executor();
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public void execute() {
        PlayUrlLogger.install(new PlayUrlLogHandler());
    }
}
