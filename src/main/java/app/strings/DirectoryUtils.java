/*
 * Gives audio code one working folder, the app's cache directory, plus helpers that create a
 * folder tree and empty a folder recursively.
 */
package app.strings;

import com.selvono.youth.voice.base.BaseApplication;

import java.io.File;

/**
 * The app's working folder for audio (its cache directory) and small folder helpers.
 */
public class DirectoryUtils {

    /** The cache directory, ending in a separator. */
    public static String getDefaultPath() {
        // The trailing separator lets callers append a bare file name.
        return BaseApplication.getInstance().getCacheDir().getAbsolutePath() + "/";
    }

    public static void createDirectory(String path) {
        // mkdirs also creates missing parents; its result is dropped, so an existing folder and a
        // failure both pass silently.
        new File(path).mkdirs();
    }

    /** Deletes what the folder holds and keeps the folder. */
    public static void clearDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // The subfolder is emptied first because delete removes only empty directories.
                clearDirectory(file);
            }
            file.delete();
        }
    }
}
