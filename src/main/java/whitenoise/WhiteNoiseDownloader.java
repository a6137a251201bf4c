/*
 * Fetches the three assets of a MeditationMusicBean, icon, then background, then music, into a
 * private files directory, one after another. startDownload sets the static busy flag and opens a
 * ProgressDialog. Each step derives a file name from its URL, skips ahead if that file is already
 * in the music directory, and otherwise downloads into a temporary directory and moves the result
 * over in its callback, whose success starts the next step. The music step ends the chain by
 * notifying the listener, dismissing the dialog and clearing the flag; a bad URL or failed
 * download runs onError, which does the same cleanup.
 */
package whitenoise;

import downloader.DownloadCallback;
import downloader.FileDownloader;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.net.bean.MeditationMusicBean;

import java.io.File;

public class WhiteNoiseDownloader {

    public MeditationMusicBean music;
    public final Context context;

    /**
     * Static, so shared by every instance: while one chain runs, startDownload on any instance
     * returns at once. It is cleared at the end of the music step and in onError.
     */
    public static boolean isDownloading = false;
    /**
     * Created in startDownload; the progress callbacks, the music step's completion and onError
     * all use it.
     */
    public ProgressDialog progressDialog;

    public WhiteNoiseDownloader(Context context) {
        this.context = context;
    }

    public DownloadListener2 listener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the directory and its parents if needed and reports whether it exists afterwards;
     * any exception gives false.
     */
    public static boolean ensureDirectory(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The File is returned even when creating the empty file fails; that failure is only printed.
     */
    public static File getOrCreateFile(String path, String name) {
        ensureDirectory(path);
        File file = new File(path, name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Takes the last segment of the URL's path, ignoring any query: a path of /media/rain.mp3
     * gives rain.mp3, and a path ending in a slash gives an empty string. An exception, such as a
     * URL with no path, gives null.
     */
    public static String getFileName(String url) {
        try {
            String path = Uri.parse(url).getPath();
            return path.substring(path.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Files directory plus DOWNLOAD/WHITENOISE/ with a trailing separator, created on first use;
     * finished assets are moved here.
     */
    public static String getMusicDirectory() {
        String dir = MainApplication.getInstance2().getFilesDir().getAbsolutePath() + File.separator + "DOWNLOAD" + File.separator + "WHITENOISE" +  File.separator;
        File directory = new File(dir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return dir;
    }

    /**
     * Gives the absolute path of the cached file when the file named by the URL exists in the
     * music directory, otherwise the URL unchanged.
     */
    public static String getLocalPath(String url) {
        File file = new File(getMusicDirectory(), getFileName(url));
        return file.exists() ? file.getAbsolutePath() : url;
    }

    // 先重命名再删除
    public static void deleteFileSafely(File file) {
        // For rain.mp3 the file becomes rain.mp3.tmp and that name is deleted; null or missing
        // files are ignored and any exception is only printed.
        try {
            if (file != null && file.exists()) {
                File tmpFile = new File(file.getAbsolutePath() + ".tmp");
                file.renameTo(tmpFile);
                tmpFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as the music directory but under WHITENOISE_TEMP; files stay here while being
     * downloaded, until their callback moves them.
     */
    public final String getTempDirectory() {
        String dir = MainApplication.getInstance2().getFilesDir().getAbsolutePath() + File.separator + "DOWNLOAD" + File.separator + "WHITENOISE_TEMP" +  File.separator;
        File directory = new File(dir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return dir;
    }

    // 依次下载图标、背景和音乐
    public void startDownload(MeditationMusicBean m) {
        // A call made while a chain is running is ignored without telling any listener.
        if (WhiteNoiseDownloader.isDownloading) {
            return;
        }
        // Stored before the chain starts because each step reads the next step's URL from this
        // field.
        this.music = m;
        WhiteNoiseDownloader.isDownloading = true;
        progressDialog = new ProgressDialog(context);
        downloadIcon(m.getIcon());
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public WhiteNoiseDownloader setListener(DownloadListener2 l) {
        this.listener = l;
        return this;
    }

    // 下载图标，完成后下载背景
    public final void downloadIcon(String url) {
        String fileName = getFileName(url);
        // An unusable URL is reported to the listener, and onError dismisses the dialog and clears
        // the busy flag.
        if (fileName == null) {
            if (listener != null) {
                listener.onError("Invalid icon url: " + url);
            }
            onError("Invalid icon url: " + url);
            return;
        }
        String tempDir = getTempDirectory();
        String musicDir = getMusicDirectory();

        File exist = new File(musicDir, fileName);
        // An icon already in the music directory is not fetched again; the chain moves straight on
        // to the background.
        if(exist.exists()){
            downloadBackground(music.getBackground());
            return;
        }

        File tempFile = new File(tempDir, fileName);
        // A leftover temp file from an earlier attempt is removed and replaced by an empty one
        // before the download writes into it.
        if (tempFile.exists()) {
            deleteFileSafely(tempFile);
        }
        tempFile = getOrCreateFile(tempDir, fileName);

        FileDownloader.getInstance().download(url,tempFile , new IconDownloadCallback(musicDir, fileName, tempFile));
    }

    /**
     * Carries the final directory, name and temp file for one download so onSuccess can move the
     * result into place.
     */
    public class IconDownloadCallback implements DownloadCallback {
        public final String directory;
        public final String fileName;
        public final File tempFile;

        public IconDownloadCallback(String directory, String fileName, File tempFile) {
            this.directory = directory;
            this.fileName = fileName;
            this.tempFile = tempFile;
        }

        @Override
        public void onSuccess(File file) {
            // The downloaded file is renamed over an empty placeholder created in the music
            // directory, then deleteFileSafely removes the temp file if it is still there.
            file.renameTo(WhiteNoiseDownloader.getOrCreateFile(directory, fileName));
            deleteFileSafely(tempFile);
            // Success starts the background step, which carries the chain on.
            downloadBackground(music.getBackground());
        }

        @Override
        public void onFailure(Exception e) {
             // The icon step shows no toast of its own; onError closes the dialog and shows the
             // generic error toast.
             if (listener != null) {
                 listener.onError(e.getMessage());
             }
             onError(e.getMessage());
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes, boolean done) {
        }
    }

    // 下载背景，完成后下载音乐
    public void downloadBackground(String url) {
        String fileName = getFileName(url);
        if (fileName == null) {
            if (listener != null) {
                listener.onError("Invalid background url: " + url);
            }
            onError("Invalid background url: " + url);
            return;
        }
        String tempDir = getTempDirectory();
        String musicDir = getMusicDirectory();

        File exist = new File(musicDir, fileName);
        if(exist.exists()){
            downloadMusic(music.getMusic());
            return ;
        }

        File tempFile = new File(tempDir, fileName);
        if (tempFile.exists()) {
            deleteFileSafely(tempFile);
        }
        tempFile = getOrCreateFile(tempDir, fileName);

        // Unlike the icon step, the background and music steps announce themselves with a toast.
        showMessage(context.getString(R.string.toast_download_background));
        
        FileDownloader.getInstance().download(url,tempFile , new BackgroundDownloadCallback(musicDir, fileName, tempFile));
    }

    public class BackgroundDownloadCallback implements DownloadCallback {
        public final String directory;
        public final String fileName;
        public final File tempFile;

        public BackgroundDownloadCallback(String directory, String fileName, File tempFile) {
            this.directory = directory;
            this.fileName = fileName;
            this.tempFile = tempFile;
        }

        @Override
        public void onSuccess(File file) {
            file.renameTo(WhiteNoiseDownloader.getOrCreateFile(directory, fileName));
            deleteFileSafely(tempFile);
            
            showMessage(context.getString(R.string.toast_download_bg_success));
            // Success starts the music step, the last in the chain.
            downloadMusic(music.getMusic());
        }

        @Override
        public void onFailure(Exception e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            showMessage(context.getString(R.string.toast_download_bg_failed));
             
             onError(e.getMessage());
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes, boolean done) {
            // Integer percent: 512 of 2048 bytes gives 25, shown after the background progress
            // label.
            long percentage = currentBytes * 100L / totalBytes;
            progressDialog.setProgressText(context.getString(R.string.progress_background) + percentage + "%");
        }
    }

    // 下载音乐，完成后结束
    public void downloadMusic(String url) {
        String fileName = getFileName(url);
        if (fileName == null) {
            if (listener != null) {
                listener.onError("Invalid music url: " + url);
            }
            onError("Invalid music url: " + url);
            return;
        }
        String tempDir = getTempDirectory();
        String musicDir = getMusicDirectory();

        File exist = new File(musicDir, fileName);
        // Music already cached ends the chain with no download: the listener completes, the dialog
        // is dismissed and the flag cleared.
        if(exist.exists()){
            if (listener != null) {
                listener.onComplete();
            }
            progressDialog.dismiss();
            WhiteNoiseDownloader.isDownloading = false;
            return ;
        }

        File tempFile = new File(tempDir, fileName);
        if (tempFile.exists()) {
            deleteFileSafely(tempFile);
        }
        tempFile = getOrCreateFile(tempDir, fileName);

        showMessage(context.getString(R.string.toast_download_music));
        FileDownloader.getInstance().download(url,tempFile , new MusicDownloadCallback(musicDir, fileName, tempFile));
    }

    public class MusicDownloadCallback implements DownloadCallback {
        public final String directory;
        public final String fileName;
        public final File tempFile;

        public MusicDownloadCallback(String directory, String fileName, File tempFile) {
            this.directory = directory;
            this.fileName = fileName;
            this.tempFile = tempFile;
        }

        @Override
        public void onSuccess(File file) {
            file.renameTo(WhiteNoiseDownloader.getOrCreateFile(directory, fileName));
            deleteFileSafely(tempFile);

            // Completion is reported only after the file has been moved into the music directory,
            // so getLocalPath then returns the local path.
            if (listener != null) {
                listener.onComplete();
            }
            showMessage(context.getString(R.string.toast_download_all_success));
            progressDialog.dismiss();
            // Clearing the flag lets the next startDownload run.
            WhiteNoiseDownloader.isDownloading = false;
        }

        @Override
        public void onFailure(Exception e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            showMessage(context.getString(R.string.toast_download_music_failed));
            onError(e.getMessage());
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes, boolean done) {
            // Same percent formula as the background step, shown after the music progress label.
            long percentage = currentBytes * 100L / totalBytes;
            progressDialog.setProgressText(context.getString(R.string.progress_music) + percentage + "%");
        }
    }

    public void showMessage(String msg) {
        // TaskExecutor runs the ToastRunnable, which calls Toaster, and Toaster posts the toast to
        // the main thread.
        TaskExecutor.execute(new ToastRunnable(msg));
    }

    public class ToastRunnable implements Runnable {
        public final String message;
        public ToastRunnable(String message) { this.message = message; }
        @Override
        public void run() { Toaster.showToast(message); }
    }

    /**
     * Shared failure cleanup for every step; the error text goes to the listener from the callers,
     * while the user sees only a generic message.
     */
    public void onError(String errorMessage) {
        progressDialog.dismiss();
        WhiteNoiseDownloader.isDownloading = false;
        Toaster.showToast(context.getString(R.string.dlg_msg_download_error));
    }

    /**
     * Owner callback: onComplete once the music file is in place, onError with a message from
     * whichever step failed.
     */
    public interface DownloadListener2 {
        void onComplete();
        void onError(String errorMessage);
    }
}
