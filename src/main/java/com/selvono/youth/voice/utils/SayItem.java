/*
 * Lists the favourites folder once, synchronously, and hands the result to the callback before
 * returning.
 */
package com.selvono.youth.voice.utils;

import com.selvono.youth.voice.business.audio.AudioFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.SelectableEffect;

/**
 * The user's own saved voices (the favourites folder the voice screens save into), by name, for
 * the float panel's "mine" list.
 */
public class SayItem {
    public interface Callback<T> {
        void onLoaded(T data);
    }

    public static void loadMineVoices(Callback<List<SelectableEffect>> callback) {
        File[] files = new File(AudioFileManager.getFavoriteFilePath()).listFiles();
        List<SelectableEffect> voices = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable, and that yields an empty
        // list rather than an error.
        if (files != null) {
            // File compares by pathname, so the list comes in name order.
            Arrays.sort(files);
            for (File file : files) {
                voices.add(new SelectableEffect(file));
            }
        }
        callback.onLoaded(voices);
    }
}
