package com.selvono.youth.voice.business.Music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selvono.youth.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.net.bean.MeditationMusicBean;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import whitenoise.WhiteNoiseDownloader;

public class MeditationMusicTest extends ServerTest {

    @Before
    public void deviceLogin() {
        Boolean[] ok = {null};
        NetWork.splashRequestUserInfo((success, msg) -> ok[0] = success);
        await(() -> ok[0] != null);
    }

    private static MeditationMusicBean track(String name) {
        MeditationMusicBean bean = new MeditationMusicBean();
        String base = server().baseUrl + "/static/music_" + name;
        bean.setName(name);
        bean.setIcon(base + "_icon.png");
        bean.setBackground(base + "_bg.png");
        bean.setMusic(base + ".mp3");
        return bean;
    }

    /** A VIP who is logged in opens a track: it plays looping from its URL and its three files are downloaded. */
    @Test
    public void theDetailsScreenPlaysTheTrackAndDownloadsItsFiles() throws Exception {
        MeditationMusicBean bean = track("rain");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getMusic()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeditationMusicDetailsActivity.class)
                .putExtra(MeditationMusicDetailsActivity.MEDITATION_MUSIC_DETAILS_BEAN, bean);
        MeditationMusicDetailsActivity details = Robolectric.buildActivity(MeditationMusicDetailsActivity.class, intent).setup().get();
        await(() -> !WhiteNoiseDownloader.isDownloading);

        StandardGSYVideoPlayer player = details.findViewById(R.id.video_player);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals("rain", ((TextView) details.findViewById(R.id.name_title_tv)).getText().toString());
        for (String name : new String[]{"music_rain_icon.png", "music_rain_bg.png", "music_rain.mp3"}) {
            assertArrayEquals(name, Files.readAllBytes(Paths.get("stubs/server/static", name)),
                    Files.readAllBytes(new File(WhiteNoiseDownloader.getMusicDirectory(), name).toPath()));
        }
        assertEquals(details.getString(com.selvono.youth.voice.R.string.toast_download_all_success), ShadowToast.getTextOfLatestToast());
    }

    /** A file the server has not got ends the chain with the error; what arrived before it stays, nothing after it is fetched. */
    @Test
    public void aMissingFileEndsTheDownloadsWithTheError() {
        MeditationMusicBean bean = track("wind");
        bean.setBackground(server().baseUrl + "/static/missing_bg.png");
        String[] error = {null};
        new WhiteNoiseDownloader(RuntimeEnvironment.getApplication()).setListener(new WhiteNoiseDownloader.DownloadListener2() {
            public void onComplete() {
            }

            public void onError(String message) {
                error[0] = message;
            }
        }).startDownload(bean);
        await(() -> !WhiteNoiseDownloader.isDownloading);
        shadowOf(getMainLooper()).idle();

        assertTrue(error[0], error[0].contains("404"));
        String dir = WhiteNoiseDownloader.getMusicDirectory();
        assertTrue(new File(dir, "music_wind_icon.png").exists());
        assertFalse(new File(dir, "missing_bg.png").exists());
        assertFalse(new File(dir, "music_wind.mp3").exists());
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(com.selvono.youth.voice.R.string.toast_download_bg_failed)));
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(com.selvono.youth.voice.R.string.dlg_msg_download_error)));
    }
}
