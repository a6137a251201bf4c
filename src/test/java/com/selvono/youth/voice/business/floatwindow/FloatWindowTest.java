/*
 * Tests the floating window that plays prepared sounds over other apps. The tests cover the Mine
 * tab's switch that shows and hides its icon, dragging and tapping the icon, and the
 * overlay-permission request. They also cover the settings pages that choose the panel's effects,
 * backgrounds and play delay, and the panel's recording, effects, toolbox and favourite voices.
 * grant clears FloatService.instance and makes every server user non-VIP, and reset repeats this
 * after each test, so no window state or membership carries over. The sound being played is read
 * from the service player's private MediaPlayer. Recording is fed by a ShadowAudioRecord source
 * while RecordService is driven by hand through a ServiceController.
 */
package com.selvono.youth.voice.business.floatwindow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.business.floatwindow.FloatViewSetting.FloatViewBackgroundActivity;
import com.selvono.youth.voice.business.floatwindow.FloatViewSetting.FloatViewEffectsActivity;
import com.selvono.youth.voice.business.floatwindow.FloatViewSetting.FloatViewSettingActivity;
import com.selvono.youth.voice.business.main.MainActivity;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailItem;
import com.selvono.youth.voice.business.mine.MineFragment;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.data.items.ConfigItem;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.widget.recode.RecordService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import app.ixrevik.FloatSoundStore;
import ixmelin.favorite.IxmeLinFavorites;
import app.voice2.EffectItem;
import json.JsonUtils;

/** The floating window over chat apps: Mine's switch, the panel, and the window's settings. */
public class FloatWindowTest extends ServerTest {
    private Application app;

    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        // The service singleton is static and would outlive the test; clearing it here and in
        // reset keeps each test's window state separate.
        FloatService.instance = null;
        // Every server user starts as a non-member; tests that need membership call loginAsVip.
        server().users.values().forEach(u -> u.vipExpire = 0);
    }

    @After
    public void reset() {
        ShadowAudioRecord.clearSource();
        FloatService.instance = null;
        server().users.values().forEach(u -> u.vipExpire = 0);
    }

    /** Mine's switch puts the icon over other apps and takes it away again. */
    @Test
    public void mineSwitchShowsTheFloatingIconAndRemovesIt() {
        loginAsVip();
        MainActivity main = openMine();

        clickMineSwitch(main);
        FloatView icon = FloatService.getInstance().floatView;
        assertTrue(AppPrefs.isFloatWindowOpen());
        // After the switch, the icon is attached as an application overlay window, the type that
        // draws over other apps.
        assertTrue(icon.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) icon.getLayoutParams()).type);

        clickMineSwitch(main);
        assertFalse(AppPrefs.isFloatWindowOpen());
        // The second press turns the preference off and detaches the same icon view.
        assertFalse(icon.isAttachedToWindow());
    }

    /** Dragging the icon moves it and opens nothing; a tap on it opens the panel. */
    @Test
    public void draggingTheIconMovesItAndATapOpensThePanel() {
        loginAsVip();
        clickMineSwitch(openMine());
        FloatService service = FloatService.getInstance();
        View icon = service.floatView.iconView;
        // Down at y 300, moved to y 900, released there: a drag of 600 px.
        touch(icon, MotionEvent.ACTION_DOWN, 300, 300);
        touch(icon, MotionEvent.ACTION_MOVE, 350, 900);
        touch(icon, MotionEvent.ACTION_UP, 350, 900);
        idle();
        // The window's y follows the finger minus the 1 px offset inside the view, so 900 − 1 =
        // 899.
        assertEquals(899, ((WindowManager.LayoutParams) service.floatView.getLayoutParams()).y);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // A drag must not count as a tap, so the panel stays detached and the icon stays visible.
        assertFalse(service.operationView.rootView.isAttachedToWindow());

        // Down and up at the same spot with no move is a tap: the icon hides and the panel is
        // attached.
        touch(icon, MotionEvent.ACTION_DOWN, 350, 900);
        touch(icon, MotionEvent.ACTION_UP, 350, 900);
        idle();
        assertEquals(View.INVISIBLE, icon.getVisibility());
        assertTrue(service.operationView.rootView.isAttachedToWindow());
    }

    /** A finger at (rawX, rawY) on the screen, 1 px into the view, which the window moves along. */
    private static void touch(View view, int action, float rawX, float rawY) {
        // The raw coordinates give the finger's place on the screen; setLocation moves only the
        // view-local point, to (1, 1).
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.setLocation(1, 1);
        view.dispatchTouchEvent(event);
        // Returns the obtained event to the platform's event pool.
        event.recycle();
    }

    /** Without the overlay permission the switch stays off and sends the user to the system's page for it. */
    @Test
    public void withoutOverlayPermissionTheSwitchAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        loginAsVip();
        MainActivity main = openMine();

        clickMineSwitch(main);
        // Confirming the explanation dialog is what sends the user on to the system page.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_text_confirm).performClick();
        idle();

        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // The request targets this app through its package: URI.
        assertEquals(Uri.parse("package:" + app.getPackageName()), asked.getData());
        assertEquals(app.getString(R.string.mine_float_window_request_permission), toast());
        assertFalse(AppPrefs.isFloatWindowOpen());
        // No icon view is made while the permission is missing.
        assertTrue(FloatService.getInstance().floatView == null);
    }

    /** The settings choose the panel's effects and backgrounds and the delay before it plays. */
    @Test
    public void settingsChangeWhatThePanelOffersAndItsDelay() {
        loginAsVip();
        loadConfig();
        FloatViewSettingActivity settings = Robolectric.buildActivity(FloatViewSettingActivity.class,
                new Intent(app, FloatViewSettingActivity.class)).setup().get();
        ListView rows = settings.findViewById(R.id.lv_float_setting);

        // Row 1 is the play delay. The dialog's 3-second option stores 3, and the row's remark is
        // rebuilt to match.
        rows.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.option_select_delay_3).performClick();
        assertEquals(3, AppPrefs.getPlayDelayDuration());
        // adapter is a static field of the settings activity, so the remark is read from it
        // directly.
        assertEquals("播放延迟：3秒", FloatViewSettingActivity.adapter.getItem(1).getRemark());

        rows.performItemClick(null, 2, 2);
        FloatViewEffectsActivity effects = Robolectric.buildActivity(FloatViewEffectsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Rows 2 and 3 open the effects and backgrounds pages. Grid item 1 and grid item 0 are
        // picked, and their names are kept.
        String effect = pick(effects.findViewById(R.id.gv_float_effect), 1);
        rows.performItemClick(null, 3, 3);
        FloatViewBackgroundActivity backgrounds = Robolectric.buildActivity(FloatViewBackgroundActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        String background = pick(backgrounds.findViewById(R.id.gv_float_background), 0);

        // show builds the panel from the stored choices. The picked effect and background stand at
        // index 1 of their rows, and the effect row holds 2 items.
        FloatService.getInstance().show(app);
        FloatAllOperationView panel = FloatService.getInstance().operationView;
        assertEquals(effect, panel.topItems.get(1).getName());
        assertEquals(background, panel.bottomItems.get(1).getName());
        assertEquals(2, panel.topItems.size());
    }

    /**
     * The main screen shows the window at its next start once the setting is on; from its icon the panel records through the
     * microphone service, an effect makes and plays the processed file, and the play button
     * plays it again after the delay's countdown.
     */
    @Test
    public void panelRecordsAppliesAnEffectAndPlaysItAfterTheDelay() throws Exception {
        loginAsVip();
        // The first main screen is built with the setting still off. Only the second one, built
        // after the setting is turned on with a 2 s delay, shows the window.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppPrefs.setFloatWindowOpen(true);
        AppPrefs.setPlayDelayDuration(2);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Robolectric.buildActivity(MainActivity.class).setup();
        FloatService service = FloatService.getInstance();
        service.floatView.iconView.performClick();
        idle();
        FloatAllOperationView panel = service.operationView;
        assertTrue(panel.rootView.isAttachedToWindow());

        // One second of 300 Hz (16000 samples at 16000 a second), handed out once through the
        // source below.
        short[] voice = tone(300, 1.0);
        int[] read = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, voice.length - read[0]);
                // After the tone, the source returns 0 and sleeps 5 ms so the recording thread
                // does not spin.
                if (n <= 0) {
                    sleep();
                    return 0;
                }
                System.arraycopy(voice, read[0], data, offset, n);
                read[0] += n;
                return n;
            }
        });
        panel.expandButton.performClick();
        // The panel only asks for RecordService with the command start. The test builds the
        // service and delivers that intent as start id 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("start", start.getStringExtra("command"));
        ServiceController<RecordService> recorder = Robolectric.buildService(RecordService.class, start).create().startCommand(0, 1);
        // Stopping only after the whole tone has been read keeps the recording complete.
        await(() -> read[0] == voice.length);
        panel.expandImageBack.performClick();
        // The stop intent the panel sent next is delivered to the same service as start id 2.
        recorder.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        File recording = new File(AudioFileManager.getRecodeFilePathWithExtension(service.recordFile));
        // The recorder may still be writing, so the WAV is read only once its data reaches the
        // size its header declares.
        await(() -> complete(recording));
        short[] recorded = samples(recording.getPath());

        EffectSelectAdapter effects = (EffectSelectAdapter) panel.topGrid.getAdapter();
        // The grid's rows are created and bound by hand instead of through a layout pass; row 1 is
        // the room effect.
        RecyclerView.ViewHolder row = effects.onCreateViewHolder(panel.topGrid, 0);
        effects.onBindViewHolder(row, 1);
        String effect = effects.items.get(1).getName();
        assertEquals(app.getString(R.string.room), effect);
        row.itemView.performClick();
        String processed = AudioFileManager.getProcessedFilePath(service.recordFile, effect);
        // Choosing an effect both writes the processed file and starts playing it. The wait ends
        // once the player's source is that file.
        await(() -> toDataSource(processed).equals(playing(service)));
        short[] changed = samples(processed);
        // The output is expected 1 / 0.7 times longer, within 0.02 s, and lowered in pitch by √2:
        // 300 / √2 ≈ 212 Hz, within 8 Hz, measured over 0.1–0.5 s.
        assertEquals(recorded.length / 0.7, changed.length, RATE * 0.02);
        assertEquals(300 / Math.sqrt(2), frequency(changed, RATE / 10, RATE / 2), 8);

        // With each source lasting 500 ms, a second of looper time lets the effect's playback end
        // before the play button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panel.actionButton.performClick();
        idle();
        assertFalse(service.player.isPlaying());
        // With the delay at 2, the tips count 2, then 1 a second later. Playback starts only once
        // the second second has passed.
        assertEquals("2", panel.tipsView.countText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", panel.tipsView.countText.getText().toString());
        assertFalse(service.player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(service.player.isPlaying());
        assertEquals(toDataSource(processed), playing(service));
    }

    /** The toolbox page, opened by its tab, lists the bundled tool voices by length; choosing one plays its copy at once. */
    @Test
    public void toolboxListsTheBundledVoicesAndPlaysTheChosenOne() throws Exception {
        loginAsVip();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        FloatService service = FloatService.getInstance();
        FloatAllOperationView panel = openToolbox(service);
        // Clicking the toolbox tab turns the pager to the toolbox page.
        assertSame(panel.toolPanelView, panel.pages.get(panel.pager.getCurrentItem()));

        IxmeLinAdapter tools = (IxmeLinAdapter) panel.toolRecyclerView.getAdapter();
        // There are two bundled tool voices. Row 1 is 笑声, which is 2 s long and shows as 00:02.
        assertEquals(2, tools.getItemCount());
        RecyclerView.ViewHolder row = tools.onCreateViewHolder(panel.toolRecyclerView, 0);
        tools.onBindViewHolder(row, 1);
        assertEquals("笑声", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("00:02", ((TextView) row.itemView.findViewById(R.id.tv_duration)).getText().toString());
        row.itemView.findViewById(R.id.button_select).performClick();

        // Selecting a voice copies the bundled sound into toolbox/ in the files directory and
        // plays the copy at once. The copy holds 2 * RATE samples.
        File copy = new File(app.getFilesDir(), "toolbox/笑声.wav");
        assertEquals(toDataSource(copy.getPath()), playing(service));
        assertEquals(2 * RATE, samples(copy.getPath()).length);
    }

    /** A favourite voice-pack voice is fetched from the server and played from the download. */
    @Test
    public void favouritePackVoiceIsDownloadedAndPlayed() throws Exception {
        loginAsVip();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The server serves this file; its address comes from the api.base.url system property.
        String url = System.getProperty("api.base.url") + "/static/voice/voice1.mp3";
        // The favourite's id, 10101, is what the download path below is built from.
        IxmeLinFavorites.addFavoritePackage(new IxmeLinDetailItem(1, 10101, "你好呀", url, true, 1));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        FloatService service = FloatService.getInstance();
        service.show(app);
        service.floatView.iconView.performClick();
        idle();
        FloatAllOperationView panel = service.operationView;

        IxmeLinAdapter voices = (IxmeLinAdapter) panel.voiceListView.getAdapter();
        RecyclerView.ViewHolder row = voices.onCreateViewHolder(panel.voiceListView, 0);
        voices.onBindViewHolder(row, 0);
        assertEquals("你好呀", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        row.itemView.findViewById(R.id.button_select).performClick();

        File download = new File(AudioFileManager.getDownloadFilePath(10101));
        // The download must be the file being played and must match the served file byte for byte.
        await(() -> toDataSource(download.getPath()).equals(playing(service)));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/static/voice/voice1.mp3").toPath()), Files.readAllBytes(download.toPath()));
    }

    /** A non-member choosing the panel's effects lands on the purchase page, and the choice stays as it was. */
    @Test
    public void nonMembersChoosingEffectsAreSentToPurchase() {
        // There is no login here, so the user is not a member.
        loadConfig();
        Robolectric.buildActivity(MainActivity.class).setup();
        FloatViewEffectsActivity effects = Robolectric.buildActivity(FloatViewEffectsActivity.class,
                new Intent(app, FloatViewEffectsActivity.class)).setup().get();
        pick(effects.findViewById(R.id.gv_float_effect), 1);
        assertEquals(PurchaseVipActivity.class.getName(), shadowOf(effects).getNextStartedActivity().getComponent().getClassName());
        // The stored effects keep their count of 2, so the click changed nothing.
        assertEquals(2, FloatSoundStore.loadEffects().size());
    }

    /** Every effect the float settings offer for the panel has its sound among the app's bundled files. */
    @Test
    public void everyEffectOfferedForThePanelHasItsBundledSound() {
        FloatViewEffectsActivity effects = Robolectric.buildActivity(FloatViewEffectsActivity.class,
                new Intent(app, FloatViewEffectsActivity.class)).setup().get();
        android.widget.ListAdapter grid = ((android.widget.GridView) effects.findViewById(R.id.gv_float_effect)).getAdapter();
        assertTrue(grid.getCount() > 0);
        for (int i = 0; i < grid.getCount(); i++) {
            EffectItem item = (EffectItem) grid.getItem(i);
            // File.length returns 0 for a missing file as well as an empty one, so either case
            // fails with the effect's name.
            assertTrue(item.getName(), FileUtils.getAppFile(app, item.getFileName()).length() > 0);
        }
    }

    /** Closing the countdown's tips before a toolbox voice plays stops the countdown: the tips stay closed and nothing plays. */
    @Test
    public void closingTheCountdownTipsStopsThePlayback() {
        loginAsVip();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppPrefs.setPlayDelayDuration(2);
        // Each source now reports 5000 ms, which is longer than this test waits.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        FloatService service = FloatService.getInstance();
        FloatAllOperationView panel = openToolbox(service);
        IxmeLinAdapter tools = (IxmeLinAdapter) panel.toolRecyclerView.getAdapter();
        RecyclerView.ViewHolder row = tools.onCreateViewHolder(panel.toolRecyclerView, 0);
        tools.onBindViewHolder(row, 1);

        // The detail button, unlike select, goes through the 2 s countdown.
        row.itemView.findViewById(R.id.button_detail).performClick();
        idle();
        assertTrue(panel.tipsView.isShowing);
        assertEquals("2", panel.tipsView.countText.getText().toString());
        panel.tipsView.closeButton.performClick();
        // Three seconds pass, beyond the 2 s countdown; with the tips closed, nothing may have
        // started playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(panel.tipsView.isShowing);
        assertFalse(service.player.isPlaying());
    }

    /** Opens the float panel from its icon and turns to the toolbox tab. */
    private FloatAllOperationView openToolbox(FloatService service) {
        service.show(app);
        service.floatView.iconView.performClick();
        idle();
        FloatAllOperationView panel = service.operationView;
        ArrayList<View> tab = new ArrayList<>();
        // The tab is found by its visible text, 工具箱, and the first match is clicked.
        panel.rootView.findViewsWithText(tab, "工具箱", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        return panel;
    }

    private static DataSource playing(FloatService service) {
        // The service's player keeps its MediaPlayer in a private field. null means nothing has
        // been set up to play, which the awaits treat as not playing yet.
        MediaPlayer player = ReflectionHelpers.getField(service.player, "mediaPlayer");
        return player == null ? null : shadowOf(player).getDataSource();
    }

    /** seconds of a sine at 16 kHz. */
    private static short[] tone(double frequency, double seconds) {
        // Unlike the effects test's tone, this one has no trailing silence: every sample is a sine
        // of amplitude 12000.
        short[] out = new short[(int) (RATE * seconds)];
        for (int i = 0; i < out.length; i++) {
            out[i] = (short) (12000 * Math.sin(2 * Math.PI * frequency * i / RATE));
        }
        return out;
    }

    /** Whether a WAV (44-byte header) holds at least the data its header declares. */
    private static boolean complete(File wav) {
        try {
            // In a 44-byte WAV header, bytes 40–43 hold the data size in little-endian order. The
            // file is complete once its length is at least 44 + size; for example, 32000 declared
            // bytes need 32044. The > 44 check keeps getInt(40) within the bytes read.
            return wav.length() > 44 && ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN).getInt(40) + 44 <= wav.length();
        } catch (IOException e) {
            // A failed read counts as incomplete, so await simply tries again.
            return false;
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a grid's item and returns its name. */
    private static String pick(android.widget.GridView grid, int position) {
        // The name is read before the click, so it is the item shown at that position.
        String name = ((EffectItem) grid.getAdapter().getItem(position)).getName();
        grid.performItemClick(null, position, position);
        return name;
    }

    private MainActivity openMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Mine tab holds the float-window switch.
        main.findViewById(R.id.rb_mine).performClick();
        idle();
        return main;
    }

    /** Row 0's switch as the user presses it. */
    private void clickMineSwitch(MainActivity main) {
        ListView list = main.findViewById(R.id.lv_mine);
        // The row is built from MineFragment's static adapter instead of taken from the list, so
        // its switch exists without a layout pass.
        View row = MineFragment.adapter.getView(0, null, list);
        row.findViewById(R.id.sw_setting).performClick();
        // Lets the work posted by the switch run before the test checks its effects.
        idle();
    }

    private static void loadConfig() {
        Answer<BaseItem> config = new Answer<>();
        NetWork.getConfig(config);
        ConfigInfo.getInstance().setConfigItem(JsonUtils.fromJson(config.get().value.getData(), ConfigItem.class));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
