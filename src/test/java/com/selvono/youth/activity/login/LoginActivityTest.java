/*
 * Tests SMS-code login on the login screen against the test server. Each test first runs the
 * splash's device login, then builds the activity. requestCode enters a number, taps get-code and
 * reads the code the server stored in AccountApi.codes. login enters a code, optionally ticks the
 * agreement and taps login. A successful login must bind the phone to the device's existing server
 * user rather than a new one.
 */
package com.selvono.youth.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.business.mine.MineProtocalActivity;
import com.selvono.youth.voice.net.NetWork;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.user.UserSession;
import server.AccountApi;
import server.AppServer;

/** Login by SMS code as Mine's login row starts it. */
public class LoginActivityTest extends ServerTest {
    private LoginActivity activity;

    @Before
    public void deviceLoginAndOpenLogin() {
        Boolean[] ok = {null};
        NetWork.splashRequestUserInfo((success, msg) -> ok[0] = success);
        await(() -> ok[0] != null);
        // The activity is built from an explicit intent, as a caller starting it would do.
        activity = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    private String requestCode(String phone) {
        activity.etPhone.setText(phone);
        activity.tvGetValidate.performClick();
        // The wait ends when the get-code button disables itself after the request is accepted.
        await(() -> !activity.tvGetValidate.isEnabled());
        // This is null if the server issued no code for that number.
        return AccountApi.codes.get(phone);
    }

    private void login(String code, boolean tick) {
        activity.etValidate.setText(code);
        if (tick) {
            // The checkbox starts unticked, so one click ticks it and passing false leaves it
            // unticked.
            activity.ibAgreementCheck.performClick();
        }
        activity.tvLogin.performClick();
    }

    @Test
    public void theSmsCodeLogsThisDeviceInAndTheSessionSaysSo() {
        // The user the device login created, taken before the SMS login runs.
        AppServer.User user = server().lastRequest("/user/info").user;
        String code = requestCode("13800000001");
        assertEquals(6, code.length());
        login(code, true);
        await(() -> activity.isFinishing());

        assertTrue(UserSession.isLoggedIn());
        // assertSame shows the phone is linked to the very same server user object, so the SMS
        // login upgrades the device account.
        assertSame(user, AccountApi.phones.get("13800000001"));
        assertEquals(user.id, UserSession.getAccountId());
    }

    /** The agreement's two links open the protocol page on their address, under their title. */
    @Test
    public void theAgreementLinksOpenTheirProtocolPages() {
        // The spans are taken in text order: the first is the user agreement and the second the
        // privacy policy, as the expected array pairs them.
        ClickableSpan[] links = ((Spanned) activity.tvProtocol.getText()).getSpans(0, activity.tvProtocol.length(), ClickableSpan.class);
        int[][] expected = {{R.string.user_protocol_url, R.string.user_protocol}, {R.string.privacy_protocol_url, R.string.privacy_protocol}};
        for (int i = 0; i < 2; i++) {
            // Clicking a span starts the protocol activity. Building that activity from the intent
            // checks that it loads the URL and shows the title it was given.
            links[i].onClick(activity.tvProtocol);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            MineProtocalActivity page = Robolectric.buildActivity(MineProtocalActivity.class, intent).setup().get();
            assertEquals(string(expected[i][0]), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
            assertEquals(string(expected[i][1]), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        }
    }

    @Test
    public void emptyShortOrMalformedNumbersAndAnUntickedAgreementAreRefused() {
        // An empty number is refused locally with its own toast.
        activity.tvGetValidate.performClick();
        assertEquals(string(R.string.toast_no_phone_get_validate), toast());
        // Seven digits are refused locally as a bad format.
        activity.etPhone.setText("1380000");
        activity.tvGetValidate.performClick();
        assertEquals(string(R.string.toast_phone_format_wrong), toast());
        // Eleven digits not starting with 1 are refused by a toast that arrives asynchronously,
        // hence the wait, and no code is stored for them.
        activity.etPhone.setText("23800000002");
        activity.tvGetValidate.performClick();
        await(() -> "请输入正确的手机号".equals(toast()));
        assertNull(AccountApi.codes.get("23800000002"));

        String code = requestCode("13800000002");
        // A correct code with the agreement unticked is refused before any login happens.
        login(code, false);
        assertEquals(string(R.string.toast_no_choice_agreement), toast());
        assertFalse(activity.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void aWrongCodeIsRefused() {
        String code = requestCode("13800000003");
        // Keeps the first five characters and swaps the last between 0 and 1, so the code always
        // differs from the real one; for 123450 it sends 123451.
        login(code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'), true);
        await(() -> "验证码错误".equals(toast()));
        assertFalse(activity.isFinishing());
        assertFalse(UserSession.isLoggedIn());
        // The refused code leaves the phone unbound to any user.
        assertNull(AccountApi.phones.get("13800000003"));
    }
}
