/*
 * A TaskStatus whose execute downloads synchronously on the calling thread and then passes the
 * target path to handleCallback; a failed download throws before that call.
 */
package download;

import com.selvono.youth.voice.common.task.TaskStatus;

import java.io.File;

import downloader.FileDownloader;

/**
 * Downloads a URL to a file path; the callback gets that path.
 */
public class DownloadTask extends TaskStatus {
    private final String url;
    private final String path;

    public DownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    @Override
    public void execute() throws Exception {
        FileDownloader.getInstance().save(url, new File(path), null);
        handleCallback(path);
    }
}
