package com.melrerel.internal.ui;

import android.content.Context;
import android.content.Intent;

public final class UiUtils {

    private UiUtils() {
    }

    /**
     * The class name of the app's launcher activity, or null.
     */
    public static String getDefaultActivityName(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch != null && launch.getComponent() != null ? launch.getComponent().getClassName() : null;
    }
}
