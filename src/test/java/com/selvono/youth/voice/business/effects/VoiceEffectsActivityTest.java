/*
 * Exercises the voice-changer screen through its own views. It covers recording from a fed
 * microphone source, applying presets, effects and backgrounds, saving, naming, reporting, and the
 * voices made by recognition plus synthesis. Recording is driven by ShadowAudioRecord reading a
 * synthetic signal. Results are observed through the activity's private currentSelectedAudioFile
 * field: clickItem clears it and awaitResult waits for it to be set again, so each choice is
 * checked against its own output. Audio checks compare sample counts, a measured frequency, and
 * peak levels within given time windows of the decoded samples.
 */
package com.selvono.youth.voice.business.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selvono.youth.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.data.items.ConfigItem;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import app.dialog.FeedbackDialog;
import app.dialog.NameInputDialog;
import app.voice2.EffectItem;
import json.JsonUtils;
import server.AccountApi;

/** The voice-changer screen as the home card opens it. */
public class VoiceEffectsActivityTest extends ServerTest {
    private VoiceEffectsActivity activity;

    @Before
    public void open() {
        Application app = RuntimeEnvironment.getApplication();
        // Recording needs RECORD_AUDIO granted before the screen is created.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Each media source reports 500 ms with no preparation delay, so previews play without
        // decoding.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        activity = Robolectric.buildActivity(VoiceEffectsActivity.class, new Intent(app, VoiceEffectsActivity.class)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        // The audio source is process-wide shadow state, so clearing it keeps one test's signal
        // from feeding the next test.
        ShadowAudioRecord.clearSource();
    }

    /** Record, pick the "old man" preset (tempo 70, pitch 100), add rain (the whole voice kept in place), save into the favourites. */
    @Test
    public void recordedVoiceChangesByThePresetAndIsSavedWithItsBackground() throws Exception {
        loginAsVip();
        // Half a second of 300 Hz followed by 1.5 s of silence, 2 s in all; at 16000 samples a
        // second that is 32000 samples.
        short[] recorded = samples(record(tone(300, 0.5, 1.5)));

        clickItem(R.id.male_list, "老爷爷");
        String processed = awaitResult();
        short[] voice = samples(processed);
        // The result must be 1.4 times shorter, within 0.02 s. For example, 32000 / 1.4 ≈ 22857
        // samples at 16000 a second.
        assertEquals(recorded.length / 1.4, voice.length, RATE * 0.02);
        // In the first quarter second, the 300 Hz tone must come out at 600 Hz, within 8 Hz.
        assertEquals(600, frequency(voice, 0, RATE / 4), 8);

        clickItem(R.id.sound_effect, "下雨");
        awaitResult();
        activity.findViewById(R.id.save).performClick();
        // The mix is saved under the processed file's base name, joined with the background's name
        // by getBackgroundMixFile, plus .wav.
        File favourite = new File(AudioFileManager.getFavoriteFilePath(
                AudioFileManager.getBackgroundMixFile(new File(processed).getName().replace(".wav", ""), "下雨") + ".wav"));
        await(favourite::exists);
        short[] mixed = samples(favourite.getPath());
        // The background is fitted to the voice, so the mix has exactly the voice's length.
        assertEquals(voice.length, mixed.length);
        // The three windows separate the parts. From 0.3 to 0.35 s the mix still holds the changed
        // tone, which lasts about 0.5 / 1.4 ≈ 0.36 s. From 0.4 to 0.9 s the voice alone is silent.
        // So any level above 2000 in 0.4–0.7 s of the mix must come from the rain.
        assertTrue(peak(mixed, RATE * 3 / 10, RATE * 7 / 20) > 10000);
        assertTrue(peak(voice, RATE * 4 / 10, RATE * 9 / 10) < 100);
        assertTrue(peak(mixed, RATE * 4 / 10, RATE * 7 / 10) > 2000);
        assertEquals("收藏成功", toast());
    }

    /** Before any recording a preset changes its own bundled sample. */
    @Test
    public void beforeAnyRecordingAPresetChangesItsOwnSample() throws Exception {
        // With nothing recorded, the preset works on the bundled def_voice_domestic.mp3, so the
        // same 1.4 ratio is checked against that sample's length.
        short[] sample = samples(FileUtils.getAppFile(activity, "def_voice_domestic.mp3").getPath());
        clickItem(R.id.male_list, "老爷爷");
        short[] voice = samples(awaitResult());
        assertEquals(sample.length / 1.4, voice.length, RATE * 0.02);
    }

    /** Echo and reverse run the screen's command lines through ffmpeg. */
    @Test
    public void echoAndReverseAreMadeByFfmpeg() throws Exception {
        // One second of tone, then half a second of silence, so anything loud after 1.0 s must be
        // the echo.
        String input = record(tone(300, 1.0, 0.5));
        short[] recorded = samples(input);

        clickItem(R.id.male_list, "回音");
        String echo = awaitResult();
        // The echo output sits in the recording folder, under the input's file name prefixed with
        // echo_.
        assertEquals(new File(AudioFileManager.getRecodeDir(), "echo_" + new File(input).getName()).getPath(), new File(echo).getPath());
        short[] echoed = samples(echo);
        // The echo adds RATE / 5 samples (0.2 s), within 0.01 s. Its peak between 1.05 s and about
        // 1.17 s must rise above 500.
        assertEquals(recorded.length + RATE / 5, echoed.length, RATE * 0.01);
        assertTrue(peak(echoed, RATE + RATE / 20, RATE + RATE / 6) > 500);

        // clickItem cleared the current file, so this waits for the reverse of the original
        // recording, not of the echo.
        clickItem(R.id.male_list, "倒放");
        short[] reversed = samples(awaitResult());
        short[] expected = new short[recorded.length];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = recorded[recorded.length - 1 - i];
        }
        // The reversal must be exact, sample for sample.
        assertArrayEquals(expected, reversed);
    }

    /** A name already in the list is refused with the code's message; a new one joins the list. */
    @Test
    public void savingUnderATakenNameIsRefused() {
        RecyclerView maleList = activity.findViewById(R.id.male_list);
        int before = maleList.getAdapter().getItemCount();

        NameInputDialog dialog = openNameDialog();
        assertEquals("原声1", ((EditText) dialog.findViewById(R.id.dialog_input_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_input_name)).setText("男童");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // 男童 is already in the list, so it is refused with name_repeated and the list keeps its
        // size.
        assertEquals(activity.getString(R.string.name_repeated), toast());
        assertEquals(before, maleList.getAdapter().getItemCount());

        dialog = openNameDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_name)).setText("我的声音");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The new item arrives through posted work, so the looper runs before the count is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before + 1, maleList.getAdapter().getItemCount());
        assertEquals("我的声音", ((VoiceEffectsAdapter) maleList.getAdapter()).items.get(before).getName());
    }

    /** A report on the changed voice reaches /user/question with its type and text. */
    @Test
    public void reportReachesTheServerWithItsType() {
        loginAsVip();
        activity.findViewById(R.id.ico_report).performClick();
        FeedbackDialog dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.voice_feedback_type_layout_3).performClick();
        dialog.contentInput.setText("声音刺耳");
        dialog.findViewById(R.id.dialog_submit).performClick();
        // AccountApi.reports holds what the server received. The report is found by its content
        // and must carry type 3, from the third type layout.
        await(() -> AccountApi.reports.stream().anyMatch(r -> "声音刺耳".equals(r.getString("content"))));
        assertEquals("3", AccountApi.reports.stream().filter(r -> "声音刺耳".equals(r.getString("content")))
                .findFirst().get().getString("ty"));
    }

    /** Two spoken bursts are recognised as two syllables, which the synthesizer speaks again. */
    @Test
    public void professionalVoiceGoesThroughRecognitionAndSynthesis() throws Exception {
        Answer<BaseItem> config = new Answer<>();
        NetWork.getConfig(config);
        ConfigInfo.getInstance().setConfigItem(JsonUtils.fromJson(config.get().value.getData(), ConfigItem.class));
        // Two 0.3 s bursts separated by silence, 1.4 s in all, which recognition must read as two
        // syllables.
        short[] speech = concat(tone(220, 0.3, 0.3), tone(260, 0.3, 0.5));
        String input = record(speech);

        clickItem(R.id.male_list, "普通男声");
        String spoken = awaitResult();
        // The spoken file takes the recording's name with _普通男声1 inserted before .wav.
        assertEquals(new File(input).getName().replace(".wav", "_普通男声1.wav"), new File(spoken).getName());
        // The result must be exactly 2 * RATE / 5 samples (0.4 s), which is 6400 samples at 16000
        // a second.
        assertEquals(2 * RATE / 5, samples(spoken).length);
    }

    /** A background sound that cannot be decoded ends the mix in a message, not in waiting forever. */
    @Test
    public void undecodableBackgroundEndsTheMixInAMessage() throws Exception {
        loginAsVip();
        String recording = record(tone(300, 0.5, 0.5));
        clickItem(R.id.sound_effect, "打雷");
        // The background is chosen once and its result awaited before the bundled file is
        // overwritten.
        awaitResult();
        Files.write(FileUtils.getAppFile(activity, "打雷.mp3").toPath(), "not audio".getBytes());
        // Deleting the decoded PCM cache forces the mix to decode the overwritten file instead of
        // reusing the earlier samples.
        new File(AudioFileManager.getBackgroundPcmCachePath("打雷")).delete();

        activity.findViewById(R.id.save).performClick();
        String mixing = activity.getString(R.string.mixing_your_music_in_background_page_will_enter_after_mixing);
        assertEquals(mixing, toast());
        // A toast other than the mixing one shows that the mix ended with a message. The check
        // below confirms no favourite file was written.
        await(() -> !mixing.equals(toast()));
        assertFalse(new File(AudioFileManager.getFavoriteFilePath(
                AudioFileManager.getBackgroundMixFile(new File(recording).getName().replace(".wav", ""), "打雷") + ".wav")).exists());
    }

    /** A professional voice whose speech recognition is refused (keys the service does not know) ends in a message. */
    @Test
    public void refusedRecognitionEndsInAMessage() throws Exception {
        Answer<BaseItem> config = new Answer<>();
        NetWork.getConfig(config);
        ConfigItem item = JsonUtils.fromJson(config.get().value.getData(), ConfigItem.class);
        // The recognition keys are replaced with ones the service refuses.
        item.setBdyy("{\"appId\":\"1\",\"apiKey\":\"unknown\",\"secretKey\":\"unknown\"}");
        ConfigInfo.getInstance().setConfigItem(item);
        record(concat(tone(220, 0.3, 0.3), tone(260, 0.3, 0.5)));

        clickItem(R.id.male_list, "普通男声");
        String converting = activity.getString(R.string.convert_audio);
        assertEquals(converting, toast());
        await(() -> !converting.equals(toast()));
        // A refused recognition leaves no selected result behind.
        assertNull(ReflectionHelpers.getField(activity, "currentSelectedAudioFile"));
    }

    private NameInputDialog openNameDialog() {
        activity.findViewById(R.id.tv_save_effect).performClick();
        return (NameInputDialog) ShadowDialog.getLatestDialog();
    }

    /** The record button twice, the microphone hearing signal in between (all of it written); returns the WAV. */
    private String record(short[] signal) {
        int[] read = {0, 0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Hands out at most size samples of what remains; read[0] is the position reached
                // so far.
                int n = Math.min(size, signal.length - read[0]);
                // Once the signal is used up, the source returns 0 samples, sets the drained flag
                // in read[1], and sleeps 5 ms so the recording thread does not spin.
                if (n <= 0) {
                    read[1] = 1;
                    sleep();
                    return 0;
                }
                System.arraycopy(signal, read[0], data, offset, n);
                read[0] += n;
                return n;
            }
        });
        activity.findViewById(R.id.record_effects).performClick();
        // The second press comes only after every sample has been handed out, so the WAV holds the
        // whole signal.
        await(() -> read[1] == 1);
        activity.findViewById(R.id.record_effects).performClick();
        // initialFileName is set once the recording is saved, and the file path is built from it.
        await(() -> ReflectionHelpers.getField(activity, "initialFileName") != null);
        return AudioFileManager.getRecodeFilePathWithExtension(ReflectionHelpers.getField(activity, "initialFileName"));
    }

    private void clickItem(int list, String name) {
        // Clearing the current file first makes awaitResult wait for this choice's output instead
        // of returning the previous one.
        ReflectionHelpers.setField(activity, "currentSelectedAudioFile", null);
        RecyclerView view = activity.findViewById(list);
        VoiceEffectsAdapter adapter = (VoiceEffectsAdapter) view.getAdapter();
        // Finds the item by name and clicks its item layout; a name not in the list fails the
        // test.
        for (int i = 0; i < adapter.items.size(); i++) {
            EffectItem item = adapter.items.get(i);
            if (item.getName().equals(name)) {
                ((VoiceEffectsAdapter.ViewHolder) view.findViewHolderForAdapterPosition(i)).itemLayout.performClick();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    private String awaitResult() {
        await(() -> ReflectionHelpers.getField(activity, "currentSelectedAudioFile") != null);
        return ReflectionHelpers.getField(activity, "currentSelectedAudioFile");
    }

    /** seconds of a sine, then silence seconds of silence. */
    private static short[] tone(double frequency, double seconds, double silence) {
        // The array covers both sound and silence. Only the first RATE * seconds samples get the
        // sine of amplitude 12000; the rest stay zero. For example, tone(300, 0.5, 1.5) is 2 s
        // long, with sound in the first half second.
        short[] out = new short[(int) (RATE * (seconds + silence))];
        for (int i = 0; i < RATE * seconds; i++) {
            out[i] = (short) (12000 * Math.sin(2 * Math.PI * frequency * i / RATE));
        }
        return out;
    }

    private static short[] concat(short[] a, short[] b) {
        short[] out = new short[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static int peak(short[] x, int from, int to) {
        int peak = 0;
        for (int i = from; i < to; i++) {
            // Math.abs works on the value widened to int, so -32768 yields 32768 without overflow.
            peak = Math.max(peak, Math.abs(x[i]));
        }
        return peak;
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
