/*
 * Shows a file as bitmaps stacked in a vertical layout. load shows a status line and starts
 * LoadTask with the screen width. In the background, LoadTask resolves the path (downloading web
 * addresses into the cache first), checks the first four bytes for a PDF header, then renders each
 * PDF page or decodes a single image. showPages replaces the layout's children with one image per
 * bitmap, or turns the status line into a tappable retry when nothing came back. Exceptions and
 * out-of-memory errors in the background step end as a null list, and so in that retry state.
 */
package com.evrinor.web.activity.fileplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.app.common.res.AppResources;
import cn.com.johnson.lib.until.AsyncTask;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.CustomButtonTop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件查看：显示一个文件（如保单），PDF 逐页显示，图片直接显示。
 * The file is a web address (downloaded into the cache first) or a local path. PDF pages are drawn
 * with Android's own PdfRenderer, as wide as the screen.
 */
public class FileDisplayActivity extends BaseActivity {

    private static final String TAG_TITLE = "tag_title";
    private static final String TAG_FILE = "tag_file";

    /**
     * The path or address from the intent, read again on every retry.
     */
    private String file;
    private LinearLayout pagesLayout;
    private TextView statusView;

    public static void start(Activity activity, String title, String file) {
        Intent intent = new Intent(activity, FileDisplayActivity.class);
        intent.putExtra(TAG_TITLE, title);
        intent.putExtra(TAG_FILE, file);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_filedisplay);
        setupWindow(false);

        CustomButtonTop actionBar = (CustomButtonTop) findViewById(AppResources.id.actionbar);
        actionBar.setTitle(getIntent().getStringExtra(TAG_TITLE));
        file = getIntent().getStringExtra(TAG_FILE);
        pagesLayout = (LinearLayout) findViewById(AppResources.id.pagesLayout);
        statusView = (TextView) findViewById(AppResources.id.statusView);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        load();
    }

    private void load() {
        statusView.setText(AppResources.string.file_display_loading);
        // Not clickable while loading, so taps cannot start a second task; showPages makes it
        // clickable again only on failure.
        statusView.setClickable(false);
        statusView.setVisibility(View.VISIBLE);
        // The width is fixed when the task is made; PDF pages are rendered at exactly this many
        // pixels wide.
        new LoadTask(getResources().getDisplayMetrics().widthPixels)
                .executeOnExecutor(Executors.newCachedThreadPool(), file);
    }

    private void showPages(ArrayList<Bitmap> pages) {
        if (pages == null || pages.isEmpty()) {
            statusView.setText(AppResources.string.file_display_failed);
            statusView.setClickable(true);
            return;
        }
        statusView.setVisibility(View.GONE);
        // Only a successful load clears the old page views, so a retry that succeeds does not
        // stack new pages below the old ones.
        pagesLayout.removeAllViews();
        // 8dp converted to pixels; at density 2.0 the gap is 16 pixels.
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        for (Bitmap page : pages) {
            ImageView pageView = new ImageView(this);
            // With a parent-wide width and a wrapped height, adjustViewBounds keeps each page's
            // aspect ratio.
            pageView.setAdjustViewBounds(true);
            pageView.setImageBitmap(page);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = gap;
            pagesLayout.addView(pageView, params);
        }
    }

    private class LoadTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {

        private final int pageWidth;

        LoadTask(int pageWidth) {
            this.pageWidth = pageWidth;
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(String... params) {
            try {
                File local = localFile(params[0]);
                // A missing path, a failed download or a local file that does not exist all end
                // here as a failure.
                if (local == null || !local.exists()) {
                    return null;
                }
                if (isPdf(local)) {
                    // PdfRenderer came with Android 5.0; older systems can't show the pages.
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? renderPdf(local) : null;
                }
                // decodeFile returns null for anything that is not a readable image, and that is
                // treated as a failure.
                Bitmap picture = BitmapFactory.decodeFile(local.getAbsolutePath());
                if (picture == null) {
                    return null;
                }
                ArrayList<Bitmap> pages = new ArrayList<Bitmap>();
                pages.add(picture);
                return pages;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> pages) {
            // Nothing is shown if the screen is already closing.
            if (!isFinishing()) {
                showPages(pages);
            }
        }

        /** The file itself, or a web file downloaded into the cache. */
        private File localFile(String file) throws IOException {
            if (file == null || file.equals("")) {
                return null;
            }
            if (!file.startsWith("http://") && !file.startsWith("https://")) {
                return new File(file.startsWith("file://") ? Uri.parse(file).getPath() : file);
            }
            // The cache file takes the last path segment as its name, or "file" when there is
            // none. An address ending in /a/b.pdf is saved as filedisplay/b.pdf, overwriting an
            // earlier download of the same name.
            String name = Uri.parse(file).getLastPathSegment();
            File dir = new File(getCacheDir(), "filedisplay");
            dir.mkdirs();
            File target = new File(dir, name == null || name.equals("") ? "file" : name);
            // A blocking call on the task's thread; network errors are thrown out to the catch in
            // doInBackground.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(file).build()).execute();
            try {
                // A status outside 2xx, or a response with no body, yields null and so a failure.
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    // Copies in 16 KB chunks until read returns -1 at the end of the stream.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // The output file is closed before the response, and each is closed even when
                    // copying throws.
                    out.close();
                }
            } finally {
                response.close();
            }
            return target;
        }

        private boolean isPdf(File file) throws IOException {
            byte[] head = new byte[4];
            InputStream in = new FileInputStream(file);
            try {
                // A file shorter than four bytes, or one whose first four bytes are not "%PDF" in
                // ASCII, is handled as an image.
                return in.read(head) == 4 && new String(head, "US-ASCII").equals("%PDF");
            } finally {
                in.close();
            }
        }

        private ArrayList<Bitmap> renderPdf(File file) throws IOException {
            ArrayList<Bitmap> pages = new ArrayList<Bitmap>();
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer;
            // Until the renderer exists it does not own the descriptor, so each failure path here
            // closes the descriptor itself before rethrowing.
            try {
                renderer = new PdfRenderer(descriptor);
            } catch (IOException e) {
                descriptor.close();
                throw e;
            } catch (RuntimeException e) {
                descriptor.close();
                throw e;
            }
            try {
                // PdfRenderer lets only one page be open at a time, so each page is closed before
                // the next one opens.
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    try {
                        // The height keeps the page's aspect ratio, multiplying before the integer
                        // division. A 612×792 page at width 1080 gives 1080*792/612 = 1397.
                        int height = pageWidth * page.getHeight() / page.getWidth();
                        Bitmap bitmap = Bitmap.createBitmap(pageWidth, height, Bitmap.Config.ARGB_8888);
                        // A new ARGB_8888 bitmap is transparent, so it is filled white to act as
                        // the paper wherever the PDF paints nothing.
                        bitmap.eraseColor(Color.WHITE);
                        // Null clip and transform make the whole page fill the bitmap.
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        pages.add(bitmap);
                    } finally {
                        page.close();
                    }
                }
            } finally {
                // Closing the renderer also releases the descriptor it took over.
                renderer.close();
            }
            return pages;
        }
    }
}
