package com.melrerel.internal.task;

import android.content.Context;

import com.melrerel.internal.ClientConfig;

/**
 * Gives the chain the app's credentials for the requests of the job.
 */
public class ApiConfigTask extends Task {

    private final ClientConfig clientConfig;

    public ApiConfigTask(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
    }

    @Override
    void prepare(TaskRunner.PreparedTasks chain) {
        chain.clientConfig = clientConfig;
    }

    @Override
    void execute(TaskRunner.PreparedTasks chain, Context context) {
    }
}
