package com.lorrorel.myumobile.util;

import android.app.Activity;

/** {@link com.lorrorel.myumobile.helper.MessageDialog} under the name some screens use. */
public class MessageDialog extends com.lorrorel.myumobile.helper.MessageDialog {
    public MessageDialog(Activity activity, String message) {
        super(activity, message);
    }
}
