/*
 * Streams an OkHttp response body into a file on disk and returns that file, optionally reporting
 * progress to a callback on the UI thread. convertResponse first fills in a missing directory (the
 * external storage download folder) or file name (derived by HttpUtils from the response and URL).
 * It then checks that the resolved file stays inside that directory, prepares both, and copies the
 * body in 8 KB chunks. Missing values are written back into dirPath and fileName, so a reused
 * instance keeps the first computed ones. Progress is posted only if setCallback was called before
 * conversion.
 */
package app.download;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.callback.Callback;
import app.model.Progress;
import app.utils.HttpUtils;
import app.utils.IOUtils;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileResponseConverter implements ResponseConverter<File> {

    /**
     * Separators on both sides, so appending to the storage root yields a path ending in
     * "/download/".
     */
    public static final String downloadDir = File.separator + "download" + File.separator;
    public String dirPath;
    public String fileName;
    public Callback<File> callback;

    public FileResponseConverter(String dirPath, String fileName) {
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        // 生成文件
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        String requestUrl = response.request().url().toString();

        if (TextUtils.isEmpty(dirPath)) {
            dirPath = Environment.getExternalStorageDirectory() + downloadDir;
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = HttpUtils.getNetFileName(response, requestUrl);
        }

        File dir = new File(dirPath);
        IOUtils.prepareFolder(dir);

        File file = new File(dir, fileName);
        // The trailing separator makes the prefix test match whole directory names. For dir
        // /sdcard/download, the name "../x" resolves to /sdcard/x, which does not start with
        // "/sdcard/download/", so an IOException is thrown before anything is written.
        String dirCanonical = dir.getCanonicalPath();
        if (!dirCanonical.endsWith(File.separator)) {
            dirCanonical = dirCanonical + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(dirCanonical)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        IOUtils.prepareFile(file);

        final byte[] buf = new byte[8192];
        try {
            ResponseBody responseBody = response.body();
            // By this point the directory and file have already been prepared, so a missing body
            // returns null with the file left as created.
            if (responseBody == null) return null;
            is = responseBody.byteStream();

            // 传递进度
            final Progress progress = new Progress();
            // OkHttp reports -1 here when the length is unknown, and that value is passed into
            // Progress unchanged.
            progress.totalSize = responseBody.contentLength();
            progress.fileName = fileName;
            progress.filePath = file.getAbsolutePath();
            progress.status = 2;
            progress.url = requestUrl;
            progress.tag = requestUrl;

            fileOutputStream = new FileOutputStream(file);
            int len;
            while ((len = is.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, len);

                // Without a callback the copy still runs to the end; only progress reporting is
                // skipped.
                if (callback == null) continue;

                // 将进度回调到主线程
                Progress.changeProgress(progress, len, new Progress.Listener() {
                    @Override
                    public void onProgress(Progress progress) {
                        postProgress(progress);
                    }
                });
            }
            fileOutputStream.flush();
            return file;
        } finally {
            // Both streams are closed here on success, on an early null return and on a read or
            // write exception.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * The callback field is read when the Runnable runs on the UI thread, not when it is posted.
     */
    public final void postProgress(final Progress progress) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.downloadProgress(progress);
            }
        });
    }

    public void setCallback(Callback<File> callback) {
        this.callback = callback;
    }
}
