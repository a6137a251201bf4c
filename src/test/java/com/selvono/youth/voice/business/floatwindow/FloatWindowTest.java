package com.selvono.youth.voice.business.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.business.floatwindow.FloatViewSetting.FloatViewBackgroundActivity;
import com.selvono.youth.voice.business.floatwindow.FloatViewSetting.FloatViewEffectsActivity;
import com.selvono.youth.voice.business.floatwindow.FloatViewSetting.FloatViewSettingActivity;
import com.selvono.youth.voice.business.main.MainActivity;
import com.selvono.youth.voice.business.mine.MineFragment;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.data.items.ConfigItem;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ixrevik.FloatSoundStore;
import app.ui.BaseListAdapter;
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
        FloatService.instance = null;
    }

    @After
    public void reset() {
        FloatService.instance = null;
    }

    /** Mine's switch puts the icon over other apps and takes it away again. */
    @Test
    public void mineSwitchShowsTheFloatingIconAndRemovesIt() {
        loginAsVip();
        MainActivity main = openMine();

        clickMineSwitch(main);
        FloatView icon = FloatService.getInstance().floatView;
        assertTrue(AppPrefs.isFloatWindowOpen());
        assertTrue(icon.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) icon.getLayoutParams()).type);

        clickMineSwitch(main);
        assertFalse(AppPrefs.isFloatWindowOpen());
        assertFalse(icon.isAttachedToWindow());
    }

    /** Without the overlay permission the switch stays off and sends the user to the system's page for it. */
    @Test
    public void withoutOverlayPermissionTheSwitchAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        loginAsVip();
        MainActivity main = openMine();

        clickMineSwitch(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_text_confirm).performClick();
        idle();

        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), asked.getData());
        assertEquals(app.getString(R.string.mine_float_window_request_permission), toast());
        assertFalse(AppPrefs.isFloatWindowOpen());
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

        rows.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.option_select_delay_3).performClick();
        assertEquals(3, AppPrefs.getPlayDelayDuration());
        assertEquals("播放延迟：3秒", FloatViewSettingActivity.adapter.getItem(1).getRemark());

        rows.performItemClick(null, 2, 2);
        FloatViewEffectsActivity effects = Robolectric.buildActivity(FloatViewEffectsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        String effect = pick(effects.findViewById(R.id.gv_float_effect), 1);
        rows.performItemClick(null, 3, 3);
        FloatViewBackgroundActivity backgrounds = Robolectric.buildActivity(FloatViewBackgroundActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        String background = pick(backgrounds.findViewById(R.id.gv_float_background), 0);

        FloatService.getInstance().show(app);
        FloatAllOperationView panel = FloatService.getInstance().operationView;
        assertEquals(effect, panel.topItems.get(1).getName());
        assertEquals(background, panel.bottomItems.get(1).getName());
        assertEquals(2, panel.topItems.size());
    }

    /** Clicks a grid's item and returns its name. */
    private static String pick(android.widget.GridView grid, int position) {
        String name = ((EffectItem) grid.getAdapter().getItem(position)).getName();
        grid.performItemClick(null, position, position);
        return name;
    }

    private MainActivity openMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        idle();
        return main;
    }

    /** Row 0's switch as the user presses it. */
    private void clickMineSwitch(MainActivity main) {
        ListView list = main.findViewById(R.id.lv_mine);
        View row = MineFragment.adapter.getView(0, null, list);
        row.findViewById(R.id.sw_setting).performClick();
        idle();
    }

    private void loginAsVip() {
        Boolean[] done = {null};
        NetWork.splashRequestUserInfo((ok, msg) -> done[0] = ok);
        await(() -> done[0] != null);
        server().lastRequest("/user/info").user.vipExpire = System.currentTimeMillis() + 86400000L;
        done[0] = null;
        NetWork.requestUserInfo((ok, msg) -> done[0] = ok);
        await(() -> done[0] != null);
    }

    private static void loadConfig() {
        Answer<BaseItem> config = new Answer<>();
        NetWork.getConfig(config);
        ConfigInfo.getInstance().setConfigItem(JsonUtils.fromJson(config.get().value.getData(), ConfigItem.class));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
    }
}
