package com.selvono.youth.voice.business.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvono.youth.voice.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AudioPlayerTest {
    private final List<String> events = new ArrayList<>();

    private AudioPlayer playerFor(String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioPlayer player = new AudioPlayer();
        player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onCompleted(boolean isComplete) {
                events.add("completed " + isComplete);
            }
        });
        return player;
    }

    @Test
    public void aFilePlayedToItsEndCompletes() {
        AudioPlayer player = playerFor("/data/voice.wav");
        player.play("/data/voice.wav");
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("start", "completed true"), events);
        assertFalse(player.isPlaying());
    }

    @Test
    public void stoppingOrAMissingFileEndsUncompleted() {
        AudioPlayer player = playerFor("/data/voice.wav");
        player.play("/data/voice.wav");
        player.stop();
        player.play("/data/missing.wav");
        assertEquals(List.of("start", "completed false", "completed false"), events);
    }
}
