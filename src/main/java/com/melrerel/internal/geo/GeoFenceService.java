/*
 * Keeps the device's registered geofences in step with a region list fetched from the server. It
 * runs as a JobIntentService. Each work item first runs the task chain and then branches on the
 * intent: a boot action re-registers the stored regions, a stop flag removes every fence and
 * clears the stored state, and any other intent asks the server for regions. Responses reach
 * regionsCallback, which applies a newer version by removing dropped fences, adding new ones and
 * then saving the list. The Google API client is built lazily by connectGoogleApi, shared by the
 * add and remove calls, and disconnected in onDestroy.
 */
package com.melrerel.internal.geo;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.melrerel.ConfigBuilder;
import com.melrerel.internal.ClientConfig;
import com.melrerel.internal.api.request.RegionRequest;
import com.melrerel.internal.task.ApiConfigTask;
import com.melrerel.internal.task.ErrorTask;
import com.melrerel.internal.task.ServiceTask;
import com.melrerel.internal.task.TaskRunner;
import com.melrerel.internal.loader.DataLoader;
import com.melrerel.internal.loader.LoadCallback;
import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.util.JsonUtils;
import com.melrerel.internal.util.Preferences;
import com.melrerel.internal.network.NetworkClient;
import com.melrerel.internal.network.NetworkRequest;
import com.melrerel.internal.network.NetworkResponse;
import com.melrerel.internal.network.exception.NetworkException;
import com.melrerel.internal.network.factory.RequestFactory;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoFenceService extends JobIntentService implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback {
    /**
     * Null until a geofence call needs it; connectGoogleApi creates it and onDestroy disconnects
     * it.
     */
    private GoogleApiClient googleApiClient;
    private final Logger logger = LoggerFactory.getLogger();
    private final Logger errorLogger = LoggerFactory.getErrorLogger();

    /**
     * requestRegions and executeRequest use these to build, send and route the region request.
     */
    DataLoader dataLoader;
    NetworkClient networkClient;
    RequestFactory requestFactory;
    SSLSocketFactory sslSocketFactory;

    @Override
    public void onConnectionSuspended(int cause) {
        logger.debug("Play Services connection suspended: " + cause);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        handleIntent(intent);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        logger.debug("Play Services connected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        logger.debug("Play Services connection failed: " + result.toString());
    }

    /**
     * Turns the numeric status code into its readable name through GeofenceStatusCodes for the
     * debug log.
     */
    public void logStatus(Status status) {
        logger.debug("Geofence Request StatusCodes: " + GeofenceStatusCodes
                .getStatusCodeString(status.getStatusCode()));
    }

    @Override
    public void onResult(Result result) {
        // Receives the outcome of the add call, where setResultCallback(this) registers this
        // service; the cast treats every result as a Status.
        logStatus((Status) result);
    }

    protected void handleIntent(Intent intent) {
        // The task chain is prepared and executed for every intent, before its action or extras
        // are inspected.
        TaskRunner.getInstance().addTask(new ServiceTask(this, null))
                .addTask(new ErrorTask())
                .addTask(new ApiConfigTask(buildClientConfig()))
                .prepare()
                .execute(this);
        //check boot completed, re-init geofences
        if ("com.melrerel.BOOT_COMPLETE".equals(intent.getAction())) {
            Log.i("", "send boot completed");
            Preferences preferences = Preferences.getInstance(this);
            // A stored version of 0, the default, means no region list has been saved, so there is
            // nothing to re-register after a reboot.
            int storedVersion = preferences.getRegionsVersion(0);
            if (storedVersion > 0) {
                addGeofences(Preferences.getInstance(this).getRegions());
            }

        } else if (intent.getBooleanExtra("com.melrerel.STOP_REQUEST_FLAG", false)) {
            stopGeofencing();
        } else {
            // Any other intent fetches regions, including one whose stop flag is present but
            // false.
            requestRegions();
        }
    }

    /**
     * Reads the object at payload.get_regions, and optInt turns a missing version into 0. Any
     * exception, such as a missing payload object, is printed and gives null, which
     * regionsCallback treats as no update. If "regions" is absent, the regions field keeps
     * whatever GeoRegions sets for it.
     */
    public GeoRegions parseRegionsResponse(JSONObject response) {
        try {
            JSONObject payload = response.getJSONObject("payload").getJSONObject("get_regions");
            int version = payload.optInt("version");

            GeoRegions regions = new GeoRegions(version);
            if (payload.has("regions")) {
                regions.regions = parseRegions(payload.getJSONArray("regions"));
            }

            return regions;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static List<GeoFence> parseRegions(JSONArray jarr) {
        Type listType = new TypeToken<ArrayList<GeoFence>>() {
        }.getType();
        // The anonymous TypeToken keeps the ArrayList<GeoFence> element type, so JsonUtils can
        // build GeoFence objects from the array's JSON text.
        return (ArrayList) JsonUtils.fromJson(listType, jarr.toString());
    }

    /**
     * Both methods unregister this callback by key first, so it does not stay registered once its
     * result has arrived.
     */
    private LoadCallback<NetworkResponse> regionsCallback = new LoadCallback<NetworkResponse>() {
        @Override
        public void onSuccess(String key, NetworkResponse response) {
            dataLoader.unregister(this, key);

            try {
                final JSONObject result = new JSONObject(response.getBody());
                final GeoRegions fields = parseRegionsResponse(result);
                int storedVersion = Preferences.getInstance(GeoFenceService.this).getRegionsVersion(0);

                if (fields != null) {
                    // Only a strictly newer version is applied: with 3 stored, a server version of
                    // 5 updates, while 3 or 2 is ignored. With nothing saved the stored value is
                    // 0, so any positive version applies.
                    if (fields.version > storedVersion) {
                        updateGeofences(fields.regions, fields.version);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String key, Exception error) {
            dataLoader.unregister(this, key);
            logger.warn("get regions failed", error.getMessage());
            errorLogger.error(error, "Get Region failed");
        }
    };

    /**
     * The request runs synchronously on the calling thread. The response body read here is then
     * handed to dataLoader together with regionsCallback and NetworkResponse as the target type.
     */
    private void executeRequest(NetworkRequest request) throws NetworkException {
        final String body = NetworkClient.ResponseReader.read(networkClient.execute(request, null, sslSocketFactory));
        dataLoader.load(regionsCallback, body, NetworkResponse.class);
    }

    private void stopGeofencing() {
        // Removing by PendingIntent drops every fence registered with it, and
        // createTransitionIntent returns the same intent on each call.
        ConnectionResult connectionResult = connectGoogleApi();
        if (connectionResult.isSuccess()) {
            LocationServices.GeofencingApi.removeGeofences(googleApiClient, createTransitionIntent());

            Preferences preferences = Preferences.getInstance(this);
            // Resetting the version to 0 and the timestamp to -1 makes a later boot skip
            // re-registration and lets any positive server version count as newer.
            preferences.setRegions((List) null);
            preferences.setRegionsVersion(0);
            preferences.setRegionsTimestamp(-1L);
        } else {
            errorLogger.debug("failed removing geofences");
        }
    }

    /**
     * diffRegions must run before excludedRegionIds, because the latter calls removeAll on
     * currentRegions and leaves it holding only the dropped regions. For example, stored {A,B} and
     * server {B,C} give new {C} and excluded A's id. The list and version are saved only when
     * addGeofences succeeds, so after a failed connection the old version stays and the same
     * response is applied again next time.
     */
    private void updateGeofences(List<GeoFence> regions, final int version) {
        Preferences preferences = Preferences.getInstance(this);

        List<GeoFence> currentRegions = preferences.getRegions();
        List<GeoFence> newRegions = diffRegions(currentRegions, regions);
        List<String> excludedRegions = excludedRegionIds(currentRegions, regions);

        removeGeofences(excludedRegions);

        if (addGeofences(newRegions)) {
            saveRegions(regions, version);
        }
    }

    private List<String> excludedRegionIds(List<GeoFence> currentRegions, List<GeoFence> newRegions) {
        if (currentRegions == null) {
            // With no stored list there is nothing to remove, and removeGeofences returns early on
            // null.
            return null;
        }

        ArrayList<String> result = new ArrayList<>();

        // Matching uses GeoFence.equals, the same rule that contains uses in diffRegions.
        currentRegions.removeAll(newRegions);

        for (GeoFence r : currentRegions) {
            result.add(String.valueOf(r.id));
        }

        return result;
    }

    private List<GeoFence> diffRegions(List<GeoFence> currentRegions, List<GeoFence> newRegions) {
        List<GeoFence> diff = new ArrayList<>();

        for (GeoFence fence : newRegions) {
            if (currentRegions == null || !currentRegions.contains(fence)) {
                diff.add(fence);
            }
        }
        return diff;
    }

    private void saveRegions(final List<GeoFence> regions, final int version) {
        // The write happens on a background thread, so it may still be pending when
        // updateGeofences returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Preferences preferences = Preferences.getInstance(GeoFenceService.this);
                preferences.setRegions(regions);
                preferences.setRegionsVersion(version);
                preferences.setRegionsTimestamp(Calendar.getInstance().getTime().getTime());
            }
        }).start();
    }

    private void removeGeofences(List<String> excludedRegions) {
        if (excludedRegions == null || excludedRegions.size() == 0) {
            return;
        }
        ConnectionResult result = connectGoogleApi();
        if (result.isSuccess()) {
            LocationServices.GeofencingApi.removeGeofences(googleApiClient, excludedRegions);
        } else {
            errorLogger.error("failed removing geofences");
        }
    }

    private boolean addGeofences(List<GeoFence> regions) {
        errorLogger.debug("monitor regions start");
        if (regions == null) {
            // Null or empty input counts as success without connecting, so updateGeofences still
            // saves a server list whose new regions are all already registered, or that is empty.
            return true;
        }

        int regionsSize = regions.size();
        if (regionsSize == 0) {
            return true;
        }

        ConnectionResult result = connectGoogleApi();
        if (result.isSuccess()) {
            List<Geofence> geofenceKeys = new ArrayList<Geofence>();
            for (GeoFence geoFense : regions) {
                Geofence geofence = geoFense.toGeofence();
                geofenceKeys.add(geofence);
            }
            GeofencingRequest request = buildGeofencingRequest(geofenceKeys);
            // Returns true once the request is sent; its actual outcome only reaches onResult
            // later and does not change what gets saved.
            LocationServices.GeofencingApi.addGeofences(googleApiClient, request, createTransitionIntent()).setResultCallback(this);
            return true;
        } else {
            Log.e("", "cannot connect to play services. error code: " + result.getErrorCode());
            return false;
        }
    }

    private GeofencingRequest buildGeofencingRequest(List<Geofence> geofenceKeys) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.addGeofences(geofenceKeys);
        // With INITIAL_TRIGGER_ENTER, a fence the device is already inside fires an enter event as
        // soon as it is added.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        logger.debug("getGeofencingRequest , GeoFences size :" + geofenceKeys.size());
        return builder.build();
    }

    private ClientConfig buildClientConfig() {
        Preferences p = Preferences.getInstance(this);
        // Empty strings stand for a missing key or secret.
        String appKey = p.getAppKey("");
        String appSecret = p.getAppSecret("");

        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.appKey = appKey;
        configBuilder.appSecret = appSecret;
        return new ClientConfig(configBuilder);
    }

    private void requestRegions() {
        Preferences preferences = Preferences.getInstance(this);
        // The request carries the stored version, 0 if none, and the device token.
        RegionRequest request = new RegionRequest(preferences.getRegionsVersion(0), preferences.getDeviceToken(""));
        NetworkRequest networkRequest = requestFactory.getFactory(request).createNetworkRequest(request);

        try {
            executeRequest(networkRequest);
        } catch (NetworkException e) {
            e.printStackTrace();
            logger.warn("get regions failed", e.getMessage());
            errorLogger.error(e, "Get Region failed");
        }
    }

    private ConnectionResult connectGoogleApi() {
        // Builds the field once and reuses it; the add and remove calls use this field, so they
        // must come after it.
        if (googleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            googleApiClient = builder
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // An already connected client reports SUCCESS at once; otherwise blockingConnect blocks
        // the caller, which here is the work thread of onHandleWork.
        if (googleApiClient.isConnected()) {
            return new ConnectionResult(ConnectionResult.SUCCESS);
        }
        return googleApiClient.blockingConnect();
    }

    @Override
    public void onDestroy() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    private PendingIntent createTransitionIntent() {
        Intent intent = new Intent(this, GeoFenceTransitionsIntentService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, and
        // transitions for these fences are delivered to GeoFenceTransitionsIntentService.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
}
