/*
 * Receives payment results from the IWXAPI SDK. Both onCreate and onNewIntent pass the incoming
 * intent to handleIntent, which calls back onReq or onResp on this activity. For pay responses,
 * success refreshes the user info, shows a toast, reports an analytics event and posts
 * PayResultCallback(true) on the event bus. Failure shows a toast and posts false. The activity
 * closes in both cases.
 */
package com.selvono.youth.wxapi;

import app.bus.EventBusManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.selvono.youth.R;
import com.selvono.youth.voice.bus.PayResultCallback;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.ToastUtils;
import com.selvono.youth.voice.utils.WxUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    public IWXAPI wxApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        wxApi = WXAPIFactory.createWXAPI(this, WxUtils.getAppId());
        // handleIntent parses the intent and calls onReq or onResp on this handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest result delivered to
        // this already-open activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.d(baseReq.transaction);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of other types are ignored and leave the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // An errCode of 0 is the SDK's success code; every other code, including user
            // cancellation, goes to the failure branch.
            if (baseResp.errCode == 0) {
                NetWork.requestUserInfo(null);
                ToastUtils.showToastResource(R.string.pay_success);
                EventReporter.reportEvent("1001004", "用户支付成功");
                EventReporter.postUserEvent("1001004", "用户支付成功", null);
                // Subscribers to PayResultCallback learn the outcome through the event bus, not
                // from this activity.
                EventBusManager.getInstance().post(new PayResultCallback(true));
                finish();
            } else {
                ToastUtils.showToastResource(R.string.pay_fail);
                EventBusManager.getInstance().post(new PayResultCallback(false));
            }
            finish();
        }
    }
}
