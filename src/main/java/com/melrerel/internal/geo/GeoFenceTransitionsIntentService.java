/*
 * Reports geofence enter and exit events to the server, sending one request for each fence whose
 * state changed. onHandleIntent runs the task chain, validates the GeofencingEvent and passes it
 * to handleTransition. handleTransition compares each triggering fence against a stored map from
 * region id to an inside flag. loadRegionsMap reads that map and saveRegionsMap writes it back on
 * a separate thread. A CountDownLatch set during the load and counted down after the write makes
 * the next load wait up to three seconds for the previous write.
 */
package com.melrerel.internal.geo;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.melrerel.ConfigBuilder;
import com.melrerel.internal.ClientConfig;
import com.melrerel.internal.api.request.TransitionRequest;
import com.melrerel.internal.task.ApiConfigTask;
import com.melrerel.internal.task.ErrorTask;
import com.melrerel.internal.task.ServiceTask;
import com.melrerel.internal.task.TaskRunner;
import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.util.Preferences;
import com.melrerel.internal.network.NetworkClient;
import com.melrerel.internal.network.NetworkRequest;
import com.melrerel.internal.network.exception.NetworkException;
import com.melrerel.internal.network.factory.RequestFactory;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

public class GeoFenceTransitionsIntentService extends IntentService {
    /**
     * Latch for the map write in progress; each load replaces it, and the save thread counts it
     * down.
     */
    private CountDownLatch regionsLock;
    /**
     * Holds the error logger, which this class uses for all of its log output.
     */
    private final Logger logger = LoggerFactory.getErrorLogger();

    NetworkClient networkClient;
    RequestFactory requestFactory;
    SSLSocketFactory sslSocketFactory;

    /*
    * Calls the super IntentService(String) constructor with a name for the worker thread.
    */
    public GeoFenceTransitionsIntentService() {
        super("GeoFenceTransitionsIntentService");
    }

    private void sendTransition(long regionId, boolean transitionEnter) {
        long time = Calendar.getInstance().getTimeInMillis();
        String timeZone = TimeZone.getDefault().getID();
        String latitude = "";

        Preferences p = Preferences.getInstance(this);
        String deviceToken = p.getDeviceToken("");
        // The stored region version, 0 if none, is sent with every transition.
        int version = p.getRegionsVersion(0);

        // enter is sent as 0, exit as 1
        TransitionRequest trans = new TransitionRequest(deviceToken, version, regionId, latitude, !transitionEnter ? 1 : 0, time, timeZone, "");
        NetworkRequest networkRequest = requestFactory.getFactory(trans).createNetworkRequest(trans);

        // Network failures are printed and rethrown, so the caller does not record the new state.
        try {
            networkClient.execute(networkRequest, null, sslSocketFactory);
        } catch (NetworkException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        sslSocketFactory.getDefaultCipherSuites();
        logger.debug("socket factory is" + sslSocketFactory);
    }

    private void handleTransition(GeofencingEvent event) {
        int transition = event.getGeofenceTransition();
        Location location = event.getTriggeringLocation();

        logger.debug("handling transition (" + transition + "), location: " + location);

        boolean transitionEnter;
        // Only enter and exit are reported. Dwell or any other code returns before the map is
        // loaded, so the latch is not touched.
        if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            transitionEnter = true;
        } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            transitionEnter = false;
        } else {
            logger.debug("unsupported transition");
            return;
        }

        List<Geofence> geofences = event.getTriggeringGeofences();

        if (geofences == null || geofences.size() == 0) {
            logger.debug("Error - empty geofences list");
            return;
        }

        // A null map, from an empty store or a read error, starts empty, so every fence counts as
        // outside.
        Map<String, Boolean> savedTransitions = loadRegionsMap();
        if (savedTransitions == null) savedTransitions = new HashMap<String, Boolean>();

        for (Geofence gf : geofences) {
            try {
                String regionIdStr = gf.getRequestId();
                Boolean isInside = savedTransitions.get(gf.getRequestId());
                if (isInside == null) isInside = false;
                // Request ids must parse as a long. A non-numeric id throws, the catch below
                // handles it, and that fence is neither sent nor stored.
                long regionId = Long.parseLong(regionIdStr);

                // A request goes out only on a change: entering a fence stored as outside sends an
                // enter, while a repeated enter is skipped. An exit from a fence never seen is
                // also skipped, since a missing entry counts as outside, though false is still
                // stored for it.
                if (transitionEnter != isInside) {
                    sendTransition(regionId, transitionEnter);
                }

                savedTransitions.put(regionIdStr, transitionEnter);
            } catch (Exception e) {
                logger.debug("error in send location crossing for id");
            }
        }
        // Saves once after all fences; a fence that fails is skipped by the catch, so states of
        // the other fences are still kept.
        saveRegionsMap(savedTransitions);
    }

    private ClientConfig buildClientConfig() {
        Preferences p = Preferences.getInstance(this);
        String appKey = p.getAppKey("");
        String appSecret = p.getAppSecret("");

        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.appKey = appKey;
        configBuilder.appSecret = appSecret;
        return new ClientConfig(configBuilder);
    }

    /**
     * synchronized serialises loads. After waiting on the previous latch, even after a timeout or
     * interrupt, a fresh latch is set, so every load must be followed by saveRegionsMap or the
     * next load waits the full 3000 ms.
     */
    synchronized Map<String, Boolean> loadRegionsMap() {
        if (regionsLock != null) {
            try {
                boolean success = regionsLock.await(3000, TimeUnit.MILLISECONDS);
                if (!success) {
                    Log.w("GeoDataManager", "RegionsMap lock released because of timeout");
                }
            } catch (InterruptedException e) {
                Log.e("GeoDataManager", "Error: ", e);
            }
        }
        regionsLock = new CountDownLatch(1);

        Map<String, Boolean> regions = null;
        try {
            regions = Preferences.getInstance(this).getRegionsMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return regions;
    }

    /**
     * Opens the latch taken by loadRegionsMap once the map, written on a separate thread, has
     * been stored, so the next load waits for that write.
     */
    void saveRegionsMap(final Map<String, Boolean> regions) {
        // The current latch is captured before the thread starts, so a later load that replaces
        // the field does not change which latch this write releases.
        final CountDownLatch tempLock = regionsLock;
        if (tempLock == null) {
            Log.w("GeoDataManager", "saving regions map,but no lock!");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Preferences.getInstance(GeoFenceTransitionsIntentService.this).setRegionsMap(regions);
                if (tempLock != null) tempLock.countDown();
            }
        }).start();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The task chain runs before the intent is checked, even when the intent is null.
        TaskRunner.getInstance().addTask(new ServiceTask(this, null))
                .addTask(new ErrorTask())
                .addTask(new ApiConfigTask(buildClientConfig()))
                .prepare()
                .execute(this);
        // IntentService passes a null intent when the system restarts the service.
        if (intent == null) {
            logger.debug("Geofence INTERNAL_ERROR (8)");
            return;
        }
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (null == geofencingEvent) {
            logger.debug("Empty event data");
            return;
        }

        if (geofencingEvent.hasError()) {
            logger.debug("Bad event data, error code:" + geofencingEvent.getErrorCode());
            return;
        }

        handleTransition(geofencingEvent);
    }

}
