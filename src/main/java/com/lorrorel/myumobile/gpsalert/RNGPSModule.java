/*
 * Checks whether the GPS provider is on. If it is not, a dialog asks the user to enable location,
 * and a JavaScript promise is settled with the outcome. promptForEnableLocationIfNeeded stores the
 * promise in a field that the dialog buttons and a lifecycle listener settle later, so a second
 * call made before the first settles replaces it. When the user picks Ok, a listener waits for the
 * app to pause and resume, then rechecks the provider.
 */
package com.lorrorel.myumobile.gpsalert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNGPSModule extends ReactContextBaseJavaModule  {

  /**
   * Holds the pending promise from the latest call, which the dialog and lifecycle callbacks read
   * after the method has returned.
   */
  private Promise promise;

  public RNGPSModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }


  @ReactMethod
   public void promptForEnableLocationIfNeeded(Promise promise) {
     // Without a current activity or a promise, the call returns without settling anything.
     if(getCurrentActivity() != null && promise != null) {
       this.promise = promise;
       LocationManager locationManager = (LocationManager) getCurrentActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(gps_enabled) {
          promise.resolve("enabled");
        } else {
          showGPSDisabledAlertToUser();
        }
     }
   }


   @Override
    public String getName() {
      return "RNGPSModule";
    }


  /**
   * The dialog cannot be dismissed. Ok opens the system location settings and, on return, resolves
   * the stored promise with "enabled" or rejects it with "cancelled". Cancel rejects the stored
   * promise with "cancelled".
   */
  private void showGPSDisabledAlertToUser() {
    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getCurrentActivity());
    alertDialogBuilder.setMessage("For better experience turn on device location which uses Google's location service").setCancelable(false)
      .setPositiveButton("Ok",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            getReactApplicationContext().addLifecycleEventListener(new LifecycleEventListener() {
              // Set once the host pauses, so only a resume that follows leaving for the settings
              // screen triggers the recheck.
              private boolean paused;

              @Override
              public void onHostResume() {
                if (!paused) {
                  return;
                }
                // Removing the listener before checking makes the recheck run only once per Ok
                // press.
                getReactApplicationContext().removeLifecycleEventListener(this);
                LocationManager locationManager = (LocationManager) getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                  promise.resolve("enabled");
                } else {
                  promise.reject("cancelled");
                }
              }

              @Override
              public void onHostPause() {
                paused = true;
              }

              @Override
              public void onHostDestroy() {
                // Detaches the listener when the host is destroyed, and no result is sent in that
                // case.
                getReactApplicationContext().removeLifecycleEventListener(this);
              }
            });
            // The listener is registered before the settings screen opens so that the pause caused
            // by that screen is observed.
            Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getCurrentActivity().startActivity(callGPSSettingIntent);
          }
        });

    alertDialogBuilder.setNegativeButton("Cancel",
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
          // The dialog is not cancelable, so this button and Ok are the only ways the user leaves
          // it.
          promise.reject("cancelled");
        }
    });

    android.app.AlertDialog alert = alertDialogBuilder.create();
    alert.show();
  }
}
