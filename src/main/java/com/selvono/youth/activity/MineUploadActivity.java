/*
 * onCreate builds the page: the layout, the back button, the title bar colours, and a WebView with
 * JavaScript on and a plain WebViewClient, which keeps clicked links inside the view instead of
 * handing them to a browser. The back button runs the base handling and then dismiss.
 */
package com.selvono.youth.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvono.youth.R;
import com.selvono.youth.voice.base.BaseActivity;

/**
 * A titled WebView page. Subclasses set url and load it into webView after this onCreate;
 * uploadFinish is their hook for the end of an upload.
 */
public class MineUploadActivity extends BaseActivity {
    public String url;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_protocal);
        setLeftButton(R.drawable.ic_nav_back);
        setTopBackground(R.color.main_accent);
        setTopTitleTextColor(R.color.top_title_text);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }

    /**
     * Does nothing here.
     */
    public void uploadFinish() {
    }
}
