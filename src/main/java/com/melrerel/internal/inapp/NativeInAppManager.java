/*
 * A thin facade that forwards in-app requests to three injected services: device info lookup,
 * native in-app trigger events and in-app statistics. Each public method is one delegation, so its
 * behaviour and errors come from the service it calls.
 */
package com.melrerel.internal.inapp;

import android.content.Context;

import com.melrerel.internal.inapp.model.InAppStatistics;
import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;

public class NativeInAppManager {
    private static final String TAG = "NativeInAppManager";
    private final Logger log = LoggerFactory.getLogger();
    private final Logger devLog = LoggerFactory.getDevLogger();
    private Context context;
    private DeviceInfoDMCService deviceInfoDMCService;
    private StatisticsEventService statisticsEventService;
    private NativeInAppEventService nativeInAppEventService;
    
    /**
     * Sets only the context; the three services stay null, so the delegating methods rely on the
     * four-argument constructor.
     */
    public NativeInAppManager(Context context) {
        this.context = context;
    }
    
    public NativeInAppManager(Context context, DeviceInfoDMCService deviceInfoDMCService, NativeInAppEventService nativeInAppEventService,
                              StatisticsEventService statisticsEventService) {
        this.context = context;
        this.deviceInfoDMCService = deviceInfoDMCService;
        this.nativeInAppEventService = nativeInAppEventService;
        this.statisticsEventService = statisticsEventService;
    }
    
    public void getDeviceInfoDMC(){
        deviceInfoDMCService.getDeviceInfo();
    }
    
    /**
     * Passes the caller's context, not the stored one, along with the trigger string.
     */
    public void triggerDMCCallNativeInApp(Context context, String trigger){
        nativeInAppEventService.triggerInAppEvent(context, trigger);
    }
    
    public void sendInAppStatistics(Context context, InAppStatistics inAppStatistics){
        statisticsEventService.triggerStatiticsInApp(context, inAppStatistics);
    }
}
