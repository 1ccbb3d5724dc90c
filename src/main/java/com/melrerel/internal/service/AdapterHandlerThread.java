/*
 * Runs work on one background HandlerThread: the constructor starts the thread and queues the
 * service-waiting runner first, and later commands are queued behind it.
 */
package com.melrerel.internal.service;

import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;

public class AdapterHandlerThread {
    public static final String MELREREL_ADAPTER_HANDLER = "MelrerelAdapterHandler";
    private final Logger devLog =LoggerFactory.getDevLogger();
    private final Looper serviceLooper; 
    private final Handler serviceHandler;

    public AdapterHandlerThread(MelrerelServiceAdapter.WaitingForServiceRunner runner){
        HandlerThread myThread = new HandlerThread(MELREREL_ADAPTER_HANDLER, THREAD_PRIORITY_BACKGROUND);
        myThread.start();
        serviceLooper = myThread.getLooper();
        serviceHandler = new Handler(serviceLooper);
        // Posted before any runCommand call can happen, so the runner executes ahead of every
        // later command on this looper.
        serviceHandler.post(runner);
        devLog.d("HandlerThread started");
    }

    /**
     * Commands run one at a time, in posting order, on the background thread.
     */
    void runCommand(Runnable runnable){
        serviceHandler.post(runnable);
    }

    public Looper getLooper(){
        return serviceLooper;
    }

}
