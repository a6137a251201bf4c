// Stand-in for AndroidVideoCache's HttpProxyCacheServer (library not served): caches remote media files on disk; a cached file is played from disk, an uncached one from its URL while it is fetched into the cache.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheDirectory;
    private final long maxCacheSize;
    private final ExecutorService fetcher = Executors.newSingleThreadExecutor();
    private final Set<String> fetching = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        this(new File(context.getCacheDir(), "video-cache"), 512L * 1024 * 1024);
    }

    private HttpProxyCacheServer(File cacheDirectory, long maxCacheSize) {
        this.cacheDirectory = cacheDirectory;
        this.maxCacheSize = maxCacheSize;
    }

    /** The cached file's path once the whole file is on disk, else the URL itself (and the file is fetched). */
    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File cached = cacheFile(url);
        if (cached.isFile()) {
            cached.setLastModified(System.currentTimeMillis());
            return cached.getAbsolutePath();
        }
        synchronized (fetching) {
            if (fetching.add(url)) {
                fetcher.execute(() -> fetch(url, cached));
            }
        }
        return url;
    }

    public void shutdown() {
        fetcher.shutdownNow();
    }

    private File cacheFile(String url) {
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        String extension = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
        return new File(cacheDirectory, md5(url) + extension);
    }

    private void fetch(String url, File target) {
        File partial = new File(target.getPath() + ".download");
        try {
            cacheDirectory.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("shut down");
                    }
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            if (partial.renameTo(target)) {
                trim();
            }
        } catch (IOException e) {
            partial.delete();
        } finally {
            synchronized (fetching) {
                fetching.remove(url);
            }
        }
    }

    /** Drops the least recently used files until the cache fits its size. */
    private void trim() {
        File[] files = cacheDirectory.listFiles(File::isFile);
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; i < files.length - 1 && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Context context;
        private File cacheDirectory;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder cacheDirectory(File directory) {
            cacheDirectory = directory;
            return this;
        }

        public Builder maxCacheSize(long bytes) {
            maxCacheSize = bytes;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDirectory != null ? cacheDirectory
                    : new File(context.getCacheDir(), "video-cache"), maxCacheSize);
        }
    }
}
