// Stand-in for Qiniu's UploadManager (com.qiniu.android.storage). Qiniu's hosts can't be reached
// here, so put() stores the bytes as the cloud would keep them: in the app's files folder,
// getFilesDir()/qiniu/<key>. The callers make it with no Context, so it uses the running
// application (ActivityThread.currentApplication()). Work runs on a background thread; progress
// and the completion reach the handlers on the main thread.
package com.qiniu.android.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploadManager {

    private static final int CHUNK = 64 * 1024;
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    /**
     * Stores data under key (under its SHA-1 when key is null) and answers completion with the key,
     * an OK ResponseInfo and {"key", "hash"}. options may be null.
     */
    public void put(final byte[] data, final String key, final String token,
                    final UpCompletionHandler completion, final UploadOptions options) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                store(data, key, token, completion, options);
            }
        });
    }

    private void store(byte[] data, String key, String token, UpCompletionHandler completion,
                       UploadOptions options) {
        if (data == null) {
            finish(completion, key, new ResponseInfo(-4, "no data"), null);
            return;
        }
        // Only a null or empty token is refused here; its content is never checked, whereas
        // Qiniu's service rejects a token it cannot verify.
        if (token == null || token.isEmpty()) {
            finish(completion, key, new ResponseInfo(401, "no upload token"), null);
            return;
        }
        Context context = applicationContext();
        if (context == null) {
            finish(completion, key, new ResponseInfo(-1, "no application to store in"), null);
            return;
        }
        // The hash is the lowercase hex SHA-1 of the bytes, so the "hash" field and the key used
        // when key is null take that form, unlike Qiniu, whose response hash is its Base64 etag.
        String hash = sha1(data);
        String name = key != null ? key : hash;
        File dir = new File(context.getFilesDir(), "qiniu");
        File target = new File(dir, name);
        try {
            if (name.isEmpty() || !target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                finish(completion, key, new ResponseInfo(400, "bad key: " + name), null);
                return;
            }
        } catch (IOException e) {
            finish(completion, key, new ResponseInfo(400, "bad key: " + name), null);
            return;
        }
        File part = new File(target.getPath() + ".part");
        UpProgressHandler progress = options != null ? options.progressHandler : null;
        UpCancellationSignal cancel = options != null ? options.cancellationSignal : null;
        FileOutputStream out = null;
        try {
            File parent = target.getParentFile();
            if (!parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("cannot make " + parent);
            }
            out = new FileOutputStream(part);
            int written = 0;
            do {
                if (cancel != null && cancel.isCancelled()) {
                    out.close();
                    out = null;
                    part.delete();
                    finish(completion, name, new ResponseInfo(-2, "cancelled by user"), null);
                    return;
                }
                int n = Math.min(CHUNK, data.length - written);
                out.write(data, written, n);
                written += n;
                reportProgress(progress, name, data.length == 0 ? 1.0 : (double) written / data.length);
            } while (written < data.length);
            out.close();
            out = null;
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot rename " + part);
            }
        } catch (IOException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // already failing
                }
            }
            part.delete();
            finish(completion, name, new ResponseInfo(-1, "could not store: " + e.getMessage()), null);
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("key", name).put("hash", hash);
        } catch (JSONException e) {
            response = null;
        }
        finish(completion, name, new ResponseInfo(200, null), response);
    }

    private void reportProgress(final UpProgressHandler progress, final String key, final double share) {
        if (progress == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                progress.progress(key, share);
            }
        });
    }

    private void finish(final UpCompletionHandler completion, final String key,
                        final ResponseInfo info, final JSONObject response) {
        if (completion == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                completion.complete(key, info, response);
            }
        });
    }

    private static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static String sha1(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
