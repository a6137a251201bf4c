/*
 * Sets the page layout, puts the "des" extra into the description view and makes the back icon
 * finish the activity. "pos" is not read, and no result is set for the caller. A missing "des"
 * leaves the description empty.
 */
package vip;

import android.os.Bundle;
import android.widget.TextView;

import com.selvono.youth.R;
import com.selvono.youth.voice.base.BaseActivity;

/**
 * The "free VIP by watching an ad" page that Mine opens with "des" (what it was opened for) and
 * "pos" (the ad slot). The ad it offers is not rebuilt (no ad service here), so the page shows what
 * it was opened for, grants nothing, and back returns without a result.
 */
public class FreeVipActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_vip);
        ((TextView) findViewById(R.id.tv_free_vip_des)).setText(getIntent().getStringExtra("des"));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
