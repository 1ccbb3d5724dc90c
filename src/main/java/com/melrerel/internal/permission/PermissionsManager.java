/*
 * Finds the activity's request fragment by a fixed tag, or adds it, then gives it the current
 * callback and asks for the permissions with request code 1. The system answers the fragment,
 * which maps each permission to 0, -1 or 1 and passes the whole map to the callback in one call.
 * openPermissionSettings opens the app's system details page, where permanently denied permissions
 * can still be granted.
 */
package com.melrerel.internal.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions through a headless fragment of the activity and reports each
 * result to the callback.
 */
public class PermissionsManager {

    public static int osVersion = Build.VERSION.SDK_INT;
    private static final String TAG = "melrerel_permissions";

    private final FragmentActivity activity;
    private final PermissionsCallback callback;

    public PermissionsManager(FragmentActivity activity, PermissionsCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestPermissions(List<String> permissions) {
        RequestFragment fragment = (RequestFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment synchronously, so the request below runs on a
            // fragment that is already attached.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        }
        // The callback is replaced on every request, so only the most recent caller receives
        // results.
        fragment.callback = callback;
        fragment.requestPermissions(permissions.toArray(new String[0]), 1);
    }

    public void openPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static class RequestFragment extends Fragment {

        PermissionsCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            Map<String, Integer> results = new HashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                int result = 0;
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // A denial for which a rationale may still be shown can be asked again (-1); a
                    // denial with no rationale left counts as permanent (1).
                    result = shouldShowRequestPermissionRationale(permissions[i]) ? -1 : 1;
                }
                results.put(permissions[i], result);
            }
            if (callback != null) callback.onResult(results);
        }
    }
}
