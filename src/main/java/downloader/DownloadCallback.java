package downloader;

import java.io.File;

/**
 * Hears how a FileDownloader download goes, on the download's thread.
 */
public interface DownloadCallback {
    void onSuccess(File file);

    void onFailure(Exception e);

    /**
     * done is true only in the last call, after the final chunk; totalBytes is -1 when the server
     * sends no length.
     */
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
