package com.selvono.youth.voice.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.selvono.youth.voice.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FileUtilsTest {
    /** A bundled background sound is copied once into the files directory under its own name. */
    @Test
    public void assetSoundsAreCopiedUnderTheirNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File rain = FileUtils.getAppFile(context, "下雨.mp3");
        assertEquals(new File(context.getFilesDir(), "下雨.mp3"), rain);
        try (InputStream asset = context.getAssets().open("下雨.mp3")) {
            assertArrayEquals(asset.readAllBytes(), FileUtils.readBytes(rain));
        }
        assertFalse(FileUtils.getAppFile(context, "video.mp4").exists());
    }
}
