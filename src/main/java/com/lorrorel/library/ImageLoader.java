/*
 * Shows a picture from a web address or a content URI in an ImageView. load wraps the source in a
 * Request, centerCrop or fit records a scale type, and into applies that type at once. It then
 * opens and decodes the stream on a shared pool of two threads and posts the bitmap back to the
 * main thread. A failed read or decode is only logged and leaves the view as it was.
 */
package com.lorrorel.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shows a picture from the web or the device in an ImageView: load(context, source)[.centerCrop()|.fit()].into(view). */
public final class ImageLoader {
    public static final ImageLoader INSTANCE = new ImageLoader(), instance = INSTANCE;
    private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(2);

    /**
     * A null address becomes Uri.EMPTY, which into skips as having nothing to load.
     */
    public static Request load(Context context, String url) { return new Request(context, url == null ? Uri.EMPTY : Uri.parse(url)); }
    public static Request load(Context context, Uri uri) { return new Request(context, uri); }

    /** One picture to show; the options only choose how it is scaled. */
    public static final class Request {
        private final Context context;
        private final Uri uri;
        private ImageView.ScaleType scaleType;

        Request(Context context, Uri uri) {
            this.context = context.getApplicationContext();
            this.uri = uri;
        }

        public Request centerCrop() { scaleType = ImageView.ScaleType.CENTER_CROP; return this; }
        public Request fit() { scaleType = ImageView.ScaleType.FIT_CENTER; return this; }
        public Request options() { return this; }
        public Request build() { return this; }

        public void into(ImageView view) {
            if (scaleType != null) view.setScaleType(scaleType);
            // The scale type is set even when nothing is loaded.
            if (uri == null || uri.toString().isEmpty()) return;
            Handler main = new Handler(Looper.getMainLooper());
            DOWNLOADS.execute(() -> {
                String scheme = uri.getScheme() == null ? "" : uri.getScheme();
                // Any scheme starting with http, such as https, is read as a URL; other schemes,
                // and a missing scheme, go through the content resolver.
                try (InputStream in = scheme.startsWith("http") ? new URL(uri.toString()).openStream() : context.getContentResolver().openInputStream(uri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) main.post(() -> view.setImageBitmap(bitmap));
                } catch (IOException | RuntimeException e) {
                    Logger.warn("ImageLoader", uri + ": " + e);
                }
            });
        }
    }
}
