package com.melrerel.internal.task;

import android.content.Context;

import com.melrerel.internal.ClientConfig;
import com.melrerel.internal.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the set-up tasks of a job; prepare hands them over as one chain and leaves the runner
 * empty for the next job.
 */
public class TaskRunner {

    private static final TaskRunner INSTANCE = new TaskRunner();
    private final List<Task> tasks = new ArrayList<>();

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public synchronized TaskRunner addTask(Task task) {
        tasks.add(task);
        return this;
    }

    public synchronized PreparedTasks prepare() {
        PreparedTasks chain = new PreparedTasks(new ArrayList<>(tasks));
        tasks.clear();
        for (Task task : chain.tasks) {
            task.prepare(chain);
        }
        return chain;
    }

    public static class PreparedTasks {

        final List<Task> tasks;
        ClientConfig clientConfig;
        /**
         * Set by ErrorTask: the failure of a later task is logged instead of thrown.
         */
        boolean logErrors;

        PreparedTasks(List<Task> tasks) {
            this.tasks = tasks;
        }

        public void execute(Context context) {
            for (Task task : tasks) {
                try {
                    task.execute(this, context);
                } catch (Exception e) {
                    if (!logErrors) throw new IllegalStateException("Task failed: " + task, e);
                    LoggerFactory.getErrorLogger().error(e, "Task failed: " + task);
                }
            }
        }
    }
}
