/*
 * Drives the text-to-speech feature end to end against the server that ServerTest provides. Before
 * each test a user is logged in and made VIP. The tests cover the input screen with its language
 * and style lists, the generation screen that synthesizes and polls, the result screen that saves
 * into the favourites, and the guide for users who are not VIP. Screens are chained by reading the
 * intent each one starts and building the next activity from it. Asynchronous work is waited out
 * with await while the main looper is advanced by hand. Tests that need the speech key call
 * loadConfig first; the one that leaves it out checks the failure path.
 */
package com.selvono.youth.voice.business.aivoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import com.selvono.youth.voice.utils.ClickUtil;
import com.selvono.youth.voice.utils.SpeechSynthesisHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import app.dialog.FilteredInputDialog;
import app.user.UserSession;
import json.JsonUtils;

public class AiTextToSpeechTest extends ServerTest {

    /** A user of the server logged in on this device (the splash's login), VIP, with the audio player's media known. */
    @Before
    public void vipUser() throws ReflectiveOperationException {
        // a fresh process: no earlier tap for ClickUtil's debounce (its static outlives a test here)
        Field lastClick = ClickUtil.class.getDeclaredField("lastClickTime");
        // The field is private and static, so it is opened by reflection and written with a null
        // receiver.
        lastClick.setAccessible(true);
        lastClick.setLong(null, -500);
        // nor a sound of an earlier test under this second's name (the folder outlives a test here)
        AudioFileManager.clearRecodeFile();
        // A one-slot array lets the callback lambda store the answer; null means no answer yet,
        // which is what await polls for.
        Boolean[] done = {null};
        // The splash's login must come first, because it yields the access token that the server
        // lookup below uses to find this user's record.
        NetWork.splashRequestUserInfo((ok, msg) -> done[0] = ok);
        await(() -> done[0] != null);
        // Marks the server-side user as VIP until one day from now (86400000 ms = 24 h). The
        // client does not see this until the user info is fetched again just below.
        server().users.get(UserSession.getAccessToken()).vipExpire = System.currentTimeMillis() + 86400000L;
        done[0] = null;
        NetWork.requestUserInfo((ok, msg) -> done[0] = ok);
        await(() -> done[0] != null);
        // Every data source the shadow player is given reports a 1000 ms duration with no
        // preparation delay, so playback can proceed without a real file being decoded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The splash's config, which holds the speech service's key and region. */
    private static void loadConfig() {
        Answer<BaseItem> config = new Answer<>();
        NetWork.getConfig(config);
        // Installing the parsed config into the shared ConfigInfo is what gives later synthesis
        // its key and region.
        ConfigInfo.getInstance().setConfigItem(JsonUtils.fromJson(config.get().value.getData(), ConfigItem.class));
    }

    /** The home's TTS entry, with the languages and styles loaded. */
    private static AiTextToSpeechActivity openScreen() {
        AiTextToSpeechActivity screen = Robolectric.buildActivity(AiTextToSpeechActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AiTextToSpeechActivity.class)).setup().get();
        // The lists fill asynchronously from the server, so the screen counts as ready only once
        // it shows the three languages and two styles served.
        await(() -> screen.soundLanRecycler.getAdapter().getItemCount() == 3
                && screen.styleRecycler.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void tap(RecyclerView list, int position) {
        // A RecyclerView has no child views until it is measured and laid out. At 1080 by 1920
        // every item fits, so the child index equals the adapter position.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(position).performClick();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void chosenVoiceAndStyleSynthesizeUploadPollAndSaveTheResult() throws Exception {
        loadConfig();
        AiTextToSpeechActivity screen = openScreen();
        tap(screen.soundLanRecycler, 1);
        screen.styleRecycler.measure(1080, 1920);
        screen.styleRecycler.layout(0, 0, 1080, 1920);
        // The style row reacts to taps on its title layout, so the click goes to that child view
        // rather than to the row.
        screen.styleRecycler.getChildAt(1).findViewById(R.id.style_title_rl).performClick();
        assertEquals("zh-CN-YunxiNeural", screen.selectedLan.getLanguage());
        assertEquals("calm", screen.selectedStyle.getStyle());
        screen.inputEdit.setText("今天天气真好");
        screen.findViewById(R.id.rl_send).performClick();

        AiTextToSpeechGenerationActivity generation = next(screen, AiTextToSpeechGenerationActivity.class);
        // Each check first advances the main looper by 500 ms so that the screen's delayed polling
        // callbacks run. The loop ends once the result screen has been started.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // peek leaves the intent queued, so next can still consume it below.
            return shadowOf(generation).peekNextStartedActivity() != null;
        });
        Intent resultIntent = shadowOf(generation).peekNextStartedActivity();
        SoundListBean task = (SoundListBean) resultIntent.getSerializableExtra("aitexttospeech_result_soundlistbean");
        assertEquals("普通话男声", task.getTitle());
        assertEquals("今天天气真好", task.getSoundContext());
        byte[] synthesized = Files.readAllBytes(new File(resultIntent.getStringExtra(AiTextToSpeechResultActivity.EXTRA_PATH_FILE)).toPath());
        // A WAV file begins with the ASCII tag RIFF, so this shows the synthesized bytes were
        // written as WAV.
        assertEquals("RIFF", new String(synthesized, 0, 4, "US-ASCII"));

        AiTextToSpeechResultActivity result = next(generation, AiTextToSpeechResultActivity.class);
        assertFalse("loading words shown while nothing loads", result.loadingText.isShown());
        result.findViewById(R.id.ll_result_save).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof FilteredInputDialog);
        FilteredInputDialog dialog = (FilteredInputDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.layout_dialog_filter_input_edit)).setText("天气");
        dialog.findViewById(R.id.layout_dialog_filter_input_confirm).performClick();
        // The favourite is stored as the typed name plus .wav and must hold exactly the
        // synthesized bytes.
        assertArrayEquals(synthesized, Files.readAllBytes(new File(AudioFileManager.getFavoriteFilePath("天气.wav")).toPath()));
    }

    /** Text with an ampersand or a less-than sign is spoken as it reads: a tone a character. */
    @Test
    public void textWithAnAmpersandOrALessThanSignIsSynthesized() throws Exception {
        loadConfig();
        // The five characters include & and <, and the length check below counts them the same as
        // the other three.
        String path = SpeechSynthesisHelper.getInstance().synthesizeToFile("zh-CN-YunxiNeural", "猫&狗<鱼");
        // Expects 150 ms of audio per character. With RATE at 16000 that is 5 × 16000 × 150 / 1000
        // = 12000 samples.
        assertEquals(5 * RATE * 150 / 1000, samples(path).length);
    }

    /** Sending needs some text, and typing stops at 200 characters. */
    @Test
    public void emptyTextOrMoreThan200CharactersIsRefused() {
        AiTextToSpeechActivity screen = openScreen();
        screen.findViewById(R.id.rl_send).performClick();
        assertEquals(screen.getString(R.string.input_words_describing_scenario), toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            text.append('字');
        }
        screen.inputEdit.setText(text);
        screen.inputEdit.setSelection(200);
        // Inserting a 201st character at the end must be refused: the text stays at 200 characters
        // and a toast says the limit is reached.
        screen.inputEdit.getText().insert(200, "多");
        assertEquals(text.toString(), screen.inputEdit.getText().toString());
        assertEquals(screen.getString(R.string.ai_text_over_max_number), toast());
        assertEquals(String.format(screen.getString(R.string.ai_text_to_speech_count), 200), screen.countText.getText().toString());
    }

    /** Without the speech service's key (no config) nothing is synthesized or uploaded. */
    @Test
    public void missingSpeechKeyEndsInTheFailureMessage() {
        // loadConfig is not called here, so ConfigInfo holds no speech key.
        AiTextToSpeechActivity screen = openScreen();
        screen.inputEdit.setText("你好");
        screen.findViewById(R.id.rl_send).performClick();
        AiTextToSpeechGenerationActivity generation = next(screen, AiTextToSpeechGenerationActivity.class);
        // The generation screen finishes itself on failure. The toast and the empty intent queue
        // show that no result screen follows.
        await(generation::isFinishing);
        assertEquals(generation.getString(R.string.net_error_hint), toast());
        assertNull(shadowOf(generation).getNextStartedActivity());
    }

    /** Switching to another app and back while the task is still processing: polling goes on and the result opens. */
    @Test
    public void pollingResumesAfterTheScreenIsStoppedAndStartedAgain() {
        loadConfig();
        AiTextToSpeechActivity screen = openScreen();
        screen.inputEdit.setText("你好");
        screen.findViewById(R.id.rl_send).performClick();
        ActivityController<AiTextToSpeechGenerationActivity> controller = Robolectric.buildActivity(
                AiTextToSpeechGenerationActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        AiTextToSpeechGenerationActivity generation = controller.get();
        TextView status = generation.findViewById(R.id.hint_tv);
        // the first poll answered with the server's tip for a task in progress
        await(() -> status.getText().toString().equals("正在生成中，请稍候…"));
        // The screen is stopped while the task is still in progress; after the restart, polling
        // must come back for the result screen to open.
        controller.pause().stop();
        controller.restart().start().resume();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(generation).peekNextStartedActivity() != null;
        });
        assertEquals(AiTextToSpeechResultActivity.class.getName(),
                shadowOf(generation).getNextStartedActivity().getComponent().getClassName());
    }

    /** Once for a user who is not VIP: three typed captions, the bundled sample, then the purchase page. */
    @Test
    public void guideTypesItsCaptionsPlaysTheSampleThenOpensThePurchasePage() {
        AiTextToSpeechGuideActivity guide = Robolectric.buildActivity(AiTextToSpeechGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AiTextToSpeechGuideActivity.class)).setup().get();
        // The three arrays run in parallel: round i checks caption i against string i and then
        // taps target i. The last target is the play button.
        int[] captions = {R.id.title_time_tv, R.id.second_time_top_tv, R.id.third_time_top_tv};
        int[] strings = {R.string.a_time_recent, R.string.b_time_recent, R.string.c_time_recent};
        int[] taps = {R.id.title_layout, R.id.second_layout, R.id.play_iv};
        for (int i = 0; i < 3; i++) {
            // Ten seconds of main-looper time let the caption's typing finish before it is
            // compared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(guide.getString(strings[i]), ((TextView) guide.findViewById(captions[i])).getText().toString());
            guide.findViewById(taps[i]).performClick();
        }
        // Playing the sample leaves the bundled welcome file copied into the app's files
        // directory.
        assertTrue(new File(guide.getFilesDir(), guide.getString(R.string.welcome)).exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(PurchaseVipActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
