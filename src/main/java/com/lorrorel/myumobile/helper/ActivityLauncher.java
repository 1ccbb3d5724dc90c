/*
 * Lets screens refer to util.ActivityLauncher from the helper package. Each constructor hands its
 * activity and target straight to the parent, so all launching behaviour is the parent's.
 */
package com.lorrorel.myumobile.helper;

import android.app.Activity;
import android.content.Intent;

/** {@link com.lorrorel.myumobile.util.ActivityLauncher} under the name some screens use. */
public class ActivityLauncher extends com.lorrorel.myumobile.util.ActivityLauncher {
    public ActivityLauncher(Activity activity, Class<?> target) { super(activity, target); }
    public ActivityLauncher(Activity activity, Intent intent) { super(activity, intent); }
    public ActivityLauncher(Activity activity, String target) { super(activity, target); }
    public ActivityLauncher(Activity activity, Object target) { super(activity, target); }
}
