package com.lorrorel.myumobile.b;

import android.app.Activity;

/** {@link com.lorrorel.myumobile.util.ActivityLauncher} under the name GoLifePersonalDetailsActivity uses. */
public class ActivityLauncher extends com.lorrorel.myumobile.util.ActivityLauncher {
    public ActivityLauncher(Activity activity, Class<?> target) { super(activity, target); }
}
