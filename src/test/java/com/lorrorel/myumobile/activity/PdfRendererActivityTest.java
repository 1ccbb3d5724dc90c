/*
 * Shows a generated PDF through PdfRendererActivity, with the native PdfRenderer replaced by
 * shadows. The Renderer shadow parses the file text to count page objects and read the first
 * MediaBox size. Its openPage hands itself to the Page shadow through a static field, so every
 * page reports that size, and rendering draws nothing. The test checks three things: the title
 * comes from the name extra, there is one list row per page, and the first page's bitmap fills the
 * screen width while keeping the page's aspect ratio.
 */
package com.lorrorel.myumobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.lorrorel.library.AppKeys;
import com.lorrorel.myumobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PdfRendererActivityTest.Renderer.class, PdfRendererActivityTest.Page.class})
public class PdfRendererActivityTest {
    /** The platform's PDF engine is native; in tests it reads the page count and page size of a plain PDF. */
    @Implements(PdfRenderer.class)
    public static class Renderer {
        int pages, width, height;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            String text;
            try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
                // ISO-8859-1 maps each byte to one char, so the regexes see the bytes exactly as
                // pdf() wrote them.
                text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            }
            // [^s] leaves out the /Type /Pages tree node. A three-page file from pdf() gives three
            // matches, and its /Pages object adds none.
            Matcher page = Pattern.compile("/Type\\s*/Page[^s]").matcher(text);
            while (page.find()) pages++;
            // Only a MediaBox starting at 0 0 is read, and only the first one. With pdf() that is
            // 200 by 300 for every page.
            Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*0\\s+0\\s+(\\d+)\\s+(\\d+)").matcher(text);
            // A file with no page object or no MediaBox fails construction, as an unreadable PDF
            // would.
            if (pages == 0 || !box.find()) throw new IOException("not a PDF");
            width = Integer.parseInt(box.group(1));
            height = Integer.parseInt(box.group(2));
        }

        @Implementation
        protected int getPageCount() {
            return pages;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // The static is set before the page is built, so the new page's shadow captures this
            // renderer in its field initializer. Set afterwards, the page would see an earlier
            // renderer or null.
            Page.open = this;
            // PdfRenderer.Page has no public constructor, so it is created by reflection.
            return org.robolectric.util.ReflectionHelpers.callConstructor(PdfRenderer.Page.class);
        }

        @Implementation
        protected void close() {
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class Page {
        /**
         * Written by Renderer.openPage and read once, when a page shadow is created. It is never
         * reset.
         */
        static Renderer open;
        Renderer renderer = open;

        @Implementation
        protected int getWidth() {
            return renderer.width;
        }

        @Implementation
        protected int getHeight() {
            return renderer.height;
        }

        @Implementation
        protected void render(Bitmap destination, android.graphics.Rect clip, android.graphics.Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }

    /** A PDF of the given number of 200 x 300 pages. */
    private static File pdf(int pageCount) throws IOException {
        // The catalog is object 1, the page tree is object 2, and pages start at 3, so page i is
        // object 3 + i. kids lists them as indirect references.
        StringBuilder kids = new StringBuilder(), body = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
        for (int i = 0; i < pageCount; i++) {
            kids.append(3 + i).append(" 0 R ");
            body.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >> endobj\n");
        }
        body.append("2 0 obj << /Type /Pages /Kids [").append(kids).append("] /Count ").append(pageCount).append(" >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n");
        // Each call overwrites the same file in the app's cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "statement.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(body.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    @Test
    public void pdfIsShownPageByPageUnderItsName() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfRendererActivity.class)
                .putExtra(AppKeys.pdfFileKey(), pdf(3)).putExtra(AppKeys.pdfNameKey(), "Bill June");
        PdfRendererActivity activity = Robolectric.buildActivity(PdfRendererActivity.class, intent).setup().get();
        assertEquals("Bill June", activity.getTitle().toString());
        RecyclerView pages = activity.findViewById(R.id.rv_pages);
        assertEquals(3, pages.getAdapter().getItemCount());
        // Measuring and laying out binds the visible rows, so position 0 has a view holder.
        pages.measure(0, 0);
        pages.layout(0, 0, 480, 800);
        Bitmap first = ((BitmapDrawable) ((ImageView) pages.findViewHolderForAdapterPosition(0).itemView).getDrawable()).getBitmap();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, first.getWidth());
        // The height follows the page's 200:300 ratio. For example, a 480-pixel-wide screen gives
        // 480 * 300 / 200 = 720.
        assertEquals(width * 300 / 200, first.getHeight());
    }
}
