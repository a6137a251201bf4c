/*
 * Drives the voice-pack send flow end to end against the stub server: pick a voice, pick the
 * target app, confirm. It then checks the download, the launched app and the intent handed to
 * AutoSendService. Robolectric only records started services, so the service is built from that
 * intent by hand. The main looper's clock is then advanced to release its delayed playback. Before
 * each test, setup registers a launchable activity for the target package and logs in with the
 * config.
 */
package com.selvono.youth.voice.business.autosend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.selvono.youth.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.voicepackage.VoicePackageTest;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailActivity;
import com.selvono.youth.voice.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

public class SendVoiceTest extends ServerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A MAIN/LAUNCHER filter on this activity lets a launch-intent lookup for the package
        // resolve inside Robolectric's package manager, which otherwise knows no such app.
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // Reuses VoicePackageTest's login, which also loads the config the send flow reads.
        new VoicePackageTest().logInWithConfig();
    }

    /**
     * In a pack's detail: "send" on a voice, then the WeChat icon, then confirm: the voice is
     * downloaded, WeChat's launch intent starts, and AutoSendService gets the file, which it plays
     * after the play delay.
     */
    @Test
    public void sendingAVoiceOpensTheAppAndAutoSendServicePlaysTheFile() {
        IxmeLinDetailActivity detail = VoicePackageTest.openPack("{\"Id\":102,\"Title\":\"游戏开黑\"}", 1);
        RecyclerView voices = detail.findViewById(R.id.ixmelin_detail_list);
        File cached = new File(AudioFileManager.getDownloadFilePath(10201));
        // Deleting any earlier copy makes the later exists check prove that this send downloaded
        // the file.
        cached.delete();

        VoicePackageTest.row(voices, 0).findViewById(R.id.send).performClick();
        RecyclerView apps = VoicePackageTest.row(voices, 0).findViewById(R.id.rv_show_icons);
        // Only the first icon is clicked; the package assertion below requires it to be the
        // activity registered in setUp.
        apps.getChildAt(0).findViewById(R.id.icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // The download and launch happen off the test's direct call, so the test polls until an
        // activity start has been recorded.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(cached.exists());

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", opened.getComponent().getPackageName());
        Intent send = shadowOf(app).getNextStartedService();
        assertEquals(AutoSendService.class.getName(), send.getComponent().getClassName());
        assertEquals(cached.getPath(), send.getStringExtra("filepath"));

        // The recorded start never ran the service, so it is built and its onStartCommand is
        // called with the same intent.
        AutoSendService service = Robolectric.buildService(AutoSendService.class, send).create().get();
        service.onStartCommand(send, 0, 1);
        // Right after the start there is no player yet: playback waits for the play delay.
        assertNull(service.player);
        // Advancing the paused main looper by the stored delay, in seconds, runs the posted
        // playback, which creates the player for the file named in the filepath extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppPrefs.getPlayDelayDuration()));
        assertNotNull(service.player);
        assertEquals(cached.getPath(), service.filePath);
    }
}
