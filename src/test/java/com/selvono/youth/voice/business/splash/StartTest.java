package com.selvono.youth.voice.business.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selvono.youth.LaunchScreenshot;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.business.main.MainActivity;
import com.selvono.youth.voice.business.payAhead.PayAheadActivity;
import com.selvono.youth.voice.business.welcome.WelcomeActivity;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.StartupChecker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AdChannelManager;
import app.dialog.UserAgreementDialog;
import app.user.UserSession;
import server.AppServer;

/** The start as the launcher runs it: MainApplication, SplashActivity, then the screen the config routes to. */
public class StartTest extends ServerTest {

    private static JSONObject config() {
        return server().data.getJSONObject("configinfo");
    }

    @After
    public void plainConfig() {
        config().put("adChannel", 0);
        config().put("videoOrPicture", 0);
        AdChannelManager.getInstance().setAdChannel(0);
    }

    private static String nextScreen(Activity activity) {
        return LaunchScreenshot.next(activity).getComponent().getClassName();
    }

    /** The first start shows the agreement and resets the unlock counts; agreeing logs the device in and opens the main screen. */
    @Test
    public void aFirstStartShowsTheAgreementAndAgreeingLogsInToTheMainScreen() throws Exception {
        AppPrefs.setFunctionUnlockCount(2);
        Activity splash = LaunchScreenshot.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        assertEquals(0, AppPrefs.getFunctionUnlockCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserAgreementDialog && dialog.isShowing());

        dialog.findViewById(R.id.dialog_agreement_ok_tv).performClick();
        Intent next = LaunchScreenshot.next(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppPrefs.isAgreement());
        AppServer.User user = server().users.get(UserSession.getAccessToken());
        assertEquals(user.id, UserSession.getAccountId());
        assertTrue(LaunchScreenshot.start(next).findViewById(R.id.vp_main).isShown());
    }

    /** A later start skips the agreement and keeps the unlock counts. */
    @Test
    public void aLaterStartSkipsTheAgreement() throws Exception {
        StartupChecker.isFirstLaunch(RuntimeEnvironment.getApplication());
        AppPrefs.setAgreement(true);
        AppPrefs.setFunctionUnlockCount(2);
        Activity splash = LaunchScreenshot.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog != null && dialog.isShowing());
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
        assertEquals(2, AppPrefs.getFunctionUnlockCount());
    }

    /** For an ad channel, the config's videoOrPicture routes through the welcome guide (2) or the pay-ahead video (1); both close to the main screen. */
    @Test
    public void anAdChannelsConfigRoutesThroughTheWelcomeGuideOrThePayAheadVideo() throws Exception {
        AppPrefs.setAgreement(true);
        config().put("videoOrPicture", 2);
        assertEquals(MainActivity.class.getName(), nextScreen(LaunchScreenshot.launch()));

        config().put("adChannel", 1);
        Intent next = LaunchScreenshot.next(LaunchScreenshot.launch());
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        Activity welcome = LaunchScreenshot.start(next);
        welcome.findViewById(R.id.close).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(welcome));

        config().put("videoOrPicture", 1);
        next = LaunchScreenshot.next(LaunchScreenshot.launch());
        assertEquals(PayAheadActivity.class.getName(), next.getComponent().getClassName());
        Activity payAhead = LaunchScreenshot.start(next);
        payAhead.findViewById(R.id.iv_pay_ahead_close).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(payAhead));
    }
}
