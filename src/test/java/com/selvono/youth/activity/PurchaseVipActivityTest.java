/*
 * Tests the VIP purchase page against the test server's plans, pay modes and order records. Each
 * test starts from a device login with the server's user reset to non-VIP and no trial. It opens
 * the page, waits for the plans and lays it out so the list rows exist. pay builds the payment
 * activity from the intent the page starts and returns the order it added to PayApi.orders. The
 * tests cover the login and agreement gates, the failing pay modes, server-side payment and the
 * once-per-user free trial.
 */
package com.selvono.youth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvono.youth.R;
import com.selvono.youth.activity.login.LoginActivity;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.business.payment.PaymentDialogActivity;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.data.items.ConfigItem;
import com.selvono.youth.voice.net.NetWork;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.user.UserSession;
import json.JsonUtils;
import server.AppServer;
import server.PayApi;

public class PurchaseVipActivityTest extends ServerTest {

    /**
     * The server's record of the device user, kept so tests can check or change its VIP state
     * directly.
     */
    private AppServer.User user;

    /** A device login as at the start, with the server's user back to non-VIP and no trial. */
    @Before
    public void loginAndConfig() {
        // The config comes from the server's own data, with free trial switched on so the trial
        // button is shown.
        ConfigItem config = JsonUtils.fromJson(server().data.getString("configinfo"), ConfigItem.class);
        config.setFreeTrial(1);
        ConfigInfo.getInstance().setConfigItem(config);
        Boolean[] done = {null};
        // Device login as the splash does it; done stays null until the callback runs, whatever
        // the outcome.
        NetWork.splashRequestUserInfo((ok, msg) -> done[0] = ok);
        await(() -> done[0] != null);
        user = server().users.get(UserSession.getAccessToken());
        // The server's state outlives each test, so a previous test may have made this user VIP or
        // used the trial; both are reset here.
        user.vipExpire = 0;
        PayApi.trials.remove(user.id);
    }

    private static ActivityController<PurchaseVipActivity> openPurchasePage() {
        ActivityController<PurchaseVipActivity> page = Robolectric.buildActivity(PurchaseVipActivity.class).setup();
        RecyclerView plans = page.get().findViewById(R.id.rv_recharge);
        // The plans arrive asynchronously from the server; without this wait the adapter and its
        // rows are absent.
        await(() -> plans.getAdapter() != null);
        layOut(page.get());
        return page;
    }

    private static void layOut(PurchaseVipActivity page) {
        View root = page.getWindow().getDecorView();
        // An explicit measure and layout at 1080 x 4000 px makes each RecyclerView bind its rows,
        // so getChildAt returns views. The tall height leaves room for every row.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Pays the first plan with the pay mode at modeRow; returns the order the server made. */
    private PayApi.Order pay(PurchaseVipActivity page, int modeRow) {
        RecyclerView modes = page.findViewById(R.id.rv_paymode);
        // The mode row is chosen before pay-now, and the order's paymentId follows the row chosen
        // here.
        modes.getChildAt(modeRow).performClick();
        page.findViewById(R.id.tv_pay_now).performClick();
        Intent payment = shadowOf(page).getNextStartedActivity();
        // The number of orders before the payment screen runs; the new order is the one at this
        // index.
        int orders = PayApi.orders.size();
        PaymentDialogActivity dialog = Robolectric.buildActivity(PaymentDialogActivity.class, payment).setup().get();
        // The payment activity finishing itself is the signal that the server has answered and the
        // order exists.
        await(dialog::isFinishing);
        assertEquals(orders + 1, PayApi.orders.size());
        return PayApi.orders.get(orders);
    }

    @Test
    public void purchasePageShowsTheServersPlansAndPayModes() {
        PurchaseVipActivity page = openPurchasePage().get();
        RecyclerView plans = page.findViewById(R.id.rv_recharge);
        // Four plans, with the pay-now label carrying the first plan's price as the server's data
        // gives it.
        assertEquals(4, plans.getAdapter().getItemCount());
        assertEquals("周会员", text(plans.getChildAt(0), R.id.name_label));
        assertEquals("立即开通会员 ¥12", text(page.getWindow().getDecorView(), R.id.tv_pay_now));
        RecyclerView modes = page.findViewById(R.id.rv_paymode);
        assertEquals("支付宝", text(modes.getChildAt(1), R.id.tv_pay_mode));
        assertEquals("未开通会员", text(page.getWindow().getDecorView(), R.id.tv_expire_date));
        // Opening the page also leaves a non-empty video file in the app's files directory.
        assertTrue(new File(page.getFilesDir(), "video_domestic.mp4").length() > 0);
    }

    /** Pay now: login first, then the agreement when the config asks for it, then the plan's order. */
    @Test
    public void payNowNeedsLoginAndTheAgreement() {
        ConfigItem config = JsonUtils.fromJson(server().data.getString("configinfo"), ConfigItem.class);
        // With this flag set, pay-now shows the agreement dialog before starting payment.
        config.setPayShowPageSate(1);
        ConfigInfo.getInstance().setConfigItem(config);
        PurchaseVipActivity page = openPurchasePage().get();
        View payNow = page.findViewById(R.id.tv_pay_now);

        payNow.performClick();
        // The user is not logged in, so the first click only starts login.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        UserSession.setLoggedIn(true);
        payNow.performClick();
        // Once logged in, the click opens the agreement dialog instead of starting any activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        View agree = page.getWindow().getDecorView().findViewById(R.id.dialog_protocol_btn_ok);
        assertNotNull(agree);

        agree.performClick();
        Intent payment = shadowOf(page).getNextStartedActivity();
        assertEquals(PaymentDialogActivity.class.getName(), payment.getComponent().getClassName());
        // 81 and "12" are the first plan's id and price, matching the label and order checks in
        // the other tests.
        assertEquals(81, payment.getIntExtra("id", 0));
        assertEquals("12", payment.getStringExtra("price"));
    }

    @Test
    public void alipayEndsNotPaidAndTheUserStaysNonVip() {
        UserSession.setLoggedIn(true);
        PurchaseVipActivity page = openPurchasePage().get();
        PayApi.Order order = pay(page, 1);
        assertEquals("81", order.plan.getString("id"));
        // paymentId records the chosen mode row: 1 here, and 0 for the first row in the next test.
        assertEquals(1, order.paymentId);
        assertFalse(order.paid);
        // The failed payment leaves both the server's user and the local session non-VIP.
        assertEquals("充值失败", toast());
        assertFalse(user.isVip());
        assertFalse(UserSession.isVip());
    }

    @Test
    public void wechatPayWithoutTheAppSaysNotInstalled() {
        UserSession.setLoggedIn(true);
        PurchaseVipActivity page = openPurchasePage().get();
        PayApi.Order order = pay(page, 0);
        assertEquals(0, order.paymentId);
        assertFalse(order.paid);
        assertEquals("未安装微信", toast());
    }

    @Test
    public void anOrderTheServerMarksPaidMakesTheNextRefreshVip() {
        UserSession.setLoggedIn(true);
        ActivityController<PurchaseVipActivity> page = openPurchasePage();
        PayApi.Order order = pay(page.get(), 1);
        assertFalse(UserSession.isVip());

        // Marking the order paid on the server changes nothing locally by itself. Pausing and
        // resuming the page triggers the user refresh that picks it up.
        PayApi.markPaid(order);
        page.pause().resume();
        await(UserSession::isVip);
        // Once the refresh lands, the expiry label switches from the non-VIP text to an expiry
        // date.
        await(() -> text(page.get().getWindow().getDecorView(), R.id.tv_expire_date).startsWith("会员到期"));
    }

    @Test
    public void freeTrialAsksTheServerOnceAUser() {
        PurchaseVipActivity page = openPurchasePage().get();
        View freeTrial = page.findViewById(R.id.tvFreeTrial);
        // The button is visible because the @Before config set free trial to 1.
        assertEquals(View.VISIBLE, freeTrial.getVisibility());

        freeTrial.performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("购买成功", toast());
        // The trial is recorded on the server, yet the local session does not become VIP.
        assertTrue(PayApi.trials.contains(user.id));
        assertFalse(UserSession.isVip());

        freeTrial.performClick();
        // The server refuses a second claim by the same user, and the toast carries its message.
        await(() -> "已领取过免费试用".equals(toast()));
    }
}
