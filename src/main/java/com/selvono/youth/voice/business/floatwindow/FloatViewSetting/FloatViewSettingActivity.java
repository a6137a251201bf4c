/*
 * Float window settings screen built on a four-row list: row 0 is the on/off switch, row 1 the
 * play delay, row 2 the effects page and row 3 the background sound page. Both click handlers
 * depend on that insertion order from initListData. Switch taps go through onSwitchButtonClick,
 * which applies a VIP gate and asks for permission through a confirm dialog when it is missing. It
 * then saves the state in AppPrefs before starting or releasing FloatService. Taps on rows 1 to 3
 * go through onItemClick.
 */
package com.selvono.youth.voice.business.floatwindow.FloatViewSetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.dialog.PayEnterDialogActivity;
import com.selvono.youth.voice.business.floatwindow.FloatService;
import com.selvono.youth.voice.business.mine.MineSwitchAdapter;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.PermissionUtils;
import com.selvono.youth.voice.utils.RomUtils;
import com.selvono.youth.voice.utils.ToastUtils;

import java.net.UnknownHostException;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import com.tbruyelle.rxpermissions2.RxPermissions;
import app.dialog.OptionSelectDialog;
import com.selvono.youth.voice.business.audio.RecordManager;
import app.ui.BaseListAdapter;
import app.user.UserSession;
import model.setting.SettingItem;
import ui.dialog.ConfirmDialog;

public class FloatViewSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, MineSwitchAdapter.SwitchClickListener {

    private ListView lvFloatSetting;
    /**
     * Static and public, so the adapter can be reached from outside this activity; setDelayTime
     * also hands it to OptionSelectDialog.
     */
    public static MineSwitchAdapter adapter;
    private RxPermissions rxPermissions;  // 悬浮窗权限管理
    private RxErrorHandler mErrorHandler;

    private void initListData() {
        // The switch shows on only when the saved preference is on and the permissions are
        // currently granted. If permission has been revoked, the switch shows off even while the
        // preference says open.
        boolean floatWindowSwitch = AppPrefs.isFloatWindowOpen() && PermissionUtils.hasPermissions(rxPermissions);
        adapter.addItem(new SettingItem(R.drawable.btn_top_nav_float_window, R.string.float_set_is_open,  null,floatWindowSwitch, true, false));

        // With a positive delay the row gets a subtitle from the format string, with the delay as
        // its argument (for example, a delay of 3 is passed as 3), and its last flag is true. With
        // a delay of zero or less there is no subtitle and the flag is false.
        if (AppPrefs.getPlayDelayDuration() > 0) {
            String formattedString = String.format(getString(R.string.float_set_delay_time_details), AppPrefs.getPlayDelayDuration());
            adapter.addItem(new SettingItem(R.drawable.btn_top_nav_set, R.string.float_set_delay_time, formattedString, false, false, true));
        }else {
            adapter.addItem(new SettingItem(R.drawable.btn_top_nav_set, R.string.float_set_delay_time, null, false, false, false));
        }
        adapter.addItem(new SettingItem(R.drawable.btn_topnav_effect, R.string.float_set_effects, null, false, false, false));
        adapter.addItem(new SettingItem(R.drawable.btn_topnav_bg, R.string.float_set_effects_back, null, false, false, false));

    }

    private void setDelayTime(){
        OptionSelectDialog mOptionSelectDialog = new OptionSelectDialog(this, adapter,
                "",
                ""
        );
        mOptionSelectDialog.show();
    }


    private void showFlotwinRequestDialog(Runnable action) {
        // Only confirming runs the action. Cancelling closes the dialog with no effect, so the
        // switch stays as it was left before the dialog opened.
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.SimpleConfirmListener() {
            @Override
            public void onConfirm() {
                // 执行传入的方法
                action.run();
            }

            @Override
            public void onCancel() {
                // 可以在这里执行取消操作的方法
            }
        });
        dialog.show();
    }

    private void updateFloatWindowStatus(SettingItem item) {
        // Saves the item's checked state first. Then it opens FloatService with the application's
        // base context when the item is checked, or releases the service when it is not.
        AppPrefs.setFloatWindowOpen(item.isChecked());
        if (item.isChecked()) {
            // 打开浮窗
            FloatService.getInstance().show(MainApplication.getInstance2().getBaseContext());
            EventReporter.reportEvent("", "");
        } else {
            FloatService.getInstance().release();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_view_setting);
        setLeftButton(R.drawable.btn_top_nav_back);
        setTopTitle(R.string.setting_float_window);

        lvFloatSetting = findViewById(R.id.lv_float_setting);
        adapter = new MineSwitchAdapter(R.layout.item_mine_switch);

        // Created before initListData, which reads the permissions through it.
        rxPermissions = new RxPermissions(this);

        mErrorHandler = RxErrorHandler
                .builder() // 构建一个RxErrorHandler
                .with(this)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        boolean isUnknowError = (t instanceof UnknownHostException);
                    }
                })
                .build();

        // The rows must exist before the permission block below reads row 0.
        initListData();
        adapter.setListListener(this);

        // With permission granted, row 0 is set from the saved preference and that state is
        // applied, so opening this screen starts or releases FloatService to match it. Without
        // permission, nothing is started or released here.
        if (PermissionUtils.hasPermissions(rxPermissions)) {

            if (AppPrefs.isFloatWindowOpen()) {
                // 打开浮窗
                adapter.getItem(0).setChecked(true);
            } else {
                // 关闭浮窗
                adapter.getItem(0).setChecked(false);
            }
            updateFloatWindowStatus(adapter.getItem(0));
        }

        lvFloatSetting.setAdapter(adapter);
        lvFloatSetting.setOnItemClickListener(this);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 has no case because the switch is handled by onSwitchButtonClick.
        switch (position) {
            case 1:
                // 延时时间设置
                EventReporter.reportEvent("", "");
                setDelayTime();
                break;
            case 2:
                // 上报事件后打开浮窗特效页面
                EventReporter.reportEvent("", "");
                startActivity(new Intent(this, FloatViewEffectsActivity.class));
                break;
            case 3:
                // 上报事件后打开浮窗背景音页面
                EventReporter.reportEvent("", "");
                startActivity(new Intent(this, FloatViewBackgroundActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests fresh user info on each resume; the callback ignores the result.
        NetWork.requestUserInfo((isSuccess, errorMsg) -> {});
    }

    @Override
    public void onSwitchButtonClick(SettingItem settingItem, int position, BaseListAdapter.ViewHolder mHolder) {
        switch (position) {
            // 悬浮窗开关
            case 0:
                // Same gate as the other float pages: a non-VIP user with no function ads left and
                // an unused free trial gets the payment dialog, and the switch handling stops.
                if(!UserSession.isVip()){
                    if(ConfigInfo.getInstance().getFunctionAdsNumber() == 0 && !AppPrefs.isFreeTrialUsed()) {
                        PayEnterDialogActivity.startPayEnterDialogActivity(this);
                        return;
                    }
                }
                RomUtils.isOppoRom();

                // Without permission, the switch is first forced off and that state is saved and
                // applied. The confirm dialog then offers the permission request, and the switch
                // turns on again only from onGranted.
                if(!PermissionUtils.hasPermissions(rxPermissions)){
                    adapter.updateSwitch(mHolder, settingItem, false);
                    updateFloatWindowStatus(settingItem);
                    showFlotwinRequestDialog(() -> {
                        PermissionUtils.requestPermissions(new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // onGranted sets the preference and starts FloatService directly
                                // rather than through updateFloatWindowStatus. Before starting it,
                                // onGranted clears the process, record and MP3 files and the
                                // record manager.
                                AppPrefs.setFloatWindowOpen(true);
                                adapter.updateSwitch(mHolder, settingItem, true);
                                AudioFileManager.clearProcessFile();
                                AudioFileManager.clearRecodeFile();
                                AudioFileManager.clearMp3File();
                                RecordManager.getInstance().clear();
                                FloatService.getInstance().show(MainApplication.getInstance2().getBaseContext());
                                EventReporter.reportEvent("", "");
                                EventReporter.reportEvent("", "");
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                // When overlay drawing is already allowed, entries equal to the
                                // empty string are removed, and the toast shows only if any
                                // entries remain. Without overlay drawing, the storage tip is
                                // shown instead.
                                if (PermissionUtils.canDrawOverlays()) {
                                    for (int i = 0; i < permissions.size(); i++) {
                                        if (permissions.get(i).equals("")) {
                                            permissions.remove(i);
                                            // Steps back after a removal so the element that
                                            // shifted into index i is also checked.
                                            i--;
                                        }
                                    }
                                    if (permissions.size() > 0) {
                                        ToastUtils.showToastResource(R.string.phone_storages_permission_tip);
                                    }
                                } else {
                                    ToastUtils.showToastResource(R.string.storage_permission_tip);
                                }
                            }

                            @Override
                            public void onDeniedForever(List<String> granted) {
                                // Permanent denial is split the same way: when overlays are
                                // allowed, the tip shows only for a non-empty list.
                                if (PermissionUtils.canDrawOverlays()) {
                                    if (granted.size() > 0) {
                                        ToastUtils.showToastResource(R.string.phone_short_permission_tip);
                                    }
                                } else {
                                    ToastUtils.showToastResource(R.string.storage_permission_tip);
                                }
                            }
                        }, this);
                    });
                }
                // Runs in both branches, saving and applying whatever checked state settingItem
                // holds at this point.
                updateFloatWindowStatus(settingItem);
                break;
        }
    }

}
