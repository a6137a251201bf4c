/*
 * Exercises text to speech end to end under Robolectric: before each test the server's config is
 * fetched into ConfigInfo and every media source reports a 500 ms length. openEffectScreen types
 * text into SynthesizeActivity, clicks its button and builds SynthesizeEffectActivity from the
 * Intent that click started. awaitAudio then waits on the effect screen's private
 * processedAudioPath, the finished WAV. Tests check that WAV's byte length, saving it as a
 * favourite, saving a custom voice with its tempo, the report dialog, an engine error on a bare
 * task and the input checks made before any synthesis.
 */
package com.selvono.youth.voice.business.synthesize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.tts.client.SpeechError;
import com.selvono.youth.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.voice.business.effects.VoiceEffectsAdapter;
import com.selvono.youth.voice.business.effects.VoiceEffectsAdvancedView;
import com.selvono.youth.voice.business.synthesize.seteffect.SynthesizeEffectActivity;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.data.items.ConfigItem;
import com.selvono.youth.voice.net.NetWork;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.dialog.FeedbackDialog;
import app.dialog.NameInputDialog;
import app.voice2.DetailedVoiceItem;
import json.JsonUtils;
import tts.SpeechSynthesisTask;
import server.AccountApi;

/** Text to speech as the home card opens it: type, go on to the effect screen, synthesize, save. */
public class SynthesizeActivityTest extends ServerTest {
    /** The speech stand-in gives 200 ms of 16 kHz 16-bit mono PCM per character. */
    private static final int BYTES_PER_CHARACTER = 6400;
    private Application app;

    @Before
    public void loadConfig() {
        app = RuntimeEnvironment.getApplication();
        // MediaInfo(500, 0) gives any source a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Answer<BaseItem> config = new Answer<>();
        NetWork.getConfig(config);
        // The config reply's data is parsed into a ConfigItem and set on the ConfigInfo singleton
        // before any screen opens.
        ConfigInfo.getInstance().setConfigItem(JsonUtils.fromJson(config.get().value.getData(), ConfigItem.class));
    }

    @Test
    public void typedTextIsSynthesizedAndSavedIntoTheFavourites() {
        loginAsVip();
        SynthesizeEffectActivity effects = openEffectScreen("你好，世界");

        String wav = awaitAudio(effects);
        // The five characters typed, the full-width comma included, give 44 header bytes plus 5 ×
        // 6400 = 32044 bytes.
        assertEquals(44 + 5 * BYTES_PER_CHARACTER, new File(wav).length());
        assertEquals(android.view.View.VISIBLE, effects.findViewById(R.id.iv_play_sound_wave).getVisibility());

        effects.findViewById(R.id.rcb_save).performClick();
        // The favourite keeps the synthesized file's name, and an equal length shows the whole
        // file was copied.
        File favourite = new File(AudioFileManager.getFavoriteFilePath(new File(wav).getName()));
        assertEquals(new File(wav).length(), favourite.length());
        assertEquals(app.getString(R.string.toast_favorite_audio_success), toast());
        // Saving the same file a second time is refused with the favourite_exist message.
        effects.findViewById(R.id.rcb_save).performClick();
        assertEquals(app.getString(R.string.favorite_exist), toast());
    }

    /** A voice saved with its tempo joins the list (a taken name is refused); choosing it changes the tempo. */
    @Test
    public void savedVoiceJoinsTheListAndReadsTheTextAtItsTempo() {
        loginAsVip();
        SynthesizeEffectActivity effects = openEffectScreen("四个字啊");
        String plain = awaitAudio(effects);
        VoiceEffectsAdvancedView advanced = effects.findViewById(R.id.effects_advanced_container);
        // Tempo 100 is set before saving, so the saved voice carries it.
        advanced.setTempoSeekBar(100);
        RecyclerView list = effects.findViewById(R.id.rv_synthesize);
        // Rows can only be laid out and clicked later if the list has a height.
        assertTrue("the speaker list has no height", list.getHeight() > 0);
        // Voices listed before saving; a saved voice is expected at this index.
        int presets = list.getAdapter().getItemCount();

        NameInputDialog dialog = openNameDialog(effects);
        EditText name = dialog.findViewById(R.id.dialog_input_name);
        assertEquals("普通女声1", name.getText().toString());
        // The proposed name is swapped for one the list already holds, which must be refused.
        name.setText("普通男声");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("Duplicate name, please try again.", toast());
        assertEquals(presets, list.getAdapter().getItemCount());

        dialog = openNameDialog(effects);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The new voice reaches the adapter through the main looper, so it is idled before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(presets + 1, list.getAdapter().getItemCount());
        DetailedVoiceItem saved = (DetailedVoiceItem) ((VoiceEffectsAdapter) list.getAdapter()).items.get(presets);
        assertEquals("普通女声1", saved.getName());
        assertTrue(saved.isCustom());
        assertEquals(100, saved.getTempo());

        // Clearing the private path makes awaitAudio below wait for the new synthesis instead of
        // returning the old file.
        ReflectionHelpers.setField(effects, "processedAudioPath", null);
        list.measure(0, 0);
        // A fresh measure and a 1000×4000 layout give the new row a view holder to click.
        list.layout(0, 0, 1000, 4000);
        ((VoiceEffectsAdapter.ViewHolder) list.findViewHolderForAdapterPosition(presets)).itemLayout.performClick();
        String fast = awaitAudio(effects);
        // Tempo 100 must halve the PCM data: four characters give 25600 bytes plain, so about
        // 12800 are expected, within 2 × 16000 × 0.02 = 640 bytes, which is 20 ms of 16 kHz 16-bit
        // mono.
        assertEquals((new File(plain).length() - 44) / 2, new File(fast).length() - 44, 2 * 16000 * 0.02);

        RecyclerView reopened = openEffectScreen("再来").findViewById(R.id.rv_synthesize);
        // A new effect screen lists the saved voice at the same index, so the voice outlives the
        // screen that saved it.
        assertEquals("普通女声1", ((VoiceEffectsAdapter) reopened.getAdapter()).items.get(presets).getName());
    }

    /** A report on the synthesized voice reaches /user/question with its type. */
    @Test
    public void reportReachesTheServerWithItsType() {
        loginAsVip();
        SynthesizeEffectActivity effects = openEffectScreen("举报");
        View report = effects.findViewById(R.id.ico_report);
        // Asks the parents to scroll the icon into view; getGlobalVisibleRect is true only if part
        // of it is then visible.
        report.requestRectangleOnScreen(new Rect(0, 0, report.getWidth(), report.getHeight()), true);
        assertTrue("the report icon cannot be brought into the window", report.getGlobalVisibleRect(new Rect()));
        report.performClick();
        FeedbackDialog dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.voice_feedback_type_layout_2).performClick();
        // The padding spaces check that the sent content is trimmed.
        dialog.contentInput.setText("  合成的声音不对  ");
        dialog.findViewById(R.id.dialog_submit).performClick();
        // The report arrives asynchronously, so the recorded reports are polled for its trimmed
        // text.
        await(() -> AccountApi.reports.stream().anyMatch(r -> "合成的声音不对".equals(r.getString("content"))));
        // The second feedback type is sent as ty "2".
        assertEquals("2", AccountApi.reports.stream().filter(r -> "合成的声音不对".equals(r.getString("content")))
                .findFirst().get().getString("ty"));
    }

    /** An error the speech engine reports (a lost network, say) ends the synthesis task in a failure its caller hears. */
    @Test
    public void anEngineErrorEndsTheSynthesisInAFailure() {
        // The task is built directly, with no screen, and onError is called as the engine would
        // call it, with code -1.
        SpeechSynthesisTask task = new SpeechSynthesisTask("错误", "0", "你好", false);
        Answer<String> answer = new Answer<>();
        task.setCallback(answer);
        task.onError("0", new SpeechError(-1, "network"));
        assertTrue(answer.get().error.getMessage().contains("network"));
    }

    /** Empty text goes nowhere (a hint instead); a user with neither VIP nor a free trial is sent to the purchase page. */
    @Test
    public void emptyTextIsRefusedAndNonMembersAreAskedToPay() {
        // No login happens in this test, so the user has neither VIP nor a free trial.
        SynthesizeActivity activity = Robolectric.buildActivity(SynthesizeActivity.class,
                new Intent(app, SynthesizeActivity.class)).setup().get();
        EditText text = activity.findViewById(R.id.synthesize_edit_text);
        text.setText("文字");
        // The counter shows characters typed over the 60 allowed.
        assertEquals("2/60", ((TextView) activity.findViewById(R.id.text_input_count)).getText().toString());
        activity.findViewById(R.id.delete_tv_iv).performClick();
        assertEquals("0/60", ((TextView) activity.findViewById(R.id.text_input_count)).getText().toString());
        activity.findViewById(R.id.synthesize_btn).performClick();
        assertEquals(app.getString(R.string.synthesize_no_input_hint), toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        text.setText("文字");
        activity.findViewById(R.id.synthesize_btn).performClick();
        assertEquals(PurchaseVipActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The home card's Intent, the text typed, the button: the Intent it sends opens the effect screen. */
    private SynthesizeEffectActivity openEffectScreen(String typed) {
        SynthesizeActivity activity = Robolectric.buildActivity(SynthesizeActivity.class,
                new Intent(app, SynthesizeActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.synthesize_edit_text)).setText(typed);
        activity.findViewById(R.id.synthesize_btn).performClick();
        // The effect screen is built from this very Intent, so it receives the typed text and
        // whatever extras the first screen added.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SynthesizeEffectActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SynthesizeEffectActivity.class, next).setup().get();
    }

    private static String awaitAudio(SynthesizeEffectActivity effects) {
        // processedAudioPath stays null until synthesis writes a file, so polling it waits for the
        // result.
        await(() -> ReflectionHelpers.getField(effects, "processedAudioPath") != null);
        return ReflectionHelpers.getField(effects, "processedAudioPath");
    }

    private static NameInputDialog openNameDialog(SynthesizeEffectActivity effects) {
        // The save-effect view opens the name dialog, fetched as the latest dialog.
        effects.findViewById(R.id.tv_save_effect).performClick();
        return (NameInputDialog) ShadowDialog.getLatestDialog();
    }
}
