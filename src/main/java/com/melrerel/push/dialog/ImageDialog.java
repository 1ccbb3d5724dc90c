/*
 * A dialog without a title and with one ImageView, into which Glide loads the url when the dialog
 * is created. Tapping the image dismisses it.
 */
package com.melrerel.push.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the image or GIF of a rich push; a tap closes it.
 */
public class ImageDialog extends Dialog {

    private final String url;

    public ImageDialog(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, because the platform requires
        // window features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(getContext());
        // adjustViewBounds lets the view keep the image's aspect ratio when the image is scaled.
        image.setAdjustViewBounds(true);
        image.setOnClickListener(view -> dismiss());
        setContentView(image);
        Glide.with(getContext()).load(url).into(image);
    }
}
