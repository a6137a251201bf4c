/*
 * Three callbacks: one for the finished file, one for a progress step and one for the failure's
 * exception.
 */
package listener;

import java.io.File;

/**
 * Hears how a FileDownloader download goes; progress in percent.
 */
public interface DownloadListener2 {
    void onSuccess(File file);

    void onProgress(int progress);

    void onFailed(Exception e);
}
