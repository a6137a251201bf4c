/*
 * Shows a full-width payment dialog that, as soon as it opens, asks the server to create an order
 * for the product passed in the intent extras and hands the result to the Alipay SDK or the WeChat
 * open SDK. onCreate copies the extras into payItem and payMent and calls submit, which runs
 * getPayInfo. Its network callback stores aliOrderInfo or wxOrderInfo and calls payWithAli or
 * payWhitWX. The Alipay call runs on a pool thread and sends its result map back through mHandler,
 * where success refreshes user info, reports events and posts PayResultCallback. The activity
 * stays on the event bus from onCreate to onDestroy, and any PayResultCallback it receives closes
 * it, including the one it posts itself.
 */
package com.selvono.youth.voice.business.payment;

import app.bus.EventBusManager;
import org.greenrobot.eventbus.Subscribe;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.AuthTask;
import com.blankj.utilcode.util.GsonUtils;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.bus.PayResultCallback;
import com.selvono.youth.voice.business.mine.purchasevip.PayMent;
import com.selvono.youth.voice.business.mine.purchasevip.PurchaseVipItem;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.common.task.TaskStatus;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.ToastUtils;
import com.selvono.youth.voice.utils.WxUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.user.UserSession;
import json.JsonUtils;
import app.concurrent.pool.ThreadPools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
public class PaymentDialogActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 用于支付宝支付业务的入参 app_id。
     */
    public static final String APPID = "";

    public static final String RSA_PRIVATE = "123";

    public static final String TARGET_ID = "";
    /**
     * pkcs8 格式的商户私钥。填写您开发者自己生成的商户私钥。
     */
    public static final String RSA2_PRIVATE = "123";

    public static final String PID = "";
    /**
     * Message.what value for an Alipay result sent from payWithAli; mHandler acts on no other
     * value.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Order string from the "body" field of the create-order data; it is set before payWithAli
     * reads it on a pool thread.
     */
    private String aliOrderInfo;
    private String nameStr;
    private String unitStr;
    private String unitSymbolStr;
    private View loadingView;

    /**
     * Payment method from the "payment" parcelable extra; getPayInfo picks Alipay when its id is 1
     * and WeChat for any other id.
     */
    private PayMent payMent;
    /**
     * Built in onCreate from the extras; its id goes to the server as rechargeItemId, and the
     * whole object is serialized into the WeChat request's extData.
     */
    private PurchaseVipItem payItem; //订单
    /**
     * Parsed from the "price" string extra, so "12.5" gives 12.5; it stays 0.0 when the extra is
     * absent.
     */
    private double price;



    /**
     * Raw create-order data for WeChat, a JSON object whose fields fill the PayReq in payWhitWX.
     */
    private String wxOrderInfo;

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so the
     * result posted from the pool thread is handled on the main thread, where toasts and finish
     * run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() { //ali支付
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.parse();
                    // TextUtils.equals returns false when the status is null, so a missing status
                    // takes the failure branch; the dialog finishes either way.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                        NetWork.requestUserInfo(null);
                        ToastUtils.showToastResource(R.string.charge_success);
                        // This event also reaches onHandlePayResultCallback in this same activity,
                        // which calls finish as well.
                        EventBusManager.getInstance().post(new PayResultCallback(true));
                        EventReporter.reportEvent("1001004","用户支付成功");
                        EventReporter.postUserEvent("1001004","用户支付成功",null);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知
                        ToastUtils.showToastResource(R.string.charge_fail);
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_payment_dialog);
        // A transparent background with full width and content height makes the activity look like
        // a dialog instead of a full screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // EventBus rejects registering the same subscriber twice, so the check avoids that error.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A non-String value fails the cast, and a non-numeric string makes parseDouble throw,
            // so either one stops onCreate.
            String costStr = (String) extras.get("price");
            if (costStr != null) {
                this.price = Double.parseDouble(costStr);
            }
            this.payItem = new PurchaseVipItem();
            this.payItem.setCost(costStr);
            this.payItem.setUnit((String) extras.get("unit"));
            this.payItem.setSymbol((String) extras.get("symbol"));
            // Appending "" turns any stored type into text; a missing id becomes the string
            // "null".
            this.payItem.setId((extras.get("id") + ""));
            this.payItem.setProductionIdentifier((extras.get("id") + ""));
            this.payItem.setName((String) extras.get("name"));
            this.payMent = extras.getParcelable("payment");
        }


        TextView typeText = findViewById(R.id.tv_buy_type);
        TextView cost_symbol = findViewById(R.id.tv_cost_price);
        typeText.setText(nameStr);
        cost_symbol.setText(unitSymbolStr);
        ((TextView) findViewById(R.id.bottom_cost))
                .setText(String.format(com.blankj.utilcode.util.StringUtils.getString(R.string.price), this.price));

        this.loadingView = findViewById(R.id.loading_indictor);
        // The loading view stays hidden until getPayInfo starts the order request.
        loadingView.setVisibility(View.GONE);


        findViewById(R.id.dialog_close).setOnClickListener(v -> finish());
        findViewById(R.id.dialog_submit).setOnClickListener(v -> submit());

        initPaymentList();

        // The order is requested at once, without waiting for dialog_submit; each later tap on
        // that button sends another create-order request.
        submit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    private void initPaymentList() {
    }

    /**
     * Turns the comma-separated payment config into PayMent objects with the codes swapped: "0,1"
     * yields PayMent(1) then PayMent(0). Segments are not trimmed, so " 1" is skipped. A null or
     * empty config shows the loading view and returns an empty list.
     */
    private ArrayList<PayMent> getPaymentItems() {
        ArrayList<PayMent> result = new ArrayList<>();
        String rule = ConfigInfo.getInstance().getPaymentTypeConfigString();
        if (rule == null || rule.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            return result;
        }
        String[] segs = rule.split(",");
        for (String value : segs) {
            if (value.equals("0")) {
                result.add(new PayMent(1));
            }
            if (value.equals("1")) {
                result.add(new PayMent(0));
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    // 提交支付
    private void submit() {
        getPayInfo();
    }

    private void getPayInfo() {
        // An order needs both the item and the payment method; without either, the dialog shows an
        // error and closes.
        if (payItem == null || payMent == null) {
            loadingView.setVisibility(View.GONE);
            ToastUtils.showToast(getString(R.string.ali_pay_error_2));
            finish();
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        Map<String, Object> postSet = new HashMap<>();
        postSet.put("paymentId",payMent.getId());
        postSet.put("rechargeItemId", payItem.getId());
        loadingView.setVisibility(View.VISIBLE);
        // Sends paymentId and rechargeItemId as a JSON body with the user's token; the callback
        // below decides between the two SDKs.
        NetWork.requestWithToken(NetWork.CREATE_ORDER, GsonUtils.toJson(postSet), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem item) {
                try {
                    // For Alipay the data is parsed as JSON and its "body" string is used; every
                    // other id passes the raw data on to WeChat.
                    if (payMent != null && payMent.getId() == 1){
                        JSONObject js = new JSONObject(item.getData());
                         aliOrderInfo = js.getString("body");
                        payWithAli();
                    }else {
                        wxOrderInfo = item.getData();
                        payWhitWX();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String log = "create order error happen:" + e.getMessage();
                    loadingView.setVisibility(View.GONE);
                    finish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // A "401" message clears the stored login; every failure hides the loader and
                // closes the dialog.
                if(e.getMessage().equals(String.valueOf(401))){
                    UserSession.setLoginInfo(null);
                }
                String log = "create order error happen: 2" + e.getMessage();
                loadingView.setVisibility(View.GONE);
                finish();
            }
        });
    }

    private void payWithAli() {
        //异步处理
        TaskStatus task = new TaskStatus() {
            @Override
            public void execute() throws Exception {
                AuthTask authTask = new AuthTask(PaymentDialogActivity.this);
                Map<String, String> result = authTask.authV2(aliOrderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        ThreadPools.getDefaultPool().execute(task);
    }

    private void payWhitWX() {
        // Without WeChat installed, the dialog closes without a message.
        if (!WxUtils.isWxInstalled()) {
            finish();
            return;
        }
        if (wxOrderInfo == null) {
            ToastUtils.showToast("微信支付参数错误");
            finish();
            return;
        }
        WxUtils.registerWx();


        try {
            // Every key is required; a missing one throws JSONException and closes the dialog.
            JSONObject jsonObject = new JSONObject(wxOrderInfo);
            PayReq req = new PayReq();
            req.appId = WxUtils.getAppId();
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            req.packageValue = jsonObject.getString("package");
            req.sign = jsonObject.getString("sign");
            req.extData = JsonUtils.toJson(payItem);
            // The dialog stays open after sendReq and closes only when a PayResultCallback
            // arrives.
            WxUtils.getApi().sendReq(req);
        }  catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Called on the main thread for every PayResultCallback, successful or not, whatever posted
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlePayResultCallback(PayResultCallback resp) {
        // 支付结果回调，关闭弹窗
        finish();
    }
}
