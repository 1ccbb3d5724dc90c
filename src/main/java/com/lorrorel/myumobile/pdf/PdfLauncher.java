/*
 * Opens the file read-only into a PdfRenderer and adds a RecyclerView to the activity's container
 * view. The Pages adapter renders one page into an image per row as rows come into view. The
 * renderer is shared by every row and is closed when the RecyclerView is detached from its window.
 * If the file cannot be opened, the error is logged and nothing is added to the screen.
 */
package com.lorrorel.myumobile.pdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrorel.library.Logger;
import com.lorrorel.myumobile.R;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF file in the screen's container, page under page, each page drawn to the screen's
 * width. The file stays open while the pages are on screen and is closed when they leave it.
 */
public final class PdfLauncher {
    private PdfLauncher() {
    }

    public static void launch(Activity activity, File file, String name) {
        // A null or empty name keeps the activity's current title.
        if (name != null && !name.isEmpty()) activity.setTitle(name);
        PdfRenderer renderer;
        // Declared outside the try so the catch can close a descriptor that opened even though the
        // renderer could not be built, for example when the file is not a valid PDF.
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | SecurityException e) {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
            // The failure is logged, not thrown, so the caller's only sign of it is that nothing
            // appears.
            Logger.error("PdfLauncher", "cannot open " + file, e);
            return;
        }
        RecyclerView pages = new RecyclerView(activity);
        pages.setId(R.id.rv_pages);
        pages.setLayoutManager(new LinearLayoutManager(activity));
        pages.setAdapter(new Pages(activity, renderer));
        pages.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // A PdfRenderer owns the descriptor it was given and closes it when the renderer
                // is closed, so this one call releases the file.
                renderer.close();
            }
        });
        ((ViewGroup) activity.findViewById(R.id.container)).addView(pages);
    }

    static final class Pages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Activity activity;
        private final PdfRenderer renderer;

        Pages(Activity activity, PdfRenderer renderer) {
            this.activity = activity;
            this.renderer = renderer;
        }

        @Override
        public int getItemCount() {
            // There is one row for each page of the PDF.
            return renderer.getPageCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(activity);
            // With adjustViewBounds and a wrap-content height, the row takes the bitmap's height,
            // so each page keeps its proportions.
            image.setAdjustViewBounds(true);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Pages are drawn at the screen's full pixel width; the floor of 1 keeps the bitmap
            // width valid.
            int width = Math.max(1, activity.getResources().getDisplayMetrics().widthPixels);
            // try-with-resources closes the page before the next bind; PdfRenderer allows only one
            // open page at a time, so a page left open would make the next openPage fail.
            try (PdfRenderer.Page page = renderer.openPage(position)) {
                // The height keeps the page's aspect ratio using integer arithmetic; for example,
                // a 612 by 792 page on a 1080-pixel-wide screen gives 1080 * 792 / 612 = 1397
                // pixels.
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The white fill gives the page its background, since render draws only the page
                // content over what is already in the bitmap.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                ((ImageView) holder.itemView).setImageBitmap(bitmap);
            }
        }
    }
}
