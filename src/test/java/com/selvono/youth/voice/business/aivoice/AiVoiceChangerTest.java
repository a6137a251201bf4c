/*
 * Exercises the AI voice changer flow against the test server. Setup repeats the splash chain
 * (device login, then config), grants the microphone and feeds the shadow recorder a real-time
 * sine tone, so recordings become real WAV files. Tests record on the home screen, then pass
 * through the generation screen, which uploads the file, polls the server's task until it is done
 * and opens the result screen; there the result is saved under a typed name. Generation state kept
 * in AppPrefs lets a task left running be resumed by the next start of the recording screen, and
 * several tests check that state before and after. The non-VIP guide screens are driven through
 * their overlay pages to the purchase page.
 */
package com.selvono.youth.voice.business.aivoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.data.items.ConfigItem;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.net.bean.SoundListBean;
import com.selvono.youth.voice.net.bean.SoundStyleBean;
import com.selvono.youth.voice.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import app.dialog.FilteredInputDialog;
import app.user.UserSession;
import json.JsonUtils;
import server.AppServer;

public class AiVoiceChangerTest extends ServerTest {

    /** The splash screen's chain (device login, then the config), with the microphone allowed. */
    @Before
    public void loggedInWithMicrophone() {
        // a fresh install: no sound of an earlier test under this second's name (the folder outlives a test here)
        AudioFileManager.clearRecodeFile();
        Boolean[] done = {null};
        NetWork.splashRequestUserInfo((ok, msg) -> done[0] = ok);
        await(() -> done[0] != null);
        Answer<BaseItem> config = new Answer<>();
        NetWork.getConfig(config);
        ConfigInfo.getInstance().setConfigItem(JsonUtils.fromJson(config.get().value.getData(), ConfigItem.class));
        // Granting the permission lets recording start without a runtime permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The microphone hears a 440 Hz tone, in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter persists across reads, so the tone's phase continues smoothly
            // from one buffer to the next.
            private long sample;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // The formula gives a 440 Hz sine at 16000 samples per second, with peak 8000
                    // of the short range; for example, sample 9 is 440*9/16000 = 0.2475 of a
                    // cycle, which gives about 7999, near the peak.
                    buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
                }
                try {
                    // Sleeping for the buffer's play time (1600 samples take 100 ms) makes
                    // recording advance in wall time, so the 1.5 s sleep below yields about that
                    // much audio.
                    Thread.sleep(size * 1000L / 16000);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so the reading thread can still see it and
                    // stop.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** The server makes the user VIP; the app learns it from the user info. */
    static void becomeVip() {
        // The server's record gets a VIP expiry one day (86400000 ms) ahead; the app sees it only
        // after the user-info request that follows.
        server().users.get(UserSession.getAccessToken()).vipExpire = System.currentTimeMillis() + 86400000L;
        Boolean[] done = {null};
        NetWork.requestUserInfo((ok, msg) -> done[0] = ok);
        await(() -> done[0] != null);
    }

    /** Records about a second and a half on the home tab's screen; returns the screen with its WAV written. */
    private AiVoiceChangerActivity recordOnTheScreen() throws InterruptedException {
        AiVoiceChangerActivity screen = Robolectric.buildActivity(AiVoiceChangerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AiVoiceChangerActivity.class)).setup().get();
        RecyclerView styles = screen.findViewById(R.id.ai_select_rl);
        // The stub server serves two styles; recording starts only after they load.
        await(() -> styles.getAdapter().getItemCount() == 2);
        screen.findViewById(R.id.click_start_record_iv).performClick();
        // A real sleep, because the recorder thread reads in wall time; the idle that follows
        // advances main-looper timers for the same span.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.click_to_complete_iv).performClick();
        // the recorder hands its WAV over once written
        await(() -> screen.initialFileName != null);
        // The file must be larger than a 44-byte WAV header, so it holds recorded samples.
        assertTrue(new File(screen.currentSelectedAudioFile).length() > 44);
        return screen;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The result screen after generation: the upload became a task, polled until done. */
    private AiVoiceChangerResultActivity generate(AiVoiceChangerActivity screen) {
        // The user becomes VIP before the generate tap, and the tap then opens the generation
        // screen, as next() asserts.
        becomeVip();
        screen.findViewById(R.id.cloud_generate_tv).performClick();
        AiVoiceChangerGenerationActivity generation = next(screen, AiVoiceChangerGenerationActivity.class);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(generation).peekNextStartedActivity() != null;
        });
        // The generation screen finishes itself once it has started the result screen.
        assertTrue(generation.isFinishing());
        return next(generation, AiVoiceChangerResultActivity.class);
    }

    private FilteredInputDialog saveDialog(AiVoiceChangerResultActivity result) {
        result.findViewById(R.id.save_tv).performClick();
        // Both checks are needed, because the latest dialog could be an earlier one that is
        // already dismissed.
        await(() -> ShadowDialog.getLatestDialog() instanceof FilteredInputDialog && ShadowDialog.getLatestDialog().isShowing());
        return (FilteredInputDialog) ShadowDialog.getLatestDialog();
    }

    private static void typeAndConfirm(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.layout_dialog_filter_input_edit)).setText(name);
        dialog.findViewById(R.id.layout_dialog_filter_input_confirm).performClick();
    }

    @Test
    public void recordingIsUploadedPolledDownloadedAndSavedUnderTheTypedName() throws Exception {
        AiVoiceChangerActivity screen = recordOnTheScreen();
        byte[] recorded = Files.readAllBytes(new File(screen.currentSelectedAudioFile).toPath());
        AiVoiceChangerResultActivity result = generate(screen);
        AppServer.Request upload = server().lastRequest("/soundmodel/sound-upload");
        // The upload carried the logged-in user's token.
        assertEquals(UserSession.getAccessToken(), upload.token);
        assertFalse("loading words shown while nothing loads", result.findViewById(R.id.tv_toast_text).isShown());

        FilteredInputDialog dialog = saveDialog(result);
        // The name is typed with a space, yet the file saved under that name without the space
        // holds exactly the recorded bytes.
        typeAndConfirm(dialog, "我的 变声");
        File saved = new File(AudioFileManager.getFavoriteFilePath("我的变声.wav"));
        assertArrayEquals(recorded, Files.readAllBytes(saved.toPath()));
    }

    /** An empty name and a name already in the favourites are refused; the dialog stays open. */
    @Test
    public void emptyOrTakenNameIsRefused() throws Exception {
        // A finished task (status 1) whose sound is a stub file on the server lets the result
        // screen open directly, without recording or generation.
        SoundListBean done = new SoundListBean();
        done.setStatus(1);
        done.setSoundUrl(server().baseUrl + "/static/style_1.wav");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiVoiceChangerResultActivity.class)
                .putExtra(AiVoiceChangerResultActivity.INTENT_EXTRA_SOUND_LIST_BEAN, done);
        AiVoiceChangerResultActivity result = Robolectric.buildActivity(AiVoiceChangerResultActivity.class, intent).setup().get();
        FilteredInputDialog dialog = saveDialog(result);
        typeAndConfirm(dialog, "");
        assertEquals(result.getString(R.string.mine_watermark_tip_empty), toast());
        assertTrue(dialog.isShowing());

        // A one-byte favourite under the same name already exists; the refusal must leave it
        // untouched and write no copy into the process folder.
        File taken = new File(AudioFileManager.getFavoriteFilePath("已有.wav"));
        Files.write(taken.toPath(), new byte[]{1});
        typeAndConfirm(dialog, "已有");
        assertEquals(result.getString(R.string.tips_30275), toast());
        assertTrue(dialog.isShowing());
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(taken.toPath()));
        assertFalse(new File(AudioFileManager.getProcessDir() + "已有.wav").exists());
    }

    /** The generation screen as the recording screen starts it, for a recorded file and the first style. */
    private static AiVoiceChangerGenerationActivity startGeneration() throws Exception {
        return generationScreen().setup().get();
    }

    private static ActivityController<AiVoiceChangerGenerationActivity> generationScreen() throws Exception {
        File recording = new File(AudioFileManager.getRecodeFilePathWithExtension("take"));
        // A stub WAV stands in as the recording under the name take, replacing a leftover from an
        // earlier test.
        Files.copy(new File("stubs/server/static/style_2.wav").toPath(), recording.toPath(), StandardCopyOption.REPLACE_EXISTING);
        SoundStyleBean style = new SoundStyleBean();
        style.setTitle("甜美少女");
        style.setStyle("cheerful");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiVoiceChangerGenerationActivity.class)
                .putExtra(AiVoiceChangerGenerationActivity.EXTRA_FILE_PATH, recording.getPath())
                .putExtra(AiVoiceChangerGenerationActivity.EXTRA_RECORD_TIME, 1)
                .putExtra(AiVoiceChangerGenerationActivity.EXTRA_SELECT_VOICE, style);
        // Returns the controller unstarted, so a caller can set it up at once or drive its
        // lifecycle step by step.
        return Robolectric.buildActivity(AiVoiceChangerGenerationActivity.class, intent);
    }

    /** An upload the server refuses (a token it does not know: 401) ends in the failure message; nothing is left to resume. */
    @Test
    public void refusedUploadEndsInTheFailureMessage() throws Exception {
        // The server does not know this token, so the upload is refused.
        UserSession.setAccessToken("forged");
        AiVoiceChangerGenerationActivity generation = startGeneration();
        await(generation::isFinishing);
        assertEquals(generation.getString(R.string.dubbing_failed), toast());
        // The saved state is -1, the same value a completed task leaves, so the next start has
        // nothing to resume.
        assertEquals(-1, AppPrefs.getSoundState(1001));
        assertEquals(null, shadowOf(generation).getNextStartedActivity());
    }

    /** Leaving while the task runs keeps it; the next start of the screen resumes its polling to the result. */
    @Test
    public void taskLeftRunningResumesOnTheNextStart() throws Exception {
        // the server lives for the whole run: wait for this task's own first poll, not an earlier test's
        AppServer.Request earlierPoll = server().lastRequest("/soundmodel/sound-list");
        AiVoiceChangerGenerationActivity generation = startGeneration();
        // The test waits until the server logs a poll request newer than the one recorded before
        // this screen started.
        await(() -> server().lastRequest("/soundmodel/sound-list") != earlierPoll);
        // Once uploaded, the task's id is kept in AppPrefs, where the resume path finds it.
        int task = AppPrefs.getSoundInfo(1001).getVoiceId();
        // Back while the task runs finishes the screen but records state 2, which the next start
        // of the recording screen acts on.
        generation.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(generation.isFinishing());
        assertEquals(2, AppPrefs.getSoundState(1001));

        AiVoiceChangerActivity screen = Robolectric.buildActivity(AiVoiceChangerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AiVoiceChangerActivity.class)).setup().get();
        // Opening the recording screen at once starts the generation screen for the kept task,
        // with no tap.
        AiVoiceChangerGenerationActivity resumed = next(screen, AiVoiceChangerGenerationActivity.class);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(resumed).peekNextStartedActivity() != null;
        });
        SoundListBean done = (SoundListBean) shadowOf(resumed).getNextStartedActivity()
                .getSerializableExtra(AiVoiceChangerResultActivity.INTENT_EXTRA_SOUND_LIST_BEAN);
        // The result belongs to the same task, is done (status 1), and the kept state is cleared
        // to -1.
        assertEquals(task, done.getId());
        assertEquals(1, done.getStatus());
        assertEquals(-1, AppPrefs.getSoundState(1001));
    }

    /** Switching to another app and back while the task is still processing: polling goes on and the result opens. */
    @Test
    public void pollingResumesAfterTheScreenIsStoppedAndRestarted() throws Exception {
        ActivityController<AiVoiceChangerGenerationActivity> controller = generationScreen().setup();
        AiVoiceChangerGenerationActivity generation = controller.get();
        TextView status = generation.findViewById(R.id.status_text);
        // the first poll answered with the server's tip for a task in progress
        await(() -> status.getText().toString().equals("正在生成中，请稍候…"));
        controller.pause().stop();
        // Five seconds of looper time pass while the screen is stopped; the test then requires
        // only that polling reaches the result after the restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.restart().start().resume();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(generation).peekNextStartedActivity() != null;
        });
        assertEquals(AiVoiceChangerResultActivity.class.getName(),
                shadowOf(generation).getNextStartedActivity().getComponent().getClassName());
    }

    /** The last view a guide overlay put over the activity (its page's layout). */
    private static View guidePage(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The last child of the decor view is the overlay, and its first child is the page layout
        // that takes the taps.
        return ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
    }

    /** The home's guide for a user who is not VIP: record, generate, hear the guide sound, then the purchase page. */
    @Test
    public void demoPlaysTheGuideSoundThenOpensThePurchasePage() throws Exception {
        AiVoiceChangerPlusGuideActivity demo = Robolectric.buildActivity(AiVoiceChangerPlusGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AiVoiceChangerPlusGuideActivity.class)).setup().get();
        RecyclerView styles = demo.findViewById(R.id.ai_select_rl);
        await(() -> styles.getAdapter().getItemCount() == 2);
        // The 300 ms give the overlay time to be added to the window before it is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        guidePage(demo).performClick();
        assertTrue(demo.findViewById(R.id.cloud_generate_tv).isEnabled());
        // The second page tap finishes the demo within a second and starts the result guide.
        guidePage(demo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(demo.isFinishing());
        AiVoiceChangerResultGuideActivity result = next(demo, AiVoiceChangerResultGuideActivity.class);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        guidePage(result).performClick();
        // The path is read before playback finishes; the file is later compared byte for byte with
        // the server's stub guide sound.
        File sound = new File(result.currentSelectedAudioFile);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(result).peekNextStartedActivity() != null;
        });
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/static/ai_voice_guide.wav").toPath()),
                Files.readAllBytes(sound.toPath()));
        // Once the sound is fetched and played, the result guide opens the purchase page and
        // finishes.
        assertEquals(PurchaseVipActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }
}
