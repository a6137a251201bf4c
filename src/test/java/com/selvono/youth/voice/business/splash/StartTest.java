/*
 * Drives the app's launch under Robolectric against the test server: each test launches the splash
 * screen, reads the Intent it starts next and, where needed, starts that screen as well. The
 * server's config object is edited in place between launches to change where the start routes. The
 * @After method puts adChannel and videoOrPicture back to 0 and resets the ad-channel singleton,
 * so the next test starts from the plain route. Preferences such as the agreement flag and the
 * unlock count are set before a launch to pick first-start or later-start behaviour.
 */
package com.selvono.youth.voice.business.splash;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvono.youth.LaunchScreenshot;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.business.main.MainActivity;
import com.selvono.youth.voice.business.mine.MineProtocalActivity;
import com.selvono.youth.voice.business.payAhead.PayAheadActivity;
import com.selvono.youth.voice.business.welcome.WelcomeActivity;
import com.selvono.youth.voice.utils.AppDataHolder;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.StartupChecker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdChannelManager;
import app.dialog.UserAgreementDialog;
import app.user.UserSession;
import server.AppServer;

/** The start as the launcher runs it: MainApplication, SplashActivity, then the screen the config routes to. */
public class StartTest extends ServerTest {

    /**
     * Returns the configinfo object held in the server's data, so a put on it changes what later
     * launches read from the server.
     */
    private static JSONObject config() {
        return server().data.getJSONObject("configinfo");
    }

    /**
     * Runs after each test, even a failed one, so that config values a test changed, and the
     * channel already handed to AdChannelManager's singleton, do not steer the next test's launch.
     */
    @After
    public void plainConfig() {
        config().put("adChannel", 0);
        config().put("videoOrPicture", 0);
        AdChannelManager.getInstance().setAdChannel(0);
    }

    /**
     * Class name of the Intent the given screen starts next, compared against an expected screen's
     * getName().
     */
    private static String nextScreen(Activity activity) {
        return LaunchScreenshot.next(activity).getComponent().getClassName();
    }

    /** The first start shows the agreement and resets the unlock counts; agreeing logs the device in and opens the main screen. */
    @Test
    public void aFirstStartShowsTheAgreementAndAgreeingLogsInToTheMainScreen() throws Exception {
        // A non-zero count makes the reset to 0 on a first start visible.
        AppPrefs.setFunctionUnlockCount(2);
        Activity splash = LaunchScreenshot.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        assertEquals(0, AppPrefs.getFunctionUnlockCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserAgreementDialog && dialog.isShowing());

        // Clicking OK is the step that leads on: the next Intent, the stored consent and the login
        // request are all checked after it.
        dialog.findViewById(R.id.dialog_agreement_ok_tv).performClick();
        Intent next = LaunchScreenshot.next(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppPrefs.isAgreement());
        // The session's access token keys the server's user map, so the account id kept on the
        // device must be the id of the user that token was issued to.
        AppServer.User user = server().users.get(UserSession.getAccessToken());
        assertEquals(user.id, UserSession.getAccountId());
        // The login request must carry the application's bundle id as its bundleid query
        // parameter.
        assertEquals("com.selvono.youth", server().lastRequest("/user/login").query.getString("bundleid"));
        assertTrue(LaunchScreenshot.start(next).findViewById(R.id.vp_main).isShown());
    }

    /** The agreement's two links open the privacy policy and the user agreement; quitting stores no consent and goes on nowhere. */
    @Test
    public void theAgreementsLinksOpenItsPagesAndQuittingGoesOnNowhere() throws Exception {
        Activity splash = LaunchScreenshot.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CharSequence text = ((TextView) dialog.findViewById(R.id.dialog_agreement_content_tv)).getText();
        // The agreement text must hold exactly two ClickableSpans, privacy policy first and user
        // agreement second, matching the pages table.
        ClickableSpan[] links = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
        String[][] pages = {{splash.getString(R.string.privacy_protocol_url), splash.getString(R.string.privacy_protocol)},
                {splash.getString(R.string.user_protocol_url), splash.getString(R.string.user_protocol)}};
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            // onClick gets a null view; getNextStartedActivity consumes the Intent, so each pass
            // sees only the page its own link opened.
            links[i].onClick(null);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(MineProtocalActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i][0], page.getStringExtra("url"));
            assertEquals(pages[i][1], page.getStringExtra("title"));
        }

        dialog.findViewById(R.id.dialog_agreement_quit_tv).performClick();
        // Quitting may post work to the main looper; idling runs it before checking that no
        // consent was stored and no screen started.
        shadowOf(getMainLooper()).idle();
        assertFalse(AppPrefs.isAgreement());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** A later start skips the agreement and keeps the unlock counts. */
    @Test
    public void aLaterStartSkipsTheAgreement() throws Exception {
        // Calling isFirstLaunch once ahead of the launch uses up the first start, so the launch
        // below runs as a later one and keeps the count of 2.
        StartupChecker.isFirstLaunch(RuntimeEnvironment.getApplication());
        AppPrefs.setAgreement(true);
        AppPrefs.setFunctionUnlockCount(2);
        Activity splash = LaunchScreenshot.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes when there is no dialog at all or the latest one is not showing.
        assertFalse(dialog != null && dialog.isShowing());
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
        assertEquals(2, AppPrefs.getFunctionUnlockCount());
    }

    /** Without a network the start says so and goes on to the main screen. */
    @Test
    public void withoutANetworkTheStartSaysSoAndGoesOnToTheMainScreen() throws Exception {
        AppPrefs.setAgreement(true);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo is how the shadowed ConnectivityManager reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = LaunchScreenshot.launch();
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
        // The network error appears as a custom toast whose text sits in the R.id.toastText view.
        assertTrue(ShadowToast.showedCustomToast(splash.getString(R.string.message_network_error), R.id.toastText));
    }

    /** A start whose user-info request fails says why and goes on to the main screen. */
    @Test
    public void aFailedUserInfoSaysSoAndGoesOnToTheMainScreen() throws Exception {
        AppPrefs.setAgreement(true);
        // A fixed android_id gives both launches the same device, so the second launch asks user
        // info for the user the first one logged in.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "a-device");
        LaunchScreenshot.next(LaunchScreenshot.launch());
        // the server's profile of this device's user has lost its name
        server().lastRequest("/user/info").user.name = null;
        try {
            Activity splash = LaunchScreenshot.launch();
            assertEquals(MainActivity.class.getName(), nextScreen(splash));
            // The toast carries the message of the error raised while reading the reply that lacks
            // a name.
            assertEquals("No value for name", toast());
        } finally {
            // Runs even if an assertion fails, clearing the device id kept in AppDataHolder so
            // later tests do not start as this device.
            AppDataHolder.getInstance().AndroidId = null;
        }
    }

    /** For an ad channel, the config's videoOrPicture routes through the welcome guide (2, with the server's free-trial offer) or the pay-ahead video (1); both close to the main screen. */
    @Test
    public void anAdChannelsConfigRoutesThroughTheWelcomeGuideOrThePayAheadVideo() throws Exception {
        AppPrefs.setAgreement(true);
        // With adChannel still 0, videoOrPicture 2 must not change the route to the main screen.
        config().put("videoOrPicture", 2);
        assertEquals(MainActivity.class.getName(), nextScreen(LaunchScreenshot.launch()));

        config().put("adChannel", 1);
        Intent next = LaunchScreenshot.next(LaunchScreenshot.launch());
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        Activity welcome = LaunchScreenshot.start(next);
        // The guide's button text and remark come from the first entry of the server's payment
        // guidePopupList.
        JSONObject offer = server().data.getJSONObject("payment").getJSONArray("guidePopupList").getJSONObject(0);
        TextView tryFree = welcome.findViewById(R.id.try_it_free);
        // The offer is filled in after the screen starts, so the button text is awaited rather
        // than read at once.
        await(() -> offer.getString("buttonText").equals(tryFree.getText().toString()));
        assertEquals(offer.getString("remark"), ((TextView) welcome.findViewById(R.id.purchase_info)).getText().toString());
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
