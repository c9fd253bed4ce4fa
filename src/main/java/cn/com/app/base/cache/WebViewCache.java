package cn.com.app.base.cache;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The folder where the app's web pages keep their images, shared through WebApplication. Opening
 * it makes the folder and, when the files in it have grown past the limit, removes the oldest
 * until they fit again.
 */
public class WebViewCache {

    private static final long DEFAULT_MAX_BYTES = 50L * 1024 * 1024;

    private final File cacheDir;
    private final long maxBytes;

    /**
     * @param maxBytes size limit of the folder; null for 50 MB
     */
    public WebViewCache(Context context, String cacheDir, Long maxBytes) {
        this.cacheDir = cacheDir != null ? new File(cacheDir) : new File(context.getCacheDir(), "webimages");
        this.maxBytes = maxBytes != null ? maxBytes : DEFAULT_MAX_BYTES;
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
        trim();
    }

    private void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= maxBytes) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= maxBytes) {
                break;
            }
            long length = file.length();
            if (file.isFile() && file.delete()) {
                total -= length;
            }
        }
    }
}
