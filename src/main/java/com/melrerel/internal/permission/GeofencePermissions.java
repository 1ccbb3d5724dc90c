/*
 * Asks for the location permissions that geofencing needs and reports one outcome to a
 * GeofencingPermissionsCallback. requestPermissions sends the first permission set to
 * PermissionsManager, and its results come back through permissionCallback, which either finishes
 * or asks again. On osVersion 30 and above this takes two rounds: coarse and fine location first,
 * then background location alone. The observer unregisters itself when the activity is destroyed.
 */
package com.melrerel.internal.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class GeofencePermissions implements LifecycleObserver {
    private PermissionsManager permissionsManager;
    private GeofencingPermissionsCallback geofencingPermissionsCallback;
    private Lifecycle lifecycle;

    /**
     * Runs before the constructor body, so the field is already set when it is handed to
     * PermissionsManager. A result of -1 goes to onPermissionsNotGranted and 1 goes to
     * onPermanentlyDeniedPermissions; any other value counts as granted.
     */
    private PermissionsCallback permissionCallback = results -> {
        Integer fineLocationResult = null;
        Integer backgroundLocationResult = null;

        if (results.containsKey(Manifest.permission.ACCESS_FINE_LOCATION)) {
            fineLocationResult = results.get(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (PermissionsManager.osVersion >= 29 && results.containsKey(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            backgroundLocationResult = results.get(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        // With no result for either key, the whole first set is asked for again.
        if ((fineLocationResult == null && backgroundLocationResult == null)) {
            permissionsManager.requestPermissions(geofencePermissionsFirstRequest());
        }
        else if (Objects.equals(fineLocationResult, -1)) {
            geofencingPermissionsCallback.onPermissionsNotGranted(runtimeGeofencePermissions());
        }
        else if (Objects.equals(fineLocationResult, 1)) {
            geofencingPermissionsCallback.onPermanentlyDeniedPermissions(runtimeGeofencePermissions());
        }
        else if (PermissionsManager.osVersion < 29) {
            geofencingPermissionsCallback.onGranted();
        }
        else if (Objects.equals(backgroundLocationResult, -1)) {
            geofencingPermissionsCallback.onPermissionsNotGranted(runtimeGeofencePermissions());
        }
        else if (Objects.equals(backgroundLocationResult, 1)) {
            geofencingPermissionsCallback.onPermanentlyDeniedPermissions(runtimeGeofencePermissions());
        }
        else if (backgroundLocationResult == null) {
            if (PermissionsManager.osVersion == 29) {
                permissionsManager.requestPermissions(geofencePermissionsFirstRequest());
            } else {
                permissionsManager.requestPermissions(geofencePermissionsSecondRequest());
            }
        } else {
            geofencingPermissionsCallback.onGranted();
        }
    };

    public GeofencePermissions(@NonNull FragmentActivity activity, @NonNull GeofencingPermissionsCallback geofencingPermissionsCallback) {
        this.permissionsManager = new PermissionsManager(activity, permissionCallback);
        this.geofencingPermissionsCallback = geofencingPermissionsCallback;
        lifecycle = activity.getLifecycle();
        lifecycle.addObserver(this);

    }

    /**
     * Below osVersion 23 the set is empty, so success is reported at once with no prompt.
     */
    public void requestPermissions() {
        List<String> permissions = geofencePermissionsFirstRequest();

        if (permissions.isEmpty()) {
            geofencingPermissionsCallback.onGranted();
            return;
        }

        permissionsManager.requestPermissions(permissions);
    }

    public void openPermissionSettings() {
        permissionsManager.openPermissionSettings();
    }

    /**
     * The full set checked at runtime and passed to failure callbacks; it is empty below 23.
     */
    public static List<String> runtimeGeofencePermissions() {
        if (PermissionsManager.osVersion < 23) {
            return new ArrayList<>();
        }
        if (PermissionsManager.osVersion < 29) {
            return Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * On 29 background location is asked for together with the others; on 30 and above it is left
     * for the second request.
     */
    private List<String> geofencePermissionsFirstRequest() {
        if (PermissionsManager.osVersion < 23) {
            return new ArrayList<>();
        }
        if (PermissionsManager.osVersion < 29) {
            return Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        else if (PermissionsManager.osVersion == 29) {// API 29
            return Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        return Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

    }

    private List<String> geofencePermissionsSecondRequest() {
        if (PermissionsManager.osVersion < 30) {
            return new ArrayList<>();
        } else {
            return Collections.singletonList(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
    }

    /**
     * Returns true when no permission in the set reports PERMISSION_DENIED, so it is always true
     * below 23.
     */
    public static boolean isGeoPermissionsGranted(Context context) {
        List<String> geofencePermissions = runtimeGeofencePermissions();
        for (String geofencePermission : geofencePermissions) {
            if (ContextCompat.checkSelfPermission(context, geofencePermission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // Drops the references held for the activity and stops watching its lifecycle.
        geofencingPermissionsCallback = null;
        permissionCallback = null;
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        lifecycle = null;
    }
}
