/*
 * Reuses the inherited screen to load a web page whose address comes from a string resource and
 * gives it its own title, with the keyboard resizing the window and starting hidden.
 */
package com.selvono.youth.activity;

import android.os.Bundle;
import android.view.WindowManager;

public class ConsultActivity extends MineUploadActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        url = getString(2131755142);
        if (webView != null) {
            webView.loadUrl(url);
        }
        setTopTitle(getString(2131755409));
    }


    /**
     * Overridden with an empty body, so a finished upload triggers nothing on this screen.
     */
    @Override
    public void uploadFinish() {
    }
}
