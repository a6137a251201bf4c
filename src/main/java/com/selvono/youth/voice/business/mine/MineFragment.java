/*
 * Builds the personal-center screen: a nine-row settings list held in MineSwitchAdapter, labels
 * for user name, account id, login state and VIP expiry, and buttons for leaving the app and
 * buying VIP. onCreate fills the list through initListData and initFloatItem and then wires the
 * views. onResume runs initFloatItem and refreshVip again, so the float-window switch and the VIP
 * label pick up changes made on other screens. onItemClick acts on row positions, so the row order
 * set in initListData is a contract shared by both methods. The purchase flow passes control
 * between activity results through the two request codes.
 */
package com.selvono.youth.voice.business.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.user.UserSession;
import app.ui.BaseFragment;
import app.ui.BaseListAdapter;
import app.bus.EventBusManager;
import org.greenrobot.eventbus.Subscribe;
import com.blankj.utilcode.util.StringUtils;
import com.selvono.youth.activity.ConsultActivity;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.activity.login.LoginActivity;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.bus.AccountLoginEvent;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.dialog.PayEnterDialogActivity;
import com.selvono.youth.voice.business.floatwindow.FloatService;
import com.selvono.youth.voice.business.floatwindow.FloatViewSetting.FloatViewSettingActivity;
import com.selvono.youth.voice.business.main.MainActivity;
import com.selvono.youth.voice.business.usingtutorial.UsingTutorialActivity;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.dialog.UpdateDialog;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.ClickFeedback;
import com.selvono.youth.voice.utils.DeviceUtils;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.PermissionUtils;
import com.selvono.youth.voice.utils.TalkingDataStats;
import com.selvono.youth.voice.utils.ToastUtils;
import com.selvono.youth.voice.widget.button.RoundCornerButton;

import ui.dialog.ConfirmDialog;
import ui.dialog.LoadingDialog;
import ui.dialog.MessageDialog;

import com.selvono.youth.voice.bus.TabShownEvent;
import com.selvono.youth.voice.bus.VipRefreshEvent;

import java.net.UnknownHostException;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import model.setting.SettingItem;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.tbruyelle.rxpermissions2.RxPermissions;

import app.dialog.SuccessDialog;
import app.dialog.OptionSelectDialog;
import app.dialog.VipPromoDialog;

import com.selvono.youth.voice.business.audio.RecordManager;

import app.strings.ViewUtils;

import vip.FreeVipActivity;

/**
 * Acts as its own listener for list rows, for the exit and VIP buttons, and for the switch in row
 * 0.
 */
public class MineFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, MineSwitchAdapter.SwitchClickListener {

    public static final String CLOSE_FLOAT_ACTION = "com.selvono.youth.voice.closefloat";
    /**
     * Static, so each onCreate replaces the adapter left by any earlier instance. setDelayTime
     * hands it to OptionSelectDialog.
     */
    public static MineSwitchAdapter adapter;

    private RoundCornerButton rcbExitApp;
    private RxPermissions rxPermissions;
    private RxErrorHandler mErrorHandler;

    private ListView lvMine;
    private View ivPurchaseExit;
    private TextView tvExpireTime;
    private TextView tvUserName;
    private TextView tvUserId;
    private SuccessDialog successDialog;
    /**
     * Last VIP label text seen. refreshVip compares the current status against it to tell whether
     * VIP status changed.
     */
    private String isVipText;
    private TextView tvHasLogined;
    private RelativeLayout rlFreeVipShow;
    private RelativeLayout rlVipShow;

    /**
     * Created on first use by showLoading and reused after that, so one fragment never stacks two
     * loading dialogs.
     */
    private LoadingDialog loadingDialog;
    /**
     * Bound to the main looper, so the delayed finishDestroy runs on the UI thread whichever
     * thread the network callback uses.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById below; initListData also looks up the
        // version label.
        setContentView(2131493034);

        mErrorHandler = RxErrorHandler
                .builder()
                .with(getActivity())
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        if (t instanceof UnknownHostException) {
                        }
                    }
                })
                .build();

        //动态申请权限
        rxPermissions = new RxPermissions(this);

        // The adapter has to exist before initListData clears and refills it.
        adapter = new MineSwitchAdapter(2131493062);
        initListData();
        // Row 1 is the delay-playback row. The saved delay value is formatted into its remark, so
        // a stored 3 yields the format string filled with 3.
        adapter.getItem(1).setVisible(true);
        int delayTime = AppPrefs.getPlayDelayDuration();
        String str = String.format(getString(2131755297), delayTime);
        adapter.getItem(1).setRemark(str);
        adapter.setListListener(this);
        initFloatItem();

        rcbExitApp = (RoundCornerButton) findViewById(2131296953);
        rcbExitApp.setOnClickListener(this);
        ivPurchaseExit = findViewById(2131297053);
        ivPurchaseExit.setOnClickListener(this);
        tvUserName = (TextView) findViewById(2131297333);
        tvExpireTime = (TextView) findViewById(2131297290);
        tvHasLogined = (TextView) findViewById(2131297311);
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift when
        // the user logs in or out.
        tvHasLogined.setVisibility(UserSession.isLoggedIn() ? View.VISIBLE : View.INVISIBLE);
        tvUserName.setText(String.format(ViewUtils.getString(2131755497), UserSession.getUserName()));
        tvUserId = (TextView) findViewById(2131297332);
        tvUserId.setText(String.format(ViewUtils.getString(2131755496), UserSession.getAccountId()));
        lvMine = (ListView) findViewById(2131296847);
        lvMine.setAdapter(adapter);
        lvMine.setOnItemClickListener(this);
        vip_enter_iv = (ImageView) findViewById(2131297433);
        vip_enter_iv.setOnClickListener(this);

        // The expiry line appears only for VIP users. GONE removes its space for everyone else.
        if (UserSession.isVip()) {
            tvExpireTime.setText(String.format(StringUtils.getString(2131755758), UserSession.getVipExpireText()));
            tvExpireTime.setVisibility(View.VISIBLE);
        } else {
            tvExpireTime.setVisibility(View.GONE);
        }

        // The check prevents a second registration, which the event bus would reject. onDestroy
        // unregisters the fragment.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog before the fragment goes away, so its window does not
        // outlive the screen.
        hideLoading();
        EventBusManager.getInstance().unregister(this);
    }


    /**
     * Syncs row 0 with the saved float-window preference, but only while permissions are granted.
     * Without them the row keeps the false value set by initListData, since switchOn there
     * requires permission. updateFloatWindowStatus then writes the state back and shows or
     * releases the service. The row 1 remark is rebuilt on every call, so a delay changed in the
     * dialog appears on resume.
     */
    private void initFloatItem() {
        //检测用户开关
        if (PermissionUtils.hasPermissions(rxPermissions)) {
            if (AppPrefs.isFloatWindowOpen()) {
                adapter.getItem(0).setChecked(true);
            } else {
                adapter.getItem(0).setChecked(false);
            }
            updateFloatWindowStatus(adapter.getItem(0));
        }
        int delayTime = AppPrefs.getPlayDelayDuration();
        String str = String.format(getString(2131755297), delayTime);
        adapter.getItem(1).setRemark(str);

        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list from scratch. The order of addItem calls fixes the positions that
     * onItemClick switches on: 1 delay, 2 float settings, 3 consult, 4 tutorial, 5 and 6 web
     * pages, 7 login or logout, 8 account deletion. This method also resets the version label and
     * the isVipText baseline.
     */
    private void initListData() {
        // The switch starts on only when the preference is set and permission is held.
        boolean switchOn = AppPrefs.isFloatWindowOpen() && PermissionUtils.hasPermissions(rxPermissions);

        // Clearing first keeps repeated calls, from the login event or from logout, from adding
        // duplicate rows.
        adapter.clear();
        adapter.addItem(new SettingItem(2131165780, 2131755404, null, switchOn, true, false));//toogle
        adapter.addItem(new SettingItem(2131165777, 2131755405, null, false, false, false));
        adapter.addItem(new SettingItem(2131165785, 2131755415, null, false, false, false));
        adapter.addItem(new SettingItem(2131165776, 2131755403, null, false, false, false));
        adapter.addItem(new SettingItem(2131165789, 2131755408, null, false, false, false));
        adapter.addItem(new SettingItem(2131165783, 2131755412, null, false, false, false));
        adapter.addItem(new SettingItem(2131165796, 2131755413, null, false, false, false));
        boolean logined = UserSession.isLoggedIn();
        // The label of row 7 follows login state, matching the branch in onItemClick that either
        // logs out or opens LoginActivity.
        adapter.addItem(new SettingItem(2131165721, logined ? 2131755416 : 2131755417, null, false, false, false));
        adapter.addItem(new SettingItem(2131165720, 2131755418, null, false, false, false));

        String versionName = String.format(getString(2131755499), DeviceUtils.getAppVersion());
        TextView app_version_tv = (TextView) findViewById(2131297419);
        app_version_tv.setText(versionName);

        // Records the label for the current status so that the next refreshVip can detect a
        // change.
        isVipText = ViewUtils.getString(UserSession.isVip() ? 2131755466 : 2131755479);
    }

    /**
     * Sends type 4 to the update endpoint. A null data field means the app is current. Otherwise
     * the JSON has to contain version, storeUrl and title. If any of them is missing, getString
     * throws, the exception is caught, and no dialog appears. The server message becomes the
     * dialog body.
     */
    private void checkUpdate() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetWork.request(NetWork.CHECK_UPDATE, jsonObject.toString(), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {
                String message = baseItem.getMessage();
                if (baseItem.getData() == null) {
                    ToastUtils.showToast("您已是最新版");
                } else {
                    try {
                        JSONObject data = new JSONObject(baseItem.getData());
                        data.getString("version");
                        String storeUrl = data.getString("storeUrl");
                        String title = data.getString("title");
                        new UpdateDialog(getActivity(), title, message, storeUrl).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                ToastUtils.showToast("失败");
            }
        });
    }


    /**
     * Returns whether the fragment is attached, and starts the request only in that case. After
     * user info returns, it waits 500 ms before reading UserSession and updating the expiry label.
     * The local named isVip is true when status is unchanged. For example, if the stored label is
     * the non-VIP text and the user is now VIP, the comparison gives false, so MainActivity
     * reloads its voice-package data.
     */
    public boolean refreshVip() {
        boolean isAdd = isAdded();
        if (isAdd) {
            NetWork.requestUserInfo((success, code) -> {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (UserSession.isVip()) {
                            if (tvExpireTime != null) {
                                tvExpireTime.setText(String.format(StringUtils.getString(2131755758), UserSession.getVipExpireText()));
                                tvExpireTime.setVisibility(View.VISIBLE);
                                // Posted only when the user is VIP and the expiry view exists.
                                EventBusManager.getInstance().post(new VipRefreshEvent("8"));

                            }
                        } else {
                            if (tvExpireTime != null) {
                                tvExpireTime.setVisibility(View.GONE);
                            }
                        }
                        // Compares against the label text before isVipText is overwritten just
                        // below; swapping these two steps would make every comparison equal.
                        boolean isVip = isVipText.equals(UserSession.isVip() ? ViewUtils.getString(2131755466) : ViewUtils.getString(2131755479));
                        if (UserSession.isVip()) {
                            isVipText = ViewUtils.getString(2131755466);
                        } else {
                            isVipText = ViewUtils.getString(2131755479);
                        }
                        if (!isVip && getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).refreshVoicePackageFragmentData();
                        }
                    }
                }, 500);
            });
        }
        return isAdd;
    }

    /**
     * The dialog receives the shared adapter together with an event id and description for
     * reporting.
     */
    private void setDelayTime() {
        new OptionSelectDialog(getActivity(), adapter, "2010014", "我的模块点击延时播放数值设置").show();
    }

    /**
     * Chains the purchase flow through request codes, whatever the resultCode. A return from
     * PURCHASE_REQUEST_CODE shows the promo dialog, and its purchase action launches
     * FreeVipActivity again. When purchaseMode is 3, that launch uses SUCCESS_REQUEST_CODE, so the
     * next return shows the success dialog. With any other mode it uses PURCHASE_REQUEST_CODE, and
     * the promo dialog can repeat.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PURCHASE_REQUEST_CODE) {
            VipPromoDialog dialog = new VipPromoDialog(getActivity(), "2010010", "点击放弃按钮次数");
            dialog.setListener(new VipPromoDialog.PurchaseListener() {
                @Override
                public void onPurchase(Activity activity) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("count", String.valueOf(VipPromoDialog.purchaseMode));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventReporter.reportEventWithData("2010007", "我的模块点击免费领取按钮", jsonObject);
                    Intent intent = new Intent(activity, FreeVipActivity.class);
                    intent.putExtra("des", "个人中心免费领会员");
                    intent.putExtra("pos", "3007");
                    if (VipPromoDialog.purchaseMode == 3) {
                        // startActivityForResult on a fragment throws IllegalStateException when
                        // the fragment is not attached, so a toast is shown instead.
                        if (isAdded()) {
                            successDialog = new SuccessDialog(getActivity());
                            startActivityForResult(intent, SUCCESS_REQUEST_CODE, new Bundle());
                        } else {
                            ToastUtils.showToast("请重新打开此弹窗");
                        }
                    } else {
                        if (isAdded()) {
                            startActivityForResult(intent, PURCHASE_REQUEST_CODE, new Bundle());
                        } else {
                            ToastUtils.showToast("请重新打开此弹窗");
                        }
                    }
                }
            });
            dialog.show();
        } else if (requestCode == SUCCESS_REQUEST_CODE) {
            // This refreshes VIP status and then shows the success dialog, creating it if this
            // instance has none.
            refreshVip();
            // refreshVip only starts the request, so the dialog appears at once, before the 500 ms
            // delayed label update.
            if (successDialog == null) {
                successDialog = new SuccessDialog(getActivity());
            }
            successDialog.show();
        }
    }


    /**
     * The exit button closes the host activity. Both VIP entry views log the same events and open
     * the purchase screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296953:
                getActivity().finish();
                break;
            case 2131297433:
            case 2131297053:
                TalkingDataStats.recordPageEvent("点击VIP入口", "用户点击VIP入口进入会员中心页");
                TalkingDataStats.trackMemberEvent("103002", "点击VIP入口", "用户点击VIP入口进入会员中心页");
                PurchaseVipActivity.launchPurchase(getContext());
                EventReporter.reportEvent("2010002", "个人中心会员充值入口");
                break;
        }
    }

    /**
     * Opens the group through a custom-scheme URI. startActivity throws when no installed app
     * handles that scheme, and the catch turns that into a toast.
     */
    private void toQQGroup() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast("未安装QQ或安装的版本不支持");
        }
    }

    /**
     * Row 0 is not handled here; its switch reports through onSwitchButtonClick. Positions with no
     * case do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentActivity activity = getActivity();
        switch (position) {
            case 1:
                EventReporter.reportEvent("2010013", "我的点击延时播放按钮");
                setDelayTime();
                TalkingDataStats.recordPageEvent("点击延时播放", "用户点击延时播放");
                TalkingDataStats.trackMemberEvent("103003", "点击延时播放", "用户点击延时播放");
                break;
            case 2:
                TalkingDataStats.recordPageEvent("点击悬浮窗设置", "用户点击realtime voice change");
                AppPrefs.setRedPoint(false);
                int freeUsage = AppPrefs.getUnlockFreeUsage();
                // Non-VIP users get free entries while the configured trial count is nonzero and
                // the stored usage is at most that count. The count is incremented after the
                // check. With a limit of 3, a stored 3 still passes and becomes 4, and the next
                // click goes to the pay dialog. A limit of 0 disables trials.
                if (!UserSession.isVip() && ConfigInfo.getInstance().getFreeTriallTimes() != 0 && freeUsage <= ConfigInfo.getInstance().getFreeTriallTimes()) {
                    AppPrefs.incrementFreeUsage();
                    startActivity(new Intent(getActivity(), FloatViewSettingActivity.class));
                    return;
                } else {
                    // VIP users fall through and open the settings screen with no counting.
                    if (!UserSession.isVip()) {
                        PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                        return;
                    }
                    startActivity(new Intent(getActivity(), FloatViewSettingActivity.class));

                }
                break;
            case 3:
                startActivity(new Intent(activity, ConsultActivity.class));
                break;
            case 4:
                startActivity(new Intent(activity, UsingTutorialActivity.class));
                break;
            case 5:
                intoWebActivity(activity, MineProtocalActivity.class, "https://privacy.example/app/yinsi.html", getString(2131755583));
                break;
            case 6:
                intoWebActivity(activity, MineProtocalActivity.class, "https://privacy.example/app/UserProtocol.html", getString(2131755752));
                break;
            case 7:
                // Matches the row 7 label: logged-in users are asked to confirm logout, and
                // everyone else is sent to log in.
                if (UserSession.isLoggedIn()) {
                    showQueryLogoutAccountDialog();
                } else {
                    startActivity(new Intent(requireContext(), LoginActivity.class));
                }
                break;
            case 8:
                showDestroyAccountDialog();
                break;
            default:
                break;
        }

    }

    private void showLogoutDialog() {
        tryLogoutAccountDirect();
    }

    /**
     * Logout only touches local state; no request is sent here. Rebuilding the list flips the row
     * 7 label to its logged-out text.
     */
    private void tryLogoutAccountDirect() {
        UserSession.setLoggedIn(false);
        initListData();
        tvHasLogined.setVisibility(View.INVISIBLE);
        ToastUtils.showToast(getString(2131755694));
    }

    private void showQueryLogoutAccountDialog() {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleText(getString(2131755451));
        dialog.setMessageText(getString(2131755452));
        dialog.setListener(new MessageDialog.MessageListener() {
            @Override
            public void onConfirm() {
                tryLogoutAccountDirect();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showDestroyAccountDialog() {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleText(getString(2131755456));
        dialog.setMessageText(getString(2131755454));
        dialog.setListener(new MessageDialog.MessageListener() {
            @Override
            public void onConfirm() {
                tryDestroyAccount();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * requireContext throws if the fragment is detached, so this should only be called while it is
     * attached.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext());
        }
        loadingDialog.showIfHidden();
    }

    /**
     * Does nothing when the dialog was never created or is not showing, so onDestroy can call it
     * without checks.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissIfShowing();
        }
    }

    /**
     * Shows the loading dialog until the server answers. An error field of 0 counts as success. On
     * success the dialog is never hidden, because the process is killed. A null item, a nonzero
     * error or a failed request hides the dialog and shows the same toast.
     */
    private void tryDestroyAccount() {
        showLoading();
        NetWork.requestWithToken(NetWork.DESTROY_ACCOUNT, "", new TaskCallback<BaseItem>() {

            @Override
            public void onSuccess(BaseItem baseItem) {
                if (baseItem != null && baseItem.getError() == 0) {
                    handler.postDelayed(() -> finishDestroy(), 500);
                } else {
                    hideLoading();
                    ToastUtils.showToast(getString(2131755150));
                }
            }

            @Override
            public void onFailed(Exception e) {
                hideLoading();
                ToastUtils.showToast(getString(2131755150));
            }

            private void finishDestroy() {
                onDestroyAccountSuccess();
            }
        });
    }

    /**
     * Clears cached data first, while a context is still available, then finishes every activity
     * and ends the process, so nothing runs on stale state afterward.
     */
    private void onDestroyAccountSuccess() {
        AppPrefs.clearAllCache(requireContext());
        com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
        Process.killProcess(Process.myPid());
    }

    /**
     * Persists the item's checked state, shows or releases the floating service to match, reports
     * the event, and redraws the list. Both initFloatItem and onSwitchButtonClick rely on it to
     * keep preference and service in step.
     */
    private void updateFloatWindowStatus(SettingItem item) {
        AppPrefs.setFloatWindowOpen(item.isChecked());
        if (item.isChecked()) {
            FloatService.getInstance().show(getContext());
            EventReporter.reportEvent("2010011", "我的点击悬浮窗开启");
        } else {
            FloatService.getInstance().release();
            EventReporter.reportEvent("2010012", "我的点击悬浮窗关闭");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The url and title extra keys must match what MineProtocalActivity reads.
     */
    private void intoWebActivity(Activity context, Class clazz, String url, String title) {
        Intent intent = new Intent(context, clazz);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Acts only on row 0. Non-VIP users outside audit mode are sent to the pay dialog, and the
     * state is left unchanged, when adapter.switchOn equals the item's checked state.
     */
    @Override
    public void onSwitchButtonClick(SettingItem m, int position, BaseListAdapter.ViewHolder holder) {
        TalkingDataStats.recordPageEvent("点击悬浮窗开关", "用户点击悬浮窗开关");
        TalkingDataStats.trackMemberEvent("103004", "点击悬浮窗开关", "用户点击悬浮窗开关");

        if (position == 0) {

            if (adapter.switchOn == m.isChecked() && !ConfigInfo.getInstance().isAuditMode() && !UserSession.isVip()) {
                PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());

                return;
            }

            ClickFeedback.perform();
            // With permissions missing, the switch is forced off and that state is persisted,
            // which releases the service. The request happens only if the user confirms the
            // explanation dialog.
            if (!PermissionUtils.hasPermissions(rxPermissions)) {
                adapter.updateSwitch(holder, m, false);
                updateFloatWindowStatus(m);
                showFlotwinRequestDialog(() ->
                        PermissionUtils.requestPermissions(new PermissionUtils.PermissionCallback() {

                            @Override
                            public void onDenied(List<String> deniedPermissions) {
                                // When overlay drawing is already allowed, SYSTEM_ALERT_WINDOW is
                                // dropped from the denied list. The i-- keeps the next element
                                // from being skipped after a removal: for [SYSTEM_ALERT_WINDOW,
                                // X], index 0 is removed, i returns to -1 and then reads X at 0. A
                                // toast follows only if something else is still denied.
                                if (PermissionUtils.canDrawOverlays()) {
                                    for (int i = 0; i < deniedPermissions.size(); i++) {
                                        if (deniedPermissions.get(i).equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                                            deniedPermissions.remove(i);
                                            i--;
                                        }
                                    }
                                    if (deniedPermissions.size() > 0) {
                                        ToastUtils.showToastResource(2131755084);
                                    }
                                } else {
                                    ToastUtils.showToastResource(2131755478);
                                }
                            }

                            @Override
                            public void onGranted() {
                                // On grant, this persists the open state, turns the switch on,
                                // clears recorded and temporary audio, and starts the floating
                                // service with the application's base context.
                                AppPrefs.setFloatWindowOpen(true);
                                adapter.updateSwitch(holder, m, true);
                                RecordManager.getInstance().clear();
                                FloatService.getInstance().show(MainApplication.getInstance().getBaseContext());
                                AudioFileManager.clearProcessFile();
                                AudioFileManager.clearRecodeFile();
                                AudioFileManager.clearMp3File();

                            }

                            @Override
                            public void onDeniedForever(List<String> deniedPermissions) {
                                if (PermissionUtils.canDrawOverlays()) {
                                    if (deniedPermissions.size() > 0) {
                                        ToastUtils.showToastResource(2131755486);
                                    }
                                } else {
                                    ToastUtils.showToastResource(2131755478);
                                }
                            }
                        }, getContext()));
            }

            // Runs in both branches, applying whatever checked state the item holds at this point;
            // onGranted writes the open state again later.
            updateFloatWindowStatus(m);
        }
    }

    /**
     * The action runs only on confirm. Cancelling leaves the switch off.
     */
    private void showFlotwinRequestDialog(Runnable action) {
        new ConfirmDialog(getActivity(), new ConfirmDialog.SimpleConfirmListener() {
            @Override
            public void onConfirm() {
                action.run();
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * Delivered on the main thread because initListData touches views; rebuilding updates the row
     * 7 label after login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleAccountLogin(AccountLoginEvent event) {
        initListData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Posts a tab event only when the fragment becomes visible again through show or hide, not
        // when it is hidden.
        if (!hidden) {
            EventBusManager.getInstance().post(new TabShownEvent("2"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the switch and the delay remark, refreshes VIP status, and updates the login
        // label, since any of these can change on other screens.
        initFloatItem();
        refreshVip();
        tvHasLogined.setVisibility(UserSession.isLoggedIn() ? View.VISIBLE : View.INVISIBLE);
    }

    private ImageView vip_enter_iv;

    /**
     * The two codes must stay distinct; onActivityResult tells the purchase steps apart only by
     * them.
     */
    private static final int SUCCESS_REQUEST_CODE = 1004;
    private static final int PURCHASE_REQUEST_CODE = 1003;

}
