/*
 * Sends an in-app statistics record under the key "statistics" through the shared sender.
 */
package com.melrerel.internal.inapp;

import android.content.Context;

import com.melrerel.internal.inapp.model.InAppStatistics;

public class StatisticsEventService {

    private final InAppSender sender;

    StatisticsEventService(InAppSender sender) {
        this.sender = sender;
    }

    public void triggerStatiticsInApp(Context context, InAppStatistics statistics) {
        sender.send("InAppStatistics", "statistics", statistics);
    }
}
