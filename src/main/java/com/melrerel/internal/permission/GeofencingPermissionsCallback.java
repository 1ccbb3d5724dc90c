/*
 * Reports three outcomes of a permission request: all granted, the listed permissions not granted,
 * or the listed permissions denied permanently.
 */
package com.melrerel.internal.permission;

import java.util.List;

public interface GeofencingPermissionsCallback {

    void onGranted();

    void onPermissionsNotGranted(List<String> permissions);

    void onPermanentlyDeniedPermissions(List<String> permissions);
}
