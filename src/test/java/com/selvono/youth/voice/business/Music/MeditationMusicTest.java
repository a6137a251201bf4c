/*
 * Tests the meditation music tab and its details screen against the test server. Each test starts
 * from a device login. openTab hosts the fragment in a bare FragmentActivity, waits for the
 * server's list and lays it out so rows can be clicked; tapRow then reads the intent the tap
 * started from the application. setVip changes the server user's expiry and refreshes the app so
 * the tab's paywall sees it. The download tests build WhiteNoiseDownloader directly and wait on
 * its static isDownloading flag.
 */
package com.selvono.youth.voice.business.Music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selvono.youth.R;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.activity.login.LoginActivity;
import com.selvono.youth.voice.base.Message;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.account.login.LoginPresenter;
import server.AccountApi;
import whitenoise.WhiteNoiseDownloader;

/** The music tab, as MainActivity hosts it: the list, the paywall and login gates, the player and the downloads. */
public class MeditationMusicTest extends ServerTest {

    @Before
    public void deviceLogin() {
        Boolean[] ok = {null};
        NetWork.splashRequestUserInfo((success, msg) -> ok[0] = success);
        await(() -> ok[0] != null);
    }

    /**
     * Builds a track whose icon, background and audio point at the server's static files named
     * music_<name>. For example, track("rain") yields .../static/music_rain_icon.png,
     * music_rain_bg.png and music_rain.mp3.
     */
    private static MeditationMusicBean track(String name) {
        MeditationMusicBean bean = new MeditationMusicBean();
        String base = server().baseUrl + "/static/music_" + name;
        bean.setName(name);
        bean.setIcon(base + "_icon.png");
        bean.setBackground(base + "_bg.png");
        bean.setMusic(base + ".mp3");
        return bean;
    }

    /** The music tab hosted as MainActivity hosts it, once the server's list is in, laid out. */
    private static RecyclerView openTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeditationMusicFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.meditation_music_rl);
        // The list is filled from a server request; an empty adapter means the answer has not
        // landed yet.
        await(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out at 480 x 800 px binds the visible rows so getChildAt returns
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static Intent tapRow(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void setVip(boolean vip) {
        // VIP means an expiry one day ahead and 0 means non-VIP. The change reaches the app only
        // through the refresh that follows.
        server().lastRequest("/user/info").user.vipExpire = vip ? System.currentTimeMillis() + 86400000L : 0;
        Boolean[] ok = {null};
        NetWork.requestUserInfo((success, msg) -> ok[0] = success);
        await(() -> ok[0] != null);
    }

    @Test
    public void theTabListsTheServersTracks() {
        RecyclerView list = openTab();
        // The server's list holds two tracks, in this order.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("雨声", ((TextView) list.getChildAt(0).findViewById(R.id.tv_music_name)).getText().toString());
        assertEquals("风声", ((TextView) list.getChildAt(1).findViewById(R.id.tv_music_name)).getText().toString());
    }

    @Test
    public void aUserWhoIsNotVipLandsOnThePurchasePage() {
        setVip(false);
        Intent next = tapRow(openTab(), 0);
        assertEquals(PurchaseVipActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A VIP who is not logged in is sent to login; once logged in, the track opens: it plays from
     * its URL and its icon, background and audio are downloaded.
     */
    @Test
    public void aVipOpensATrackThatPlaysAndIsDownloaded() throws Exception {
        setVip(true);
        RecyclerView list = openTab();
        // The user is VIP but not logged in, so the tap goes to login first.
        assertEquals(LoginActivity.class.getName(), tapRow(list, 0).getComponent().getClassName());

        int[] what = {0};
        // Logs in through the presenter directly rather than the login screen. The waits rely on
        // its message codes: 1 once the code is sent and 2 once login succeeds.
        LoginPresenter login = new LoginPresenter();
        login.sendVerifyCode("13800000012", Message.obtain(m -> what[0] = m.what));
        await(() -> what[0] == 1);
        // The code the server issued for this number, read back from AccountApi.codes.
        login.loginWithSms("13800000012", AccountApi.codes.get("13800000012"), Message.obtain(m -> what[0] = m.what));
        await(() -> what[0] == 2);

        Intent intent = tapRow(list, 0);
        // The row passes its track as a serializable extra, and its music URL must be the server's
        // static file.
        MeditationMusicBean bean = (MeditationMusicBean) intent.getSerializableExtra(MeditationMusicDetailsActivity.MEDITATION_MUSIC_DETAILS_BEAN);
        assertEquals(server().baseUrl + "/static/music_rain.mp3", bean.getMusic());
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare;
        // here the duration is 1000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getMusic()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MeditationMusicDetailsActivity details = Robolectric.buildActivity(MeditationMusicDetailsActivity.class, intent).setup().get();
        // Opening the screen starts the downloads. The wait ends when the shared flag clears, and
        // the idle then delivers what the downloader posted.
        await(() -> !WhiteNoiseDownloader.isDownloading);
        shadowOf(getMainLooper()).idle();

        StandardGSYVideoPlayer player = details.findViewById(R.id.video_player);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals("雨声", ((TextView) details.findViewById(R.id.name_title_tv)).getText().toString());
        for (String name : new String[]{"music_rain_icon.png", "music_rain_bg.png", "music_rain.mp3"}) {
            // Each downloaded file must match the server's copy byte for byte.
            assertArrayEquals(name, Files.readAllBytes(Paths.get("stubs/server/static", name)),
                    Files.readAllBytes(new File(WhiteNoiseDownloader.getMusicDirectory(), name).toPath()));
        }
        // The last toast reports that all three downloads succeeded.
        assertEquals(details.getString(com.selvono.youth.voice.R.string.toast_download_all_success), ShadowToast.getTextOfLatestToast());
    }

    /** A file the server has not got ends the chain with the error; what arrived before it stays, nothing after it is fetched. */
    @Test
    public void aMissingFileEndsTheDownloadsWithTheError() {
        MeditationMusicBean bean = track("wind");
        // Only the background points at a file the server lacks. The icon before it should arrive,
        // and the audio after it should never be fetched.
        bean.setBackground(server().baseUrl + "/static/missing_bg.png");
        String[] error = {null};
        new WhiteNoiseDownloader(RuntimeEnvironment.getApplication()).setListener(new WhiteNoiseDownloader.DownloadListener2() {
            public void onComplete() {
            }

            public void onError(String message) {
                error[0] = message;
            }
        }).startDownload(bean);
        // Downloads run off the main thread; idling afterwards delivers the listener calls and
        // toasts posted back.
        await(() -> !WhiteNoiseDownloader.isDownloading);
        shadowOf(getMainLooper()).idle();

        // The error message carries the HTTP status.
        assertTrue(error[0], error[0].contains("404"));
        String dir = WhiteNoiseDownloader.getMusicDirectory();
        assertTrue(new File(dir, "music_wind_icon.png").exists());
        assertFalse(new File(dir, "missing_bg.png").exists());
        assertFalse(new File(dir, "music_wind.mp3").exists());
        // Both the background-specific toast and the general download-error toast must have been
        // shown.
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(com.selvono.youth.voice.R.string.toast_download_bg_failed)));
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(com.selvono.youth.voice.R.string.dlg_msg_download_error)));
    }

    /** A track without an icon address ends the downloads with the error at once, and a later track's downloads still run. */
    @Test
    public void aTrackWithoutAnIconEndsTheDownloadsWithTheErrorAndALaterOneRuns() {
        MeditationMusicBean bean = track("wind");
        // With no icon address, the error is reported synchronously inside startDownload and the
        // busy flag is already clear afterwards, as the next two assertions show.
        bean.setIcon(null);
        String[] error = {null};
        boolean[] complete = {false};
        WhiteNoiseDownloader.DownloadListener2 listener = new WhiteNoiseDownloader.DownloadListener2() {
            public void onComplete() {
                complete[0] = true;
            }

            public void onError(String message) {
                error[0] = message;
            }
        };
        new WhiteNoiseDownloader(RuntimeEnvironment.getApplication()).setListener(listener).startDownload(bean);
        assertNotNull(error[0]);
        assertFalse(WhiteNoiseDownloader.isDownloading);

        // The same listener is reused to show that the cleared flag lets a new download run to
        // completion.
        new WhiteNoiseDownloader(RuntimeEnvironment.getApplication()).setListener(listener).startDownload(track("rain"));
        await(() -> complete[0]);
        assertTrue(new File(WhiteNoiseDownloader.getMusicDirectory(), "music_rain.mp3").exists());
    }

    /** On the track's screen, pausing and tapping play again goes on from where the track was paused. */
    @Test
    public void playAfterPauseGoesOnWhereTheTrackWasPaused() {
        // Every data source reports a 10 s duration with no prepare delay, so playback can be
        // paused mid-track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener records each MediaPlayer the app makes; the last one recorded is
        // taken as the playing one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeditationMusicDetailsActivity.class)
                .putExtra(MeditationMusicDetailsActivity.MEDITATION_MUSIC_DETAILS_BEAN, track("rain"));
        MeditationMusicDetailsActivity details = Robolectric.buildActivity(MeditationMusicDetailsActivity.class, intent).setup().get();
        await(() -> !WhiteNoiseDownloader.isDownloading);
        // Advances the clock 3 s so playback has a position past the start before it is paused.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        View play = details.findViewById(R.id.play_state_iv);

        play.performClick();
        // The position at the moment of pausing. A second of idle time follows, during which the
        // button must show the paused state.
        int paused = players.get(players.size() - 1).getCurrentPosition();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The play button is unselected while paused and selected while playing.
        assertFalse(play.isSelected());
        play.performClick();
        shadowOf(getMainLooper()).idle();

        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(play.isSelected());
        assertTrue(player.isPlaying());
        // Playback resumes within 100 ms of the paused position instead of restarting from zero.
        assertEquals(paused, player.getCurrentPosition(), 100);
    }
}
