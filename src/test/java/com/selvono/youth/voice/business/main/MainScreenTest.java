/*
 * Drives the main screen through Robolectric against the shared test server, starting it each time
 * the way a later launch reaches it and then tapping tabs, home cards, Mine rows and dialogs. Each
 * test checks which fragment, activity, dialog, toast or stored preference results. settle() and
 * idling the main looper keep network answers and posted work in step with the taps, so each check
 * sees a finished state. setVip changes the server's user record and then reloads it into the app,
 * while smsLogin walks the presenter through code and login. The user field is filled only by
 * startMain, so setVip and any use of user must come after it.
 */
package com.selvono.youth.voice.business.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

import com.selvono.youth.LaunchScreenshot;
import com.selvono.youth.activity.ConsultActivity;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.activity.login.LoginActivity;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.base.Message;
import com.selvono.youth.voice.business.Music.MeditationMusicFragment;
import com.selvono.youth.voice.business.aivoice.AiTextToSpeechActivity;
import com.selvono.youth.voice.business.aivoice.AiVoiceChangerActivity;
import com.selvono.youth.voice.business.effects.VoiceEffectsActivity;
import com.selvono.youth.voice.business.favorite.FavoriteActivity;
import com.selvono.youth.voice.business.floatwindow.FloatService;
import com.selvono.youth.voice.business.floatwindow.FloatViewSetting.FloatViewSettingActivity;
import com.selvono.youth.voice.business.home.AiHomeFragment;
import com.selvono.youth.voice.business.mine.MineFragment;
import com.selvono.youth.voice.business.mine.MineProtocalActivity;
import com.selvono.youth.voice.business.synthesize.SynthesizeActivity;
import com.selvono.youth.voice.business.usingtutorial.UsingTutorialActivity;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import app.account.login.LoginPresenter;
import app.extra.ExtraFragment;
import app.user.UserSession;
import http.HttpRequest;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import server.AccountApi;
import server.AppServer;

/** The main screen as the start opens it: its tabs, the home cards and the Mine rows. */
public class MainScreenTest extends ServerTest {

    /**
     * The server's record for this device's access token. setVip writes its vipExpire directly, so
     * it stays null until startMain has run.
     */
    private AppServer.User user;

    /** Answers still due to an earlier test are handled first; users it made VIP on the shared server start unpaid again. */
    @Before
    public void everyoneUnpaid() throws Exception {
        settle();
        // Every user on the server is reset, not only the one this test will use, because earlier
        // tests log in other phones on the same server; a vipExpire of 0 is what setVip(false)
        // writes too.
        server().users.values().forEach(u -> u.vipExpire = 0);
    }

    private void setVip(boolean vip) {
        // VIP means an expiry one day ahead: 86400000 ms is 24 × 60 × 60 × 1000. Only the server
        // record changes here; the app learns of it through the user-info request below.
        user.vipExpire = vip ? System.currentTimeMillis() + 86400000L : 0;
        // A one-element array lets the callback lambda write its result; null means no answer yet,
        // so the wait ends on success and on failure alike, and the outcome is not checked.
        Boolean[] ok = {null};
        NetWork.requestUserInfo((success, msg) -> ok[0] = success);
        await(() -> ok[0] != null);
    }

    private static void smsLogin(String phone) throws Exception {
        // what[0] keeps the last Message.what the presenter delivered; 1 marks the code as sent
        // and 2 the login as done, so each wait ties the next step to its callback.
        int[] what = {0};
        LoginPresenter login = new LoginPresenter();
        login.sendVerifyCode(phone, Message.obtain(m -> what[0] = m.what));
        await(() -> what[0] == 1);
        // The code comes from the server's record of codes sent to this phone, which exists only
        // once sending was answered, hence the wait above.
        login.loginWithSms(phone, AccountApi.codes.get(phone), Message.obtain(m -> what[0] = m.what));
        await(() -> what[0] == 2);
        // Requests started by the login finish before the test taps on, so their answers can't
        // land mid-check.
        settle();
    }

    /** The main screen as a later start reaches it from the launcher, with the device logged in and the config loaded. */
    private MainActivity startMain() throws Exception {
        // With agreement stored, the splash skips the first-start dialog and goes straight on.
        AppPrefs.setAgreement(true);
        // launch() gives the splash activity, next() the intent it started, and start() builds the
        // activity from that intent; the cast holds only while the config routes to MainActivity.
        MainActivity main = (MainActivity) LaunchScreenshot.start(LaunchScreenshot.next(LaunchScreenshot.launch()));
        settle();
        // The lookup runs after settle, when the login has answered and the access token names
        // this device's user.
        user = server().users.get(UserSession.getAccessToken());
        return main;
    }

    /** Waits until every request sent so far is answered and its answer handled, so no late answer overwrites the user a test sets. */
    private static void settle() throws Exception {
        // HttpRequest's client is a private static field, read by reflection; its OkHttp
        // dispatcher counts running and queued calls.
        Field field = HttpRequest.class.getDeclaredField("CLIENT");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
        // Two passes, because handling an answer on the main looper can send a new request; the
        // second pass waits for that one as well.
        for (int i = 0; i < 2; i++) {
            await(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Taps a view and returns the class name of the screen it opens (a second later, past the fast-click guard). */
    private static String open(MainActivity main, View view) {
        // Idling for a second also runs any main-looper tasks that fall due within it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(getMainLooper()).idle();
        // If the tap started nothing, getNextStartedActivity gives null and this line throws
        // instead of failing an assertion.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static Fragment shownPage(MainActivity main) {
        // The shown page is the first fragment whose menu is visible; get() throws when no
        // fragment is.
        return main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isMenuVisible).findFirst().get();
    }

    @Test
    public void eachTabButtonShowsItsPage() throws Exception {
        MainActivity main = startMain();
        assertEquals(AiHomeFragment.class, shownPage(main).getClass());
        // Each row pairs a tab button id with the fragment it must show. Home comes last, so the
        // loop also checks that returning to the first tab works.
        Object[][] tabs = {{R.id.rb_voice_package, ExtraFragment.class}, {R.id.rb_music, MeditationMusicFragment.class},
                {R.id.rb_mine, MineFragment.class}, {R.id.rb_home, AiHomeFragment.class}};
        for (Object[] tab : tabs) {
            View button = main.findViewById((int) tab[0]);
            button.performClick();
            // Idling lets the page switch posted by the click run before the checks.
            shadowOf(getMainLooper()).idle();
            assertTrue(button.isSelected());
            assertEquals(tab[1], shownPage(main).getClass());
        }
    }

    /** A newer version on the server shows the update dialog, whose button opens the download. */
    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // The server's update entry is edited in place; the finally block restores its version
        // even when the wait fails, keeping the shared server as other tests expect.
        JSONObject update = server().data.getJSONObject("update");
        String version = update.getString("version");
        update.put("version", "9.0.0");
        try {
            startMain();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            update.put("version", version);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(update.getString("title"), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The download is started from the application context, not from the activity, so it is
        // read from the application's shadow.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The expected link is the server's base URL plus a fixed APK path.
        assertEquals(server().baseUrl + "/static/app.apk", download.getDataString());
    }

    /** Mine shows the user id the server gave; a VIP's expiry shows once Mine refreshes. */
    @Test
    public void mineShowsTheServersUserIdAndAVipsExpiry() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rb_mine).performClick();
        String idText = ((TextView) main.findViewById(R.id.tv_user_id)).getText().toString();
        assertEquals(main.getString(R.string.mine_user_info_id, user.id), idText);
        TextView expiry = main.findViewById(R.id.tv_expire_time);
        // Right after @Before the user is not VIP, so the expiry row stays hidden.
        assertEquals(View.GONE, expiry.getVisibility());
        // Requests Mine sent on opening finish here, before setVip changes the user.
        settle();

        setVip(true);
        // Tapping the Mine tab again makes Mine refresh and pick up the new expiry.
        main.findViewById(R.id.rb_mine).performClick();
        await(() -> {
            // Each poll advances the looper 100 ms, so delayed refresh work gets to run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return expiry.getVisibility() == View.VISIBLE;
        });
        // The expiry text must match the app's own formatting of the VIP expiry it loaded.
        assertEquals(main.getString(R.string.vip_expiration_recharged, UserSession.getVipExpireText()), expiry.getText().toString());
    }

    /** A VIP not logged in by SMS is sent to the login screen; once logged in each home card opens its job's screen. */
    @Test
    public void homeCardsSendAVipToLoginThenOpenTheirScreens() throws Exception {
        MainActivity main = startMain();
        // The device is logged in but not by SMS; only its VIP status changes here.
        setVip(true);
        assertEquals(LoginActivity.class.getName(), open(main, main.findViewById(R.id.home_effects_rl)));
        smsLogin("13800000051");
        // Each row pairs a card's view id with the activity it must open; open() waits a second
        // before each tap, so consecutive taps aren't dropped as fast clicks.
        Object[][] cards = {{R.id.voice_changer_user_giude_iv, UsingTutorialActivity.class},
                {R.id.home_effects_rl, VoiceEffectsActivity.class}, {R.id.home_synthesize_rl, SynthesizeActivity.class},
                {R.id.home_favorite_rl, FavoriteActivity.class}, {R.id.voice_changer_plus_iv, AiVoiceChangerActivity.class},
                {R.id.text_to_speech_plus_gf, AiTextToSpeechActivity.class}};
        for (Object[] card : cards) {
            assertEquals(((Class<?>) card[1]).getName(), open(main, main.findViewById((int) card[0])));
        }
    }

    /** A user who is not VIP sees the AI voice changer's guide over the home page; tapping it opens the AI voice changer and the guide goes. */
    @Test
    public void theHomeGuideLeadsAUserWhoIsNotVipToTheAiVoiceChanger() throws Exception {
        MainActivity main = startMain();
        // The guide is sought as the last child of the window's decor view, where an overlay over
        // the whole page sits, and is matched by its simple class name.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        ViewGroup guide = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("GuideLayout", guide.getClass().getSimpleName());
        guide.getChildAt(0).performClick();
        assertEquals(AiVoiceChangerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After the tap the guide is detached from the decor view.
        assertNull(guide.getParent());
    }

    /** A user who is not VIP opens a job as often as the config's free trials allow, then lands on the purchase page. */
    @Test
    public void aUserWhoIsNotVipHasTheConfigsFreeTrialsThenThePurchasePage() throws Exception {
        MainActivity main = startMain();
        View effects = main.findViewById(R.id.home_effects_rl);
        // The count comes from the server's config, which the app loaded at start. With 3 trials,
        // opens one to three show the effects screen and the fourth lands on the purchase page.
        int trials = server().data.getJSONObject("configinfo").getIntValue("FreeTriallTimes");
        for (int i = 0; i < trials; i++) {
            assertEquals(VoiceEffectsActivity.class.getName(), open(main, effects));
        }
        assertEquals(PurchaseVipActivity.class.getName(), open(main, effects));
    }

    /** Mine's rows: purchase, login when logged out, and logout (after confirming) when logged in. */
    @Test
    public void mineRowsPurchaseLogInAndLogOut() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rb_mine).performClick();
        ListView rows = main.findViewById(R.id.lv_mine);
        // For a user who is not VIP, the VIP entry icon opens the purchase page.
        assertEquals(PurchaseVipActivity.class.getName(), open(main, main.findViewById(R.id.vip_enter_iv)));
        // Row 7 is passed as both position and id; while logged out it opens login. The tap goes
        // through no fast-click wait, unlike open().
        rows.performItemClick(null, 7, 7);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        smsLogin("13800000052");
        shadowOf(getMainLooper()).idle();
        // After SMS login, row 7 is relabelled; MineFragment.adapter is a static field, so it is
        // read without going through the view.
        assertEquals(main.getString(R.string.item_mine_title_13), MineFragment.adapter.getItem(7).getTitle());
        rows.performItemClick(null, 7, 7);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The logout dialog acts only on its confirm button.
        dialog.findViewById(R.id.dialog_message_text_confirm).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(UserSession.isLoggedIn());
        // Once logged out, row 7 gets back its logged-out title.
        assertEquals(main.getString(R.string.item_mine_title_13_1), MineFragment.adapter.getItem(7).getTitle());
        assertTrue(ShadowToast.showedCustomToast(main.getString(R.string.tip_logout_account_success), R.id.toastText));
    }

    /** Mine's delete row, once confirmed, removes the account on the server, clears the app's data (also the flags already loaded) and ends the process. */
    @Test
    public void mineDeleteRowRemovesTheAccountClearsTheDataAndEndsTheProcess() throws Exception {
        MainActivity main = startMain();
        // Deleting needs an SMS-logged-in account.
        smsLogin("13800000053");
        // The red-point flag is turned off first, so seeing it true at the end shows that the
        // loaded value was reset as well as the stored file.
        AppPrefs.setRedPoint(false);
        main.findViewById(R.id.rb_mine).performClick();
        ((ListView) main.findViewById(R.id.lv_mine)).performItemClick(null, 8, 8);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_text_confirm).performClick();
        // Each poll runs 100 ms of the looper until the process is recorded as killed.
        await(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowProcess.wasKilled(Process.myPid());
        });
        assertTrue(AccountApi.deleted.contains(user));
        String[] prefs = new File(main.getApplicationInfo().dataDir, "shared_prefs").list();
        // The shared_prefs directory may be gone altogether or left empty; both count as cleared.
        assertTrue(prefs == null || prefs.length == 0);
        assertTrue(AppPrefs.isRedPoint());
        // Requests the deletion left running finish here, so none answers into the next test.
        settle();
    }

    /** Mine's other rows: the play delay is chosen in its dialog and shown on the row; the float settings (a free trial here), consult, tutorials and the two agreements open their pages. */
    @Test
    public void mineRowsSetThePlayDelayAndOpenTheirPages() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rb_mine).performClick();
        ListView rows = main.findViewById(R.id.lv_mine);
        // Row 1 opens the play-delay dialog; option 4 stores 4 and the row's remark shows it
        // formatted.
        rows.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.option_select_delay_4).performClick();
        assertEquals(4, AppPrefs.getPlayDelayDuration());
        assertEquals(main.getString(R.string.mine_set_play_delay_format, 4), MineFragment.adapter.getItem(1).getRemark());

        Class<?>[] pages = {FloatViewSettingActivity.class, ConsultActivity.class, UsingTutorialActivity.class,
                MineProtocalActivity.class, MineProtocalActivity.class};
        // Rows 2 to 6 map to pages[row - 2]. Rows 5 and 6 open the same activity and differ only
        // by their url extra; the float-settings row opens here because the user still has a free
        // trial.
        for (int row = 2; row <= 6; row++) {
            rows.performItemClick(null, row, row);
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(pages[row - 2].getName(), page.getComponent().getClassName());
            if (row == 5) {
                assertEquals(main.getString(R.string.privacy_protocol_url), page.getStringExtra("url"));
            } else if (row == 6) {
                assertEquals(main.getString(R.string.user_protocol_url), page.getStringExtra("url"));
            }
        }
    }

    /** Mine's floating-window switch is for VIPs: a user who is not VIP lands on the purchase page and the window stays off. */
    @Test
    public void mineFloatSwitchSendsAUserWhoIsNotVipToThePurchasePage() throws Exception {
        // Audio recording and overlay drawing are allowed up front, so the switch is not held back
        // by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = startMain();
        main.findViewById(R.id.rb_mine).performClick();
        // Idling lets the list lay out its rows, since getChildAt(0) needs the first row as a
        // view.
        shadowOf(getMainLooper()).idle();
        ListView rows = main.findViewById(R.id.lv_mine);
        assertEquals(PurchaseVipActivity.class.getName(), open(main, rows.getChildAt(0).findViewById(R.id.sw_setting)));
        assertFalse(AppPrefs.isFloatWindowOpen());
        // The float service ends up released, so no window was left running.
        assertTrue(FloatService.getInstance().isReleased);
    }
}
