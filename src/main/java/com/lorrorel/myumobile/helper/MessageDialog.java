/*
 * Shows a message with a single button through DialogHelper. setTag, tag and withTag all set the
 * tag and return this, so calls can be chained, and show must come last to pick up the tag. The
 * activity must be an AppCompatActivity, since both show methods cast to it. The title is always
 * "".
 */
package com.lorrorel.myumobile.helper;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.lorrorel.library.AppKeys;
import com.lorrorel.library.dialog.DialogHelper;

/** A message with one button; the button comes back to the screen's onDialogNavigate under the tag. */
public class MessageDialog {
    private final Activity activity;
    private final String message;
    /**
     * Used when no tag is set, so the button press reaches onDialogNavigate under the alert tag.
     */
    private String tag = AppKeys.DialogTags.alert();

    public MessageDialog(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public MessageDialog setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public MessageDialog tag(String tag) { return setTag(tag); }
    public MessageDialog withTag(String tag) { return setTag(tag); }

    public void show() {
        DialogHelper.showMessage((AppCompatActivity) activity, "", message, tag);
    }

    public void show(String buttonText) {
        // The same as show() except that the button's text is supplied by the caller.
        DialogHelper.show((AppCompatActivity) activity, "", message, tag, null, buttonText, null, 0, null);
    }

    public void showWithButton(String buttonText) { show(buttonText); }
}
