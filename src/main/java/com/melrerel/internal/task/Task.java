package com.melrerel.internal.task;

import android.content.Context;

/**
 * One step of the set-up a background job runs before its work. prepare runs for every task
 * first, in order, then execute.
 */
public abstract class Task {

    void prepare(TaskRunner.PreparedTasks chain) {
    }

    abstract void execute(TaskRunner.PreparedTasks chain, Context context) throws Exception;
}
