/*
 * Shows the web page named in the launching intent's extras, with title-bar styling applied first
 * and JavaScript and screen-fitting enabled. With no network it shows a toast and returns early,
 * leaving the title unset and the WebView unloaded.
 */
package com.selvono.youth.voice.business.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.blankj.utilcode.util.BarUtils;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.utils.NetUtils;
import com.selvono.youth.voice.utils.ToastUtils;

public class MineProtocalActivity extends BaseActivity implements DownloadListener {

    private WebView webView;
    private ProtocolType protocalType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492954);
        setLeftButton(2131165829);
        setTopBackground(2131034237);
        setTopTitleTextColor(2131034176);
        updateStatusBarWithLightMode();
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.rl_top));

        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(2131755522);
            return;
        }

        // Assumes extras holding url and title; getExtras returning null would throw here.
        // intoWebActivity always supplies both.
        Bundle bundle = getIntent().getExtras();
        String url = (String) bundle.get("url");
        String title = (String) bundle.get("title");
        setTopTitle(title);

        webView = findViewById(2131297460);
        WebSettings settings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        //页面自适应手机屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Download requests from the page go to onDownloadStart below, so the WebView does not
        // start them on its own.
        webView.setDownloadListener(this);
        webView.loadUrl(url);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

    }

    public enum ProtocolType {
        userProtocal,
        privacyProtocal;

        /**
         * Returns a new array of both constants on each call.
         */
        public static ProtocolType[] getAllTypes() {
            return new ProtocolType[]{userProtocal, privacyProtocal};
        }
    }
}
