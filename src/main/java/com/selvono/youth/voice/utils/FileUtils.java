/*
 * Static file helpers. getAppFile unpacks bundled assets into internal storage on demand, and the
 * other methods name, read and copy files, sharing one private stream copy loop.
 */
package com.selvono.youth.voice.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the app's audio. Sounds bundled in assets/ (effects, backgrounds, guide voices)
 * are reached through getAppFile, which copies the asset into the app's files directory on first
 * use and returns that copy.
 */
public class FileUtils {

    /**
     * The local copy of an asset, under the same relative name in the files directory. It is
     * copied once; a name with no asset gives the (missing) file at that place, where a download
     * may put it.
     */
    public static File getAppFile(Context context, String assetName) {
        File file = new File(context.getFilesDir(), assetName);
        // An existing file is returned untouched, so a copy stays as it was first made even if the
        // asset later differs.
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open(assetName)) {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // Copying into a .part file and renaming it afterwards means a copy cut short
                // never sits under the final name, where the exists check would take it as
                // complete.
                File temp = new File(file.getPath() + ".part");
                try (OutputStream out = new FileOutputStream(temp)) {
                    copy(in, out);
                }
                temp.renameTo(file);
            } catch (IOException ignored) {
                // not bundled
            }
        }
        return file;
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * "/a/b/voice.wav" gives "voice".
     */
    public static String getFileNameWithoutExtension(String path) {
        String name = new File(path).getName();
        // lastIndexOf keeps the inner dots: "a.tar.gz" gives "a.tar", and ".hidden" gives an empty
        // name.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * "/a/b/voice.wav" gives "wav"; "" when the name has no dot.
     */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        // Only the part after the last dot is kept: "a.tar.gz" gives "gz".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // The array is sized from the file's length when it is opened, and the loop keeps
            // reading because one read may return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies the file into destDir under its own name, replacing a file there, and returns the
     * copy's path, or "" when the copy fails.
     */
    public static String copyFile(File source, String destDir) {
        File dir = new File(destDir);
        dir.mkdirs();
        File dest = new File(dir, source.getName());
        // Opening the output stream on the source itself would truncate it before it is read, so
        // in that case the path is returned without copying.
        if (dest.getAbsolutePath().equals(source.getAbsolutePath())) {
            return dest.getAbsolutePath();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return dest.getAbsolutePath();
        } catch (IOException e) {
            // Any read or write failure gives "", so callers test for an empty result, not null.
            return "";
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // 8 KB chunks keep memory use flat for large audio files.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
