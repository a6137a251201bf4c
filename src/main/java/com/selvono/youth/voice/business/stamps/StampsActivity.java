/*
 * Hosts a web page for the current account inside AgentWeb, sending the session's authorization
 * header with it. The page calls the JavaScript object "android_ad" to open StampsAdActivity for a
 * result. When that activity returns result code 1002, stampsCheck posts an encrypted "adid,uid"
 * value to the check endpoint on a new thread. On success, initAdState rebuilds the same value and
 * passes it to the page's adCallback function. The adid is a random UUID created once per activity
 * instance and shared by both steps. Lifecycle, Back and key events are forwarded to AgentWeb
 * first.
 */
package com.selvono.youth.voice.business.stamps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.CryptoUtils;

import app.user.UserSession;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import callback.StringCallback;
import com.alibaba.fastjson.JSON;
import http.HttpRequest;
import model.HttpResponse;
import okhttp3.MediaType;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

public class StampsActivity extends BaseActivity {


    /**
     * The base address comes from the stamps.url system property, with a default, and both page
     * URLs below are built from it.
     */
    public static final String HTTP_HEADER = System.getProperty("stamps.url", "https://cards.example");
    public static final String STAMPS = HTTP_HEADER + "/?uid=";//幸运集卡页面地址
    public static final String STAMPS_CHECK = HTTP_HEADER + "/api/luckdraw/check?uid=";//幸运集卡校验地址
    public static final int AD_REWARD_REQUEST_CODE = 1001;
    public static final int AD_REWARD_RESULT_CODE = 1002;
    private FrameLayout rlStamps;

    private AgentWeb mAgentWeb;
    /**
     * Assigned once in onCreate; the check request and the page callback both encrypt this same
     * value, so they refer to the same ad session.
     */
    private String adid = "";
    private static final String TAG = "==测试Stamps==";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamps);
        updateStatusBarWithLightMode();

        setLeftButton(R.drawable.icon_back);
        setTopTitle(R.string.text_stamps);
        setTopBackground(R.color.TextColorYellow);
        setTopTitleTextColor(R.color.colorWhite);

        rlStamps = findViewById(R.id.rl_stampsContainer);
        // The authorization header, token type plus a space plus the access token, is attached for
        // the getUrl() address only.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(rlStamps, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .additionalHttpHeader(getUrl(), "Authorization", UserSession.getTokenType() + " " + UserSession.getAccessToken())
                .createAgentWeb().ready().go(getUrl());
        // Page scripts reach goLoadVideoAdvert through the name "android_ad".
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android_ad", new VideoAdBridge(mAgentWeb, this));
        adid = UUID.randomUUID().toString();

    }

    /**
     * 幸运集卡页面地址
     */
    public String getUrl() {
        String uid = UserSession.getAccountId();
        // The account id is appended to the page address, and the result is passed through
        // NetWork.getLastUrl.
        return NetWork.getLastUrl(STAMPS + uid);
    }

    public class VideoAdBridge {

        public AgentWeb agentWeb;
        public Activity activity;

        public VideoAdBridge(AgentWeb agentWeb, Activity ctx) {
            this.agentWeb = agentWeb;
            this.activity = ctx;
        }

        @JavascriptInterface
        public void goLoadVideoAdvert() {
            Intent intent = new Intent(activity, StampsAdActivity.class);
            // The result comes back to onActivityResult of the activity passed in, which is this
            // StampsActivity.
            activity.startActivityForResult(intent, AD_REWARD_REQUEST_CODE);

        }
    }

    /**
     * 激励广告返回后调用幸运集卡校验
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Verification runs only when both the request code and the result code match; any other
        // result is ignored.
        if (requestCode == AD_REWARD_REQUEST_CODE && resultCode == AD_REWARD_RESULT_CODE) {
            stampsCheck();
        }
    }

    /**
     * 调用幸运集卡校验
     */
    private void stampsCheck() {
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                // The flag is set before the request, and initAdState acts only while it is set
                // and then clears it, so each reward triggers one callback to the page; a failed
                // request leaves it set.
                AppPrefs.setStampsRewarded(true);
                String uid = UserSession.getAccountId();
                Map<String, String> reqMap = new HashMap<>();
                // If encryption throws, the body is sent as "{}" with no scret field.
                try {
                    String encrypt = CryptoUtils.encrypt(adid + "," + uid, ConfigInfo.getInstance().getKey());
                    String scret = CryptoUtils.encode(encrypt);
                    reqMap.put("scret", scret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String lastUrl = NetWork.getLastUrl(STAMPS_CHECK + uid);
                MediaType json = MediaType.parse("application/json; charset=utf-8");
                // The request retries up to twice, and only success is handled.
                HttpRequest post = HttpRequest.post(lastUrl).setRetryCount(2).setBody(JSON.toJSONString(reqMap), json);
                post.execute(new StringCallback() {

                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        initAdState();
                    }
                });
            }
        };
        //开启子线程
        new Thread(networkTask).start();
    }

    /**
     * Rebuilds the encrypted "adid,uid" value and sends it as a JSON string to the page's
     * adCallback, then clears the flag.
     */
    private void initAdState() {
        Boolean adStatus = AppPrefs.isStampsRewarded();
        if (adStatus) {
            Map<String, String> configItem = new HashMap<>();
            try {
                String enc = CryptoUtils.encrypt(adid + "," + UserSession.getAccountId(), ConfigInfo.getInstance().getKey());
                configItem.put("scret", CryptoUtils.encode(enc));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAgentWeb.getJsAccessEntrace().quickCallJs("adCallback", JSON.toJSONString(configItem));
            AppPrefs.setStampsRewarded(false);
        }
    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through web history and leaves the activity only when there is none.
        if (!mAgentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    //webView 监听
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title replaces the top bar title.
            setTopTitle(title);
        }
    };
    //webView错误处理
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame errors whose URL matches the page currently shown reach the default
            // handling; errors from subresources are ignored.
            if (request.isForMainFrame()) {
                if (request.getUrl().toString().equals(view.getUrl())) {
                    super.onReceivedError(view, request, error);
                }
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 拦截返回键
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The top-left button behaves exactly like Back, including web history navigation.
        onBackPressed();
    }


}
