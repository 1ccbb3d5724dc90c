package com.melrerel.internal.task;

import android.content.Context;

/**
 * Lets the job go on when a later set-up task fails: the failure is logged.
 */
public class ErrorTask extends Task {

    @Override
    void prepare(TaskRunner.PreparedTasks chain) {
        chain.logErrors = true;
    }

    @Override
    void execute(TaskRunner.PreparedTasks chain, Context context) {
    }
}
