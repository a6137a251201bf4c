/*
 * One shared instance holds one OkHttpClient. Both download methods run save on a pool thread and
 * report success or failure, while save does the blocking transfer with progress and can also be
 * called directly.
 */
package downloader;

import com.selvono.youth.voice.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.concurrent.pool.ThreadPools;
import listener.DownloadListener2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file through okhttp3, on a pool thread; the callbacks come on that thread.
 */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();
    private final OkHttpClient client = new OkHttpClient();

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    /** Into the app's cache folder, under a name made from the URL. */
    public void download(String url, DownloadListener2 listener) {
        // Takes the last URL segment and turns anything other than letters, digits, dot,
        // underscore and hyphen into '_': ".../my song.mp3" gives "my_song.mp3".
        String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        // The URL's hash prefix keeps two URLs that end in the same segment from sharing a file;
        // the hash may be negative, which gives a leading '-'.
        File file = new File(MainApplication.getInstance2().getCacheDir(), url.hashCode() + "_" + name);
        download(url, file, new DownloadCallback() {
            @Override
            public void onSuccess(File done) {
                listener.onSuccess(done);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailed(e);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {
                // Whole percent, for example 3000 of 12000 bytes gives 25; an unknown length
                // reports 0 throughout.
                listener.onProgress(totalBytes > 0 ? (int) (currentBytes * 100 / totalBytes) : 0);
            }
        });
    }

    /**
     * callback must be non-null here, because it is called without a check.
     */
    public void download(String url, File file, DownloadCallback callback) {
        ThreadPools.getDefaultPool().execute(() -> {
            try {
                save(url, file, callback);
                // onSuccess runs only after save has returned without throwing; any HTTP or I/O
                // exception goes to onFailure instead.
                callback.onSuccess(file);
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** Writes the body of url into file on the calling thread; an HTTP error code throws. */
    public void save(String url, File file, DownloadCallback callback) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long current = 0;
            byte[] buffer = new byte[8192];
            // getAbsoluteFile gives even a bare relative name a parent, so mkdirs can create the
            // folder.
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                // current counts the bytes before this chunk, so onProgress gets current + n, the
                // total written so far.
                for (int n; (n = in.read(buffer)) != -1; current += n) {
                    out.write(buffer, 0, n);
                    if (callback != null) {
                        callback.onProgress(current + n, total, false);
                    }
                }
            }
            if (callback != null) {
                // A final report with done set, made after the output stream has closed.
                callback.onProgress(current, total, true);
            }
        }
    }
}
